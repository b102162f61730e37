/*
 * Builds and sends chart data requests, manages live quote subscriptions for one code at a time,
 * and converts codes between the Future-map forms. getTypeForChart picks Stock, Future or Index
 * from the security type. sendGetDataChart_New chooses the URL by that type, maps the bar interval
 * to a request code and assembles the query, then hands it to sendGetHistoryData, which adds delay
 * and market flags. subscribeSSData and unsubscribeSSData run on LibUiUtils.threadPool and share
 * the static codeList/fieldList pair under a lock on codeList; unsubscribe also decrements counts
 * in LibUiUtils.fieldCountMap. Display codes and names come from futureInfoMap, built lazily from
 * the Chart and ProsticksChart screen lists.
 */
package com.talrotia.library.android.request;

import android.graphics.Bitmap;
import android.text.TextUtils;

import app.resources.StringIds;

import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.volley.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import account.ConnectionUtils;

import app.chart.data.ChartDataUtil;

import app.talrotia.request.ChartDataRequest;

import app.protocol.ProtocolDispatcher;

import app.stock2.IndexInfo;
import app.stock2.StockCodeCache;

import app.tradinghours.TradingPeriodGrouper;

public abstract class ChartCommand {
    /**
     * Scratch lists reused by every subscribe and unsubscribe task, each holding one element while
     * in use. All use is inside synchronized(codeList), so concurrent pool tasks cannot interleave
     * their clear, add and send steps.
     */
    private static ArrayList codeList = new ArrayList(1);
    private static ArrayList fieldList = new ArrayList(1);

    public static enum ReqTypeOfChart {
        Stock,
        Future,
        Index
    }

    static ArrayList getCodeList() {
        return codeList;
    }

    static ArrayList getFieldList() {
        return fieldList;
    }

    /**
     * Decides whether a request asks for delayed data. US stock indices follow isUSQuoteTypeDL.
     * The four listed codes are delayed unless isHkQuoteTypeSs is true. Any other code is delayed
     * when it starts with SZ., SZSE., SH. or CSI. Example: "SH.600000" gives true and "HSIS.HSI"
     * gives false.
     */
    private static boolean needsDelay(String code) {
        if (ChartDataUtil.isUSStockIndex(code)) {
            return ConfigurationUtils.isUSQuoteTypeDL();
        } else if ("CSI.HDQ".equals(code) || "SZSE.KDQ".equals(code) || "HSIS.SDQ".equals(code) || "HSIS.ZDQ".equals(code)) {
            return !ConfigurationUtils.isHkQuoteTypeSs();
        } else {
            return code.startsWith("SZ.") || code.startsWith("SZSE.") || code.startsWith("SH.") || code.startsWith("CSI.");
        }
    }

    /**
     * Runs change108ToShow, then changeShowToMonth.
     */
    public static String change108ToMonth(String code) {
        return changeShowToMonth(change108ToShow(code));
    }

    /**
     * Splits off the last character as the month. If the rest ends in '1', "FMC1" becomes "FMCH",
     * otherwise every '1' in it becomes 'I', and a '*' is appended. Example: "ABC1X" gives
     * "ABCIX*", while "ABC2" is returned unchanged. Null or empty input is returned as is.
     */
    public static String change108ToShow(String code) {
        if (TextUtils.isEmpty(code)) {
            return code;
        }
        String codeA = code.substring(0, code.length() - 1);
        boolean hasAsteroid = false;
        if (codeA.endsWith("1")) {
            hasAsteroid = true;
            if (codeA.equals("FMC1")) {
                codeA = "FMCH";
            } else {
                codeA = codeA.replace("1", "I");
            }
        }
        String month = code.substring(code.length() - 1);
        String newCode = codeA + month;
        if (hasAsteroid) {
            newCode = newCode + "*";
        }
        return newCode;
    }

    /**
     * Runs changeMonthToShow, then changeShowTo108.
     */
    public static String changeMonthTo108(String code) {
        code = changeMonthToShow(code);
        return changeShowTo108(code);
    }

    /**
     * Expects "prefix.suffix"; a code without '.' throws ArrayIndexOutOfBoundsException at
     * split[1]. The suffix's index in the Future-map list for the original prefix becomes a
     * 1-based number, which is 1 if there is no list and 0 if the suffix is not in it. A prefix
     * ending in '1' becomes ...I (MC1 becomes MCH) and gets a '*'. Example: "AB1.Y" with Y at
     * index 2 gives "FABI3*".
     */
    public static String changeMonthToShow(String code) {
        if (TextUtils.isEmpty(code)) {
            return code;
        }
        String pre = code.split("\\.")[0];
        String after = code.split("\\.")[1];
        List<String> list = LibUiUtils.getFutureMap().get(pre);
        int pos = 0;
        if (list != null) {
            pos = list.indexOf(after);
        }
        boolean hasAsteroid = false;
        if (pre.endsWith("1")) {
            hasAsteroid = true;
            if (pre.equals("MC1")) {
                pre = "MCH";
            } else {
                pre = pre.substring(0, pre.length() - 1) + "I";
            }
        }
        String newCode = "F" + pre + (pos + 1);
        if (hasAsteroid) {
            newCode = newCode + "*";
        }
        return newCode;
    }

    /**
     * Undoes the '*' form by stripping the trailing '*' and replacing the character before the
     * last one with '1'. Example: "FABI3*" gives "FABI3" and then "FAB13". It needs at least two
     * characters before the '*', or substring throws.
     */
    public static String changeShowTo108(String code) {
        if (TextUtils.isEmpty(code)) {
            return code;
        }
        if (code.endsWith("*")) {
            code = code.substring(0, code.length() - 1);
            String codeA = code.substring(0, code.length() - 2) + 1 + code.substring(code.length() - 1);
            code = codeA;
        }
        return code;
    }

    /**
     * Reverses changeMonthToShow. It drops the first and last characters, puts the final '1' back
     * on starred codes, and takes entry (last character − 1) of the Future-map list. Example:
     * "FABI3*" gives subCode "AB1" and index 2, so the result is "AB1." plus list entry 2. If the
     * list is missing or the index is out of range, the input comes back unchanged.
     */
    public static String changeShowToMonth(String code) {
        if (TextUtils.isEmpty(code)) {
            return code;
        }
        String plainCode = code;
        boolean hasAsteroid = false;
        if (code.endsWith("*")) {
            plainCode = code.replace("*", "");
            hasAsteroid = true;
        }
        String subCode = plainCode.substring(1, plainCode.length() - 1);
        if (hasAsteroid) {
            subCode = subCode.substring(0, subCode.length() - 1) + 1;
        }
        String monthStr = plainCode.substring(plainCode.length() - 1);
        int month = StringUtil.parseToInt(monthStr) - 1;
        List<String> list = LibUiUtils.getFutureMap().get(subCode);
        if (list != null && month >= 0 && list.size() > month) {
            return subCode + "." + list.get(month);
        }
        return code;
    }


    /**
     * Cache from code to IndexInfo for the two lookups below. It is rebuilt whenever it is null or
     * empty, so with empty screen lists every lookup rebuilds it.
     */
    private static Map futureInfoMap;

    /**
     * Null lists are skipped. A later entry with the same code replaces an earlier one, so
     * ProsticksChart entries win over Chart entries.
     */
    private static void registerFutureInfos(List list) {
        if (null != list) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                IndexInfo info = (IndexInfo) list.get(i);
                futureInfoMap.put(info.getCode(), info);
            }
        }
    }

    /**
     * Maps a fixed set of HSIS. and GLOBAL. codes to other codes. CSI. and SZSE. codes are kept
     * whole, and any other code loses everything up to its first '.'. Example: "XX.ABC" gives
     * "ABC", and a code with no '.' is unchanged because indexOf returns -1 and substring(0) keeps
     * it all. A null code throws.
     */
    public static String exchangeIndexCode(String code) {
        if (code.equals("HSIS.HSI")) {
            code = "HSI";
        } else if (code.equals("HSIS.CEI")) {
            code = "CEI";
        } else if (code.equals("HSIS.CCI")) {
            code = "CCI";
        } else if (code.equals("HSIS.FSI")) {
            code = "FSI";
        } else if (code.equals("HSIS.USI")) {
            code = "USI";
        } else if (code.equals("HSIS.PSI")) {
            code = "PSI";
        } else if (code.equals("HSIS.CSI")) {
            code = "CSI";
        } else if (code.equals("HSIS.VHS")) {
            code = "VHS";
        } else if (code.equals("GLOBAL.SHCI")) {
            code = "CSI.000001";
        } else if (code.equals("GLOBAL.SH180")) {
            code = "CSI.000010";
        } else if (code.equals("GLOBAL.SH380")) {
            code = "CSI.000009";
        } else if (code.equals("GLOBAL.SHEA")) {
            code = "CSI.000002";
        } else if (!code.startsWith("CSI.") && !code.startsWith("SZSE.")) {
            code = code.substring(code.indexOf(".") + 1);
        }

        return code;
    }


    /**
     * Returns null when the code is not in the cache.
     */
    public static String getFutureDisplayCode(String code) {
        if (futureInfoMap == null || futureInfoMap.size() == 0) {
            futureInfoMap = new HashMap();
            registerFutureInfos(StockCodeCache.getScreenList("Chart"));
            registerFutureInfos(StockCodeCache.getScreenList("ProsticksChart"));
        }
        if (null == futureInfoMap) {
            return null;
        }
        IndexInfo indexInfo = (IndexInfo) futureInfoMap.get(code);
        if (null == indexInfo) {
            return null;
        } else {
            return indexInfo.getDisplayCode();
        }
    }

    public static String getFutureIndexName(String code) {
        if (futureInfoMap == null || futureInfoMap.size() == 0) {
            futureInfoMap = new HashMap();
            registerFutureInfos(StockCodeCache.getScreenList("Chart"));
            registerFutureInfos(StockCodeCache.getScreenList("ProsticksChart"));
        }
        if (null == futureInfoMap) {
            return null;
        }
        IndexInfo indexInfo = (IndexInfo) futureInfoMap.get(code);
        if (null == indexInfo) {
            return null;
        } else {
            return indexInfo.getName();
        }
    }

    /**
     * Appends query parameters to the prostick image base URL and requests an x by y bitmap; the
     * barno parameter carries count and the interval parameter carries barNo. Stock codes go
     * through StringUtil.formatCode(code, 5) with exch=HK, and every other type sends the code as
     * given with exch=IX.
     */
    public static void getProstickImage(Response.Listener<Bitmap> listener, String code, int barNo, ChartCommand.ReqTypeOfChart type, int x, int y, int count) {
        StringBuffer buffer = new StringBuffer(LibUiUtils.getString(StringIds.com_talrotia_chart_prostick_img));
        buffer.append("x=").append(x).append("&y=").append(y).append("&barno=").append(count);
        if (ReqTypeOfChart.Stock.equals(type)) {
            buffer.append("&code=").append(StringUtil.formatCode(code, 5)).append("&exch=HK");
        } else {
            buffer.append("&code=").append(code).append("&exch=IX");
        }
        buffer.append("&interval=").append(barNo);
        ConnectionUtils.requestImage(buffer.toString(), listener, x, y);
    }

    /**
     * Security types 0, 10, 21 and 31 map to Stock, 1 maps to Future, and any other value maps to
     * Index.
     */
    public static ReqTypeOfChart getTypeForChart(String code) {

        switch (TradingPeriodGrouper.getSecurityType(code)) {
            case 0:
            case 21:
            case 10:
            case 31:
                return ReqTypeOfChart.Stock;
            case 1:
                return ReqTypeOfChart.Future;
        }
        return ReqTypeOfChart.Index;
    }

    public static void sendGetDataChart_New(final ChartDataRequest request, final Response.ErrorListener listener,
                                            final String code, final String barNo, final String dataType, final ChartCommand.ReqTypeOfChart type, boolean isNew, int noOfDay) {

        // The default interval is barNo without its first character, or null if barNo is empty.
        // The ChartDataUtil checks below overwrite it for each recognised interval, and Index uses
        // different day, week and month/year codes from Stock and Future.
        String tempBarNo = (null != barNo && barNo.length() > 0) ? barNo.substring(1) : null;
        String url = LibUiUtils.getString(StringIds.com_talrotia_chart_stock_url);
        String minType = "&minType=";
        String mCode = code;
        // For Index the query uses the translated code from exchangeIndexCode, while the
        // untranslated code goes to sendGetHistoryData for the request and the delay and market
        // checks.
        switch (type) {
            case Stock:
                url = LibUiUtils.getString(StringIds.com_talrotia_chart_stock_url);
                break;
            case Future:
                url = LibUiUtils.getString(StringIds.com_talrotia_chart_future_url);
                break;
            case Index:
                url = LibUiUtils.getString(StringIds.com_talrotia_chart_index_url);
                mCode = exchangeIndexCode(code);
                break;
            default:
                minType = "";
                break;
        }

        if (ChartDataUtil.is1Min(barNo)) {
            tempBarNo = "1";
        } else if (ChartDataUtil.is3Min(barNo)) {
            tempBarNo = "3";
        } else if (ChartDataUtil.is5Min(barNo)) {
            tempBarNo = "5";
        } else if (ChartDataUtil.is15Min(barNo)) {
            tempBarNo = "15";
        } else if (ChartDataUtil.is30Min(barNo)) {
            tempBarNo = "30";
        } else if (ChartDataUtil.is60Min(barNo)) {
            tempBarNo = "60";
        } else if (ChartDataUtil.isDay(barNo)) {
            tempBarNo = (type == ReqTypeOfChart.Index) ? "103" : "100";
        } else if (ChartDataUtil.isWeek(barNo)) {
            tempBarNo = (type == ReqTypeOfChart.Index) ? "104" : "101";
        } else if (ChartDataUtil.isMonth(barNo) || ChartDataUtil.isYear(barNo)) {
            tempBarNo = (type == ReqTypeOfChart.Index) ? "105" : "102";
        }

        StringBuilder sb = new StringBuilder();
        sb.append(minType).append(tempBarNo);
        sb.append("&limit=").append(noOfDay);
        sb.append("&code=").append(mCode);
        sb.append("&col=").append(dataType);
        if (isNew) {
            sb.append("&dataType=today");
        } else {
            sb.append("&dataType=hist_today");
        }
        // The builder starts with "&minType=", so dropping the first character removes the leading
        // '&'. Example: 5-minute bars, noOfDay 200 and isNew give
        // "minType=5&limit=200&code=…&col=…&dataType=today", followed by the token string.
        String params = sb.toString() + LibUiUtils.getUid_Token();
        params = params.substring(1);
        // Adds isDelay=Y only when needsDelay is false, and sendGetHistoryData adds isDelay=y only
        // when it is true, so at most one of the two is sent.
        if (!ConfigurationUtils.isHkQuoteTypeSs() && !ChartDataUtil.isUSStockIndex(code) && !needsDelay(code)) {
            params = params + "&isDelay=Y";
        }
        sendGetHistoryData(request, listener, code, barNo, type, url, params);
    }

    protected static void sendGetHistoryData(ChartDataRequest request,
                                             final Response.ErrorListener listener, String code, String dataType, ReqTypeOfChart chartType, String url, String params) {
        // With no request object, nothing is sent and no error is reported.
        if (request == null) {
            return;
        }
        if (needsDelay(code)) {
            params += "&isDelay=y";
        }

        if (ChartDataUtil.isUSStockIndex(code)) {
            params += "&market=US";
        }

        // dataType here is the barNo from sendGetDataChart_New; it is stored on the request with
        // the code and chart type before sending.
        request.setParams(code, dataType, chartType);
        RequestCommand.send4ListCommon(request, listener, url, params);
    }

    /**
     * Subscribes live quotes for one code and field on the thread pool. The first value of
     * nonSharesPlan, if given, becomes isCheckServer 1 or 0 for the connectivity check, the error
     * handler and the add command. Connectivity is checked before the empty-code test, so an empty
     * code still reports a network error when offline.
     */
    public static void subscribeSSData(final String code, final String field, final String interval, final boolean... nonSharesPlan) {
        LibUiUtils.threadPool.submit(new Runnable() {
            @Override
            public void run() {
                String fInterval = interval;
                // Day, week, month and year fields are never sent with interval "0"; "2" is sent
                // instead.
                if (ChartDataUtil.isDayWeekMonthYear(field) && "0".equals(fInterval)) {
                    fInterval = "2";
                }
                int isCheckServer = 0;
                if (null != nonSharesPlan && nonSharesPlan.length > 0)
                    isCheckServer = nonSharesPlan[0] ? 1 : 0;
                if (!ConnectionUtils.checkTcpConnectivity(isCheckServer)) {
                    ProtocolDispatcher.processorNetError(1, isCheckServer);
                    return;
                }
                if (code == null || code.length() == 0) return;

                synchronized (getCodeList()) {
                    getCodeList().clear();
                    getFieldList().clear();
                    getCodeList().add(code);
                    getFieldList().add(field);
                    // reformToRealFieldID converts the field list, and the lock stays held through
                    // the send so the shared lists cannot change mid-send.
                    Vector realFieldList = LibUiUtils.reformToRealFieldID(ChartCommand.getFieldList(), false, ChartCommand.getCodeList());
                    ConnectionUtils.sendAddQuoteCommand("1", ChartCommand.getCodeList(), realFieldList, fInterval, isCheckServer);
                }
            }
        });
    }

    /**
     * Unsubscribes on the thread pool, then decrements LibUiUtils.fieldCountMap, which maps each
     * code to a map from real field id to a map of field to count. Example: a count of 2 becomes 1
     * and is kept, while a count of 1 or a missing count drops the field, then the real-field
     * entry if it is empty, then the code if nothing is left. Unlike subscribeSSData, this makes
     * no connectivity check.
     */
    public static void unsubscribeSSData(final String code, final String field, final boolean... nonSharesPlan) {
        LibUiUtils.threadPool.submit(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(code)) {
                    return;
                }
                synchronized (getCodeList()) {
                    getCodeList().clear();
                    getFieldList().clear();
                    getCodeList().add(code);
                    getFieldList().add(field);
                    Vector realFieldList = LibUiUtils.reformToRealFieldID(ChartCommand.getFieldList(), false, ChartCommand.getCodeList());
                    int isCheckServer = 0;
                    if (null != nonSharesPlan && nonSharesPlan.length > 0)
                        isCheckServer = nonSharesPlan[0] ? 1 : 0;
                    ConnectionUtils.sendRemoveQuoteCommand(ChartCommand.getCodeList(), realFieldList, isCheckServer);
                    int codeListSize = realFieldList.size();
                    for (int i = 0; i < codeListSize; i++) {
                        if (LibUiUtils.fieldCountMap.get(code) != null) {
                            Map fieldMap = (Map) ((Map) LibUiUtils.fieldCountMap.get(code)).get(realFieldList.get(i));
                            if (fieldMap != null) {
                                int count = fieldMap.get(field) == null ? 0 : (Integer) fieldMap.get(field);
                                count--;
                                if (count <= 0) {
                                    fieldMap.remove(field);
                                } else {
                                    fieldMap.put(field, count);
                                }
                                if (fieldMap.isEmpty()) {
                                    // Removes the entry keyed by the real field id at the current
                                    // index i.
                                    ((Map) LibUiUtils.fieldCountMap.get(code)).remove(realFieldList.get(i));
                                }
                                // Once the code is removed, later iterations find no map for it
                                // and skip.
                                if (((Map) LibUiUtils.fieldCountMap.get(code)).isEmpty()) {
                                    LibUiUtils.fieldCountMap.remove(code);
                                }
                            }
                        }
                    }
                }
            }
        });
    }
}
