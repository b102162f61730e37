/*
 * Variant of the passcode ADOS authenticator that swaps in the SRP registration and authentication
 * capture fragments and its own ID, name, description and version. Factor, protection, encrypted
 * file names, initialization and the support check are all inherited unchanged.
 */
package com.qualevik.sdk.ados.authenticator.authenticator;

import com.qualevik.sdk.authenticator.capture.AuthenticateSRPPasscodeFragment;
import com.qualevik.sdk.authenticator.capture.RegisterSRPPasscodeFragment;

public class SRPPasscodeAdosAuthenticator extends PasscodeAdosAuthenticator {
    @Override
    protected Class<?> getDefaultRegistrationFragment() {
        return RegisterSRPPasscodeFragment.class;
    }

    @Override
    protected Class<?> getDefaultAuthenticationFragment() {
        return AuthenticateSRPPasscodeFragment.class;
    }

    @Override
    public String getDescription() {
        return "Daon ADoS SRP Passcode Authenticator";
    }

    @Override
    public String getID() {
        return "c2a5f125-9c4e-48ac-8b39-afe948c0e251";
    }

    @Override
    public String getName() {
        return "Daon ADoS SRP Passcode";
    }

    /**
     * Version code 2, against the parent's 1.
     */
    @Override
    public int getVersionCode() {
        return 2;
    }

    @Override
    public String getVersionName() {
        return "2.0.0.0";
    }
}
