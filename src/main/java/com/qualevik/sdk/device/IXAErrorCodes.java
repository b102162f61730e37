package com.qualevik.sdk.device;

/**
 * A class containing all of the possible error codes returned by the onAuthenticationFailed method of the Authentication Handler.
 *
 * <p>The following, common, error codes exist:</p>
 *
 * <ul>
 * <li><strong>ERROR_HW_UNAVAILABLE</strong> - Biometric hardware is currently unavailable (e.g locked due to too many attempts - the user should wait 30 seconds).</li>
 * <li><strong>ERROR_UNABLE_TO_PROCESS</strong> - The capture of the sample failed - eg internal error on the sensor, or poor sample quality (e.g. dirty/dry finger - the user should try wiping sensor or using alternative finger).</li>
 * <li><strong>ERROR_TIMEOUT</strong> - The operation timed out.</li>
 * <li><strong>ERROR_NO_SPACE</strong> - Not enough storage space, or other failure persisting keys.</li>
 * <li><strong>ERROR_CANCELED</strong> - Operation was cancelled.</li>
 * <li><strong>ERROR_LOCKOUT</strong> - Sensor was locked out by the hardware due to too many attempts. The user should try again later.</li>
 * <li><strong>ERROR_NO_BIOMETRICS</strong> - No fingerprints are currently registered.</li>
 * <li><strong>ERROR_NO_PRIVATE_KEY</strong> - A private key has not been registered.</li>
 * <li><strong>ERROR_DEVICE_LOCK_DISABLED</strong> - A lock screen has not been set up.</li>
 * <li><strong>ERROR_NO_CHALLENGE</strong> - The challenge has not been set before attempting to sign the challenge (with the user's biometric/PIN).</li>
 * <li><strong>ERROR_SIGN</strong> - Could not sign the challenge.</li>
 * <li><strong>ERROR_NO_KEYS</strong> - A key pair has not been registered.</li>
 * <li><strong>ERROR_KEYS_INVALIDATED</strong> - Biometric enrollment has occurred since enrolling the keys, which makes the keys invalid.</li>
 * <li><strong>ERROR_USER_NOT_AUTHENTICATED</strong> - User authentication is required, but this hasn't occurred yet.</li>
 * <li><strong>ERROR_PERMISSION_DENIED</strong> - A permission is required by the key store, but is missing.</li>
 * <li><strong>ERROR_ALT_BUTTON</strong> - Alternative authentication method was selected by the user. The application can now do something else.</li>
 * </ul>
 */

public interface IXAErrorCodes {

    /**
     * Hardware unavailable
     */
    int ERROR_HW_UNAVAILABLE = 1;

    /**
     * Unable to process
     */
    int ERROR_UNABLE_TO_PROCESS = 2;

    /**
     * Operation timeout
     */
    int ERROR_TIMEOUT = 3;

    /**
     * No space available
     */
    int ERROR_NO_SPACE = 4;

    /**
     * Operation canceled
     */
    int ERROR_CANCELED = 5;

    /**
     * Sensor is locked
     */
    int ERROR_LOCKOUT = 7;

    /**
     * No fingerprints
     */
    int ERROR_NO_PRINTS = 1001;

    /**
     * No biometrics
     */
    int ERROR_NO_BIOMETRICS = 1001;

    /**
     * Device lock disabled (no PIN, pattern or password registered)
     */
    int ERROR_DEVICE_LOCK_DISABLED = 1002;

    /**
     * No private key
     */
    int ERROR_NO_PRIVATE_KEY = 1003;

    /**
     * No challenge data - set the data to sign before calling authenticate
     */
    int ERROR_NO_CHALLENGE = 1004;

    /**
     * No key - key must be created successfully before attempting to sign the challenge
     */
    int ERROR_NO_KEYS = 1005;

    /**
     * Cannot sign the challenge
     */
    int ERROR_SIGN = 1006;

    /**
     * Keys were previously used, but since then new biometrics have been enrolled. The keys have
     * now been invalidated
     */
    int ERROR_KEYS_INVALIDATED = 1007;

    /**
     * The user hasn't been authenticated under the lock screen
     */
    int ERROR_USER_NOT_AUTHENTICATED = 1008;

    /**
     * Permission is required to access the keystore
     */
    int ERROR_PERMISSION_DENIED = 1009;

    /**
     * The user has requested an alternative authentication method. The application can now do
     * something instead.
     */
    int ERROR_ALT_BUTTON = 1010;

}
