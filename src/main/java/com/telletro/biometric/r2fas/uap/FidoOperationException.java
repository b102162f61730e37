package com.telletro.biometric.r2fas.uap;

/**
 * A failed FIDO operation: the SDK's or the server's code and message.
 */
public class FidoOperationException extends Exception {
    private final int errorCode;
    private final String errorMessage;

    public FidoOperationException(int errorCode, String errorMessage) {
        super("[" + errorCode + "] " + errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
