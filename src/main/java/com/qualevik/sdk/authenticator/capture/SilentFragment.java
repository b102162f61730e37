package com.qualevik.sdk.authenticator.capture;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qualevik.sdk.authenticator.R;

/**
 * A Silent Fragment, which completes capture and registers keys without user interaction.
 * <p>
 * If the <code>ui</code> extension is defined, with a value of <code>true</code>, then the fragment shows a minimal
 * layout and completes after its finish delay. Otherwise it completes without delay and, unless managed, creates no view.
 */
 public class SilentFragment extends CaptureFragment {

    private Delay finishDelay = Delay.DEFAULT;

    /**
     * With the ui extension set, completion waits for the finish delay; otherwise it completes at
     * once.
     */
    protected void completeAuthentication() {
        if (getBooleanExtension("ui", false)) {
            completeCaptureAndRegisterKeys(getFragmentFinishDelay());
        } else {
            completeCaptureAndRegisterKeys(0);
        }
    }

    /**
     * Gets the {@link Delay} used when the fragment is ready to return its result.
     * The {@link CaptureFragment.Delay} property specifies how long the UI will delay, if being shown, before the fragment is closed.
     * @return the {@link Delay} value
     */
    public Delay getFragmentFinishDelay() {
        return this.finishDelay;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A managed fragment still gets the layout even without the ui extension.
        if (getBooleanExtension("ui", false) || isManaged()) {
            return inflater.inflate(R.layout.daon_silent, container, false);
        }
        else {
            return null;
        }
    }

    /**
     * Sets the {@link Delay} used when the fragment is ready to return its result.
     * @param delay the {@link Delay} value
     */
    public void setFragmentFinishDelay(Delay delay) {
        this.finishDelay = delay;
    }

    @Override
    public void start() {
        completeAuthentication();
    }
}
