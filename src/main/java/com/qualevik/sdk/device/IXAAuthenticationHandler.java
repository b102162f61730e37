package com.qualevik.sdk.device;

/**
 * A callback interface designed to handle the result of an authentication operation.
 * This interface needs to be implemented in order for developers to receive authentication results.
 * A {@link #onAuthenticationComplete(byte[])} or {@link #onAuthenticationFailed(int)} callback will
 * always be send to indicate the result of an authentication operation. The
 * {@link #onAuthenticationAttempt(int)} callback will be sent to inform of an authentication
 * attempt. The actual callback will depend upon many things, including the type of end user
 * authentication that has been used (e.g. PIN, biometric, etc).
 */

public interface IXAAuthenticationHandler {

    /**
     * Called when an end user authentication attempt is made.<br><br>
     *
     * This could occur when, for example:
     *
     * <ul>
     * <li> End user authentication failed</li>
     * <li> Fingerprint was scanned, but could not be recogised</li>
     * </ul>
     *
     * @param count
     *            The authentication attempt count
     */

    void onAuthenticationAttempt(int count);

    /**
     * Called when end user authentication is complete.<br><br>
     *
     * @param signature
     *            A signature, based on the challenge passed at authentication time, which has
     *            been signed using the private key. This is the signature
     *            to send on the server for validation.
     */

    void onAuthenticationComplete(byte[] signature);

    /**
     * Called when end user authentication fails, because, for example, the provided PIN was
     * incorrect or no fingerprints are stored on the device.<br><br>
     *
     * @param errorCode
     *            The error code of the failure. The possible values will depend upon many things,
     *            including the type of end user authentication used
     */

    void onAuthenticationFailed(int errorCode);

}
