/*
 * Sends push-token registration requests to the server's MobileInfoServlet endpoint. changeLan,
 * register and unregister each build a parameter map and hand it to RequestCommand.sendGcmRequest
 * together with a GcmResponseHandler and a Volley error listener. The map holds the product id,
 * the token, the uid when one is set, the language and the fixed client channel "ADR". register
 * and unregister can also switch category ids on or off, using buildParamPairs to turn them into
 * matching comma-joined id and status strings. GcmResponseHandler reduces the JSON reply to a
 * success flag, which the listener-based methods pass on to the caller.
 */
package notification;

import android.content.Context;
import android.text.TextUtils;

import com.talrotia.library.android.interfaces.GCMRegistOrUnRegistInterface;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.mq.notification.NotificationUtils;
import com.talrotia.library.volley.Response;
import com.talrotia.library.volley.VolleyError;

import app.config.ServerConfig;
import app.talrotia.request.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class GcmRegistrationHelper {

    /**
     * @param isOpen 是否打開
     * @return pair[0] key pair[1] value
     */
    private static String[] buildParamPairs(boolean isOpen, String... keys) {
        // Returns two strings with the same number of comma-separated entries, one status per key;
        // e.g. keys ("A","B") with isOpen true give ["A,B", "on,on"]. No keys give two empty
        // strings, but both callers only call this with at least one key.
        final int size = keys.length;
        // special category id and status
        String status = "off";
        if (isOpen)
            status = "on";

        StringBuilder pairKey = new StringBuilder();
        StringBuilder pairValue = new StringBuilder();
        for (int i = 0; i < size; i++) {
            // Every key except the last gets a trailing comma, so neither string ends with a
            // separator.
            if (i < (size - 1)) {
                pairKey.append(keys[i]).append(",");
                pairValue.append(status).append(",");
            } else {
                pairKey.append(keys[i]);
                pairValue.append(status);
            }
        }

        return new String[] { pairKey.toString(), pairValue.toString() };
    }


    /**
     * modify gcm language
     * 
     * @param context
     */
    public static void changeLan(Context context, String newTag) {

        // Sends the token again with the current language setting. Both callbacks are empty, so
        // neither the result nor an error reaches anyone.
        final String lang = SettingLibHelper.getLang();

        String url = ServerConfig.getSERVER_URL() + "/MobileInfoServlet";
        Map<String, String> params = new HashMap<String, String>();
        params.put("product", NotificationUtils.getProductID());
        params.put("token", newTag);
        // When uid is empty the "uid" key is left out of the request entirely rather than sent
        // blank.
        if (!TextUtils.isEmpty(LibUiUtils.uid))
            params.put("uid", LibUiUtils.uid);
        params.put("lang", lang);
        params.put("clientChannel", "ADR");
        RequestCommand.sendGcmRequest(url, params, new GcmResponseHandler() {
            @Override
            public void handleResult(boolean isSuccess) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    public static void register(final GCMRegistOrUnRegistInterface listener, String newTag, String... categoryId) {
        String url = ServerConfig.getSERVER_URL() + "/MobileInfoServlet";
        Map<String, String> params = new HashMap<String, String>();
        String lang = SettingLibHelper.getLang();
        params.put("product", NotificationUtils.getProductID());
        params.put("token", newTag);
        if (!TextUtils.isEmpty(LibUiUtils.uid))
            params.put("uid", LibUiUtils.uid);

        // Without category ids the request carries no messageTypeID or status keys, and only the
        // token itself is registered.
        if (categoryId != null && categoryId.length > 0) {
            // special category id and status
            String pair[] = buildParamPairs(true, categoryId);
            params.put("messageTypeID", pair[0]);
            params.put("status", pair[1]);
        }
        // register reads the language from the settings, while unregister sends whatever language
        // the caller passes in.
        params.put("lang", lang);
        params.put("clientChannel", "ADR");
        RequestCommand.sendGcmRequest(url, params, new GcmResponseHandler() {
            @Override
            public void handleResult(boolean isSuccess) {
                // The listener may be null, in which case the outcome is dropped.
                if (listener != null)
                    listener.registOrUnRegistResult(isSuccess);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport errors report false, so callers see the same signal as for a reply
                // whose resultCode is not "0".
                if (listener != null)
                    listener.registOrUnRegistResult(false);
            }
        });
    }

    /**
     * Builds the same request as register, except that every listed category is sent with status
     * "off".
     */
    public static void unregister(final GCMRegistOrUnRegistInterface listener, String tag, String lang,String... categoryId) {
        String url = ServerConfig.getSERVER_URL() + "/MobileInfoServlet";
        Map<String, String> params = new HashMap<String, String>();
        params.put("product", NotificationUtils.getProductID());
        params.put("token", tag);
        if (!TextUtils.isEmpty(LibUiUtils.uid))
            params.put("uid", LibUiUtils.uid);
        if (categoryId != null && categoryId.length > 0) {
            // special category id and status
            String pair[] = buildParamPairs(false, categoryId);
            params.put("messageTypeID", pair[0]);
            params.put("status", pair[1]);
        }
        params.put("lang", lang);
        params.put("clientChannel", "ADR");
        RequestCommand.sendGcmRequest(url, params, new GcmResponseHandler() {
            @Override
            public void handleResult(boolean isSuccess) {
                if (listener != null)
                    listener.registOrUnRegistResult(isSuccess);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null)
                    listener.registOrUnRegistResult(false);
            }
        });
    }

    public static abstract class GcmResponseHandler implements Response.Listener<String> {
        @Override
        public void onResponse(String s) {
            Logger.info("MYGCM", "start gcm request  " + s + "  ");
            boolean result = false;
            try {
                // Success only when resultCode is exactly the string "0"; a missing key or
                // unparseable JSON throws JSONException, which is caught and leaves result false.
                result = new JSONObject(s).getString("resultCode").equals("0");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Logger.info("MYGCM", "edn gcm request    " + result);
            // handleResult runs once per received response, including after a parse failure.
            handleResult(result);
        }

        public abstract void handleResult(boolean isSuccess);
    }
}
