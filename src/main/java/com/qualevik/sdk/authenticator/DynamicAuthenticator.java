package com.qualevik.sdk.authenticator;

import android.content.Context;
import android.os.Bundle;

/**
 * An authenticator that the registry sets up at start, with the SDK's parameters and capture
 * fragment factory.
 */
public interface DynamicAuthenticator extends Authenticator {

    interface InitializeCallback {
        void onAuthenticatorInitSuccess();

        void onAuthenticatorInitFailure(Throwable t);
    }

    void initialize(Context context, Bundle parameters, CaptureFragmentFactory captureFragmentFactory, InitializeCallback callback);
}
