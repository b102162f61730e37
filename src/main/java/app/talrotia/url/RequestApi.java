/*
 * Builds the URLs and query strings for quote, news, dividend, IPO, broker, portfolio and chart
 * requests, and hands each one to a RequestCommand send method. Results come back through
 * Volley-style listeners or DataCallback objects, never as return values. Language parameters are
 * read from SettingLibHelper on every call, in a spelling that differs by endpoint: upper-case
 * two-letter codes, lower-case codes, or getLang(). Most quote paths are format strings whose one
 * placeholder is filled with "content" or "content_dl", chosen per method by a fixed value, a flag
 * argument or a ConfigurationUtils check. Portfolio edits share sendPortfolioRequest, which
 * reduces the server reply to showMessage(0) or showMessage(-1), and a few wrappers parse the raw
 * string before the caller sees it.
 */
package app.talrotia.url;

import android.graphics.Bitmap;
import android.text.TextUtils;

import app.chart.data.ChartDataUtil;
import app.talrotia.request.ChartDataRequest;
import app.talrotia.request.LibraryFacade;
import app.talrotia.request.Logger;
import app.news.IpoFormatter;
import app.news.NewsResponseParser;
import app.news.PreListingResponse;
import app.news.SyncFormatter;
import app.tradinghours.TradingPeriodGrouper;

import com.talrotia.library.android.interfaces.PortfolioCallback;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.Quote108Helper;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.external.RefreshContentLibFragment;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.volley.Response;
import com.talrotia.library.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The class keeps no fields, and every member is static except the nested ResponseCallback
 * interface, so no state carries over from one request to the next.
 */
public abstract class RequestApi {

    /**
     * Returns "EN" when checkLan(ENG) holds and "SC" when checkLan(SC) holds. Every other setting
     * falls back to "TC". Language 2 is checked first, so it wins if both checks were ever true.
     */
    private static String getLangCode() {
        return SettingLibHelper.checkLan(SettingLibHelper.ENG) ? "EN" : (SettingLibHelper.checkLan(SettingLibHelper.SC) ? "SC" : "TC");
    }

    /**
     * Sends uid and stock as a parameter string to mobilePortfolioUrl. The uid is read from
     * getUidDynamic() on each call, and codes is inserted exactly as given without URL encoding,
     * so the caller must pass text that is already valid in a query.
     */
    public static void addPortfolio(Response.Listener<String> listener, Response.ErrorListener fail, String codes) {
        String params = "pid=YOUR_PRODUCT_ID&uid=" + LibUiUtils.getUidDynamic() + "&stock=" + codes;
        RequestCommand.send4StringData(listener, fail, ApiUrls.mobilePortfolioUrl, params);
    }

    // Builds the news list URL for the given category flag
    private static String buildNewsUrl(int flag) {
        // Starts from the three-way code. Only flags 1 and 16 replace it, so every other flag can
        // produce EN.
        String lang = getLangCode();
        // An empty category means no pseudocategory parameter is added. That is the case for flag
        // 1 and for any flag outside 1 to 16, which falls through the switch untouched.
        String categoryCode = "";
        // Read only by the flag 1 URL below. The other flags never send a markid.
        String markId = "ECC";
        switch (flag) {
            case 1:
                // Only checkLan(SC) is tested here, so an English setting becomes TC for this
                // flag.
                lang = (SettingLibHelper.checkLan(SettingLibHelper.SC) ? "SC" : "TC");
                break;
            case 2:
                // Flag 2 picks its category from the language itself. checkLan(TC) is tested first
                // here, so an English setting ends up on _Z5EN_. The lang parameter still comes
                // from getLangCode().
                categoryCode = SettingLibHelper.checkLan(SettingLibHelper.TC) ? "_Z5TC_" : (SettingLibHelper.checkLan(SettingLibHelper.SC) ? "_Z5SC_" : "_Z5EN_");
                break;
            case 3:
                categoryCode = "_Z4_";
                break;
            case 4:
                categoryCode = "_Z2_";
                break;
            case 5:
                categoryCode = "_Z7_";
                break;
            case 6:
                categoryCode = "_Z8_";
                break;
            case 7:
                categoryCode = "_Z3_";
                break;
            case 8:
                categoryCode = "_Z9_";
                break;
            case 9:
                categoryCode = "_Z6_";
                break;
            case 10:
                categoryCode = "_Z10_";
                break;
            case 11:
                categoryCode = "_Z12_";
                break;
            case 12:
                categoryCode = "_Z15_";
                break;
            case 13:
                categoryCode = "_Z14_";
                break;
            case 14:
                categoryCode = "_Z18_";
                break;
            case 15:
                categoryCode = "_Z19_";
                break;
            case 16:
                categoryCode = "_Z17_";
                // Like flag 1, this flag drops English: anything other than SC is sent as TC.
                lang = (SettingLibHelper.checkLan(SettingLibHelper.SC) ? "SC" : "TC");
                break;
        }
        // Flag 1 uses a different endpoint, newsMarkingUrl, and identifies its list by markid
        // instead of section, packagecd and pseudocategory.
        if (flag == 1) {
            return ApiUrls.newsMarkingUrl + "?" +
                    "lang=" + lang + "&" +
                    "newsver=" + 3 + "&" +
                    "markid=" + markId + "&" +
                    "isrestricted=" + LibUiUtils.isRestricted;
        } else {
            // For example, flag 3 in English gives
            // A1?lang=EN&newsver=3&section=REALTIME&packagecd=IQ&pseudocategory=_Z4_&isrestricted=
            // followed by the value of isRestricted.
            return ApiUrls.newsListUrl + "?" +
                    "lang=" + lang + "&" +
                    "newsver=" + 3 + "&" +
                    "section=" + "REALTIME" + "&" +
                    "packagecd=" + "IQ" +
                    (StringUtil.isEmpty(categoryCode) ? "" : "&pseudocategory=" + categoryCode) + "&" +
                    "isrestricted=" + LibUiUtils.isRestricted;
        }
    }

    /**
     * Returns "content" when the HK quote type is SS and "content_dl" otherwise.
     * requestTransCurNominal and requestTransPieToday pass it to String.format, so their HK paths
     * follow the same setting.
     */
    private static String getContentType() {
        return ConfigurationUtils.isHkQuoteTypeSs() ? "content" : "content_dl";
    }

    /**
     * Keeps only the part of stockCode after its first dot. For example "A.123" gives
     * relatedcode=123. A code with no dot is kept whole, because indexOf returns -1 and the
     * substring then starts at 0. A null code throws when indexOf is called. The restricted flag
     * comes from LibraryFacade.getIsRestricted() here, not from LibUiUtils.isRestricted as in the
     * other news builders.
     */
    private static String buildRelatedParams(String stockCode) {
        return "lang=" + getLangCode() +
                "&section=" + "RELATED" +
                "&packagecd=" + "IQ" +
                "&relatedcode=" + stockCode.substring(stockCode.indexOf(".") + 1) +
                "&isrestricted=" + LibraryFacade.getIsRestricted();
    }

    /**
     * Same parameter layout as addPortfolio, but posted to deletePortfolioUrl.
     */
    public static void deletePortfolio(Response.Listener<String> listener, Response.ErrorListener fail, String codes) {
        String params = "pid=YOUR_PRODUCT_ID&uid=" + LibUiUtils.getUidDynamic() + "&stock=" + codes;
        RequestCommand.send4StringData(listener, fail, ApiUrls.deletePortfolioUrl, params);
    }

    /**
     * Removes bracket characters from a topic before URL-encoding it as UTF-8. For example "[abc
     * def]" becomes "abc+def", because URLEncoder writes a space as '+'.
     */
    private static String encodeTopic(String topic) {
        // The character class covers ASCII square and curly brackets plus four CJK bracket marks.
        // Each one is removed wherever it appears, not just at the ends.
        String result = topic.replaceAll("[\\[{【《》】}\\]]", "");
        try {
            result = URLEncoder.encode(result, "utf-8");
        } catch (UnsupportedEncodingException e) {
            // The Java platform must support UTF-8, so this branch is not reached in practice. If
            // it were, the stripped but unencoded text would be returned.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Shared by the add, delete, update and reorder portfolio calls. A reply counts as success
     * only when the first list element equals "true", ignoring case. A null list, an empty list,
     * any other first value, and a network error all report -1. The callback may be null, and then
     * the outcome is dropped.
     */
    private static void sendPortfolioRequest(final String appendUrl, String paramsPortfolioAdd,
                                             final PortfolioCallback callback) {
        RequestCommand.send4ListData(new Response.Listener<List<String>>() {
            @Override
            public void onResponse(List<String> result) {
                // For example, ["TRUE"] gives showMessage(0), while ["false"] or [] gives
                // showMessage(-1). Only the first element is looked at.
                if (result != null && result.size() > 0 && result.get(0).equalsIgnoreCase("true")) {
                    if (callback != null) {
                        callback.showMessage(0);
                    }
                } else {
                    if (callback != null) {
                        callback.showMessage(-1);
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    callback.showMessage(-1);
                }
            }
        }, appendUrl, paramsPortfolioAdd);
    }

    /**
     * The language code is appended straight onto the path of expertInfoUrl rather than sent as a
     * parameter. Only SC or TC is possible, so English falls back to TC. The parameter string is
     * empty.
     */
    public static void requesCommentaryAuthor(Response.Listener<String> listener, Response.ErrorListener errorListeners) {
        String language = SettingLibHelper.checkLan(SettingLibHelper.SC) ? "SC" : "TC";
        String urlParms = "";
        RequestCommand.send4StringData(listener, errorListeners, ApiUrls.expertInfoUrl + language, urlParms);
    }

    /**
     * Sends to commonListPath with an empty final argument. request81 below makes exactly the same
     * call.
     */
    public static void request108Data(Quote108Helper.DataChecker checker, String params) {
        RequestCommand.send108Request(checker, ApiUrls.commonListPath, params, "");
    }

    /**
     * Targets usCommonListPath. requestUS108Data makes the same call.
     */
    public static void request108_90US(Quote108Helper.DataChecker checker, String params) {
        RequestCommand.send108Request(checker, ApiUrls.usCommonListPath, params, "");
    }

    public static void request81(Quote108Helper.DataChecker checker, String params) {
        RequestCommand.send108Request(checker, ApiUrls.commonListPath, params, "");
    }

    /**
     * A-share/HK collapsed list, always in delayed form ("content_dl"). It passes null as the
     * fourth argument, where most quote methods in this class pass "".
     */
    public static void requestAShareHKStockCollapse(RefreshContentLibFragment.DataCallback checker, String parms) {
        RequestCommand.sendQuoteRequestBmpHandleBySelf(checker, String.format(ApiUrls.ashrHkStockCollapsePath, "content_dl"), parms, null, true);
    }

    /**
     * Expanded version of the A-share/HK list, with the same fixed "content_dl" form and null
     * fourth argument.
     */
    public static void requestAShareHKStockExpand(RefreshContentLibFragment.DataCallback checker, String parms) {
        RequestCommand.sendQuoteRequestBmpHandleBySelf(checker, String.format(ApiUrls.ashrHkStockExpandPath, "content_dl"), parms, null, true);
    }

    /**
     * Uses tradeQuotePath just as requestHKTradeStock does. The two differ only in name.
     */
    public static void requestAShareTradeStock(RefreshContentLibFragment.DataCallback checker, String parms) {
        RequestCommand.sendQuoteRequestBmpHandleBySelf(checker, String.format(ApiUrls.tradeQuotePath, "content_dl"), parms, "", true);
    }

    public static void requestAStockCollapse(RefreshContentLibFragment.DataCallback checker, String parms) {
        RequestCommand.sendQuoteRequestBmpHandleBySelf(checker, String.format(ApiUrls.ashrAStockCollapsePath, "content_dl"), parms, null, true);
    }

    public static void requestAStockExpand(RefreshContentLibFragment.DataCallback checker, String parms) {
        RequestCommand.sendQuoteRequestBmpHandleBySelf(checker, String.format(ApiUrls.ashrAStockExpandPath, "content_dl"), parms, null, true);
    }

    /**
     * The query starts with "?" and ends with getUid_Token(). No value is encoded. For example,
     * portfolio 2, code "X" and 100 shares give
     * "?cpcode=2&ccode=X&choldingshares=100&cavgprice=…". The time string is sent as given under
     * the yyyyMMdd name, so the caller must format it.
     */
    public static void requestAddPortfolio(int portfolioNo, String stockCode, String number, String price, String fee, String time, PortfolioCallback callback) {
        String paramsPortfolioAdd = "?cpcode=" + portfolioNo + "&ccode=" + stockCode
                + "&choldingshares=" + number
                + "&cavgprice=" + price
                + "&chandingfee=" + fee
                + "&yyyyMMdd=" + time + LibUiUtils.getUid_Token();
        sendPortfolioRequest(ApiUrls.addPortfolioMemberUrl, paramsPortfolioAdd, callback);
    }

    /**
     * Commentary list filtered by topic prefix. Here the prefix is sent raw, unlike
     * requestMoreComments, which strips and encodes its topic. The restriction flag goes out under
     * the name restricted instead of isrestricted.
     */
    public static void requestArticleList(String prefix, Response.Listener<String> listener) {
        String language = (SettingLibHelper.checkLan(SettingLibHelper.SC) ? "SC" : "TC");
        int newsVersion = 3;
        String urlParams = ApiUrls.newsCommentaryUrl + "?lang=" + language + "&newsver=" + newsVersion
                + "&section=COM_LATEST&packagecd=IQ&topicprefix=" + prefix
                + "&restricted=" + LibUiUtils.isRestricted;
        // Errors go to a new LibUiUtils.VolleyErrorListener, so the caller only ever sees
        // successes. The same holds for every method that builds one.
        RequestCommand.send4StringData(listener, new LibUiUtils.VolleyErrorListener(), urlParams, "");
    }

    /**
     * Same query as requestBrokerStock plus stockType=stk. The whole query is put in the URL and
     * the separate parameter string is empty.
     */
    public static void requestBrokerBroker(Response.Listener<String> listener, Response.ErrorListener fail, String type, String code) {
        String params = "code=" + code + "&brokerType=" + type + LibUiUtils.getUid_Token() + "&stockType=stk";
        RequestCommand.send4StringData(listener, fail, ApiUrls.brokerServletUrl + "?" + params, "");
    }

    public static void requestBrokerStock(Response.Listener<String> listener, Response.ErrorListener fail, String type, String code) {
        String params = "code=" + code + "&brokerType=" + type + LibUiUtils.getUid_Token();
        RequestCommand.send4StringData(listener, fail, ApiUrls.brokerServletUrl + "?" + params, "");
    }

    /**
     * The list of parameters is joined into one string by LibUiUtils.convertToString before
     * sending.
     */
    public static void requestCBBCListQuote(RefreshContentLibFragment.DataCallback checker, List<String> parms) {
        RequestCommand.sendQuoteRequestBmpHandleBySelf(checker, String.format(ApiUrls.cbbcListPath, "content_dl"),
                LibUiUtils.convertToString(parms), "", true);
    }

    /**
     * Capital flow title, always in delayed form.
     */
    public static void requestCapFlowTitle(RefreshContentLibFragment.DataCallback checker, String parms) {
        RequestCommand.sendQuoteRequestBmpHandleBySelf(checker, String.format(ApiUrls.capitalFlowTitlePath, "content_dl"), parms, "", true);
    }

    /**
     * Looks up a news item across languages by refId. The reqid value is a fixed literal.
     */
    public static void requestCollectionList(String refId, Response.Listener<String> listener) {
        String urlParams = ApiUrls.newsMultilangUrl + "?reqid=2016j&refid_lang=" + refId + "&newsver=" + 3 +
                "&isrestricted=" + LibUiUtils.isRestricted;
        RequestCommand.send4StringData(listener, new LibUiUtils.VolleyErrorListener(), urlParams, "");
    }

    /**
     * Latest commentary list, in SC or TC only. It uses newsListUrl, not the newsCommentaryUrl
     * used by requestArticleList.
     */
    public static void requestCommentaryList(Response.Listener<String> listener) {
        String language = (SettingLibHelper.checkLan(SettingLibHelper.SC) ? "SC" : "TC");
        int newsVersion = 3;
        String urlParams = ApiUrls.newsListUrl + "?lang=" + language + "&newsver=" + newsVersion + "&section=COM_LATEST&packagecd=IQ&isrestricted=" + LibUiUtils.isRestricted;
        RequestCommand.send4StringData(listener, new LibUiUtils.VolleyErrorListener(), urlParams, "");
    }

    /**
     * The query holds only the portfolio number, the code and the token. The reply is handled by
     * sendPortfolioRequest in the same way as an add.
     */
    public static void requestDelPortfolio(int portfolioNo, String stockCode, PortfolioCallback callback) {
        String paramsPortfolioAdd = "?cpcode=" + portfolioNo + "&ccode=" + stockCode + LibUiUtils.getUid_Token();
        sendPortfolioRequest(ApiUrls.delPortfolioMemberUrl, paramsPortfolioAdd, callback);
    }

    /**
     * Flag 1 uses usMarketDividendUrl, flag 2 uses asMarketDividendUrl, and any other flag keeps
     * dividendPageUrl. type is appended directly after the base URL, so the base must end ready
     * for a value. For example, flag 1 with type 3 gives usMarketDividendUrl + "3&lang=" +
     * getLang().
     */
    public static void requestDividendLatest(int flag, Response.Listener<String> callback, Response.ErrorListener fail,
                                             int type) {
        String url = ApiUrls.dividendPageUrl;
        switch (flag) {
            case 1:
                url = ApiUrls.usMarketDividendUrl;
                break;
            case 2:
                url = ApiUrls.asMarketDividendUrl;
                break;
        }
        RequestCommand.send4StringData(callback, fail, url + type + "&lang=" + SettingLibHelper.getLang(), "");
    }

    /**
     * param is glued straight onto companyDividendUrl, then &lang is added. The caller supplies
     * the value the base URL expects, unencoded.
     */
    public static void requestDividendPersonal(Response.Listener<String> callback, Response.ErrorListener fail, String param) {
        RequestCommand.send4StringData(callback, fail, ApiUrls.companyDividendUrl + param + "&lang=" + SettingLibHelper.getLang(), "");

    }

    /**
     * A-share form of requestDividendPersonal, using asQuoteDividendUrl with the same string
     * layout.
     */
    public static void requestDividendPersonalAShare(Response.Listener<String> callback, Response.ErrorListener fail, String param) {
        RequestCommand.send4StringData(callback, fail, ApiUrls.asQuoteDividendUrl + param + "&lang=" + SettingLibHelper.getLang(), "");
    }

    /**
     * US form of requestDividendPersonal, using usQuoteDividendUrl.
     */
    public static void requestDividendPersonalUS(Response.Listener<String> callback, Response.ErrorListener fail, String param) {
        RequestCommand.send4StringData(callback, fail, ApiUrls.usQuoteDividendUrl + param + "&lang=" + SettingLibHelper.getLang(), "");

    }

    /**
     * These feature methods use lower-case eng, sc or tc, with ENG tested first. The id is sent
     * unencoded as alias.
     */
    public static void requestFeatureCatlist(String id, Response.Listener<String> callback) {
        String lang = SettingLibHelper.checkLan(SettingLibHelper.ENG) ? "eng" : (SettingLibHelper.checkLan(SettingLibHelper.SC) ? "sc" : "tc");
        String urlParms = ApiUrls.tqDataUrl + "?lang=" + lang + "&type=topic_catlist&product=trade&alias=" + id;
        RequestCommand.send4StringData(callback, new LibUiUtils.VolleyErrorListener(), urlParms, "");
    }

    /**
     * Latest topics, with a fixed limit of 50 items.
     */
    public static void requestFeatureLatest(Response.Listener<String> callback) {
        String lang = SettingLibHelper.checkLan(SettingLibHelper.ENG) ? "eng" : (SettingLibHelper.checkLan(SettingLibHelper.SC) ? "sc" : "tc");
        String urlParms = ApiUrls.tqDataUrl + "?lang=" + lang + "&type=topic_latest&product=trade&limit=50";
        RequestCommand.send4StringData(callback, new LibUiUtils.VolleyErrorListener(), urlParms, "");
    }

    /**
     * Topic menu. Same language rule as the two methods above, with no limit parameter.
     */
    public static void requestFeatureTopic(Response.Listener<String> callback) {
        String lang = SettingLibHelper.checkLan(SettingLibHelper.ENG) ? "eng" : (SettingLibHelper.checkLan(SettingLibHelper.SC) ? "sc" : "tc");
        String urlParms = ApiUrls.tqDataUrl + "?lang=" + lang + "&type=topic_menu&product=trade";
        RequestCommand.send4StringData(callback, new LibUiUtils.VolleyErrorListener(), urlParms, "");
    }

    /**
     * The code is appended directly after transSummaryUrl, then the token, then limit=5.
     * requestTransChartList uses the same layout with limit=1000.
     */
    public static void requestFiveTopTurnover(Response.Listener<String> checker, String code) {
        String url = ApiUrls.transSummaryUrl + code + LibUiUtils.getUid_Token() + "&limit=5";
        // Asks for delayed data unless the HK quote type is SS.
        if (!ConfigurationUtils.isHkQuoteTypeSs()) {
            url = url + "&isDelay=y";
        }
        RequestCommand.send4StringData(checker, new LibUiUtils.VolleyErrorListener(), url, "");
    }

    /**
     * Delayed future quote. requestFutureQuoteRT uses the same path with "content".
     */
    public static void requestFutureQuoteDL(RefreshContentLibFragment.DataCallback checker, String parms) {
        RequestCommand.sendQuoteRequestBmpHandleBySelf(checker, String.format(ApiUrls.futureQuotePath, "content_dl"), parms, null, true);
    }

    public static void requestFutureQuoteRT(RefreshContentLibFragment.DataCallback checker, String parms) {
        RequestCommand.sendQuoteRequestBmpHandleBySelf(checker, String.format(ApiUrls.futureQuotePath, "content"), parms, null, true);
    }

    /**
     * futureDailyPath is used as is, with no format step, and the final argument is false where
     * most quote calls pass true.
     */
    public static void requestFutureRecordDaily(RefreshContentLibFragment.DataCallback checker, String parms) {
        RequestCommand.sendQuoteRequestBmpHandleBySelf(checker, ApiUrls.futureDailyPath, parms, null, false);
    }

    /**
     * Asks for 15-minute data for today. The error listener is null, so failures produce no
     * callback from this method.
     */
    public static void requestFutureRecordHistory(Response.Listener<List<String>> listener, String code) {
        String param = "code=" + code + "&minType=15&dataType=today&intervalsScreen=1" + LibUiUtils.getUid_Token();
        RequestCommand.send4ListData(listener, null, ApiUrls.futServletUrl, param);
    }

    /**
     * The underlying-asset path is used unformatted, with a null fourth argument.
     */
    public static void requestFutureUnderly(RefreshContentLibFragment.DataCallback checker, String parms) {
        RequestCommand.sendQuoteRequestBmpHandleBySelf(checker, ApiUrls.futUnderlyingPath, parms, null, true);
    }

    public static void requestHKTradeStock(RefreshContentLibFragment.DataCallback checker, String stockIds) {
        RequestCommand.sendQuoteRequestBmpHandleBySelf(checker, String.format(ApiUrls.tradeQuotePath, "content_dl"), stockIds, "", true);
    }

    /**
     * Interval gainers in real-time form ("content"). The code list is joined by convertToString.
     */
    public static void requestIntervalGainer(RefreshContentLibFragment.DataCallback checker, List<String> stockCodes) {
        RequestCommand.sendQuoteRequestBmpHandleBySelf(checker, String.format(ApiUrls.intervalExpandPath, "content"),
                LibUiUtils.convertToString(stockCodes), "", true);
    }

    /**
     * The field IDs are passed both to reformToRealFieldID and to the send call.
     */
    public static void requestMarginable(RefreshContentLibFragment.DataCallback checker, List<String> parms) {
        String[] fids = new String[]{"324S1", "OrderRatio", "OrderRatioAH", "Fluctuation"};
        // Runs before parms is joined into a string, so anything reformToRealFieldID changes in
        // parms is what gets sent. Moving this call after convertToString would change the
        // request.
        LibUiUtils.reformToRealFieldID(Arrays.asList(fids), false, parms);
        RequestCommand.sendQuoteRequestBmpHandleBySelf(checker, String.format(ApiUrls.marginablePath, "content_dl"),
                LibUiUtils.convertToString(parms), "", true, fids);

    }

    public static void requestMarginableUS(RefreshContentLibFragment.DataCallback checker, List<String> parms) {
        // US lists pick real-time or delayed by isUSQuoteTypeRT(), not by the HK SS check.
        String url = String.format(ApiUrls.usMarginablePath, ConfigurationUtils.isUSQuoteTypeRT() ? "content" : "content_dl");
        RequestCommand.sendQuoteRequestBmpHandleBySelf(checker, url,
                LibUiUtils.convertToString(parms), "", true);

    }

    public static void requestMarketAShareRank(RefreshContentLibFragment.DataCallback checker, String pagingId) {
        RequestCommand.sendQuoteRequestBmpHandleBySelf(checker, String.format(ApiUrls.ashrAStockCollapsePath, "content_dl"), pagingId, "", false);
    }

    public static void requestMarketCommodity(RefreshContentLibFragment.DataCallback checker, String parms) {
        // The final argument is the opposite of LibUiUtils.useDynamicToken. requestMarketForex
        // does the same.
        RequestCommand.sendQuoteRequestBmpHandleBySelf(checker, ApiUrls.commodityPath, parms, "", !LibUiUtils.useDynamicToken);
    }

    public static void requestMarketETFCurCodeList(RefreshContentLibFragment.DataCallback checker, String parms, String marketIndex) {
        String url;
        // "REIT" is matched exactly and case-sensitively. Calling equals on the literal means a
        // null marketIndex simply chooses the ETF path.
        if ("REIT".equals(marketIndex)) {
            url = String.format(ApiUrls.hkMktStockExpandPath, "content_dl");
        } else {
            url = String.format(ApiUrls.etfExpandPath, "content_dl");
        }

        RequestCommand.sendQuoteRequestBmpHandleBySelf(checker, url, parms, "", true);
    }

    public static void requestMarketForex(RefreshContentLibFragment.DataCallback checker, String mkt) {
        RequestCommand.sendQuoteRequestBmpHandleBySelf(checker, ApiUrls.forexPath, mkt, "", !LibUiUtils.useDynamicToken);
    }

    /**
     * Market analysis bar, delayed form. mkt is passed as the parameter string.
     */
    public static void requestMarketHKADUIBar(RefreshContentLibFragment.DataCallback checker, String mkt) {
        RequestCommand.sendQuoteRequestBmpHandleBySelf(checker, String.format(ApiUrls.fhHkMarketAnalysisPath, "content_dl"), mkt, "", true);
    }

    /**
     * Hot sectors use the same expanded HK stock path as requestMarketRankHKStockDL.
     */
    public static void requestMarketHKHotSector(RefreshContentLibFragment.DataCallback checker, String parms) {
        RequestCommand.sendQuoteRequestBmpHandleBySelf(checker, String.format(ApiUrls.hkMktStockExpandPath, "content_dl"), parms, "", true);
    }

    /**
     * Same request as requestQuoteIndexbar.
     */
    public static void requestMarketHkIndex(RefreshContentLibFragment.DataCallback checker, String parms) {
        RequestCommand.sendQuoteRequestBmpHandleBySelf(checker, String.format(ApiUrls.quoteIndexBarPath, "content_dl"), parms, "", true);
    }

    public static void requestMarketHKStock(RefreshContentLibFragment.DataCallback checker, String parms, int flag) {
        String url;
        // Only 0 selects the collapsed path. Any other value, negative ones included, selects
        // expanded. The two mode methods below use the same rule.
        if (flag == 0) {
            url = String.format(ApiUrls.hkMktStockCollapsePath, "content_dl");
        } else {
            url = String.format(ApiUrls.hkMktStockExpandPath, "content_dl");
        }
        RequestCommand.sendQuoteRequestBmpHandleBySelf(checker, url, parms, "", true);
    }

    /**
     * Collapsed HK list in real-time form, with final argument false. The DL version below differs
     * only in "content_dl".
     */
    public static void requestMarketHKStockUnexpand(RefreshContentLibFragment.DataCallback checker, String parms) {
        RequestCommand.sendQuoteRequestBmpHandleBySelf(checker, String.format(ApiUrls.hkMktStockCollapsePath, "content"), parms, "", false);
    }

    public static void requestMarketHKStockUnexpandDL(RefreshContentLibFragment.DataCallback checker, String parms) {
        RequestCommand.sendQuoteRequestBmpHandleBySelf(checker, String.format(ApiUrls.hkMktStockCollapsePath, "content_dl"), parms, "", false);
    }

    /**
     * lang is appended with "&", so upcomingIpoListedUrl must already carry a query.
     */
    public static void requestMarketIPOListed(Response.Listener<String> callback, Response.ErrorListener fail) {
        RequestCommand.send4StringData(callback, fail, ApiUrls.upcomingIpoListedUrl + "&lang=" + SettingLibHelper.getLang(), "");

    }

    /**
     * The raw reply is converted by IpoFormatter.formatListingIpo before the caller sees it. A
     * null or empty reply is dropped without any callback.
     */
    public static void requestMarketIPOListing(final ResponseCallback callback, Response.ErrorListener fail) {
        Response.Listener<String> final_callback = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // TextUtils.isEmpty treats null and "" alike, and in both cases callback is never
                // called.
                if (TextUtils.isEmpty(response))
                    return;
                if (callback != null) {
                    callback.onResponse(IpoFormatter.formatListingIpo(response));
                }
            }
        };
        RequestCommand.send4StringData(final_callback, fail, ApiUrls.upcomingIpoListingUrl + "&lang=" + SettingLibHelper.getLang(), "");

    }

    public static void requestMarketIndex(RefreshContentLibFragment.DataCallback checker, String parms, String selecter) {
        // selecter must not be null, because equals is called on it.
        RequestCommand.sendQuoteRequestBmpHandleBySelf(checker,
                selecter.equals("LocalIndex") ? String.format(ApiUrls.indexExpandPath, "content_dl") :
                        String.format(ApiUrls.indexExpandPath, "content_dl"), parms, "", true);

    }

    /**
     * Sends code= plus the raw parameter with a null error listener.
     */
    public static void requestMarketIndustryADUI(Response.Listener<List<String>> listener, String parms) {
        RequestCommand.send4ListData(listener, null, String.format(ApiUrls.hksIndustryPath, "content_dl"), "code=" + parms);
    }

    /**
     * Whole-day transaction data for the market. The same path is used by
     * requestMarketTransPieToday.
     */
    public static void requestMarketNetFlow(RefreshContentLibFragment.DataCallback checker, String parms) {
        RequestCommand.sendQuoteRequestBmpHandleBySelf(checker, String.format(ApiUrls.wholeDayTransPath, "content_dl"), parms, "", true);
    }

    public static void requestMarketQuoteAShareIndexList(RefreshContentLibFragment.DataCallback checker, String parms, int mode) {
        String url;
        if (mode == 0) {
            url = String.format(ApiUrls.ashrAStockCollapsePath, "content_dl");
        } else {
            url = String.format(ApiUrls.ashrAStockExpandPath, "content_dl");
        }
        RequestCommand.sendQuoteRequestBmpHandleBySelf(checker, url, parms, "", true);
    }

    /**
     * Only mkt reaches the request. The button argument is not read.
     */
    public static void requestMarketQuoteIndex(RefreshContentLibFragment.DataCallback checker, String mkt, String button) {
        RequestCommand.sendQuoteRequestBmpHandleBySelf(checker, String.format(ApiUrls.quoteIndexPath, "content_dl"), mkt, "", true);
    }

    public static void requestMarketQuoteIndexList(RefreshContentLibFragment.DataCallback checker, String parms, int mode) {
        String url;
        if (mode == 0) {
            url = String.format(ApiUrls.hkMktStockCollapsePath, "content_dl");
        } else {
            url = String.format(ApiUrls.hkMktStockExpandPath, "content_dl");
        }
        RequestCommand.sendQuoteRequestBmpHandleBySelf(checker, url, parms, "", true);

    }

    /**
     * Ranking pages pass the paging id as parameters and false as the final argument. CBBC and
     * warrant rankings use "content"; short-sell uses "content_dl".
     */
    public static void requestMarketRankCbbc(RefreshContentLibFragment.DataCallback checker, String pagingId) {
        RequestCommand.sendQuoteRequestBmpHandleBySelf(checker, String.format(ApiUrls.cbbcExpandPath, "content"), pagingId, "", false);
    }

    /**
     * Real-time HK ranking. requestMarketRankHKStockDL is the delayed twin.
     */
    public static void requestMarketRankHKStock(RefreshContentLibFragment.DataCallback checker, String pagingId) {
        RequestCommand.sendQuoteRequestBmpHandleBySelf(checker, String.format(ApiUrls.hkMktStockExpandPath, "content"), pagingId, "", false);
    }

    public static void requestMarketRankHKStockDL(RefreshContentLibFragment.DataCallback checker, String pagingId) {
        RequestCommand.sendQuoteRequestBmpHandleBySelf(checker, String.format(ApiUrls.hkMktStockExpandPath, "content_dl"), pagingId, "", false);
    }

    public static void requestMarketRankShortSell(RefreshContentLibFragment.DataCallback checker, String pagingId) {
        RequestCommand.sendQuoteRequestBmpHandleBySelf(checker, String.format(ApiUrls.shortsellExpandPath, "content_dl"), pagingId, "", false);
    }

    public static void requestMarketRankWarrant(RefreshContentLibFragment.DataCallback checker, String pagingId) {
        RequestCommand.sendQuoteRequestBmpHandleBySelf(checker, String.format(ApiUrls.warrantExpandPath, "content"), pagingId, "", false);
    }

    /**
     * Maps AH, ADR, DCM and DTDC to their paths by exact match. Any other value leaves url as "",
     * which is then passed to the send call. A null indexPosition throws NullPointerException,
     * because a switch on a String does so.
     */
    public static void requestMarketSectorCurCodeList(RefreshContentLibFragment.DataCallback checker, String parms, String indexPosition) {
        String url = "";
        switch (indexPosition) {
            case "AH":
                url = ApiUrls.ahPath;
                break;
            case "ADR":
                url = ApiUrls.adrPath;
                break;
            case "DCM":
                url = ApiUrls.dtdcAltPath;
                break;
            case "DTDC":
                url = ApiUrls.dtdcPath;
                break;
        }
        RequestCommand.sendQuoteRequestBmpHandleBySelf(checker, url, parms, "", true);

    }

    /**
     * Market status for the given market id, delayed form, null fourth argument.
     */
    public static void requestMarketState(RefreshContentLibFragment.DataCallback checker, String marketId) {
        RequestCommand.sendQuoteRequestBmpHandleBySelf(checker, String.format(ApiUrls.futMarketStatusPath, "content_dl"), marketId, null, true);
    }

    /**
     * The type is appended directly after moneyFlowUrl, then the token, then index data at minType
     * 100 with a limit of 20 points.
     */
    public static void requestMarketTransPieHistory(Response.Listener<List<String>> listener, String type) {
        String url = ApiUrls.moneyFlowUrl +
                type +
                LibUiUtils.getUid_Token()
                + "&minType=100&dataType=index&limit=20";
        RequestCommand.send4ListData(listener, new LibUiUtils.VolleyErrorListener(), url, "");
    }

    public static void requestMarketTransPieToday(RefreshContentLibFragment.DataCallback checker, String stockCode) {
        RequestCommand.sendQuoteRequestBmpHandleBySelf(checker, String.format(ApiUrls.wholeDayTransPath, "content_dl"), stockCode, "", true);
    }

    /**
     * The caller decides the form: isDelay true gives "content_dl".
     */
    public static void requestMarketTurnoverToday(RefreshContentLibFragment.DataCallback checker, String index, boolean isDelay) {
        String url = String.format(ApiUrls.turnoverTodayPath, isDelay ? "content_dl" : "content");
        RequestCommand.sendQuoteRequestBmpHandleBySelf(checker, url, index, "", true);

    }

    public static void requestMarketUSsendLeadingStock(RefreshContentLibFragment.DataCallback checker, String parms) {
        // Real-time or delayed US leading stocks according to isUSQuoteTypeRT().
        RequestCommand.sendQuoteRequestBmpHandleBySelf(checker, String.format(ApiUrls.usMktLeadStockPath, ConfigurationUtils.isUSQuoteTypeRT() ? "content" : "content_dl"),
                parms, "", true);
    }

    public static void requestMarketsendLeadingStock(RefreshContentLibFragment.DataCallback checker, String stockId) {
        // leadStockPath has no placeholder step and is used as given.
        RequestCommand.sendQuoteRequestBmpHandleBySelf(checker, ApiUrls.leadStockPath, stockId, "", true);
    }

    /**
     * requestMktAH, requestMktExchange and requestMktIndex send a category string to fixed paths.
     * AH and index pass null as the fourth argument, exchange passes "".
     */
    public static void requestMktAH(RefreshContentLibFragment.DataCallback checker, String secats) {
        RequestCommand.sendQuoteRequestBmpHandleBySelf(checker, ApiUrls.ahPath, secats, null, true);
    }

    public static void requestMktExchange(RefreshContentLibFragment.DataCallback checker, String secats) {
        RequestCommand.sendQuoteRequestBmpHandleBySelf(checker, ApiUrls.exchangePath, secats, "", true);
    }

    public static void requestMktIndex(RefreshContentLibFragment.DataCallback checker, String secats) {
        RequestCommand.sendQuoteRequestBmpHandleBySelf(checker, ApiUrls.contentIndexCollapsePath, secats, null, true);
    }

    /**
     * type is used as the lang value exactly as given, so the caller chooses its case. The topic
     * goes through encodeTopic, so brackets are removed and the text is encoded.
     */
    public static void requestMoreComments(String type, String topic, Response.Listener<String> listener) {
        String urlParams = ApiUrls.newsCommentaryUrl + "?lang=" + type +
                "&newsver=" + 3 + "&section=COM_MORE&topicprefix=" + encodeTopic(topic)
                + "&isrestricted=" + LibUiUtils.isRestricted;
        RequestCommand.send4StringData(listener, new LibUiUtils.VolleyErrorListener(), urlParams, "");
    }

    /**
     * Same layout as requestMoreRumor, but in section NEWSL30D14 on newsListUrl.
     */
    public static void requestMoreRelated(String type, String topic, Response.Listener<String> listener) {
        String urlParams = ApiUrls.newsListUrl + "?lang=" + type +
                "&newsver=" + 3 + "&section=NEWSL30D14&packagecd=IQ&topicprefix=" + encodeTopic(topic)
                + "&isrestricted=" + LibUiUtils.isRestricted;
        RequestCommand.send4StringData(listener, new LibUiUtils.VolleyErrorListener(), urlParams, "");
    }

    /**
     * Rumour items for one topic. The topic is cleaned and encoded the same way as in the two
     * methods above.
     */
    public static void requestMoreRumor(String type, String topic, Response.Listener<String> listener) {
        String urlParams = ApiUrls.newsListUrl + "?lang=" + type +
                "&newsver=" + 3 + "&section=RUMOURS&packagecd=IQ&topicprefix=" + encodeTopic(topic)
                + "&isrestricted=" + LibUiUtils.isRestricted;
        RequestCommand.send4StringData(listener, new LibUiUtils.VolleyErrorListener(), urlParams, "");
    }

    public static void requestMultiquoteDL(RefreshContentLibFragment.DataCallback checker, String parms) {
        // The path here is a full literal URL formatted with "content_dl", not a value from
        // ApiUrls.
        RequestCommand.sendQuoteRequestBmpHandleBySelf(checker, String.format("http://quote-server.example/%1$s/broker/multiquote.php", "content_dl"),
                parms, "", true);

    }

    /**
     * Research-report news, first page only. The overload taking a news date and id requests later
     * pages.
     */
    public static void requestNewsBrokerList(Response.Listener<String> listener) {
        String language = (SettingLibHelper.checkLan(SettingLibHelper.SC) ? "SC" : "TC");
        int newsVersion = 3;

        String urlParams = ApiUrls.newsListUrl + "?lang=" + language +
                "&newsver=" + newsVersion +
                "&section=" + "NEWSRESREPORT" +
                "&packagecd=" + "IQ" +
                "&isrestricted=" + LibUiUtils.isRestricted;
        RequestCommand.send4StringData(listener, new LibUiUtils.VolleyErrorListener(), urlParams, "");
    }

    /**
     * Both language and id are used as given. The id goes out as refId with no encoding.
     */
    public static void requestNewsContent(String language, String id, Response.Listener<String> listener) {
        String params = ApiUrls.newsDetailUrl + "?lang=" + language + "&newsver=" + 3 + "&refId=" + id;
        RequestCommand.send4StringData(listener, new LibUiUtils.VolleyErrorListener(), params, "");

    }

    /**
     * First page of a news list. The id is the flag handled by buildNewsUrl, so an unknown id
     * still produces a request with no category.
     */
    public static void requestNewsList(int id, Response.Listener<String> listener) {
        String url = buildNewsUrl(id);
        RequestCommand.send4StringData(listener, new LibUiUtils.VolleyErrorListener(), url, "");
    }

    public static void requestNewsRelated(final Response.Listener<ArrayList<HashMap<String, Object>>>
                                                  callback, String code) {
        // Fixed at 10 headlines. The overload with an append string lets the caller supply its own
        // extra parameters instead.
        String params = buildRelatedParams(code) + "&limitno=" + 10;
        Response.Listener<String> final_callback = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A null or empty reply returns without calling back. The error listener passed
                // below is null, so a failed request also gives the caller no signal.
                if (TextUtils.isEmpty(response))
                    return;
                if (callback != null) {
                    // The caller receives what NewsResponseParser.getHeadline builds from the raw
                    // reply, not the raw text.
                    callback.onResponse(NewsResponseParser.getHeadline(response));
                }
            }
        };
        RequestCommand.send4StringData(final_callback, null, ApiUrls.newsRelatedPath + "?" + params, "");
    }

    public static void requestNewsWatchlist(final Response.Listener<String>
                                                    listener, String code) {
        // SC or TC only. The local variables hold fixed values for the PORTFOLIO section, and code
        // is sent unencoded as relatedcode.
        String language = (SettingLibHelper.checkLan(SettingLibHelper.SC) ? "SC" : "TC");
        int newsVersion = 3;
        String packagecd = "IQ";
        String isrestricted = LibUiUtils.isRestricted;
        String section = "PORTFOLIO";
        String url = ApiUrls.newsListUrl + "?lang=" + language +
                "&newsver=" + newsVersion +
                "&section=" + section +
                "&packagecd=" + packagecd +
                "&relatedcode=" + code +
                "&isrestricted=" + isrestricted;
        RequestCommand.send4StringData(listener, new LibUiUtils.VolleyErrorListener(), url, "");

    }

    public static void requestNotificationNews(String stockCode, Response.Listener<String> listener) {
        // This endpoint spells English as "en", not the "eng" used by the feature methods.
        // stockCode is sent as product, and three message type IDs are joined with '|'.
        String lang = SettingLibHelper.checkLan(SettingLibHelper.ENG) ? "en" : (SettingLibHelper.checkLan(SettingLibHelper.SC) ? "sc" : "tc");
        String urlParams = ApiUrls.searchSystemMessageUrl + "?lang=" + lang + "&product=" + stockCode + "&messageTypeID=001|002|105";
        RequestCommand.send4StringData(listener, new LibUiUtils.VolleyErrorListener(), urlParams, "");
    }

    public static void requestOutstandingDistubution(RefreshContentLibFragment.DataCallback checker, String parms, boolean isDelay) {
        // When StringUtil.isNumeric accepts parms, the CBBC path is used. Otherwise the index CBBC
        // path is used. isDelay then picks "content_dl" or "content".
        String url = StringUtil.isNumeric(parms) ? ApiUrls.cbbcOutstandingDistributionPath : ApiUrls.indexCbbcOutstandingDistributionPath;
        RequestCommand.sendQuoteRequestBmpHandleBySelf(checker, String.format(url, isDelay ? "content_dl" : "content"), parms, "", true);
    }

    public static void requestPopularityList(Response.Listener<String> callback, Response.ErrorListener fail) {
        RequestCommand.send4StringData(callback, fail, ApiUrls.popularityListUrl, "");
    }

    public static void requestPortfolioCodeList(Response.Listener<String> listener) {
        // Sent as a parameter string rather than in the URL. The uid is read fresh on each call.
        String paramsPortfolioCode = "uid=" + LibUiUtils.getUidDynamic() + "&pid=YOUR_PRODUCT_ID";
        RequestCommand.send4StringData(listener, new LibUiUtils.VolleyErrorListener(), ApiUrls.searchPortfolioUrl, paramsPortfolioCode);
    }

    /**
     * The callback always receives a value: null for an empty reply, for a body without a
     * prelisting list, or for any parse failure, and the list otherwise. If callback is null,
     * nothing is reported.
     */
    public static void requestPrelistingIPO(final ResponseCallback callback, Response.ErrorListener fail) {
        Response.Listener<String> final_callback = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (TextUtils.isEmpty(response)) {
                    if (callback != null) {
                        callback.onResponse(null);
                    }
                    return;
                }
                if (callback != null) {
                    try {

                        // A default Gson instance is built for each reply. A malformed body
                        // throws, and that is caught below.
                        Gson gson = new GsonBuilder().create();
                        PreListingResponse list = gson.fromJson(response, PreListingResponse.class);
                        if (list != null && list.getPrelisting() != null)
                            callback.onResponse(list.getPrelisting());
                        else
                            callback.onResponse(null);
                    } catch (Exception e) {
                        // Any exception from parsing or from the callback itself lands here and is
                        // reported as null. A callback that throws therefore gets called a second
                        // time, with null.
                        Logger.debug("error", e + "");
                        callback.onResponse(null);
                    }
                }
            }
        };
        RequestCommand.send4StringData(final_callback, fail, ApiUrls.upcomingIpoPrelistingUrl + "&lang=" + SettingLibHelper.getLang(), "");
    }

    /**
     * Quota data, delayed form, null fourth argument.
     */
    public static void requestQuota(RefreshContentLibFragment.DataCallback checker, String parms) {
        RequestCommand.sendQuoteRequestBmpHandleBySelf(checker, String.format(ApiUrls.quotaPath, "content_dl"), parms, null, true);
    }

    public static void requestQuoteA2HK(RefreshContentLibFragment.DataCallback checker, String parms) {
        // A-to-HK uses the real-time "content" form of the shared AH/DTDC path. requestQuoteHK2A
        // and requestQuoteDtdc use "content_dl".
        RequestCommand.sendQuoteRequestBmpHandleBySelf(checker, String.format(ApiUrls.quoteAhDtdcPath, "content"), parms, "", true);
    }

    public static void requestQuoteAshare(RefreshContentLibFragment.DataCallback checker, String parms) {
        // parms is wrapped in a one-element list only so that it can be passed to
        // reformToRealFieldID. The request itself sends the original parms string together with
        // fids.
        String[] fids = new String[]{"324S1", "OrderRatioAH"};
        List<String> realFidIDArray = Arrays.asList(fids);
        List<String> stockCodeArray = new ArrayList<>();
        stockCodeArray.add(parms);
        LibUiUtils.reformToRealFieldID(realFidIDArray, false, stockCodeArray);
        RequestCommand.sendQuoteRequestBmpHandleBySelf(checker, String.format(ApiUrls.quoteAShareDetailPath, "content_dl"), parms, "", true, fids);

    }

    /**
     * Bid/ask depth, always delayed form.
     */
    public static void requestQuoteBidAsk(RefreshContentLibFragment.DataCallback checker, String parms) {
        RequestCommand.sendQuoteRequestBmpHandleBySelf(checker, String.format(ApiUrls.quoteBidAskPath, "content_dl"), parms, "", true);

    }

    /**
     * Paged CBBC quote in real-time form. requestQuoteETF follows the same pattern.
     */
    public static void requestQuoteCbbc(RefreshContentLibFragment.DataCallback checker, String page) {
        RequestCommand.sendQuoteRequestBmpHandleBySelf(checker, String.format(ApiUrls.quoteCbbcPath, "content"), page, "", true);
    }

    public static void requestQuoteDtdc(RefreshContentLibFragment.DataCallback checker, String parms) {
        RequestCommand.sendQuoteRequestBmpHandleBySelf(checker, String.format(ApiUrls.quoteAhDtdcPath, "content_dl"), parms, "", true);
    }

    public static void requestQuoteETF(RefreshContentLibFragment.DataCallback checker, String page) {
        RequestCommand.sendQuoteRequestBmpHandleBySelf(checker, String.format(ApiUrls.quoteEtfPath, "content"), page, "", true);
    }

    public static void requestQuoteHK2A(RefreshContentLibFragment.DataCallback checker, String parms) {
        RequestCommand.sendQuoteRequestBmpHandleBySelf(checker, String.format(ApiUrls.quoteAhDtdcPath, "content_dl"), parms, "", true);

    }

    public static void requestQuoteIndexbar(RefreshContentLibFragment.DataCallback checker, String parms) {
        RequestCommand.sendQuoteRequestBmpHandleBySelf(checker, String.format(ApiUrls.quoteIndexBarPath, "content_dl"), parms, "", true);
    }

    /**
     * Inline warrants and warrant quotes use the real-time "content" form.
     */
    public static void requestQuoteInlineWarr(RefreshContentLibFragment.DataCallback checker, String parms) {
        RequestCommand.sendQuoteRequestBmpHandleBySelf(checker, String.format(ApiUrls.quoteInlineWarrantPath, "content"), parms, "", true);
    }

    /**
     * realTime true selects "content". requestQuoteTitle uses the same rule.
     */
    public static void requestQuoteStock(RefreshContentLibFragment.DataCallback checker, String parms, boolean realTime) {
        RequestCommand.sendQuoteRequestBmpHandleBySelf(checker, String.format(ApiUrls.quoteStockPath, realTime ? "content" : "content_dl"), parms, "", true);
    }

    public static void requestQuoteTitle(RefreshContentLibFragment.DataCallback checker, String parms, boolean realTime) {
        RequestCommand.sendQuoteRequestBmpHandleBySelf(checker, String.format(ApiUrls.quoteTitlePath, realTime ? "content" : "content_dl"), parms, "", true);
    }

    public static void requestQuoteTransRecord(ChartDataRequest checker, String code, String transNo, int limit) {
        // Returns without sending and without any callback when there is no dynamic token, so the
        // caller must not wait for a reply in that case.
        if (StringUtil.isEmpty(LibUiUtils.getTokenDynamic()))
            return;
        String url = ApiUrls.transExUrl;
        // For example, code X with limit 20 and no transNo gives "code=X&limit=20" plus the token.
        // A non-empty transNo adds &transNo= so the server can page from that record.
        String params = "code=" + code + "&limit=" + limit + LibUiUtils.getUid_Token();
        if (!TextUtils.isEmpty(transNo))
            params = params + "&transNo=" + transNo;
        // Delayed data is requested for A-share stock indexes in every mode, and for all codes
        // when the HK quote type is not SS.
        if (ChartDataUtil.isAShareStockIndex(code) || !ConfigurationUtils.isHkQuoteTypeSs()) {
            params += "&isDelay=y";
        }
        RequestCommand.send4ListData(checker, null, url, params);
    }


    public static void requestQuoteTransTurnoverHistory(Response.Listener<List<String>> checker, String code) {
        String url = ApiUrls.moneyFlowUrl + code + "&minType=100&limit=50" + LibUiUtils.getUid_Token();
        // Failures reach this listener, which does nothing. The params argument is null rather
        // than "".
        RequestCommand.send4ListData(checker, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }, url, null);
    }

    public static void requestQuoteTransTurnoverToday(Response.Listener<List<String>> checker, final Response.ErrorListener error, String parms) {
        // The code goes into the URL query, and the form follows the HK SS setting.
        String url = String.format(ApiUrls.quoteTransTurnoverPath, ConfigurationUtils.isHkQuoteTypeSs() ? "content" : "content_dl") + "?code=" + parms;
        RequestCommand.send4ListData(checker, error, url, null);
    }

    /**
     * US financials, real-time or delayed by isUSQuoteTypeRT().
     */
    public static void requestQuoteUSFin(RefreshContentLibFragment.DataCallback checker, String parms) {
        RequestCommand.sendQuoteRequestBmpHandleBySelf(checker, String.format(ApiUrls.quoteFinPath, ConfigurationUtils.isUSQuoteTypeRT() ? "content" : "content_dl"),
                parms, "", true);
    }

    public static void requestQuoteUSstock(RefreshContentLibFragment.DataCallback checker, String parms) {
        RequestCommand.sendQuoteRequestBmpHandleBySelf(checker, String.format(ApiUrls.quoteUsPath, ConfigurationUtils.isUSQuoteTypeRT() ? "content" : "content_dl"),
                parms, "", true);
    }

    /**
     * isDelay true gives "content_dl". The caller decides.
     */
    public static void requestQuoteUnderly(RefreshContentLibFragment.DataCallback checker, String parms, boolean isDelay) {
        String url = String.format(ApiUrls.quoteUnderlyingPath, isDelay ? "content_dl" : "content");
        RequestCommand.sendQuoteRequestBmpHandleBySelf(checker, url, parms, "", true);

    }

    public static void requestQuoteWarr(RefreshContentLibFragment.DataCallback checker, String parms) {
        RequestCommand.sendQuoteRequestBmpHandleBySelf(checker, String.format(ApiUrls.quoteWarrantPath, "content"), parms, "", true);
    }

    /**
     * Rumours list in SC or TC, first page only.
     */
    public static void requestRumoursList(Response.Listener<String> listener) {
        String language = (SettingLibHelper.checkLan(SettingLibHelper.SC) ? "SC" : "TC");
        int newsVersion = 3;

        String urlParams = ApiUrls.newsListUrl + "?lang=" + language +
                "&newsver=" + newsVersion +
                "&section=" + "RUMOURS" +
                "&packagecd=" + "IQ" +
                "&isrestricted=" + LibUiUtils.isRestricted;
        RequestCommand.send4StringData(listener, new LibUiUtils.VolleyErrorListener(), urlParams, "");
    }

    public static void requestStaticChart(Response.Listener<Bitmap> listener, Response.ErrorListener
            errorListener, String stockCode, int width, int height) {
        // The chart group is chosen from checkCodevalid. Type 0 with security type 2 gives
        // "=rt&type=index". Other type 0 codes give "=rt" when the HK quote type is SS and "=dl"
        // otherwise. Types 1 and 2 are always delayed with a stock type. Any other type gets
        // "=rt&type=index" only for security type 2, and an empty subType otherwise.
        int type = LibUiUtils.checkCodevalid(stockCode);
        String subType = "";
        switch (type) {
            case 0:
                int securityType = TradingPeriodGrouper.getSecurityType(stockCode);
                if (securityType == 2) {
                    subType = RequestCommand.groupIdParam + "=rt" + "&type=index";
                } else {
                    if (ConfigurationUtils.isHkQuoteTypeSs()) {
                        subType = RequestCommand.groupIdParam + "=rt";
                    } else {
                        subType = RequestCommand.groupIdParam + "=dl";
                    }
                }
                break;
            case 1://a share
                subType = RequestCommand.groupIdParam + "=dl&type=csistock";
                break;
            case 2://sz stock
                subType = RequestCommand.groupIdParam + "=dl&type=szstock";
                break;
            default:
                if (TradingPeriodGrouper.getSecurityType(stockCode) == 2) {
                    subType = RequestCommand.groupIdParam + "=rt&type=index";
                }
                break;
        }
        RequestCommand.send4StaticChart(listener, errorListener, ApiUrls.intradayChartUrl, stockCode, subType, width, height);
    }

    /**
     * Sends the raw parameter to stockNamePath with the caller's error listener. The two-argument
     * overload goes through getNameData and retrieveName instead.
     */
    public static void requestStockName(Response.Listener<List<String>> checker, Response.ErrorListener error, String param) {
        RequestCommand.sendQuoteRequestBmp(checker, error, ApiUrls.stockNamePath, param, "");
    }

    /**
     * On success the list is formatted first, then scallback gets it, and only after that does
     * pcallback get showMessage(0). On error only pcallback is told, with -1.
     */
    public static void requestSyncPorfolio(int portfolioId, final PortfolioCallback pcallback, final Response.Listener<ArrayList<HashMap<String, String>>> scallback) {
        String url = ApiUrls.portfolioMemberListUrl + "?cpcode=" + String.valueOf(portfolioId) +
                LibUiUtils.getUid_Token();
        RequestCommand.send4ListData(new Response.Listener<List<String>>() {
            @Override
            public void onResponse(List<String> result) {
                // A copy of the reply is passed, so SyncFormatter works on a list of its own and
                // not on the one handed to the listener.
                ArrayList<HashMap<String, String>> list = SyncFormatter.format4Sync(new ArrayList<>(result));

                if (scallback != null) {
                    scallback.onResponse(list);
                }
                if (pcallback != null) {
                    pcallback.showMessage(0);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (pcallback != null) {
                    pcallback.showMessage(-1);
                }
            }
        }, url, "");
    }

    /**
     * Cash flow for today, always delayed form.
     */
    public static void requestTransCashFlowToday(RefreshContentLibFragment.DataCallback checker, String parms) {
        RequestCommand.sendQuoteRequestBmpHandleBySelf(checker, String.format(ApiUrls.capitalFlowPath, "content_dl"), parms, "", true);
    }

    public static void requestTransChartList(Response.Listener<String> checker, String code) {
        // Same layout as requestFiveTopTurnover but asks for up to 1000 records. It also adds
        // isDelay=y unless the HK quote type is SS.
        String url = ApiUrls.transSummaryUrl + code + LibUiUtils.getUid_Token() + "&limit=1000";
        if (!ConfigurationUtils.isHkQuoteTypeSs()) {
            url = url + "&isDelay=y";
        }
        RequestCommand.send4StringData(checker, new LibUiUtils.VolleyErrorListener(), url, "");
    }

    public static void requestTransCurNominal(RefreshContentLibFragment.DataCallback checker, String parms) {
        // The form comes from getContentType, so it follows the HK SS setting, not a caller flag.
        RequestCommand.sendQuoteRequestBmpHandleBySelf(checker, String.format(ApiUrls.quoteTransChartPath, getContentType()), parms, "", true);
    }

    public static void requestTransDetsClose(RefreshContentLibFragment.DataCallback checker, String parms) {
        // Closing transaction details, delayed form.
        RequestCommand.sendQuoteRequestBmpHandleBySelf(checker, String.format(ApiUrls.summaryAddPath, "content_dl"), parms, "", true);
    }

    public static void requestTransPieHistory(Response.Listener<List<String>> listener, String code) {
        // The code is followed directly by the token, then minType 100 and a limit of 50 records.
        String url = ApiUrls.moneyFlowUrl + code +
                LibUiUtils.getUid_Token()
                + "&minType=100&&limit=50";
        RequestCommand.send4ListData(listener, new LibUiUtils.VolleyErrorListener(), url, "");
    }

    public static void requestTransPieToday(RefreshContentLibFragment.DataCallback checker, String stockId) {
        RequestCommand.sendQuoteRequestBmpHandleBySelf(checker, String.format(ApiUrls.quoteWholeDayTransPath, getContentType()), stockId, "", true);
    }

    /**
     * Same call as request108_90US, to usCommonListPath.
     */
    public static void requestUS108Data(Quote108Helper.DataChecker checker, String params) {
        RequestCommand.send108Request(checker, ApiUrls.usCommonListPath, params, "");
    }

    public static void requestUSIndustryADUI(Response.Listener<List<String>> listener, String parms) {
        // The raw parameter is sent as code=, and the form follows isUSQuoteTypeRT(). The error
        // listener is null.
        RequestCommand.send4ListData(listener, null,
                String.format(ApiUrls.usIndustryPath, ConfigurationUtils.isUSQuoteTypeRT() ? "content" : "content_dl"),
                "code=" + parms);
    }

    public static void requestUSStock(RefreshContentLibFragment.DataCallback checker, String parms) {
        RequestCommand.sendQuoteRequestBmpHandleBySelf(checker, String.format(ApiUrls.usMktStockCollapsePath, ConfigurationUtils.isUSQuoteTypeRT() ? "content" : "content_dl"),
                parms, "", true);
    }

    public static void requestUSStockName(Response.Listener<List<String>> checker, String param) {
        // US names go through sendQuoteRequestBmp with a null error listener, so failures give no
        // callback here.
        RequestCommand.sendQuoteRequestBmp(checker, null, ApiUrls.usStockNamePath, param, "");
    }

    public static void requestUSTradeQuote(RefreshContentLibFragment.DataCallback checker, String parms) {

        // This one tests isUSQuoteTypeDL() and picks "content_dl" when it holds. The other US
        // methods test isUSQuoteTypeRT() instead, so the two settings must stay consistent for the
        // forms to agree.
        RequestCommand.sendQuoteRequestBmpHandleBySelf(checker, String.format(ApiUrls.tradeQuoteUrl, ConfigurationUtils.isUSQuoteTypeDL() ? "content_dl" : "content"), parms, "", true);
    }

    public static void requestUSTradeStute(RefreshContentLibFragment.DataCallback checker) {
        // The market id is the fixed string "US", so this method takes no parameter argument.
        RequestCommand.sendQuoteRequestBmpHandleBySelf(checker, String.format(ApiUrls.usTradeStatusPath, ConfigurationUtils.isUSQuoteTypeRT() ? "content" : "content_dl"),
                "US", "", true);
    }

    /**
     * Builds three parallel comma lists: portfolio number, stock code and order number. Order
     * numbers count down, so the first stock gets count-1 and the last gets 0. For example,
     * portfolio 5 with ["A","B","C"] gives "?cpcode=5,5,5&ccode=A,B,C&corderno=2,1,0" plus the
     * token. An empty list sends the three names with no values.
     */
    public static void requestUpdatePorfolioOrder(int portfolioNo, List<String> stockCodeArray, final PortfolioCallback callback) {
        StringBuilder portfolioCodeBulder = new StringBuilder("?cpcode=");
        StringBuilder portfolioOrderNoBulder = new StringBuilder("&corderno=");
        StringBuilder stockCodeBulder = new StringBuilder("&ccode=");
        int count = stockCodeArray.size();
        for (int i = 0; i < count; i++) {
            String itemCode = stockCodeArray.get(i);
            // The last item is written without a trailing comma and always gets order number 0.
            if (i == count - 1) {
                portfolioCodeBulder.append(portfolioNo);
                portfolioOrderNoBulder.append(0);
                stockCodeBulder.append(itemCode);
            } else {
                portfolioCodeBulder.append(portfolioNo).append(",");
                portfolioOrderNoBulder.append(count - 1 - i).append(",");
                stockCodeBulder.append(itemCode).append(",");
            }
        }
        // The string is assembled as cpcode, then ccode, then corderno, which is not the order the
        // builders were created in.
        String paramsPortfolioAdd = portfolioCodeBulder.toString() + stockCodeBulder + portfolioOrderNoBulder + LibUiUtils.getUid_Token();
        sendPortfolioRequest(ApiUrls.updatePortfolioMemberBackupUrl, paramsPortfolioAdd, callback);
    }

    /**
     * Same fields and string layout as requestAddPortfolio, sent to updatePortfolioMemberUrl.
     */
    public static void requestUpdatePortfolio(int portfolioNo, String stockCode, String num, String price, String fee, String time, PortfolioCallback callback) {
        String paramsPortfolioAdd = "?cpcode=" + portfolioNo + "&ccode=" + stockCode
                + "&choldingshares=" + num
                + "&cavgprice=" + price
                + "&chandingfee=" + fee
                + "&yyyyMMdd=" + time + LibUiUtils.getUid_Token();
        sendPortfolioRequest(ApiUrls.updatePortfolioMemberUrl, paramsPortfolioAdd, callback);
    }

    /**
     * Warrant list in delayed form. The parameter list is joined by convertToString.
     */
    public static void requestWarrListQuote(RefreshContentLibFragment.DataCallback checker, List<String> parms) {
        RequestCommand.sendQuoteRequestBmpHandleBySelf(checker, String.format(ApiUrls.warrListPath, "content_dl"),
                LibUiUtils.convertToString(parms), "", true);
    }

    /**
     * The IPO methods take this type without a type argument. So onResponse receives whatever
     * IpoFormatter or getPrelisting returns, or null.
     */
    public static interface ResponseCallback<T> {
        public void onResponse(T response);
    }

    public static void requestWatchList(RefreshContentLibFragment.DataCallback checker,
                                        String stockIds, boolean isUSCode, boolean isHK, boolean isExpand, String contentType) {
        // A US code always uses the collapsed US URL, and isHK and isExpand are not read.
        // Otherwise isHK picks the HK paths over the A-share ones, and isExpand picks expanded
        // over collapsed. The caller supplies contentType directly.
        String url = isUSCode
                ? String.format(ApiUrls.wlUsStockCollapseUrl, contentType)
                : isHK
                ? String.format(isExpand ? ApiUrls.wlHkStockExpandPath : ApiUrls.wlHkStockCollapsePath, contentType)
                : String.format(isExpand ? ApiUrls.wlAStockExpandPath : ApiUrls.wlAStockCollapsePath, contentType);
        RequestCommand.sendQuoteRequestBmpHandleBySelf(checker, url, stockIds, "", true);
    }

    /**
     * Fetches ipInfoUrl with null params. The caller's listeners receive the raw reply and any
     * error.
     */
    public static void requestisRestrictedTaobaoIp(Response.Listener<String> callback, Response.ErrorListener fail) {
        RequestCommand.send4StringData(callback, fail, ApiUrls.ipInfoUrl, null);

    }

    /**
     * Same as the method above, but for ipJsonUrl.
     */
    public static void requestisRestrictedWhosIp(Response.Listener<String> callback, Response.ErrorListener fail) {
        RequestCommand.send4StringData(callback, fail, ApiUrls.ipJsonUrl, null);
    }

    public static void requestNewsList(int id, Response.Listener<String> listener, String pos_fromnewsDate, String newsId) {
        // Adds a paging cursor made of a news date and a news id joined by '_'. For example, date
        // D and id N add "&newsdate_newsid_to=D_N" after the URL that buildNewsUrl makes for this
        // flag.
        String url = buildNewsUrl(id) + "&newsdate_newsid_to=" + pos_fromnewsDate + "_" + newsId;
        RequestCommand.send4StringData(listener, new LibUiUtils.VolleyErrorListener(), url, "");
    }

    /**
     * Wraps the caller so that it receives RequestCommand.retrieveName of the raw list rather than
     * the list itself. A null callback is accepted and the reply is dropped.
     */
    public static void requestStockName(final Response.Listener<List<String>> callback, String param) {
        Response.Listener<List<String>> final_callback = new Response.Listener<List<String>>() {
            @Override
            public void onResponse(List<String> result) {
                if (callback != null) {
                    callback.onResponse(RequestCommand.retrieveName(result));
                }
            }
        };
        RequestCommand.getNameData(final_callback, param);
    }

    public static void requestNewsBrokerList(Response.Listener<String> listener,
                                             String pos_fromnewsDate, String newsId) {
        // Same query as the first-page requestNewsBrokerList. The cursor is added only in the send
        // call below.
        String language = (SettingLibHelper.checkLan(SettingLibHelper.SC) ? "SC" : "TC");
        int newsVersion = 3;

        String urlParams = ApiUrls.newsListUrl + "?lang=" + language +
                "&newsver=" + newsVersion +
                "&section=" + "NEWSRESREPORT" +
                "&packagecd=" + "IQ" +
                "&isrestricted=" + LibUiUtils.isRestricted;
        RequestCommand.send4StringData(listener, new LibUiUtils.VolleyErrorListener(),
                urlParams + "&newsdate_newsid_to=" + pos_fromnewsDate + "_" + newsId, "");
    }

    public static void requestNewsRelated(final Response.Listener<String> listener, String
            stockCode, String append) {
        // append is concatenated unchanged, so it must begin with '&' for the query to stay well
        // formed. The error listener is null.
        String params = buildRelatedParams(stockCode) + append;
        RequestCommand.send4StringData(listener, null, ApiUrls.newsRelatedPath + "?" + params, "");
    }

    public static void requestNewsWatchlist(final Response.Listener<String>
                                                    listener, String codes, String pos_fromnewsDate, String newsId) {
        // Same PORTFOLIO query as the one-page overload, with codes as relatedcode and the date_id
        // cursor added when sending.
        String language = (SettingLibHelper.checkLan(SettingLibHelper.SC) ? "SC" : "TC");
        int newsVersion = 3;
        String packagecd = "IQ";
        String isrestricted = LibUiUtils.isRestricted;
        String section = "PORTFOLIO";

        String urlParams = ApiUrls.newsListUrl + "?lang=" + language +
                "&newsver=" + newsVersion +
                "&section=" + section +
                "&packagecd=" + packagecd +
                "&relatedcode=" + codes +
                "&isrestricted=" + isrestricted;
        RequestCommand.send4StringData(listener, new LibUiUtils.VolleyErrorListener(),
                urlParams + "&newsdate_newsid_to=" + pos_fromnewsDate + "_" + newsId, "");

    }
}
