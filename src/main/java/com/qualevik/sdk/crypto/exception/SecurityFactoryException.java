package com.qualevik.sdk.crypto.exception;

/**
 * No secure storage or key store could be provided, or the crypto SDK is not ready.
 */
public class SecurityFactoryException extends Exception {
    public SecurityFactoryException(String message) {
        super(message);
    }
}
