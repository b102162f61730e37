/*
 * Capture fragment factory that supplies no application classes: every method returns null. For
 * the extra-fragment methods, the interface's documentation says null means the default fragment
 * is used, and no activity class is offered either.
 */
package com.qualevik.sdk.authenticator;

public class DefaultCaptureFragmentFactory implements CaptureFragmentFactory {

    @Override
    public Class<?> getRegistrationFragment(Authenticator.Factor factor, Authenticator.Type type) {
        return null;
    }

    @Override
    public Class<?> getAuthenticationFragment(Authenticator.Factor factor, Authenticator.Type type) {
        return null;
    }

    @Override
    public Class<?> getExtraRegistrationFragment(Authenticator.Factor factor, Authenticator.Type type, String extensionValue) {
        return null;
    }

    @Override
    public Class<?> getExtraAuthenticationFragment(Authenticator.Factor factor, Authenticator.Type type, String extensionValue) {
        return null;
    }

    @Override
    public Class<?> getActivity(Authenticator.Type type) { return null; }
}
