package com.talrotia.android.iq.util;

import android.text.TextUtils;

import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.volley.Response;
import com.talrotia.library.volley.VolleyError;

import java.util.Map;

import app.core.TradeLoginManager;
import app.trade.ui.TradeUtil;

/**
 * The broker's ("BS") check with the TelleTro sign-in service (the FIDO server of
 * TradeLoginManager.tfaTag) before a FIDO registration or a quick login: may the account named in
 * the parameters use it. The parameters are posted as a form (a bare value goes as "noKey", e.g.
 * the login id; "info=..." carries a scrambled service user id); the reply is JSON whose "isValid"
 * is "Y" or "N". The answer reaches the listener on the main thread; a failed request goes to the
 * error listener, or, when there is none, to the listener as false.
 */
public class TelleTroService {

    public static void getBSTelleTro(final Response.Listener<Boolean> listener, final Response.ErrorListener errorListener, String params) {
        RequestCommand.send4StringCommon(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Map<String, String> map = TradeUtil.getJSONData(TextUtils.isEmpty(response) ? "{}" : response);
                listener.onResponse("Y".equalsIgnoreCase(map.get("isValid")));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (errorListener != null) {
                    errorListener.onErrorResponse(error);
                } else {
                    listener.onResponse(false);
                }
            }
        }, "https://" + TradeLoginManager.tfaTag + "/r2fas/BSTelleTro", params);
    }

    /**
     * Scrambles a parameter value for the service, which reverses it: the characters in reverse
     * order (the transport URL-encodes the form values).
     */
    public static String Scramble(String text) {
        return new StringBuilder(text).reverse().toString();
    }
}
