package com.qualevik.sdk.crypto.h;

import android.os.Build;

/**
 * Platform level checks for the key store features each Android version brings.
 */
public class AndroidVersionChecks {
    public static boolean isMarshmallowOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isNougatOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
