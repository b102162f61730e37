package com.qualevik.sdk.authenticator.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Counters the capture screens keep across attempts, in the app's default preferences.
 */
public class SharedPreference {

    public static int getInt(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }

    public static void remove(Context context, String key) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(key).apply();
    }
}
