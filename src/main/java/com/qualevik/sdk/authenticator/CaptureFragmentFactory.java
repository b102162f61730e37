package com.qualevik.sdk.authenticator;

/**
 * Lets the application replace the capture fragments and activity. A null return means the default
 * is used.
 */
public interface CaptureFragmentFactory {
    /**
     * Factory method providing an application supplied fragment for capturing biometric data for registration.
     * @param factor The type of factor to capture
     * @param type Type of authenticator (standard or ADoS)
     * @return The fragment to use for registration
     */
    Class<?> getRegistrationFragment(Authenticator.Factor factor, Authenticator.Type type);

    /**
     * Factory method providing an application supplied fragment for capturing biometric
     * data for authentication.
     * @param factor The type of factor to capture
     * @param type Type of authenticator (standard or ADoS)
     * @return The fragment to use for authentication
     */
    Class<?> getAuthenticationFragment(Authenticator.Factor factor, Authenticator.Type type);

    /**
     * Factory method for providing an application specific fragment for capturing biometric data.
     * This method allows the overriding of the default fragment
     * that would normally be chosen for registration. This fragment will be started as the
     * result of an extension value created by the system or application.
     * @param factor The type of biometric factor to capture
     * @param type Type of authenticator (standard or ADoS)
     * @param extensionValue The value of the extension property for which the fragment is required
     * @return The fragment to use for registration, or null if the default fragment is to be used.
     */
    Class<?> getExtraRegistrationFragment(Authenticator.Factor factor, Authenticator.Type type, String extensionValue);

    /**
     * Factory method for providing an application specific fragment for capturing biometric data for
     *  authentication. This method allows the overriding of the default fragment that would
     * normally be chosen for authentication. This fragment will be started as the
     * result of an extension value created by the system or application.
     * @param factor The type of biometric factor to capture
     * @param type Type of authenticator (standard or ADoS)
     * @param extensionValue The value of the extension property for which the fragment is required
     * @return The fragment to use for authentication, or null if the default fragment is to be used.
     */
    Class<?> getExtraAuthenticationFragment(Authenticator.Factor factor, Authenticator.Type type, String extensionValue);

    /**
     * Factory method for providing an application specific activity for handling registration and
     *  authentication requests via transaction confirmation or push messages.
     * @param type Type of authenticator (standard or ADoS)
     * @return The activity to handle requests
     */
    Class<?> getActivity(Authenticator.Type type);
}
