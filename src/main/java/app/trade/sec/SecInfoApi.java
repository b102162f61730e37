/*
 * Sends a security-info request and hands the parsed EttSecInfoResponse to a callback. request
 * turns the arguments into a parameter map and passes it, with the fixed URL, to
 * HttpHelper.sendRequest. The raw response string comes back through onResponse, which
 * deserializes it. The one shared instance comes from a nested holder class and is created when
 * that class is first used.
 */
package app.trade.sec;

import com.talrotia.android.iq.trade.api.ett_direct.sec.EttSecInfoResponse;
import com.talrotia.library.volley.Response;

import app.http.HttpHelper;
import callback.ResultCallback;

public class SecInfoApi {

    /**
     * When deserialization yields null, the method returns silently. Neither the result callback
     * nor the error listener runs, so the caller receives no notice.
     */
    private static void onResponse(ResultCallback<? super EttSecInfoResponse> resultCallback,
                                   String response) {
        EttSecInfoResponse responseObject = HttpHelper.jsonDeserializeOrNull(response, EttSecInfoResponse.class);
        if (responseObject == null) {
            return;
        }

        resultCallback.accept(responseObject);
    }

    public static SecInfoApi getInstance() {
        return SecInfoApi.InstanceHolder.getInstance();
    }

    /**
     * Uses no instance state, so every call behaves the same. requestArgs must be non-null,
     * because its map is built before the request is sent.
     */
    public void request(ResultCallback<? super EttSecInfoResponse> resultCallback,
                        Response.ErrorListener errorListener,
                        SecInfoRequestArgs requestArgs) {
        HttpHelper.sendRequest(response -> SecInfoApi.onResponse(resultCallback, response), errorListener,
                SecInfoApi.getUrl(), requestArgs.toRequestArgumentMap());
    }

    static String getUrl() {
        return "https://api.broker.example/i/sec/info";
    }

    // Holder for the lazily created shared instance
    private static abstract class InstanceHolder {
        private static final SecInfoApi instance = new SecInfoApi();

        static SecInfoApi getInstance() {
            return SecInfoApi.InstanceHolder.instance;
        }
    }
}
