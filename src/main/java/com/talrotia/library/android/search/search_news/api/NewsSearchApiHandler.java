/*
 * Sends a news search request and turns the JSON string reply into a NewsResponse for a
 * ResultListener. The four-argument request wraps the listener in two callbacks, parseResponse for
 * a reply and notifyError for a failure, and hands them to the five-argument request. That
 * overload picks the URL by Option from string resources and adds the keyword parameter name. When
 * the debug mock config applies, it also wraps the reply callback for logging, then passes
 * everything to RequestCommand.send4StringCommon. parseResponse and notifyError each end in
 * exactly one call to onDataReady or onError.
 */
package com.talrotia.library.android.search.search_news.api;

import android.content.Context;
import android.text.TextUtils;

import app.config2.DebugSettings;
import app.talrotia.request.Logger;
import app.news2.NewsResponse;
import app.resources3.StringIds;

import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.volley.Response;
import com.talrotia.library.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

public abstract class NewsSearchApiHandler {

    private static final Gson gson = new GsonBuilder().setLenient().excludeFieldsWithoutExposeAnnotation().create();

    public static void request(Context context, Option searchOption, String keyword, ResultListener resultListener) {
        request(context,
                searchOption,
                keyword,
                jsonString -> {
                    parseResponse(resultListener, jsonString);
                },
                error -> {
                    notifyError(resultListener, error);
                }
        );
    }

    private static void parseResponse(ResultListener listener, String responseString) {
        if (TextUtils.isEmpty(responseString)) {
            // Error
            listener.onError();
            return;
        }

        // Gson throws JsonSyntaxException on malformed JSON. It is caught here and reported
        // through onError.
        NewsResponse response;
        try {
            response = gson.fromJson(responseString, NewsResponse.class);
        } catch (JsonParseException e) {
            // Error
            listener.onError();
            return;
        }
        // The literal is compared first, so a null succeed value counts as failure instead of
        // throwing. The match is exact, so "True" or "1" also reports onError. A null response,
        // which Gson returns for the input "null", takes the same path.
        if (response != null && "true".equals(response.getSucceed())) {
            // Success
            listener.onDataReady(response);
        } else {
            // Error
            listener.onError();
        }
    }

    /**
     * The VolleyError is dropped, so the listener cannot tell a network failure from a bad reply.
     */
    private static void notifyError(ResultListener listener, VolleyError error) {
        listener.onError();
    }

    public static void request(Context applicationContext, Option option, String searchQuery, Response.Listener<String> onResponseListener, Response.ErrorListener onErrorListener) {
        String requestUrl;
        // ALL and the default branch share the all-news URL. A null option throws
        // NullPointerException at the switch.
        switch (option) {
            case TALROTIA:
                requestUrl = applicationContext.getString(StringIds.cl_url_news_search_talrotia);
                break;
            case COMMENTARY:
                requestUrl = applicationContext.getString(StringIds.cl_url_news_search_commentary);
                break;
            case RUMOURS:
                requestUrl = applicationContext.getString(StringIds.cl_url_news_search_rumours);
                break;
            case ALL:
            default:
                requestUrl = applicationContext.getString(StringIds.cl_url_news_search_all);
                break;
        }

        // Only the parameter name is appended here, and only for a non-null query; the query
        // itself goes to send4StringCommon as its own argument.
        if (searchQuery != null) {
            requestUrl = requestUrl + "&keyword=";
        }

        if (DebugSettings.mockConfigC.isApplicable()) {
            Logger.debug(DebugSettings.mockConfigC.logTag, "//-------------(NewsSearchApiHandler TradeAPI: send4StringCommon)-------------//");

            // The number is captured by the wrapping lambda, so a reply is logged with the same
            // number as its request, e.g. "---> Request #3" pairs with "<--- Response #3".
            int requestNo = DebugSettings.mockConfigC.incrementAndGetCallCount();
            Logger.debug(DebugSettings.mockConfigC.logTag, "---> Request #" + requestNo);

            Logger.debug(DebugSettings.mockConfigC.logTag, "URL: " + requestUrl);
            Logger.debug(DebugSettings.mockConfigC.logTag, "Search Query: " + searchQuery);

            // Wrap the listener so the response is logged before being delivered
            Response.Listener<String> originalListener = onResponseListener;
            // The copy is needed because a lambda may only capture an effectively final variable,
            // and onResponseListener is reassigned here. Only the reply callback is wrapped, so
            // errors pass through unlogged.
            onResponseListener = jsonRepsonseString -> logResponse(requestNo, originalListener, jsonRepsonseString);
        }

        RequestCommand.send4StringCommon(onResponseListener, onErrorListener, requestUrl, searchQuery);
    }

    /**
     * Logs the reply first and then forwards the same string unchanged to the wrapped listener.
     */
    private static void logResponse(int requestNo, Response.Listener originalListener, String responseString) {
        String logTag = DebugSettings.mockConfigC.logTag;
        Logger.debug(logTag, "<--- Response #" + requestNo);
        Logger.debug(logTag, responseString);
        Logger.debug(logTag, "//----------------------------------------------------------------------------//");
        originalListener.onResponse(responseString);
    }

    public interface ResultListener {
        void onDataReady(NewsResponse newsResponse);
        void onError();
    }

    public enum Option {
        ALL,
        TALROTIA,
        RUMOURS,
        COMMENTARY
    }

}
