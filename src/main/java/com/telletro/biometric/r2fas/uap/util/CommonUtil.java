package com.telletro.biometric.r2fas.uap.util;

/**
 * Small checks shared by the auth service client.
 */
public final class CommonUtil {

    /**
     * True for null, empty or whitespace-only text.
     */
    public static boolean isBlank(String value) {
        return value == null || value.trim().length() == 0;
    }
}
