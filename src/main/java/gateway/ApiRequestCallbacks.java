package gateway;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talrotia.android.iq.trade.api.GatewayResponse;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.volley.VolleyError;

import java.io.IOException;
import java.net.URLDecoder;

import account.ApiDecryptor;
import app.api.trace.TradeApiLogger;
import app.config2.DebugSettings;
import app.core.TradeLoginManager;
import app.trade.ui.ResponseMessages;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Base of the trade gateway requests. A subclass names its endpoint (a string resource appended to
 * the trade API base) and whether its body is encrypted, and calls sendRequest with its params.
 * <p>
 * The body is the params' positional array joined with '|', encrypted by ApiDecryptor when
 * required, and POSTed as text. The reply is JSON, parsed into the given GatewayResponse class and
 * handed to the GatewayCallback on the main thread.
 */
public abstract class ApiRequestCallbacks {

    private static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");
    private static final OkHttpClient client = new OkHttpClient();
    private static final Gson gson = new GsonBuilder().setLenient().excludeFieldsWithoutExposeAnnotation().create();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public abstract int getUrlPathStringRes();

    public abstract boolean isRequireEncryption();

    /**
     * Sends params to this endpoint; isPost false sends a GET with no body.
     */
    protected <T extends GatewayResponse> void sendRequest(final Class<T> responseClass, final GatewayCallback callback, BaseGatewayParams params, boolean isPost) {
        final String url = TradeLoginManager.getTradeApi() + AuxiliaryUtil.getString(getUrlPathStringRes());
        String body = joinParams(params.toRequestParameterArray());
        if (isRequireEncryption()) {
            try {
                body = ApiDecryptor.INSTANCE.getEncryptedResult(body);
            } catch (Exception e) {
                callback.onErrorResponse(new VolleyError("request encryption failed", e));
                return;
            }
        }

        Request.Builder builder;
        try {
            builder = new Request.Builder().url(url);
        } catch (IllegalArgumentException e) {
            // no usable trade API address
            callback.onErrorResponse(new VolleyError("bad url: " + url, e));
            return;
        }
        if (isPost) {
            builder.post(RequestBody.create(body, TEXT));
        }

        final TradeApiLogger logger = DebugSettings.liveTradeConfig;
        final int requestId = logger.isApplicable() ? logger.logRequest(url, body) : 0;

        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) mainHandler.post(() -> callback.onErrorResponse(new VolleyError(e)));
            }

            @Override
            public void onResponse(Call call, Response response) {
                final String text;
                try {
                    if (!response.isSuccessful()) {
                        final String message = response.code() + " " + response.message();
                        if (callback != null) mainHandler.post(() -> callback.onErrorResponse(new VolleyError(message)));
                        return;
                    }
                    text = response.body().string();
                } catch (IOException e) {
                    if (callback != null) mainHandler.post(() -> callback.onErrorResponse(new VolleyError(e)));
                    return;
                } finally {
                    response.close();
                }
                if (logger.isApplicable()) {
                    logger.logResponse(text, requestId);
                }
                mainHandler.post(() -> deliver(callback, parse(text, responseClass)));
            }
        });
    }

    private static String joinParams(String[] values) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                sb.append('|');
            }
            if (values[i] != null) {
                sb.append(values[i]);
            }
        }
        return sb.toString();
    }

    private static <T extends GatewayResponse> T parse(String text, Class<T> responseClass) {
        try {
            return gson.fromJson(text, responseClass);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * onResponseBeforeHandling sees every reply first, null when it could not be read; when it
     * returns true the reply is consumed. Otherwise an unreadable reply goes to
     * onBadServerResponse, a success to onSuccess and anything else to onError.
     */
    private static void deliver(GatewayCallback callback, GatewayResponse response) {
        // a fire-and-forget request (the logout) passes no callback
        if (callback == null || callback.onResponseBeforeHandling(response)) {
            return;
        }
        if (response == null) {
            callback.onBadServerResponse();
        } else if (response.isSuccess()) {
            callback.onSuccess(response);
        } else {
            callback.onError(response, getErrorText(response));
        }
    }

    /**
     * The server's own message, URL-decoded; without one, the app's text for the error code.
     */
    private static String getErrorText(GatewayResponse response) {
        String message = response.getErrorMessage();
        if (TextUtils.isEmpty(message)) {
            message = response.getReturnMessage();
        }
        if (!TextUtils.isEmpty(message)) {
            try {
                return URLDecoder.decode(message, "UTF-8");
            } catch (Exception e) {
                return message;
            }
        }
        String code = !TextUtils.isEmpty(response.getErrorCode()) ? response.getErrorCode() : response.getReturnCode();
        return ResponseMessages.getRespString(TextUtils.isEmpty(code) ? "RTN_UNKNOWN" : code,
                AuxiliaryUtil.getGlobalResources());
    }

    /**
     * Receives the outcome of one gateway request, on the main thread.
     */
    public abstract static class GatewayCallback<T extends GatewayResponse> {

        /**
         * Adds the API code that identifies the failing call to a message shown to the user, e.g.
         * "Network error (10007)".
         */
        public static String appendApiCode(String message, String apiCode) {
            if (TextUtils.isEmpty(apiCode)) {
                return message;
            }
            return (message == null ? "" : message) + " (" + apiCode + ")";
        }

        public abstract void onSuccess(T response);

        public abstract void onError(T response, String errorMessage);

        public abstract void onErrorResponse(VolleyError error);

        public abstract void onBadServerResponse();

        /**
         * Called before onSuccess, onError or onBadServerResponse, with null for an unreadable
         * reply. Return true when the reply has been dealt with here.
         */
        public boolean onResponseBeforeHandling(T response) {
            return false;
        }
    }
}
