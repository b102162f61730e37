/*
 * Carries the login map and session key from connectSsip to the address response, and starts a
 * SsipConnectThread so the connection work leaves the callback thread.
 */
package com.talrotia.library.android.util;

import com.talrotia.library.volley.Response;

import java.util.HashMap;

class SsipResponseListener implements Response.Listener<String> {
    final HashMap map;
    final String sessionKey;

    SsipResponseListener(HashMap map, String sessionKey) {
        this.map = map;
        this.sessionKey = sessionKey;
    }

    @Override
    public void onResponse(String response) {
        new SsipConnectThread(this, response).start();
    }
}
