package com.qualevik.sdk.authenticator.capture.internal;

import android.content.Context;

import com.qualevik.sdk.authenticator.ErrorCodes;
import com.qualevik.sdk.authenticator.common.R;

/**
 * The capture screens' failure texts: lock, attempts used up, a failed verification; anything
 * else asks the user to try again.
 */
public class CaptureErrorMessages implements AuthErrorMessages {

    public static AuthErrorMessages create() {
        return new CaptureErrorMessages();
    }

    @Override
    public String getMessage(Context context, int errorCode) {
        switch (errorCode) {
            case 7:
                return context.getString(R.string.authenticator_locked);
            case ErrorCodes.ERROR_MAX_ATTEMPTS:
                return context.getString(R.string.authenticator_max_attempts);
            case ErrorCodes.ERROR_VERIFY_FAILED:
                return context.getString(R.string.passcode_verify_failed);
            default:
                return context.getString(R.string.try_again);
        }
    }
}
