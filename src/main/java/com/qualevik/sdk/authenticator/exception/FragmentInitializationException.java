package com.qualevik.sdk.authenticator.exception;

/**
 * A capture fragment could not be set up, for example because the authenticator is locked; the
 * code says why, and a temporary lock says how many seconds remain.
 */
public class FragmentInitializationException extends Exception {

    private final int code;
    private final int secondsUntilUnlocked;

    public FragmentInitializationException(int code, String message) {
        this(code, message, 0);
    }

    public FragmentInitializationException(int code, String message, int secondsUntilUnlocked) {
        super(message);
        this.code = code;
        this.secondsUntilUnlocked = secondsUntilUnlocked;
    }

    public int getCode() {
        return code;
    }

    public int getSecondsUntilUnlocked() {
        return secondsUntilUnlocked;
    }
}
