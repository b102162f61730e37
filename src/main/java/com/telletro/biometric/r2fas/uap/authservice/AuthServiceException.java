package com.telletro.biometric.r2fas.uap.authservice;

/**
 * An error reply of the auth service, with the code and message the server gave.
 */
public class AuthServiceException extends Exception {
    private final Long errorCode;
    private final String errorMessage;

    public AuthServiceException(Long errorCode, String errorMessage) {
        super("[" + errorCode + "] " + errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public Long getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
