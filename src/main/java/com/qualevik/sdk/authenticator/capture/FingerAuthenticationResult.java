/*
 * Immutable holder for one fingerprint authentication status code; callers treat 0 as success.
 */
package com.qualevik.sdk.authenticator.capture;

public class FingerAuthenticationResult {
    private final int status;

    FingerAuthenticationResult(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
