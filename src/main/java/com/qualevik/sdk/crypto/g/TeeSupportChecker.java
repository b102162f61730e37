package com.qualevik.sdk.crypto.g;

import android.os.Build;

/**
 * Whether the platform can address a secure element apart from the main TEE (StrongBox, Android
 * 9 and later). Whether this device has one is found when the TEE crypto framework initialises.
 */
public class TeeSupportChecker {
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }
}
