package com.talrotia.library.android.util;

import com.talrotia.library.volley.Response;

import java.util.HashMap;

class UsSsipResponseListener implements Response.Listener<String> {
    final HashMap map;
    final String sessionKey;

    UsSsipResponseListener(HashMap paramHashMap, String paramString) {
        map = paramHashMap;
        sessionKey = paramString;
    }

    @Override
    public void onResponse(String paramString) {
        new UsSsipConnectThread(this, paramString).start();
    }
}
