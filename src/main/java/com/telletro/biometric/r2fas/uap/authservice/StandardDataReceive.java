package com.telletro.biometric.r2fas.uap.authservice;

/**
 * Common part of every auth service reply: a reply that carries an error code is an error, and
 * AuthServiceClient turns it into an AuthServiceException.
 */
public abstract class StandardDataReceive {
    private Long errorCode;
    private String errorMessage;

    public Long getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean isError() {
        return errorCode != null;
    }

    public void setErrorCode(Long errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
