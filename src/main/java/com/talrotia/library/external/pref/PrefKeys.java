package com.talrotia.library.external.pref;

/**
 * Key names of values kept in the "PrefAll" shared preferences.
 */
public abstract class PrefKeys {
    /** The trade account whose push registrations are dropped when the push token changes. */
    public static final String KEY_ACCOUNT = "account";
}
