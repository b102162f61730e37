package com.talrotia.android.iq.util;

/**
 * Holds the device id the app reports for this install. The push token is used as the device id,
 * so it is set again each time the token refreshes.
 */
public abstract class ImeiStore {
    private static volatile String imei;

    public static void setImei(String value) {
        imei = value;
    }

    public static String getImei() {
        return imei;
    }
}
