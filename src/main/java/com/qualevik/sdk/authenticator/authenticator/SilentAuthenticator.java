package com.qualevik.sdk.authenticator.authenticator;

import android.content.Context;
import android.os.Bundle;

import com.qualevik.sdk.authenticator.Authenticator;
import com.qualevik.sdk.authenticator.CaptureFragmentFactory;
import com.qualevik.sdk.authenticator.DynamicAuthenticator;
import com.qualevik.sdk.authenticator.capture.SilentFragment;

/**
 * The silent authenticator: its capture screen registers and uses keys without asking the user
 * anything, so it proves possession of the device only.
 */
public class SilentAuthenticator extends AbstractAuthenticator implements DynamicAuthenticator {

    @Override
    protected Class<?> getDefaultRegistrationFragment() {
        return SilentFragment.class;
    }

    @Override
    protected Class<?> getDefaultAuthenticationFragment() {
        return SilentFragment.class;
    }

    @Override
    protected String[] getEncryptedFilenames() {
        return new String[0];
    }

    /**
     * There is nothing to enrol: every registration goes straight to key creation.
     */
    @Override
    protected boolean isEnrolled() {
        return true;
    }

    @Override
    public Authenticator.Factor getFactor() {
        return Authenticator.Factor.SILENT;
    }

    @Override
    public Authenticator.Protection getProtection() {
        return Authenticator.Protection.SOFTWARE;
    }

    @Override
    public void initialize(Context context, Bundle parameters, CaptureFragmentFactory captureFragmentFactory, DynamicAuthenticator.InitializeCallback callback) {
        try {
            initialize(context, captureFragmentFactory, parameters);
            callback.onAuthenticatorInitSuccess();
        } catch (Throwable t) {
            callback.onAuthenticatorInitFailure(t);
        }
    }

    @Override
    public String getDescription() {
        return "Silent Authenticator";
    }

    @Override
    public String getID() {
        return "silent";
    }

    @Override
    public String getName() {
        return "Silent";
    }

    @Override
    public int getVersionCode() {
        return 1;
    }

    @Override
    public String getVersionName() {
        return "1.0.0.0";
    }

    @Override
    public boolean isSupported() {
        return true;
    }
}
