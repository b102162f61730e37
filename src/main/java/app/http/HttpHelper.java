/*
 * Sends form-encoded HTTP POST requests with OkHttp on a background executor and reports the
 * outcome to Volley-style listeners on the main thread. sendRequest is the entry point: it may
 * wrap the success listener so that one of two DebugSettings trade loggers records the request URL
 * and the response body, and then it hands off to sendHttpPost. sendHttpPost builds the request
 * and schedules executeRequest, which runs the call and posts a callback for an HTTP error status,
 * a body or a thrown exception. jsonDeserializeOrNull is a separate helper that turns response
 * text into objects.
 */
package app.http;

import com.talrotia.library.volley.Response;
import com.talrotia.library.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import app.api.trace.TradeApiLogger;
import app.config2.DebugSettings;
import app.talrotia.request.Logger;
import app.thread.AppExecutors;

import java.util.Iterator;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public abstract class HttpHelper {

    /**
     * Joins the entries as key=value pairs in the map's iteration order, with a leading '?' and no
     * encoding. For example, {a=1, b=2} gives "?a=1&b=2" and an empty map gives "?".
     */
    public static String createUrlParameterString(Map<String, String> params) {
        StringBuilder urlParameters = new StringBuilder();

        urlParameters.append('?');

        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            urlParameters.append(entry.getKey());
            urlParameters.append('=');
            urlParameters.append(entry.getValue());
            // A separator goes only between entries, so the string never ends with '&'.
            if (iterator.hasNext()) {
                urlParameters.append('&');
            }
        }

        return urlParameters.toString();
    }

    private static void deliverHttpError(Response.ErrorListener listener, okhttp3.Response response) {
        VolleyError error = new VolleyError(response.message());
        listener.onErrorResponse(error);
    }

    private static void deliverResponse(Response.Listener<String> listener, String body) {
        listener.onResponse(body);
    }

    private static void deliverException(Response.ErrorListener listener, Exception e) {
        VolleyError error = new VolleyError(e.toString());
        listener.onErrorResponse(error);
    }

    private static void executeRequest(OkHttpClient client, Request request, Response.ErrorListener errorListener, Response.Listener<String> successListener) {
        // execute() blocks the current thread, which is why this method is only scheduled on the
        // background executor.
        try (okhttp3.Response response = client.newCall(request).execute()) {
            // A non-2xx status goes to the error listener, with the response's status message as
            // the VolleyError text.
            if (!response.isSuccessful()) {
                AppExecutors.onMainThread().execute(() -> deliverHttpError(errorListener, response));
            } else {
                // The body is read here on the background thread, so the main-thread callback gets
                // a plain String.
                String body = response.body().string();
                AppExecutors.onMainThread().execute(() -> deliverResponse(successListener, body));
            }
        } catch (Exception e) {
            // Any exception from the call or from reading the body reaches the error listener as a
            // VolleyError carrying e.toString().
            AppExecutors.onMainThread().execute(() -> deliverException(errorListener, e));
        }
    }

    /**
     * @return Object deserialized as 'clazz'. null returned if 'json' can't be
     * deserialized.
     */
    public static <T> T jsonDeserializeOrNull(String json, Class<T> clazz) {
        T object = null;
        try {
            // The parser is lenient, and only fields marked @Expose are filled; all other fields
            // keep their defaults.
            Gson gson = new GsonBuilder().setLenient().excludeFieldsWithoutExposeAnnotation().create();
            object = gson.fromJson(json, clazz);
        } catch (Exception e) {
            // The failure is logged and swallowed, so the caller only sees the null result.
            Logger.error("SecInfoEtt", "jsonString error : " + e + "");
        }
        return object;
    }

    private static void logAndDeliverPrimary(int requestId, Response.Listener<String> successListener, String body) {
        // The body is logged under the id that logRequest returned, so each response pairs with
        // its request before it is forwarded.
        DebugSettings.liveTradeConfig.logResponse(body, requestId);
        successListener.onResponse(body);
    }

    private static void logAndDeliverSecondary(int requestId, Response.Listener<String> successListener, String body) {
        DebugSettings.uatTradeConfig.logResponse(body, requestId);
        successListener.onResponse(body);
    }

    public static void sendHttpPost(Response.Listener<String> successListener, Response.ErrorListener errorListener, String url, Map<String, String> params) {
        // Each call creates a new OkHttpClient. The params become form fields in the body, and url
        // is used unchanged.
        OkHttpClient client = new OkHttpClient();

        FormBody.Builder formBuilder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            formBuilder.add(entry.getKey(), entry.getValue());
        }

        FormBody formBody = formBuilder.build();

        final Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();

        // The method returns at once; the listeners run later on the main thread.
        AppExecutors.onBackgroundThread().execute(() -> executeRequest(client, request, errorListener, successListener));
    }

    public static void sendRequest(Response.Listener<String> successListener, Response.ErrorListener errorListener, String url, Map<String, String> params) {
        TradeApiLogger tradeLogger;
        // The live config is checked first, and the uat config only when live does not apply. When
        // neither applies, the request is sent without logging. Only the success listener is
        // wrapped, so errors are never logged here.
        if ((tradeLogger = DebugSettings.liveTradeConfig).isApplicable()) {
            // The logged URL has the params appended as a query string, even though the request
            // itself carries them in the POST body.
            String requestUrl = url + HttpHelper.createUrlParameterString(params);
            int requestId = tradeLogger.logRequest(requestUrl, null);

            // The delegate is copied to a final local because the lambda cannot capture
            // successListener, which is reassigned on the next line.
            final Response.Listener<String> delegate = successListener;
            successListener = body -> HttpHelper.logAndDeliverPrimary(requestId, delegate, body);

        } else if ((tradeLogger = DebugSettings.uatTradeConfig).isApplicable()) {
            String requestUrl = url + HttpHelper.createUrlParameterString(params);
            int requestId = tradeLogger.logRequest(requestUrl, null);

            final Response.Listener<String> delegate = successListener;
            successListener = body -> HttpHelper.logAndDeliverSecondary(requestId, delegate, body);
        }

        sendHttpPost(successListener, errorListener, url, params);
    }
}
