package com.talrotia.library.volley;

import android.util.Log;

/**
 * Logging of the request transport.
 */
public class VolleyLog {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
