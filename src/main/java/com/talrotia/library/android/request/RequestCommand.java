/*
 * Static helpers that build request URLs and send market-data requests, either over HTTP through
 * ConnectionUtils and a Retrofit/OkHttp client, or as add and remove subscription commands over a
 * TCP channel. Most HTTP senders pass their url and parameters through buildUrl, which fills the
 * {arg}, {arg2} and {arg3} placeholders, supplies a scheme and default host, and appends the
 * query. Quote responses are split: leading time rows go to a time callback, and the remaining
 * rows, behind a "1,1,1" header row, are parsed on LibUiUtils.threadPool by a quote or Bmp
 * processor. TCP helpers move their work to the same pool and pass channel 1 for US or 0
 * otherwise, taken from an optional trailing boolean that defaults to non-US. Results reach
 * callers through listener interfaces or Android Handler messages.
 */
package com.talrotia.library.android.request;

import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Keep;

import app.resources.StringIds;

import app.protocol.ProtocolDispatcher;

import app.quote.process.SimpleQuoteProcessor;

import app.thread.AppExecutors;

import app.config2.DebugSettings;

import app.talrotia.request.CodeResponseListener;
import app.talrotia.request.LibraryFacade;
import app.talrotia.request.Logger;
import app.talrotia.request.TimeResponseListener;

import app.talrotia.url.ApiUrls;
import app.talrotia.url.QuoteRequestHelper;

import account.ConnectionUtils;

import com.talrotia.library.android.util.Bmp108Manager;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.F;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.LibUiUtils.VolleyErrorListener;
import com.talrotia.library.android.util.Quote108Helper;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.external.RefreshContentLibFragment;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.storage.struct.QuoteQueue;
import com.talrotia.library.storage.struct.QuoteStruct;
import com.talrotia.library.volley.Response;
import com.talrotia.library.volley.VolleyError;

import java.io.IOException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RequestCommand {
    /**
     * Endpoint paths whose {arg} placeholder is filled with the broker name chosen by
     * DebugSettings.mockConfigG rather than "trade". buildUrl matches them by substring, so a URL
     * containing one of these strings anywhere qualifies. The list is raw and is cast to
     * List<String> where it is used.
     */
    private static final List argPaths = Arrays.asList("/quoteIdx.php","/mkt_intervalExpand.php",  "/capitalFlowTitle.php", "/tradeQuote.php",  "/quoteIdxbar.php",  "/capitalFlow.php", "/summary_add.php","/marginable.php","/commonList.php","/indexCbbcOutstandingDistribution.php",
            "/warrList.php");

    public static String undefinedMarker = "UNDEFINE";
    public static String groupIdParam = "&groupID";

    /**
     * Single shared builder for the OkHttp client on the Retrofit path. Each build() gives a
     * client with 10-second connect, read and write timeouts and the header interceptor below.
     * OkHttpClient.Builder is mutable, so a change made through getClientBuilder affects every
     * client built afterwards.
     */
    private static final OkHttpClient.Builder clientBuilder =
            new OkHttpClient().newBuilder()
                    .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                    .readTimeout(10000L, TimeUnit.MILLISECONDS)
                    .writeTimeout(10000L, TimeUnit.MILLISECONDS)
                    .addInterceptor(new Interceptor() {
                        // Runs for every call made through clientBuilder. It replaces the listed
                        // headers instead of adding to them. The URL is sent as built, so a value
                        // that was percent-encoded on purpose, such as "%26", keeps its encoding.
                        @Override
                        public okhttp3.Response intercept(Chain chain) throws IOException {
                            Request currentRequest = chain.request();
                            // Setting Accept-Encoding to identity asks for an uncompressed body.
                            // OkHttp only adds its own transparent gzip handling when this header
                            // is absent.
                            Request decodedRequest = currentRequest.newBuilder()
                                    .header("Cache-Control", "no-cache")
                                    .header("User-Agent", LibraryFacade.userAgent)
                                    .header("Accept-Encoding", "identity")
                                    .header("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                                    .url(currentRequest.url())
                                    .method(currentRequest.method(), currentRequest.body())
                                    .build();
                            return chain.proceed(decodedRequest);
                        }
                    });


    /**
     * Returns the shared mutable builder itself, not a copy. send4StringCommonWithSnackBar builds
     * a fresh client from it on every call.
     */
    static OkHttpClient.Builder getClientBuilder() {
        return clientBuilder;
    }

    /**
     * send4StringCommonWithSnackBar calls this with null parameters, so only placeholder filling
     * and scheme and host defaulting apply.
     */
    static String resolveUrl(String url, String additionalParams) {
        return buildUrl(url, additionalParams);
    }

    private static String buildUrl(String basePath, String suffixParams) {
        String finalUrl = "";
        // A null or empty base yields "", whatever the parameters are.
        if (TextUtils.isEmpty(basePath))
            return finalUrl;
        // Resolve the {arg} placeholder according to the endpoint and host
        if (basePath.contains("{arg}")) {
            // A listed path found in the URL replaces every {arg} with the broker name. After the
            // first match no {arg} is left, so later matches change nothing.
            for(String argPath : (List<String>) argPaths){
                if (basePath.contains(argPath)) {
                    basePath = basePath.replace("{arg}", (DebugSettings.mockConfigG.isApplicable() ? "brokertwo" : "brokerone"));
                }
            }
            // Second pass for URLs the loop did not fill. Hosts containing market-data.example or
            // uscontent also get the broker name, and any other remaining {arg} becomes "trade".
            // For a URL the loop already filled, this replace finds nothing.
            if ((basePath.contains("market-data.example") || basePath.contains("uscontent")))
                basePath = basePath.replace("{arg}",(DebugSettings.mockConfigG.isApplicable()?"brokertwo" : "brokerone"));
            else
                basePath = basePath.replace("{arg}", "trade");
        }
        // {arg2} and {arg3} are fixed substitutions that do not depend on the debug setting.
        if (basePath.contains("{arg2}")) {
            basePath = basePath.replace("{arg2}", "trade");
        }
        if (basePath.contains("{arg3}")) {
            basePath = basePath.replace("{arg3}", "cntrade");
        }
        if (!basePath.startsWith("http://") && !basePath.startsWith("https://")) {
            if (basePath.startsWith("/")) {
                basePath = "market-data.example" + basePath;
            }

            basePath = "http://" + basePath;
        }

        if (!TextUtils.isEmpty(suffixParams)) {
            if (!basePath.contains("?")) {
                basePath = basePath + "?";
            }

            // Only one leading separator is stripped, so "&&a=1" keeps its second "&".
            if (suffixParams.startsWith("&") || suffixParams.startsWith("?")) {
                suffixParams = suffixParams.substring(1);
            }

            if (basePath.endsWith("?")) {
                basePath = basePath + suffixParams;
            } else {
                basePath = basePath + "&" + suffixParams;
            }
        }

        return basePath;
    }

    
    /**
     * Drops exactly one trailing comma. "700,5," becomes "700,5" and "700,," becomes "700,". Null
     * and empty input are returned unchanged.
     */
    public static String formatCodeParams(String rawCodes) {
        return !TextUtils.isEmpty(rawCodes) && rawCodes.endsWith(",") ? rawCodes.substring(0, rawCodes.length() - 1) : rawCodes;
    }

    /**
     * Empty codes return before any request, so the listener is never called in that case. The
     * name endpoint URL is read from string resources and the codes go into the query.
     */
    public static void getNameData(Response.Listener<List<String>> listener, String codes) {
        if (TextUtils.isEmpty(codes)) {
            return;
        }
        ConnectionUtils.requestListData(listener, buildUrl(LibUiUtils.getString(StringIds.com_talrotia_stock_name), "code=" + formatCodeParams(codes)), null);
    }

    /**
     * For the index endpoint the first 8 rows fill fixedTimeData, otherwise the first 2 do. The
     * rest go behind a "1,1,1" row to SimpleQuoteProcessor on the thread pool. handleTime is
     * called on the calling thread right after that task is queued, so its order relative to
     * handleQuoteData is not fixed. For a null or empty response, handleTime still runs with an
     * all-null array and handleQuoteData is never called.
     */
    public static void handleQuoteResult(boolean hasIndexCode, final List<String> response, final RefreshContentLibFragment.DataCallback dataCallBack, final String... qryFieldArray) {

        String[] fixedTimeData = new String[2];
        // Index responses carry 8 leading rows. A shorter response leaves the unfilled slots null.
        if (hasIndexCode)
            fixedTimeData = new String[8];

        if (response != null && response.size() > 0) {
            final Vector<String> processedData = new Vector<>();
            // Header row placed ahead of the data rows. The time rows are never passed to the
            // processor.
            processedData.add("1,1,1");

            // Example with hasIndexCode false and rows [t0, t1, r2, r3]: fixedTimeData becomes
            // {t0, t1} and processedData becomes ["1,1,1", r2, r3].
            for (int i = 0; i < response.size(); i++) {
                if (hasIndexCode) {
                    if (i  < 8) {
                        fixedTimeData[i] = response.get(i);
                    }else
                        processedData.add(response.get(i));
                }else{
                    if (i == 0) {
                        fixedTimeData[0] = response.get(0);
                    } else if (i == 1) {
                        fixedTimeData[1] = response.get(1);

                    } else
                        processedData.add(response.get(i));
                }
            }

            LibUiUtils.threadPool.execute(new Runnable() {
                @Override
                public void run() {
                    SimpleQuoteProcessor simpleQuoteProcessor = new SimpleQuoteProcessor();
                    QuoteQueue quoteQueue = simpleQuoteProcessor.handleData(processedData);
                    // Field-count bookkeeping runs only when query fields were given and the
                    // processor returned a queue. It decrements the shared counters in
                    // LibUiUtils.fieldCountMap for every code in the queue.
                    if (qryFieldArray != null && qryFieldArray.length > 0 && quoteQueue != null) {

                        List<QuoteStruct> quoteStructs = quoteQueue.getQueue();


                        List<String> codeList = new ArrayList<String>();
                        for (QuoteStruct quoteStruct : quoteStructs) {
                            codeList.add(quoteStruct.getCode());
                        }

                        List<String> fieldList = new ArrayList<String>();
                        for (String fid : qryFieldArray) {
                            fieldList.add(fid);
                        }

                        List<String> realFieldList = null;
                        if (fieldList.size() > 0) {

                            // This branch always runs, because qryFieldArray was checked to be
                            // non-empty, so realFieldList is assigned before the loop below
                            // iterates it.
                            realFieldList = QuoteRequestHelper.reformToRealFieldID(fieldList);
                        }

                        for (String scode : codeList) {
                            // fieldCountMap is keyed by code, then real field id, then requested
                            // field id, and holds an Integer count. Codes absent from it are
                            // skipped.
                            Map<String, Map<String, Integer>> sMap = (Map) LibUiUtils.fieldCountMap.get(scode);
                            if (sMap != null) {

                                for (String realFid : realFieldList) {
                                    Map<String, Integer> fMap = sMap.get(realFid);
                                    if (fMap != null) {
                                        // Each requested field id under this real field loses one
                                        // count. A missing entry is treated as 0, drops to -1 and
                                        // is removed, so it is never re-added. Example: a count of
                                        // 2 becomes 1 and stays; a count of 1 becomes 0 and is
                                        // removed.
                                        for (String fid : fieldList) {

                                            int count = fMap.get(fid) == null ? 0 : fMap.get(fid);
                                            count--;
                                            if (count <= 0) {
                                                fMap.remove(fid);
                                            } else {
                                                fMap.put(fid, count);
                                            }
                                        }
                                        // Empty inner maps are pruned upward, so a code with no
                                        // counts left disappears from fieldCountMap entirely.
                                        if (fMap.isEmpty())
                                            sMap.remove(realFid);
                                    }
                                }
                                if (sMap.isEmpty())
                                    LibUiUtils.fieldCountMap.remove(scode);
                            }
                        }
                    }


                    // Runs on the pool thread, not the caller's thread, and passes the queue even
                    // when it is null.
                    if (dataCallBack != null) {
                        dataCallBack.handleQuoteData(quoteQueue);
                    }
                }
            });



        }

        if (dataCallBack != null)
            dataCallBack.handleTime(fixedTimeData);
    }



    /**
     * Both lists are copied on the caller's thread before any check, so later changes by the
     * caller do not reach the command; a null list throws here. The request returns early when the
     * chosen market's quote-type check fails, and is sent only when both lists are non-empty.
     */
    public static void removeQuoteRequestTcp(final List<String> codeList, final List<String> fIDList, boolean... isUSMkt) {
        final List<String> codes = new ArrayList<>(codeList);
        final List<String> fids = new ArrayList<>(fIDList);

        boolean us = false;
        if (isUSMkt != null && isUSMkt.length > 0) {
            us = isUSMkt[0];
        }

        // Non-US requests need isHkQuoteTypeSs and US requests need isUSQuoteTypeSs. If the check
        // fails, nothing is logged or sent.
        if (!us && !ConfigurationUtils.isHkQuoteTypeSs()) {
            return;
        }

        if (us && !ConfigurationUtils.isUSQuoteTypeSs()) {
            return;
        }
        Logger.d("quotelog", "removeQuoteRequestTcp:codes" + codeList.toString() + "  fieldIDs:" + fIDList.toString());

        if (codes.size() > 0 && fids.size() > 0) {
            final boolean finalUs = us;
            LibUiUtils.threadPool.submit(new Runnable() {
                @Override
                public void run() {
                    ConnectionUtils.sendRemoveQuoteCommand(codes, fids, finalUs ? 1 : 0);
                }
            });
        }

    }

    /**
     * Unlike the list-based quote remover, every check here runs on the pool thread. A category of
     * -1 sends nothing.
     */
    public static void removeSortRequestTcp(final String reqID, final int category, final String filters, boolean... isUSMkt) {


        LibUiUtils.threadPool.submit(new Runnable() {
            @Override
            public void run() {

                boolean us = false;
                if (isUSMkt != null && isUSMkt.length > 0) {
                    us = isUSMkt[0];
                }

                if (!us && !ConfigurationUtils.isHkQuoteTypeSs()) {
                    return;
                }

                if (us && !ConfigurationUtils.isUSQuoteTypeSs()) {
                    return;
                }

                if (category != -1){
                    ConnectionUtils.sendRemoveSortCommand(reqID, category,filters, us ? 1 : 0);

                }
            }
        });
    }


    /**
     * Row 2 holds the comma-separated field ids, and each row from index 3 on is one record in
     * that column order. Fewer than 4 rows gives an empty list. The result holds one "code|name"
     * entry per record, or "" when no name field was ever seen.
     */
    public static List<String> retrieveName(List<String> response) {
        List<String> nameList = new ArrayList<String>();
        if (response == null || response.size() < 4)
            return nameList;

        // Header ids are split on plain commas, while data rows go through
        // StringUtil.buildCsvArray.
        String[] idArray = response.get(2).split(",");

        Map<String, String> infoMap = new HashMap<String, String>();


        String code = "";

        String name = null;

        // Rows 0 and 1 are never read here.
        for (int i = 3; i < response.size(); i++) {
            try {

                // The map is cleared per row, but code and name are declared outside the loop, so
                // a row that lacks those ids reuses the values from an earlier row.
                infoMap.clear();
                String[] array = StringUtil.buildCsvArray(response.get(i));

                for (int idIdx = 0; idIdx < array.length; idIdx++) {
                    if (!TextUtils.isEmpty(array[idIdx])) {
                        infoMap.put(idArray[idIdx], array[idIdx]);
                    } else {
                        infoMap.put(idArray[idIdx], null);
                    }
                }
            } catch (Exception e) {
                // A row with more values than header ids throws inside the inner loop. The
                // exception is swallowed, and the row is still handled with whatever infoMap held
                // before the failure.
                e.printStackTrace();
            }

            // A code column that is present but empty sets code to "" instead of keeping the
            // previous row's value.
            if (infoMap.containsKey(F.CODE))
                code = infoMap.get(F.CODE) == null ? "" : infoMap.get(F.CODE);

            // The name is recomputed only when at least one of the three name columns exists.
            // processCodeName receives null for a missing or empty one.
            if (infoMap.containsKey(F.NAME_TC)
                    || infoMap.containsKey(F.NAME_SC) || infoMap.containsKey(F.NAME_EN)) {

                name = LibUiUtils.processCodeName(infoMap.get(F.NAME_TC), infoMap
                        .get(F.NAME_SC), infoMap.get(F.NAME_EN));

            }

            // Example: code "700" and name "X" give "700|X". A null name adds "", so the list
            // still has exactly one entry per data row.
            if (name == null)
                name = "";
            else
                name = code + "|" + name;
            nameList.add(name);

        }

        return nameList;
    }

    /**
     * Extra params are concatenated with no separator, e.g. codes "700," and params "&type=1" give
     * "code=700&type=1". After the Bmp process handles the rows on the pool thread,
     * checker.checkData runs on that same thread. The error listener does nothing, so the checker
     * is not called when the request fails.
     */
    public static void send108Request(final Quote108Helper.DataChecker checker, String baseUrl, String codes, String params) {
        if (TextUtils.isEmpty(codes))
            return;
        if (TextUtils.isEmpty(params)) {
            params = "code=" + formatCodeParams(codes);
        } else {
            params = "code=" + formatCodeParams(codes) + params;
        }

        ConnectionUtils.requestListData(new Response.Listener<List<String>>() {
            @Override
            public void onResponse(List<String> response) {
                // An empty response returns without queuing any work, so checkData is not called.
                if (response == null || response.size() <= 0)
                    return;
                final Vector<String> processedData = new Vector<String>();
                processedData.add("1,1,1");
                // The first two rows are skipped and, unlike in sendQuoteRequestBmp, are not
                // returned to any caller.
                for (int i = 0; i < response.size(); i++) {
                    if (i == 0) {

                    } else if (i == 1) {

                    } else
                        processedData.add(response.get(i));
                }

                // The broker-name sender is initialised on the response thread before the pool
                // task that calls getBmpProcess is queued.
                Bmp108Manager.initBmpBrokerNameSender();

                LibUiUtils.threadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        Bmp108Manager.getBmpProcess().processData(processedData);
                        if (checker != null)
                            checker.checkData();
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }, buildUrl(baseUrl, params), null);
    }

    /**
     * Adapts a Handler to TimeResponseListener. Time rows arrive as a message with what 7859631
     * and the String[] as obj; errors arrive as what 8575495 with no obj. With a null handler both
     * callbacks do nothing. refresh picks sendQuoteRequestBmp, whose error path also runs
     * VolleyErrorListener's default handling, over the NoRetry variant, which only notifies.
     */
    public static void send4CodesData(String baseUrl, String codes, final Handler handler, String params, boolean refresh) {
        TimeResponseListener listener = new TimeResponseListener() {
            @Override
            public void handleTime(String[] response) {
                if (handler == null)
                    return;
                Message message = Message.obtain(handler, 7859631, response);
                handler.sendMessage(message);
            }

            @Override
            public void errorResponse() {
                if (handler == null)
                    return;
                Message message = Message.obtain(handler, 8575495);
                handler.sendMessage(message);
            }
        };
        if (refresh)
            RequestCommand.sendQuoteRequestBmp(listener, baseUrl, codes, params);
        else
            RequestCommand.sendQuoteRequestBmpNoRetry(listener, baseUrl, codes, params);
    }

    /**
     * Passes params separately and gives buildUrl null, unlike send4ListData, which folds params
     * into the query. A null listener means no request is made at all.
     */
    public static void send4ListCommon(Response.Listener<List<String>> listener,
                                       Response.ErrorListener errorListener, String url, String params) {
        if (listener != null) {
            Logger.d("RequestCommand",url+params);
            ConnectionUtils.requestListData(listener, errorListener, buildUrl(url, null), params);
        }
    }

    /**
     * Parameters become part of the query string through buildUrl, and nothing is passed as the
     * separate params argument.
     */
    public static void send4ListData(Response.Listener<List<String>> listener, Response.ErrorListener errorListener,
                                     String url, String params) {
        if (listener != null) {
            ConnectionUtils.requestListData(listener, errorListener, buildUrl(url, params), null);
        }
    }

    /**
     * Query values are concatenated as given, and orders is sent empty. On success, row index 2
     * (or "" when fewer than 3 rows arrive) is posted with what 8575494. On error,
     * VolleyErrorListener's handling runs first, then what 8575495 is posted. The handler is used
     * without a null check.
     */
    public static void send4SortedCodes(final Handler handler, String url, String reqId, String category, String sortFieldID, String sort, int from, int size, String customFields, String filters) {
        String params = "reqID=" + reqId + "&" + "category=" + category + "&" + "sortFieldID=" + sortFieldID + "&" + "sort=" + sort  + "&" + "from=" + from  + "&" + "size=" + size + "&orders=" + "&filters=" + filters;

        ConnectionUtils.requestListData(new Response.Listener<List<String>>() {
            @Override
            public void onResponse(List<String> response) {
                String rsp = "";
                if(response != null && response.size()>=3)
                    rsp = response.get(2);
                Message message = Message.obtain(handler, 8575494, rsp);
                handler.sendMessage(message);
            }
        }, new VolleyErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                Message message = Message.obtain(handler, 8575495);
                handler.sendMessage(message);
            }
        }, buildUrl(url, params), null);
    }

    /**
     * Empty codes send nothing. Extra params are appended right after the code list, and both
     * timeout values go straight to ConnectionUtils.requestImage.
     */
    public static void send4StaticChart(Response.Listener<Bitmap> listener,
                                        Response.ErrorListener errorListener, String url, String codes, String params, int readTimeOut, int readTimeOut_sec) {
        if (TextUtils.isEmpty(codes))
            return;
        if (TextUtils.isEmpty(params)) {
            params = "code=" + formatCodeParams(codes);
        } else {
            params = "code=" + formatCodeParams(codes) + params;
        }
        ConnectionUtils.requestImage(buildUrl(url, params), listener, readTimeOut, readTimeOut_sec, errorListener);
    }

    @Keep
    public static void send4StringCommon(Response.Listener<String> listener,
                                         Response.ErrorListener errorListener, String url, final String params) {
        if (listener != null) {
            Logger.d("RequestCommand", url + params);
            ConnectionUtils.requestStringData(listener, errorListener, buildUrl(url, null), params);
        }
    }

    /**
     * The 5-second timer shows a slow-network snackbar unless a response or failure cancels it
     * first. The URL is split into a scheme-plus-authority base URL for Retrofit and a relative
     * path. Empty params mean a GET; otherwise params are sent through the POST method. A
     * successful body is URL-decoded before it reaches the listener.
     */
    @Keep
    public static void send4StringCommonWithSnackBar(Response.Listener<String> listener,
                                                     Response.ErrorListener errorListener, String url, final String params) {
        if (listener != null) {
            Logger.d("RequestCommand", url + ",  params : " + params);
            AppExecutors.onMainThread().execute(new Runnable() {
                @Override
                public void run() {
                    // Created inside the main-thread task because CountDownTimer posts through a
                    // Handler and needs a Looper thread. Interval and total are both 5000 ms, so
                    // onFinish fires once, after 5 s.
                    final CountDownTimer timer = new CountDownTimer(5000, 5000) {
                        // for more than 5 seconds
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // no need to deal with
                        }

                        @Override
                        public void onFinish() {
                            // The shown dialog is preferred over the fragment. With neither
                            // available, the timer finishes without showing anything.
                            if (LibUiUtils.activeDialog != null && LibUiUtils.activeDialog.isShowing() && LibUiUtils.activeDialog.getWindow() != null) {
                                LibUiUtils.setSnackbar(LibUiUtils.activeDialog.getWindow().getDecorView(), AuxiliaryUtil.getString(StringIds.com_talrotia_slow_network));
                            } else {
                                if (LibUiUtils.primaryFragment != null && LibUiUtils.primaryFragment.isAdded()) {
                                    LibUiUtils.setSnackbar(LibUiUtils.primaryFragment.getView(), AuxiliaryUtil.getString(StringIds.com_talrotia_slow_network));
                                }
                            }
                            this.cancel();
                        }
                    }.start();
                    try {
                        final URL basePath = new URL(RequestCommand.resolveUrl(url, null));
                        final String baseUrl = basePath.getProtocol() + "://" + basePath.getAuthority() + "/";

                        Retrofit retrofit = new Retrofit.Builder()
                                .baseUrl(baseUrl)
                                .addConverterFactory(ScalarsConverterFactory.create())
                                .client(RequestCommand.getClientBuilder().build())
                                .build();
                            /** execute connection task from MAIN THREAD to BK THREAD  */
                            AppExecutors.onBackgroundThread().execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Call<String> call = null;
                                        if (TextUtils.isEmpty(params)) {
                                            String path = "";
                                            // GET Method
                                            path = basePath.getFile().startsWith("/") ? basePath.getFile().substring(1) : basePath.getFile();
                                            // getFile keeps the query, so "/a/b.php?x=1" becomes
                                            // "a/b.php?x=1" and the GET carries the URL's own
                                            // parameters.
                                            call = retrofit.create(TradeRetrofitUrl.class).requestTradePathWithGET(path);
                                        } else {
                                            String path = "";
                                            // POST Method
                                            path = basePath.getPath().startsWith("/") ? basePath.getPath().substring(1) : basePath.getPath();
                                            // getPath drops any query in the URL. params are
                                            // passed separately to requestTradePathWithPOST.
                                            call = retrofit.create(TradeRetrofitUrl.class).requestTradePathWithPOST(path, params);
                                        }
                                        Logger.d("BS_CN_retrofit", "call : " + call.request());
                                        // enqueue runs the call asynchronously. On Android,
                                        // Retrofit delivers onResponse and onFailure on the main
                                        // thread by default.
                                        call.enqueue(new Callback<String>() {
                                            @Override
                                            public void onResponse(Call<String> call, retrofit2.Response<String> response) {
                                                // Either outcome cancels the timer, so the snackbar
                                                // appears only when no answer arrives within 5 s.
                                                if (timer != null) {
                                                    timer.cancel();
                                                }
                                                if (response != null && response.body() != null) {
                                                    try {
                                                        // The body is decoded as UTF-8 form encoding, so
                                                        // "a%20b" and "a+b" both reach the listener as "a
                                                        // b". A malformed escape such as a lone "%" throws,
                                                        // and the raw body is passed instead. A missing body
                                                        // gives the listener "".
                                                        String finalStr = URLDecoder.decode(response.body(), "UTF-8");
                                                        Logger.d("BS_CN_retrofit", "finalStr : " + finalStr);
                                                        listener.onResponse(finalStr);
                                                    } catch (Exception ex) {
                                                        Logger.d("BS_CN_retrofit", "Error = " + ex + "\nresponse.body() : " + response.body());
                                                        listener.onResponse(response.body());
                                                    }
                                                } else {
                                                    listener.onResponse("");
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<String> call, Throwable t) {
                                                if (timer != null) {
                                                    timer.cancel();
                                                }
                                                // A toast is shown only while the app is in the
                                                // foreground and the primary fragment is attached.
                                                // Messages longer than 145 characters are cut to 140
                                                // plus "...", so a 200-character message shows 143
                                                // characters.
                                                if (LibUiUtils.getAppStatus() != null && LibUiUtils.getAppStatus().isAppOnForeground()
                                                        && LibUiUtils.primaryFragment != null && LibUiUtils.primaryFragment.isAdded()) {
                                                    if (t != null && !TextUtils.isEmpty(t.getMessage())) {
                                                        String displayMessage = t.getMessage();
                                                        if (displayMessage.length() > 145) {
                                                            // crop the message when reaching at limit and add "..."
                                                            displayMessage = displayMessage.substring(0, 140) + "...";
                                                        }
                                                        Toast.makeText(LibUiUtils.primaryFragment.getContext(), displayMessage, Toast.LENGTH_LONG).show();
                                                    }
                                                }
                                                // The error listener is called whether or not a
                                                // toast was shown, with the throwable's message or
                                                // "".
                                                if (errorListener != null) {
                                                    errorListener.onErrorResponse(new VolleyError((t != null ? t.getMessage() : "")));
                                                }
                                            }
                                        });
                                        call.request();
                                    } catch (Exception e) {
                                        Logger.e("BS_CN_retrofit", "error", e);
                                    }
                                }
                            });
                        } catch(Exception ex){
                            // An empty url resolves to "", new URL throws, and the request ends
                            // here. Neither listener is called, and the already started timer
                            // still shows the snackbar after 5 s.
                            Logger.e("BS_CN_retrofit", "error", ex);
                        }
                }
            });

        }
    }

    /**
     * String-response counterpart of send4ListData: params go into the query through buildUrl.
     */
    @Keep
    public static void send4StringData(Response.Listener<String> listener, Response.ErrorListener errorListener, String url, String params) {
        if (listener != null) {
            ConnectionUtils.requestStringData(listener, errorListener, buildUrl(url, params), null);
        }
    }

    /**
     * The url is passed as given, without buildUrl's placeholder filling or default host. An empty
     * url is ignored and no listener is called.
     */
    public static void send4byteData(String url, Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ConnectionUtils.requestBytes(url, listener, errorListener);
    }

    /**
     * As with send4byteData, the url skips buildUrl, and the params map is handed through
     * unchanged.
     */
    public static void sendGcmRequest(String url, Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ConnectionUtils.requestGCM(url, params, listener, errorListener);
    }

    /**
     * The first two rows go back through handleTime, and the rest go behind "1,1,1" to the Bmp
     * process on the pool. handleTime runs even for an empty response, with both slots null.
     * Errors run VolleyErrorListener's default handling, then errorResponse.
     */
    public static void sendQuoteRequestBmp(final TimeResponseListener listener, String baseUrl, String codes, String params) {

        if (TextUtils.isEmpty(codes))
            return;

        if (TextUtils.isEmpty(params)) {
            params = "code=" + formatCodeParams(codes);
        } else {
            params = "code=" + formatCodeParams(codes) + params;
        }

        ConnectionUtils.requestListData(new Response.Listener<List<String>>() {
            @Override
            public void onResponse(List<String> response) {
                String[] fixedTimeData = new String[2];

                if (response != null && response.size() > 0) {
                    final Vector<String> processedData = new Vector<String>();

                    processedData.add("1,1,1");

                    for (int i = 0; i < response.size(); i++) {

                        if (i == 0) {
                            fixedTimeData[0] = response.get(0);
                        } else if (i == 1) {
                            fixedTimeData[1] = response.get(1);

                        } else
                            processedData.add(response.get(i));
                    }

                    Bmp108Manager.initBmpBrokerNameSender();

                    LibUiUtils.threadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            Bmp108Manager.getBmpProcess().processData(processedData);
                        }
                    });

                }

                if (listener != null)
                    listener.handleTime(fixedTimeData);
            }
        }, new VolleyErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                if (listener != null)
                    listener.errorResponse();
            }

        }, buildUrl(baseUrl, params), null);
    }

    /**
     * Overload that hands the raw rows straight to the caller's listeners, with no row splitting
     * or Bmp processing.
     */
    public static void sendQuoteRequestBmp(Response.Listener<List<String>> listener,
                                           Response.ErrorListener errorListener, String url, String codes, String params) {
        if (TextUtils.isEmpty(codes))
            return;
        ConnectionUtils.requestListData(listener, errorListener, buildUrl(url, "code=" + formatCodeParams(codes) + params), null);
    }

    /**
     * Thin request wrapper around handleQuoteResult. The 8-row index layout is chosen when url
     * equals ApiUrls.indexesUrl ignoring case, compared against the url before buildUrl runs.
     * hadleErrorMsg decides whether VolleyErrorListener's default handling runs before
     * errorResponse.
     */
    public static void sendQuoteRequestBmpHandleBySelf(final RefreshContentLibFragment.DataCallback dataCallBack, final String url, String codes, String params, final boolean hadleErrorMsg, final String... qryFieldArray) {
        if (TextUtils.isEmpty(codes))
            return;
        if (TextUtils.isEmpty(params)) {
            params = "code=" + formatCodeParams(codes);
        } else {
            params = "code=" + formatCodeParams(codes) + params;
        }
        ConnectionUtils.requestListData(new Response.Listener<List<String>>() {
            @Override
            public void onResponse(List<String> response) {
                handleQuoteResult(url.equalsIgnoreCase(ApiUrls.indexesUrl), response, dataCallBack, qryFieldArray);
            }
        }, new VolleyErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (hadleErrorMsg) {
                    super.onErrorResponse(error);
                }
                if (dataCallBack != null)
                    dataCallBack.errorResponse();
            }

        }, buildUrl(url, params), null);
    }

    /**
     * Splits rows exactly as sendQuoteRequestBmp does, but the error path is a plain
     * ErrorListener, so only errorResponse runs.
     */
    public static void sendQuoteRequestBmpNoRetry(final TimeResponseListener listener, String baseUrl, String codes, String params) {
        if (TextUtils.isEmpty(codes))
            return;
        if (TextUtils.isEmpty(params)) {
            params = "code=" + formatCodeParams(codes);
        } else {
            params = "code=" + formatCodeParams(codes) + params;
        }

        ConnectionUtils.requestListData(new Response.Listener<List<String>>() {
            @Override
            public void onResponse(List<String> response) {
                String[] fixedTimeData = new String[2];

                if (response != null && response.size() > 0) {
                    final Vector<String> processedData = new Vector<String>();

                    processedData.add("1,1,1");

                    for (int i = 0; i < response.size(); i++) {

                        if (i == 0) {
                            fixedTimeData[0] = response.get(0);
                        } else if (i == 1) {
                            fixedTimeData[1] = response.get(1);

                        } else
                            processedData.add(response.get(i));
                    }

                    Bmp108Manager.initBmpBrokerNameSender();

                    LibUiUtils.threadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            Bmp108Manager.getBmpProcess().processData(processedData);
                        }
                    });

                }

                if (listener != null)
                    listener.handleTime(fixedTimeData);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null)
                    listener.errorResponse();
            }
        }, buildUrl(baseUrl, params), null);
    }

    /**
     * Lists are copied on the caller's thread and the rest runs on the pool. Empty codes return at
     * once. A failed connectivity check for the chosen channel is reported through
     * ProtocolDispatcher.processorNetError instead of sending. The add command goes out only with
     * at least one field id. Example: with isUSMkt omitted, the channel is 0.
     */
    public static void sendQuoteRequestTcp(final List<String> codeList, final List<String> fIDList, final String screen, boolean... isUSMkt) {
        final List<String> codes = new ArrayList<String>(codeList);
        final List<String> fids = new ArrayList<String>(fIDList);
        Logger.d("quotelog", "sendQuoteRequestTcp:requestCodes" + codeList.toString() + "  fieldIDs:" + fIDList.toString());
        LibUiUtils.threadPool.submit(new Runnable() {
            @Override
            public void run() {

                if (codes.size() == 0) {
                    return;
                }

                boolean us = false;
                if (isUSMkt != null && isUSMkt.length > 0) {
                    us = isUSMkt[0];
                }
                if(!ConnectionUtils.checkTcpConnectivity(us?1:0)){
                    ProtocolDispatcher.processorNetError(1, us?1:0);
                    return;
                }

                if (codes.size() > 0 && fids.size() > 0) {
                    ConnectionUtils.sendAddQuoteCommand("1", codes, fids, screen, us?1:0);
                }
            }
        });
    }

    /**
     * The send runs on the pool, but the calling thread blocks on future.get() until it finishes.
     * It returns the id from sendAddSortCommand, or -1 when the task throws or the wait is
     * interrupted.
     */
    public static int sendSortRequestTcp(final String reqID, final int category, final String sortFieldID, final String sort, final String sortFilter, final String customCodes,final int from, final int size, final String orders, final String customFields, final String filters, boolean... isUSMkt) {
        int requestId = -1;
        Future<Integer> future = LibUiUtils.threadPool.submit(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                boolean us = false;
                if (isUSMkt != null && isUSMkt.length > 0) {
                    us = isUSMkt[0];
                }
            return ConnectionUtils.sendAddSortCommand(reqID, category, sortFieldID, sort, sortFilter, customCodes, from, size, orders, customFields, filters, us?1:0);
            }});

        try {
            requestId = future.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestId;
    }

    /**
     * Same as the first send4SortedCodes, except that success is posted with the caller's what;
     * errors still use 8575495.
     */
    public static void send4SortedCodes(final Handler handler, final int what, String url, String reqId, String category, String sortFieldID, String sort, int from, int size, String customFields, String filters) {
        String params = "reqID=" + reqId + "&" + "category=" + category + "&" + "sortFieldID=" + sortFieldID + "&" + "sort=" + sort  + "&" + "from=" + from  + "&" + "size=" + size + "&orders=" + "&filters=" + filters;

        ConnectionUtils.requestListData(new Response.Listener<List<String>>() {
            @Override
            public void onResponse(List<String> response) {
                String rsp = "";
                if(response != null && response.size()>=3)
                    rsp = response.get(2);
                Message message = Message.obtain(handler, what, rsp);
                handler.sendMessage(message);
            }
        }, new VolleyErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                Message message = Message.obtain(handler, 8575495);
                handler.sendMessage(message);
            }
        }, buildUrl(url, params), null);
    }

    /**
     * Receives parsed sort results: the ordered code list and a map holding "time" plus one field
     * map per code.
     */
    public interface SortedCodesCallback{
        public void handleCodes(List<String> codeList,HashMap<String, Object> dataMap);
        public void errorResponse();
    }

    /**
     * Adds customFields, with its trailing comma dropped, when present. Data rows from index 3 are
     * read against the header ids in row 2. The column with id "1" supplies the code and the
     * others fill that code's value map. A row whose column count differs from the header adds
     * nothing. Example: header "1,2" and row "700,12.5" give codes ["700"] and map "700" -> {"2":
     * "12.5"}.
     */
    public static void send4SortedCodes(SortedCodesCallback callBack, String url, String reqID, String category, String sortFieldID, String sort, int from, int size, String customFields, String filters, boolean handleServerApiErrorMsg) {
        String params = "reqID=" + reqID + "&" + "category=" + category + "&" + "sortFieldID=" + sortFieldID + "&" + "sort=" + sort  + "&" + "from=" + from  + "&" + "size=" + size + "&filters=" + filters;
        if(!TextUtils.isEmpty(customFields))
            params = params+"&customFields="+formatCodeParams(customFields);
        ConnectionUtils.requestListData(new Response.Listener<List<String>>() {
            @Override
            public void onResponse(List<String> response) {
                List<String> codes = new ArrayList<>();
                HashMap<String, Object> map = new HashMap<>();
                // A null response or one with fewer than 3 rows throws here and stops parsing. The
                // callback still receives whatever was collected before that.
                try {
                    map.put("time", response.size()>1?response.get(1):"");

                    String[] headers = StringUtil.buildCsvArray(response.get(2));
                    for (int i = 3; i < response.size(); i++) {
                        String[] values = StringUtil.buildCsvArray(response.get(i));
                        Map<String, String> vMap =new HashMap<>();
                        String code = null;
                        if(values.length == headers.length){
                            for(int indx = 0;indx<values.length;indx++){
                                if("1".equals(headers[indx])){
                                    code = values[indx];
                                    codes.add(code);
                                }else
                                    vMap.put(headers[indx],values[indx]);

                            }
                        }
                        // An empty code is still appended to codes but gets no map entry.
                        if(!TextUtils.isEmpty(code))
                            map.put(code, vMap);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                if (callBack != null)
                    callBack.handleCodes(codes,map);
            }
        }, new VolleyErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                if(handleServerApiErrorMsg)
                    super.onErrorResponse(error);
                if (callBack != null)
                    callBack.errorResponse();
            }
        }, buildUrl(url, params), null);
    }

    /**
     * Single-code variant in which every check runs on the pool thread. fIDList is not copied, so
     * it is read when the task runs.
     */
    public static void removeQuoteRequestTcp(final String codeList, final List<String> fIDList, boolean... isUSMkt) {

        LibUiUtils.threadPool.submit(new Runnable() {
            @Override
            public void run() {

                boolean us = false;
                if (isUSMkt != null && isUSMkt.length > 0) {
                    us = isUSMkt[0];
                }

                if (!us && !ConfigurationUtils.isHkQuoteTypeSs()) {
                    return;
                }

                // && binds tighter than ||, so the empty-code test returns early for both markets,
                // not only for US.
                if (us && !ConfigurationUtils.isUSQuoteTypeSs() || TextUtils.isEmpty(codeList)) {
                    return;
                }
                List<String> codes = new ArrayList<String>();
                codes.add(codeList);
                if (codes.size() > 0 && fIDList != null && fIDList.size() > 0) {
                    ConnectionUtils.sendRemoveQuoteCommand(codes, fIDList, us ? 1 : 0);
                }
            }
        });
    }

    /**
     * The code is wrapped in a list inside the pool task, and fIDList is copied there, not on the
     * caller's thread, so it is read at execution time.
     */
    public static void sendQuoteRequestTcp(final String code, final List<String> fIDList, final String screen, boolean... isUSMkt) {

        LibUiUtils.threadPool.submit(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(code))
                    return;
                List<String> codeList = new ArrayList<String>();
                codeList.add(code);
                final List<String> codes = new ArrayList<String>(codeList);
                final List<String> fids = new ArrayList<String>(fIDList);

                if (codes.size() == 0) {
                    return;
                }

                boolean us = false;
                if (isUSMkt != null && isUSMkt.length > 0) {
                    us = isUSMkt[0];
                }

                if(!ConnectionUtils.checkTcpConnectivity(us?1:0)){
                    ProtocolDispatcher.processorNetError(1, us?1:0);
                    return;
                }

                if (codes.size() > 0 && fids.size() > 0) {
                    ConnectionUtils.sendAddQuoteCommand("1", codes, fids, screen, us?1:0);
                }
            }
        });
    }

    /**
     * Adds customCodes, with its trailing comma dropped, when present. Only row index 2 is
     * returned, as raw text through handleCodes, or "" when fewer than 3 rows arrive.
     * handleServerApiErrorMsg decides whether VolleyErrorListener's default error handling runs
     * before errorResponse.
     */
    public static void send4SortedCodes(final CodeResponseListener callBack, String url, String reqID, String category, String sortFieldID, String sort, int from, int size, String customCodes, String filters, boolean handleServerApiErrorMsg) {
        String params = "reqID=" + reqID + "&" + "category=" + category + "&" + "sortFieldID=" + sortFieldID + "&" + "sort=" + sort  + "&" + "from=" + from  + "&" + "size=" + size + "&filters=" + filters;
        if(!TextUtils.isEmpty(customCodes))
            params = params+"&customCodes="+formatCodeParams(customCodes);
        ConnectionUtils.requestListData(new Response.Listener<List<String>>() {
            @Override
            public void onResponse(List<String> response) {
                String rsp = "";
                if(response != null && response.size()>=3)
                    rsp = response.get(2);
                if (callBack != null)
                    callBack.handleCodes(rsp);
            }
        }, new VolleyErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                if(handleServerApiErrorMsg)
                    super.onErrorResponse(error);
                if (callBack != null)
                    callBack.errorResponse();
            }
        }, buildUrl(url, params), null);
    }

}
