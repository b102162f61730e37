/*
 * Carries the login map and session key from startSsipConnection to the US address response, and
 * hands that response to a new UsSsipConnectThread.
 */
package com.talrotia.library.android.util;

import com.talrotia.library.volley.Response;

import java.util.HashMap;

class UsSsipResponseListener implements Response.Listener<String> {
    final HashMap map;
    final String sessionKey;

    UsSsipResponseListener(HashMap map, String sessionKey) {
        this.map = map;
        this.sessionKey = sessionKey;
    }

    @Override
    public void onResponse(String response) {
        new UsSsipConnectThread(this, response).start();
    }
}
