package com.qualevik.sdk.authenticator.capture.internal;

import android.content.Context;

/**
 * Localised text for an authentication failure code.
 */
public interface AuthErrorMessages {
    String getMessage(Context context, int errorCode);
}
