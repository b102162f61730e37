package com.qualevik.sdk.authenticator.capture;

import com.qualevik.sdk.authenticator.ErrorCodes;

/**
 * Shown in place of a capture screen that this device cannot offer: it fails at once with the
 * hardware-unavailable code.
 */
public class NotSupportedFragment extends CaptureFragment {

    @Override
    public void start() {
        captureFailed(ErrorCodes.ERROR_HW_UNAVAILABLE, "", 0L);
    }
}
