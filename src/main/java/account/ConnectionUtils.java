/*
 * Static gateway for the app's network traffic: HTTP calls for bytes, strings, list data and
 * images all go onto one shared request queue, while quote and sort subscriptions go to one of two
 * TCP command senders. An int type picks the TCP side throughout: 1 means the primary sender, and
 * any other value means the secondary. ConnectionManager owns the connections. initController
 * copies its two controllers into the session fields, and senders arrive through setTcpSender, so
 * both must run before connectivity checks can pass or commands go out. Send methods do nothing,
 * or return -1, while the chosen sender is null.
 */
package account;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.talrotia.library.volley.RequestQueue;
import com.talrotia.library.volley.Response;
import com.talrotia.library.volley.VolleyError;
import com.talrotia.library.volley.VolleyLog;

import app.config2.DebugSettings;
import app.talrotia.request.Logger;
import app.net.ByteArrayRequest;
import app.net.ImageRequest;
import app.net.ListDataRequest;
import app.net.RequestQueueFactory;
import app.net.StringRequest;
import app.network.ConnectionManager;
import app.resources.StringIds;
import app.config.ServerConfig;
import com.talrotia.library.android.util.LibUiUtils;
import quote.net.QuoteCommandSender;
import quote.net.TcpConnector;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ConnectionUtils {

    /**
     * Built once when the class is first loaded, so LibUiUtils.appContext must already be set by
     * then; every HTTP method below enqueues onto this single queue.
     */
    private static RequestQueue requestQueue = RequestQueueFactory.newRequestQueue(LibUiUtils.appContext);
    /**
     * Chart base URLs stay null until initHttpIP reads them from string resources.
     */
    private static String stockChartUrl;
    private static String indexChartUrl;
    private static String futureChartUrl;

    /**
     * Holds the params of the latest requestStringData call that had non-empty params; calls
     * without params leave it unchanged.
     */
    private static String lastParams="";
    private static HashMap paramsCache=new HashMap();

    // Splits "k1=v1&k2=v2" into a map; input without '=' is stored whole under "noKey".
    private static HashMap parseParams(String params){
        HashMap map = new HashMap();
        // Example: "a=1&b&c=x=y" gives {a:1, c:x=y}, because "b" has no '=' and is dropped, and
        // only the first '=' splits a pair, so the value keeps any later ones. A repeated key
        // keeps its last value. Callers pass only non-empty strings, and null would throw here.
        if(params.contains("=")) {
            String[] arr = params.split("&");
            for (int i = 0; i < arr.length; i++) {
                if(arr[i].contains("=")){
                    map.put(arr[i].substring(0,arr[i].indexOf("=")), arr[i].substring(arr[i].indexOf("=") + 1));
                }
            }
            return map;
        }else{
            map.put("noKey",params);
            return map;
        }
    }

    public static boolean buildTcpConnection(int priType) {

        // The boolean is whatever ConnectionManager.initConnection reports for that type.
        return ConnectionManager.initConnection(priType);

    }

    public static boolean checkTcpConnectivity(int type) {
        // True only when both referenced fields are non-null: type 1 checks secondaryTcpSession
        // and primaryTcpSender, and any other type checks primaryTcpSession and
        // secondaryTcpSender. Sessions are set only by initController and senders only by
        // setTcpSender.
        if(type == 1){
            return ConnectionUtils.secondaryTcpSession != null && ConnectionUtils.primaryTcpSender != null;
        } else {
            return ConnectionUtils.primaryTcpSession != null && ConnectionUtils.secondaryTcpSender != null;
        }
    }

    /**
     * Empties the chosen sender's quoteMap if that sender exists, with the same type mapping as
     * the send methods.
     */
    public static void clearTcpCodeFieldMap(int type){
        if(type==1){
            if(ConnectionUtils.primaryTcpSender!=null) {
                ConnectionUtils.primaryTcpSender.quoteMap.clear();
            }
        }else{
            if(ConnectionUtils.secondaryTcpSender!=null) {
                ConnectionUtils.secondaryTcpSender.quoteMap.clear();
            }
        }
    }

    /**
     * Delegates to clearConnection, unlike closeTcpConnection, which calls destory for both types 0 and
     * 1.
     */
    public static void closeTCPConnectionNotSetNull(int type) {
        ConnectionManager.clearConnection(type);

    }

    /**
     * Destroys both TCP sides through ConnectionManager, type 0 first and then type 1.
     */
    public static void closeTcpConnection() {
        ConnectionManager.destory(0);
        ConnectionManager.destory(1);
    }

    public static void initController() {
        ConnectionManager.initController();
        // Read after ConnectionManager.initController so these fields hold the controllers as that
        // call leaves them; hk goes to primary and us to secondary.
        primaryTcpSession = ConnectionManager.hkConnectController;
        secondaryTcpSession = ConnectionManager.usConnectController;
    }

    public static void initHttpIP() {
        // The server URL goes to ServerConfig, while the three chart URLs stay in this class's
        // private fields.
        ServerConfig.setSERVER_URL(LibUiUtils.getString(StringIds.com_talrotia_server_url));
        stockChartUrl = LibUiUtils.getString(StringIds.com_talrotia_chart_stock_url);
        indexChartUrl = LibUiUtils.getString(StringIds.com_talrotia_chart_index_url);
        futureChartUrl = LibUiUtils.getString(StringIds.com_talrotia_chart_future_url);
    }

    public static void requestBytes(String url, Response.Listener<byte[]> recv, Response.ErrorListener errorListener) {
        ByteArrayRequest request = new ByteArrayRequest(url, recv, errorListener);
        requestQueue.add(request);
    }

    public static void requestGCM(String url, Map<String, String> params, Response.Listener<String> recv, Response.ErrorListener errorListener) {
        try {
            // Built with method code 1 and the given params map. Only a NullPointerException is
            // caught; it is printed and dropped, and no listener is called from here.
            StringRequest request = new StringRequest(1, url, params, recv, errorListener);
            requestQueue.add(request);
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    public static void requestImage(String url, Response.Listener<Bitmap> recv, int maxWidth, int maxHeight, Response.ErrorListener errorListener) {
        // RGB_565 decodes at two bytes per pixel with no alpha channel.
        ImageRequest request = new ImageRequest(url, recv, maxWidth, maxHeight, Bitmap.Config.RGB_565, errorListener);
        requestQueue.add(request);
    }

    public static void requestListData(Response.Listener<List<String>> recv, String url,
                                       String params) {
        // Uses LoggingErrorListener, so a failure is only logged and the caller is never told.
        requestListData(recv, new LoggingErrorListener(), url, params);
    }

    public static void requestListData(Response.Listener<List<String>> recv, Response.ErrorListener errorListener,
                                       String url, String params) {
        // When API logging is on, each call takes a number from incrementAndGetCallCount. The
        // success listener is wrapped so the response is logged under that same number before it
        // reaches the caller's listener. The error listener is not wrapped.
        if (DebugSettings.apiLogger.isApplicable()) {
            final var count = DebugSettings.apiLogger.incrementAndGetCallCount();
            Logger.d(DebugSettings.apiLogger.getLogTag(), "-----> ConnectionUtils#requestListData");
            Logger.d(DebugSettings.apiLogger.getLogTag(), "---> Request #" + count);
            Logger.d(DebugSettings.apiLogger.getLogTag(), "URL: " + url);
            Logger.d(DebugSettings.apiLogger.getLogTag(), "params: " + params);

            final Response.Listener<List<String>> target = recv;
            recv = new Response.Listener<List<String>>() {
                @Override
                public void onResponse(List<String> response) {
                    Logger.d(DebugSettings.apiLogger.getLogTag(), "<--- Response #" + count);
                    Logger.d(DebugSettings.apiLogger.getLogTag(), response);

                    target.onResponse(response);
                }
            };
        }

        final ListDataRequest request;
        // Null or empty params build the request without a method code or body map; otherwise it
        // uses method 1 with the map from parseParams, so "id=7&n=2" becomes {id:7, n:2}.
        if (TextUtils.isEmpty(params)) {
            request = new ListDataRequest(url, recv, errorListener);
        } else {
            request = new ListDataRequest(1, url, parseParams(params), recv, errorListener);
        }

        requestQueue.add(request);
    }

    public static void requestStringData(Response.Listener<String> recv, Response.ErrorListener errorListener,
                                         String url) {
        // Passing null params sends the four-argument version down its no-params branch.
        requestStringData(recv, errorListener, url, null);
    }

    public static void requestStringData(Response.Listener<String> recv,
                                         Response.ErrorListener errorListener, String url, String params) {
        // Uses the same logging wrapper as requestListData, numbered from the same shared call
        // counter.
        if (DebugSettings.apiLogger.isApplicable()) {
            final var count = DebugSettings.apiLogger.incrementAndGetCallCount();
            Logger.d(DebugSettings.apiLogger.getLogTag(), "-----> ConnectionUtils#requestStringData");
            Logger.d(DebugSettings.apiLogger.getLogTag(), "---> Request #" + count);
            Logger.d(DebugSettings.apiLogger.getLogTag(), "URL: " + url);
            Logger.d(DebugSettings.apiLogger.getLogTag(), "params: " + params);

            final Response.Listener<String> target = recv;
            recv = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Logger.d(DebugSettings.apiLogger.getLogTag(), "<--- Response #" + count);
                    Logger.d(DebugSettings.apiLogger.getLogTag(), response);

                    target.onResponse(response);
                }
            };
        }

        final StringRequest request;
        if (TextUtils.isEmpty(params)) {
            request = new StringRequest(url, recv, errorListener);
        } else {
            // Recorded only on this branch, before the request is built.
            lastParams=params;
            request = new StringRequest(1, url, parseParams(params), recv, errorListener);
        }
        requestQueue.add(request);
    }

    public static void requestImage(String url, Response.Listener<Bitmap> recv, int maxWidth, int maxHeight) {
        // Works like the other requestImage overload, but errors go only to the log.
        ImageRequest request = new ImageRequest(url, recv, maxWidth, maxHeight, Bitmap.Config.RGB_565, new LoggingErrorListener());
        requestQueue.add(request);
    }

    /**
     * Synchronized on the class, so this and the other synchronized send methods never overlap,
     * even across different connection types.
     */
    public static synchronized void sendAddQuoteCommand(String tag, List<String> codes, List<String> fields, String reqId, int connectionType) {
        if(connectionType == 1){
            if (primaryTcpSender != null) {
                primaryTcpSender.sendAddQuoteCommand(tag, codes, fields, reqId);
            }
        } else {
            if (secondaryTcpSender != null) {
                ConnectionUtils.secondaryTcpSender.sendAddQuoteCommand(tag, codes, fields, reqId);
            }
        }
    }

    /**
     * Returns the sender's result, or -1 when no sender is set for that type and nothing was sent.
     */
    public static synchronized int sendAddSortCommand(String tag, int indexId, String fields, String sortBy, String sortDir, String topIdx, int topNum, int noOfFields, String userId, String deviceKey, String reqId, int connectionType) {
        if(connectionType == 1){
            if (primaryTcpSender != null) {
                return primaryTcpSender.sendAddSortCommand(tag, indexId, fields, sortBy, sortDir, topIdx, topNum, noOfFields, userId, deviceKey, reqId);
            } else {
                return -1;
            }
        } else {
            if (secondaryTcpSender != null) {
                return ConnectionUtils.secondaryTcpSender.sendAddSortCommand(tag, indexId, fields, sortBy, sortDir, topIdx, topNum, noOfFields, userId, deviceKey, reqId);
            } else {
                return -1;
            }
        }
    }

    /**
     * Not synchronized, unlike the send methods. Type 1 sets the primary sender and any other
     * value sets the secondary. Passing null makes later sends for that type silent no-ops.
     */
    public static void setTcpSender(QuoteCommandSender sender,int type){
        if(type == 1){
            primaryTcpSender = sender;
        } else {
            secondaryTcpSender = sender;
        }
    }

    /**
     * Silently skipped when the chosen sender is null.
     */
    public static synchronized void sendRemoveQuoteCommand(List<String> codes, List<String> fields, int connectionType) {
        if(connectionType == 1){
            if (primaryTcpSender != null) {
                primaryTcpSender.sendRemoveQuoteCommand(codes, fields);
            }
        } else {
            if (secondaryTcpSender != null) {
                ConnectionUtils.secondaryTcpSender.sendRemoveQuoteCommand(codes, fields);
            }
        }
    }

    public static synchronized void sendRemoveSortCommand(String sortBy, int noOfFields, String reqId, int connectionType) {
        if(connectionType == 1){
            if (primaryTcpSender != null) {
                primaryTcpSender.sendRemoveSortCommand(sortBy, noOfFields, reqId);
            }
        } else {
            if (secondaryTcpSender != null) {
                ConnectionUtils.secondaryTcpSender.sendRemoveSortCommand(sortBy, noOfFields, reqId);
            }
        }
    }

    public static void stopHearBeatTimer(int type){
        // Delegates to ConnectionManager for the given type.
        ConnectionManager.stopHeartbeatTimer(type);
    }

    /**
     * Default error listener for overloads that take none; it logs the error through VolleyLog
     * under the tag ConnectionUtils and does nothing else.
     */
    static class LoggingErrorListener implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            VolleyLog.e("ConnectionUtils", "error=" + error);
        }
    }

    /**
     * Session fields are written only by initController, and sender fields only by setTcpSender.
     */
    private static TcpConnector primaryTcpSession = null;
    private static QuoteCommandSender secondaryTcpSender = null;
    private static TcpConnector secondaryTcpSession = null;
    private static QuoteCommandSender primaryTcpSender = null;
}
