package com.qualevik.sdk.authenticator.authenticator;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.UUID;

/**
 * The alias of the fingerprint authenticator's key pair. A new alias is made when the key is
 * re-created, so a key invalidated by the OS is never reused.
 */
public class KeyAliasManager {

    private static final String PREF_ALIAS = "com.qualevik.sdk.fingerprint.keyAlias";

    public static synchronized String getAlias(Context context) {
        String alias = PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_ALIAS, null);
        return alias != null ? alias : createNewAlias(context);
    }

    public static synchronized String createNewAlias(Context context) {
        String alias = "fingerprint-" + UUID.randomUUID().toString();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_ALIAS, alias).commit();
        return alias;
    }
}
