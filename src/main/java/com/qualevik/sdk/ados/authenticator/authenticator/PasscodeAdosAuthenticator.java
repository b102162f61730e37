/*
 * Provides the passcode authenticator of the ADOS type on top of AbstractAdosAuthenticator. It
 * supplies the default registration and authentication capture fragment classes, the list of
 * encrypted file names, its factor and protection level, and fixed identity strings, while the
 * shared work runs in the base class. Its four-argument initialize adapts the DynamicAuthenticator
 * callback style to the base initializer.
 */
package com.qualevik.sdk.ados.authenticator.authenticator;

import android.content.Context;
import android.os.Bundle;

import com.qualevik.sdk.authenticator.Authenticator;
import com.qualevik.sdk.authenticator.CaptureFragmentFactory;
import com.qualevik.sdk.authenticator.DynamicAuthenticator;
import com.qualevik.sdk.authenticator.authenticator.AbstractAdosAuthenticator;
import com.qualevik.sdk.authenticator.capture.AuthenticatePasscodeFragment;
import com.qualevik.sdk.authenticator.capture.RegisterPasscodeFragment;

public class PasscodeAdosAuthenticator extends AbstractAdosAuthenticator {

    @Override
    protected Class<?> getDefaultRegistrationFragment() {
        return RegisterPasscodeFragment.class;
    }

    @Override
    protected Class<?> getDefaultAuthenticationFragment() {
        return AuthenticatePasscodeFragment.class;
    }

    @Override
    protected String[] getEncryptedFilenames() {
        return new String[] {
                "weak.codes"
        };
    }

    @Override
    public Authenticator.Factor getFactor() {
        return Authenticator.Factor.PASSCODE;
    }

    @Override
    public Authenticator.Protection getProtection() {
        return Authenticator.Protection.SOFTWARE;
    }

    /**
     * Reports success only if the base initialize returns normally. Any Throwable is caught and
     * passed to onAuthenticatorInitFailure, including one thrown by onAuthenticatorInitSuccess
     * itself. The base call takes the factory before the parameters, the reverse of this method's
     * argument order.
     */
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
        return "Daon ADoS Passcode Authenticator";
    }

    @Override
    public String getID() {
        return "7f9e554e-1898-4d60-804e-e4980c7c6794";
    }

    @Override
    public String getName() {
        return "Daon ADoS Passcode";
    }

    @Override
    public int getVersionCode() {
        return 1;
    }

    @Override
    public String getVersionName() {
        return "1.0.0.0";
    }

    /**
     * Always true, so AuthenticatorFactory never drops this authenticator on support grounds once
     * the registry returns it.
     */
    @Override
    public boolean isSupported() {
        return true;
    }
}
