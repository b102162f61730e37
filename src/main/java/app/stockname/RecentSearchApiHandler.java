/*
 * Sends stock-name lookups through RequestApi, one request for US codes and one for HK and A-share
 * codes, and hands the formatted PorDataStruct list to the caller's listener. The list overloads
 * turn the codes into one CSV string and delegate to the CSV overloads. An empty list sends
 * nothing. When the recent-search debug logger applies, each request takes a call number and is
 * logged. Its response is then logged under the same number before the listener runs; otherwise
 * the response goes straight to the listener. US responses are formatted with the flag true and
 * the others with false.
 */
package app.stockname;

import android.text.TextUtils;

import app.config2.DebugSettings;
import app.talrotia.request.Logger;
import app.talrotia.storage.PorDataStruct;
import app.talrotia.url.RequestApi;
import app.quote.search.QuoteResponseFormatter;

import com.talrotia.library.mq.quote.cnapp.QuoteUtils;
import com.talrotia.library.volley.Response;

import java.util.ArrayList;
import java.util.List;

/** Encapsulates API requests for fetching stock names for recent search. */
public abstract class RecentSearchApiHandler {
    /**
     * Formats the response, and if formatting yields null it returns without calling the listener
     * at all. Otherwise it logs every stock name, joined by commas, and then passes the list on.
     */
    private static void respondUsLogged(int callCount, Response.Listener<List<PorDataStruct>> listener, List responseBody) {
        List<PorDataStruct> response = QuoteResponseFormatter.formatResponse(true, responseBody);
        if (response == null) return;

        List<String> stockNames = new ArrayList<>();
        for (PorDataStruct porDataStruct : response) {
            stockNames.add(porDataStruct.getName());
        }

        // callCount was captured when the request was sent, which pairs this response log with its
        // request log.
        Logger.debug(DebugSettings.recentSearchLogger.logTag, "<--- Response #" + callCount);
        Logger.debug(DebugSettings.recentSearchLogger.logTag, "Stock Name List: " + TextUtils.join(",", stockNames));
        Logger.debug(DebugSettings.recentSearchLogger.logTag, "//--------------------------------------------------------------------------------------------//");

        listener.onResponse(response);
    }

    /**
     * The US direct path formats with true, as does the logged US path, so both paths hand the
     * listener the same formatted results.
     */
    private static void respondUsDirect(Response.Listener<List<PorDataStruct>> listener, List responseBody) {
        listener.onResponse(QuoteResponseFormatter.formatResponse(true, responseBody));
    }

    /**
     * Works like the US logged path but formats with false, matching the HK and A-share request. A
     * null result likewise skips the listener.
     */
    private static void respondHkLogged(int callCount, Response.Listener<List<PorDataStruct>> listener, List responseBody) {
        List<PorDataStruct> response = QuoteResponseFormatter.formatResponse(false, responseBody);
        if (response == null) return;

        List<String> stockNames = new ArrayList<>();
        for (PorDataStruct porDataStruct : response) {
            stockNames.add(porDataStruct.getName());
        }

        Logger.debug(DebugSettings.recentSearchLogger.logTag, "<--- Response #" + callCount);
        Logger.debug(DebugSettings.recentSearchLogger.logTag, "Stock Name List: " + TextUtils.join(",", stockNames));
        Logger.debug(DebugSettings.recentSearchLogger.logTag, "//--------------------------------------------------------------------------------------------//");

        listener.onResponse(response);
    }

    /**
     * Passes on whatever formatResponse returns, including null, without logging.
     */
    private static void respondHkDirect(Response.Listener<List<PorDataStruct>> listener, List responseBody) {
        listener.onResponse(QuoteResponseFormatter.formatResponse(false, responseBody));
    }

    public static void requestStockNameUs(Response.Listener<List<PorDataStruct>> listener, List<String> stockCodes) {
        int requestCount = stockCodes.size();
        // With no codes, no request is sent and the listener is never called.
        if (requestCount < 1) return;
        // All the codes go out as one CSV string in a single request, so one response covers the
        // whole list.
        requestStockNameUs(listener, QuoteUtils.convertToCsvString(stockCodes));
    }

    public static void requestStockNamesHkAShare(Response.Listener<List<PorDataStruct>> listener, List<String> stockCodes) {
        int requestCount = stockCodes.size();
        if (requestCount < 1) return;
        requestStockNamesHkAShare(listener, QuoteUtils.convertToCsvString(stockCodes));
    }

    public static void requestStockNameUs(Response.Listener<List<PorDataStruct>> listener, String stockCodesCsv) {
        if (DebugSettings.recentSearchLogger.isApplicable()) {
            Logger.debug(DebugSettings.recentSearchLogger.logTag, "//------------------------(RecentSearchApiHandler: requestStockNameUs)------------------------//");
            // The number is taken before sending, so the lambda below captures the same value for
            // the response log.
            int callCount = DebugSettings.recentSearchLogger.incrementAndGetCallCount();
            Logger.debug(DebugSettings.recentSearchLogger.logTag, "---> Request #" + callCount);
            Logger.debug(DebugSettings.recentSearchLogger.logTag, "Stock Code CSV: " + stockCodesCsv);

            RequestApi.requestUSStockName(response -> respondUsLogged(callCount, listener, response), stockCodesCsv);
        } else {
            RequestApi.requestUSStockName(response -> respondUsDirect(listener, response), stockCodesCsv);
        }
    }

    public static void requestStockNamesHkAShare(Response.Listener<List<PorDataStruct>> listener, String stockCodesCsv) {
        if (DebugSettings.recentSearchLogger.isApplicable()) {
            Logger.debug(DebugSettings.recentSearchLogger.logTag, "//--------------------(RecentSearchApiHandler: requestStockNamesHkAShare)---------------------//");
            int callCount = DebugSettings.recentSearchLogger.incrementAndGetCallCount();
            Logger.debug(DebugSettings.recentSearchLogger.logTag, "---> Request #" + callCount);
            Logger.debug(DebugSettings.recentSearchLogger.logTag, "Stock Code CSV: " + stockCodesCsv);

            // Unlike the US call, this request takes an extra middle argument, which is passed as
            // null on both branches.
            RequestApi.requestStockName(response -> respondHkLogged(callCount, listener, response), null, stockCodesCsv);
        } else {
            RequestApi.requestStockName(response -> respondHkDirect(listener, response), null, stockCodesCsv);
        }
    }
}
