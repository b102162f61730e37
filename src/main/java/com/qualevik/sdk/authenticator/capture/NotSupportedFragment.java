package com.qualevik.sdk.authenticator.capture;

/**
 * Shown in place of a capture screen that this device cannot offer: it fails at once with the
 * hardware-unavailable code.
 */
public class NotSupportedFragment extends CaptureFragment {

    @Override
    public void start() {
        captureFailed(1, "", 0L);
    }
}
