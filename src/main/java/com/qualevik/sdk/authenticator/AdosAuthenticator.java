/*
 * Extends DynamicAuthenticator with a hook for a failed user authentication result and an
 * asynchronous terminate that reports completion through TerminateCallback.
 */
package com.qualevik.sdk.authenticator;

import android.os.Bundle;
import android.support.annotation.Nullable;

public interface AdosAuthenticator extends DynamicAuthenticator {

    interface TerminateCallback {
        void onTerminateComplete();
    }

    void onUserAuthenticationFailed(@Nullable Bundle result) throws Exception;

    void terminate(boolean unlock, @Nullable Bundle parameters, TerminateCallback callback);
}
