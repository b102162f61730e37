/*
 * Base for passcode restriction managers: it holds the capture fragment they serve, set by the
 * constructor and replaceable later through the setter.
 */
package com.qualevik.sdk.authenticator.capture;

public abstract class AbstractPasscodeRestrictionsManager implements IPasscodeRestrictionsManager {

    private CaptureFragment captureFragment = null;

    public AbstractPasscodeRestrictionsManager(CaptureFragment captureFragment) {
        this.captureFragment = captureFragment;
    }

    public CaptureFragment getCaptureFragment() {
        return captureFragment;
    }

    public void setCaptureFragment(CaptureFragment captureFragment) {
        this.captureFragment = captureFragment;
    }
}
