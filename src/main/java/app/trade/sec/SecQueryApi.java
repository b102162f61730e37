/*
 * Sends a security-query request and hands the parsed EttSecQueryResponse to a callback. request
 * builds the parameter map from the arguments and passes it, with the fixed query URL, to
 * HttpHelper.sendRequest. The raw response string comes back through onResponse for
 * deserialization. The single shared instance lives in a nested holder class and is created when
 * that class is first used.
 */
package app.trade.sec;

import com.talrotia.android.iq.trade.api.ett_direct.sec.EttSecQueryResponse;
import com.talrotia.library.volley.Response;

import app.http.HttpHelper;
import callback.ResultCallback;

public class SecQueryApi {

    /**
     * A response that deserializes to null ends here without calling the callback, and the error
     * listener is not told either.
     */
    private static void onResponse(ResultCallback<? super EttSecQueryResponse> resultCallback,
                                   String response) {
        EttSecQueryResponse responseObject = HttpHelper.jsonDeserializeOrNull(response, EttSecQueryResponse.class);
        if (responseObject == null) {
            return;
        }

        resultCallback.accept(responseObject);
    }

    public static SecQueryApi getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Builds its map from requestArgs before sending, so a null argument object fails before any
     * request goes out.
     */
    public void request(ResultCallback<? super EttSecQueryResponse> resultCallback,
                        Response.ErrorListener errorListener,
                        SecQueryRequestArgs requestArgs) {
        HttpHelper.sendRequest(response -> SecQueryApi.onResponse(resultCallback, response), errorListener,
                SecQueryApi.getUrl(), requestArgs.toRequestArgumentMap());
    }

    static String getUrl() {
        return "https://api.broker.example/i/sec/query";
    }

    // Holder for the lazily created shared instance
    private static abstract class InstanceHolder {
        private static final SecQueryApi instance = new SecQueryApi();

        static SecQueryApi getInstance() {
            return InstanceHolder.instance;
        }
    }
}
