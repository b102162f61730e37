package com.qualevik.sdk.authenticator;

/**
 * Marks a capture screen that counts verification attempts toward the authenticator's lock.
 */
public interface VerificationAttemptParameters {
}
