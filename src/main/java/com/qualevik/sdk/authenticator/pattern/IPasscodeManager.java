package com.qualevik.sdk.authenticator.pattern;

/**
 * Keeps an enrolled secret and checks candidates against it.
 */
public interface IPasscodeManager {
    void store(String passcode);

    boolean validate(String passcode);
}
