package com.talrotia.library.android.util;

import com.talrotia.library.volley.Response;

import java.util.HashMap;

class SsipResponseListener implements Response.Listener<String> {
    final HashMap map;
    final String sessionKey;

    SsipResponseListener(HashMap paramHashMap, String paramString) {
        map = paramHashMap;
        sessionKey = paramString;
    }

    @Override
    public void onResponse(String paramString) {
        new SsipConnectThread(this, paramString).start();
    }
}
