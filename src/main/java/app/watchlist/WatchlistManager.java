/*
 * Keeps the app's watchlists, search histories and portfolio caches in static state shared across
 * screens, and derives the figures shown for each holding. Code lists are kept newest first, with
 * capacity caps, and are written to SharedPreferences as '|'-joined strings on a background
 * thread. They are read back by the init methods once getPref has opened the preference file.
 * Portfolios are fetched per numeric type through RequestApi and parsed into code-to-PorDataStruct
 * maps. A parallel list of codes ordered by corderNO is kept beside each map. Incoming quote maps
 * are copied onto PorDataStruct with market-specific decimals, and cost, profit/loss, P/L percent
 * and market value are recomputed from them.
 */
package app.watchlist;

import app.talrotia.model.IndicatorHistory;
import app.talrotia.storage.PorDataStruct;
import app.talrotia.url.RequestApi;
import app.market.UsQuoteHelper;
import app.resources3.AttrIds;
import app.resources3.DrawableIds;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.stock2.StockCodeCache;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.talrotia.library.android.interfaces.PortfolioCallback;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.mq.watchlist.WatchlistPagerFragment;
import com.talrotia.library.volley.Response;
import com.talrotia.mq.setting.SettingHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 默认排列顺序为自选顺序
 */
public abstract class WatchlistManager {

    /**
     * Both view modes default to 1; loadViewModes reads them from the keys "HkMode" and
     * "AshareMode", and writeViewMode writes them back.
     */
    public static int hkViewMode = 1;
    public static int aShareViewMode = 1;

    /**
     * The public value can be overwritten directly, but getCurPos always resets it to savedPos
     * before returning it.
     */
    public static  int curPos = 0;// 默认为香港watchlist
    /**
     * Only setCurPos with 0, 1 or 2 changes savedPos, so any other value never becomes the
     * position that getCurPos reports.
     */
    private static int savedPos = 0;// 默认为香港

    /**
     * Stays null until getPref is called; every load and save method here silently does nothing
     * while it is null, so getPref must run before initHistory or initWatchList.
     */
    private static SharedPreferences prefs;

    public static int lastSortIndex = 0;
    public static int lastFilterIndex = 0;
//排序记录
    public static String hkOrderKey = "myOrder";
    public static String hkOrderValue = "A";
    public static String aShareOrderKey = "myOrder";
    public static String aShareOrderValue = "A";
    public static String usOrderKey = "myOrder";
    public static String usOrderValue = "A";
    public static String portfolioOrderKey = "myOrder";
    public static String portfolioOrderValue = "A";
    public static String szOrderKey = "myOrder";
    public static String szOrderValue = "A";
    public static String allOrderKey = "myOrder";
    public static String allOrderValue = "A";
    //搜索记录
    private static ArrayList hkSearchHistory = new ArrayList();
    private static ArrayList aShareSearchHistory = new ArrayList();
    private static ArrayList aShareSZSearchHistory = new ArrayList();
    private static ArrayList usSearchHistory = new ArrayList();
    public static ArrayList searchHistoryAll = new ArrayList();

    /**
     * The watchlists are final so that the references returned by the getters stay valid; editList
     * and loadHistory change their contents in place instead of replacing them.
     */
    private final static ArrayList hkWatchList = new ArrayList();
    private final static ArrayList aShareSHWatchList = new ArrayList();
    private final static ArrayList aShareSZWatchList = new ArrayList();
    private final static ArrayList aShareWatchList = new ArrayList();
    private final static ArrayList usWatchList = new ArrayList();
    /**
     * Portfolio type as a string key ("1", "2", …) mapped to a map of code to PorDataStruct,
     * filled asynchronously by syncPortfolio.
     */
    private final static Map portfolioMap = new HashMap();
    /**
     * Same type keys as portfolioMap, each mapped to that portfolio's codes sorted by descending
     * corderNO.
     */
    private final static Map portfolioCodes = new HashMap();
    
    public static int[] viewModeIcons = new int[]{DrawableIds.com_talrotia_icon_block_view, DrawableIds.com_talrotia_icon_list_view, DrawableIds.com_talrotia_icon_graph_view};

    public interface OrderActions {
        boolean isMyOrder();

        void delete(String code);

        void pin(String code);
    }

    public interface PortfolioSaveListener {
        void preAddPortfolio(String portfolio, int position);

        void preUpdatePortfolio(String portfolio, int position);

        void updatePortfolio(String portfolio, int position);

        void addPortfolio(String portfolio, int position);

        void failedSave(String origin);
    }

    /**
     * Only forwards the request; the cached portfolio map is not updated here, so the caller must
     * resync to see the new holding.
     */
    public static void add2Porfolio(int portfolioType, String code, String price, String volumeText, String feeText, String remarkText,
                                    PortfolioCallback callback) {
        RequestApi.requestAddPortfolio(portfolioType, code, price, volumeText, feeText, remarkText, callback);
    }

    /**
     * The 50-entry cap is checked once before the batch, so a whole batch is inserted even if it
     * takes the list past 50. Existing copies of the incoming codes are removed first, so each
     * code appears once and moves to the front in the order given.
     */
    public static void addHKWatchLists(List<String> codes) {
        if (hkWatchList.size() >= 50) {
            return;
        }
        Iterator<String> iterator = codes.iterator();
        while (iterator.hasNext()) {
            String codeitem = iterator.next();
            if (hkWatchList.contains(codeitem)) {
                hkWatchList.remove(codeitem);
            }
        }
        hkWatchList.addAll(0, codes);
        saveHistory(hkWatchList, "watchListHistory");
    }

    /**
     * The code always goes into the all-markets history first. It is then routed by prefix: "US.",
     * "SH.", "SZ.", or a numeric HK code. A code matching none of these stays only in the
     * all-markets list.
     */
    public static void addHistory(String code) {
        if (StringUtil.isEmpty(code)) {
            return;
        }
        addToAllSearchHistory(code);
        if (code.startsWith("US.")) {// 美股
            addUsSearchHistory(code);
        } else if (code.startsWith("SH.")) {// 沪
            addAShareSearchHistory(code);
        } else if (code.startsWith("SZ.")) {// 深
            addSZSearchHistory(code);
        } else if (StringUtil.isNumeric(code)) {// 港股
            addHkSearchHistory(code);
        } 
    }

    /**
     * Prepends with no duplicate or size check and persists nothing.
     */
    public static void addToList(ArrayList<String> list, String code) {
        list.add(0, code);
    }

    /**
     * checkCodevalid's result picks the market: 1 and 2 are A-share codes, 0 is HK and 3 is US.
     * A-share codes get the exchange prefix if it is missing, so "600000" classified as 1 is
     * stored as "SH.600000", while "SH.600000" is stored unchanged. Other results add nothing.
     */
    public static void addWatchList(String code) {
        if (LibUiUtils.checkCodevalid(code) == 1) {// a股沪,需要加前缀SH
            addAShareWatchList(!code.startsWith("SH.") ? "SH." + code : code);
        } else if (LibUiUtils.checkCodevalid(code) == 2) {// a股深,需要加前缀SZ
            addAShareWatchList(!code.startsWith("SZ.") ? "SZ." + code : code);
        } else if (LibUiUtils.checkCodevalid(code) == 0) {// 港股
            addHkWatchList(code);
        } else if (LibUiUtils.checkCodevalid(code) == 3) {// 美股
            addUsWatchList(code);
        } 
    }

    /**
     * Package-level accessor that returns the cached instance without opening it; it is null until
     * getPref has run.
     */
    static SharedPreferences getPrefs() {
        return prefs;
    }

    static void sortAndStorePortfolioCodes(Map portfolio, String porfolioType) {
        sortPortfolioCodes(portfolio, porfolioType);
    }

    /**
     * A code is skipped when it appears in listDesp, or when it has no struct or an empty lpl. A
     * holding with lpl but no shrHld is still counted as up/same/down, but it adds nothing to the
     * totals. When mv is empty, the present value falls back to nominal × shares.
     */
    public static PortfolioSummary calculatePortfolioData(List<String> list, List<String> listDesp, Map<String, Object> summaryDataTemp) {
        PortfolioSummary portfolioSummary = new PortfolioSummary();
        int up = 0;
        int same = 0;
        int down = 0;
        double totalCost = 0;
        double totalPresentValue = 0;
        double totalPL = 0;
        for (int i = 0; i < list.size(); i++) {
            String code = list.get(i);
            PorDataStruct struct = null;
            if (listDesp == null || !listDesp.contains(code)) {
                struct = (PorDataStruct) summaryDataTemp.get(code);
            }
            if (struct == null || (struct.getLpl() == null || TextUtils.isEmpty(struct.getLpl()))) {
                continue;
            }
            double pl = StringUtil.parseDouble(struct.getLpl(), 0.0);
            if (pl > 0) {
                up++;
            } else if (pl == 0) {
                same++;
            } else {
                down++;
            }
            if (struct.getShrHld() == null || TextUtils.isEmpty(struct.getShrHld())) {
                continue;
            }
            String cost = getCost(struct.getShrHld(), struct.getPriceAvg());
            double costTemp = StringUtil.parseDouble(cost, 0.0);
            totalCost += costTemp;
            String temp = struct.getMv();
            double temp_value = 0;
            if (TextUtils.isEmpty(temp)) {
                temp = getRealPresentValue(struct.getNominal(), struct.getShrHld());
                temp_value = StringUtil.parseDouble(temp, 0.0);
            } else {
                temp_value = StringUtil.parseDouble(temp, 0.0);
            }
            totalPresentValue += temp_value;
            pl = StringUtil.parseDouble(struct.getLpl(), 0.0);
            totalPL += pl;

        }
        portfolioSummary.upDownData[0] = up;
        portfolioSummary.upDownData[1] = same;
        portfolioSummary.upDownData[2] = down;
        portfolioSummary.totalCost = totalCost;
        portfolioSummary.totalPresentValue = totalPresentValue;
        // Example: costs 12500 and 7500 with P/L 450 and -150 give 300 / 20000 × 100 = 1.5. With a
        // total cost of 0 the double division yields NaN or Infinity, which the next line replaces
        // with 0.
        portfolioSummary.totalPLPer = totalPL / totalCost * 100;
        if (totalCost == 0) portfolioSummary.totalPLPer = 0;
        portfolioSummary.totalPL = totalPL;
        return portfolioSummary;
    }

    /**
     * Returns null when the code may be added, otherwise a localized message naming the market's
     * watchlist. Types 1 and 2 share the combined A-share list, and -1 means the code was judged
     * invalid. Any other type leaves the list empty, so it always returns null.
     */
    public static String checkCode(String code, int type) {// 先判断是否添加过，再判断是否组合满
        if (type == -1) {
            return LibUiUtils.getString(StringIds.com_talrotia_invalid_cannot_add);
        }
        ArrayList list = new ArrayList();
        String watchListString = LibUiUtils.getString(StringIds.com_talrotia_title_watchlsit);
        if (type == 0) {// 港股
            list = hkWatchList;
            watchListString += "(" + LibUiUtils.getString(StringIds.com_talrotia_dashboard_hk_share) + ")";
        } else if (type == 1 || type == 2) {// A股沪深
            list = aShareWatchList;
            watchListString += "(" + LibUiUtils.getString(StringIds.com_talrotia_market_sh_sz) + ")";
        } else if (type == 3) {// 美股
            list = usWatchList;
            watchListString += "(" + LibUiUtils.getString(StringIds.com_talrotia_title_watchlsit_us) + ")";
        }
        // A duplicate is reported before fullness, so a code already in a full list gets the
        // "exists" message.
        if (list.contains(code)) {
            return watchListString + LibUiUtils.getString(StringIds.com_talrotia_code_exist);
        } else if (// 最大上限50个股票
                (type == 0 ? list.size() >= 50 : list.size() >= 50)) {
            return watchListString + LibUiUtils.getString(StringIds.com_talrotia_portfolio_full);
        }
        return null;
    }

    /**
     * Hides secondary labels by block type and page position. With block type 2 both are hidden on
     * page 2, and on page 1 label2 is hidden only when label1 shows. With type 3 both are hidden
     * on any page from 1 up.
     */
    public static void checkLabel(int curPos, TransTextView mainLabel, LinearLayout labelLayout, TransTextView label1, TransTextView label2) {
        if (SettingHelper.blockType == 2) {
            if (curPos == 1) {
                if (label1.getVisibility() == View.VISIBLE) {
                    label2.setVisibility(View.GONE);
                }
            } else if (curPos == 2) {
                label1.setVisibility(View.GONE);
                label2.setVisibility(View.GONE);
            }
        } else if (SettingHelper.blockType == 3) {
            if (curPos >= 1) {
                label1.setVisibility(View.GONE);
                label2.setVisibility(View.GONE);
            } else {
                if (label1.getVisibility() == View.VISIBLE) {
                    label2.setVisibility(View.GONE);
                }
            }
        }
        // Runs last so that a visible main label overrides every earlier decision and hides the
        // whole label row.
        if (mainLabel.getVisibility() == View.VISIBLE) {
            labelLayout.setVisibility(View.GONE);
            label1.setVisibility(View.GONE);
            label2.setVisibility(View.GONE);
        }
    }

    static void fillPortfolio(ArrayList list, Map portfolio, String portfolioType) {
        parsePortfolio(list, portfolio, portfolioType);
    }

    public static void delPorfolio(int portfolioType, String code, PortfolioCallback callback) {
        RequestApi.requestDelPortfolio(portfolioType, code, callback);
    }

    /**
     * tabIndex 0–3 selects the HK, SH, SZ or US history; whatever the index, the code is also
     * removed from the all-markets history and both lists are saved.
     */
    public static void delRecentSearchByCode(String code, int tabIndex) {
        if (tabIndex == 0) {
            hkSearchHistory.remove(code);
            saveHistory(hkSearchHistory, "searchHistory");
        } else if (tabIndex == 1) {
            aShareSearchHistory.remove(code);
            saveHistory(aShareSearchHistory, "aShareSearchHistory");
        } else if (tabIndex == 2) {
            aShareSZSearchHistory.remove(code);
            saveHistory(aShareSZSearchHistory, "aShareSZSearchHistory");
        } else if (tabIndex == 3) {
            usSearchHistory.remove(code);
            saveHistory(usSearchHistory, "usSearchHistory");
        } 
        searchHistoryAll.remove(code);
        saveHistory(searchHistoryAll, "searchHistoryAll");
    }

    /**
     * Prepends without checking for an existing entry; checkCode is the method that reports
     * duplicates and fullness to the user.
     */
    private static void addAShareWatchList(String code) {
        if (aShareWatchList.size() >= 50) {
            return;
        }
        aShareWatchList.add(0, code);
        saveHistory(aShareWatchList, "aShareWatchlistHistory");
    }

    /**
     * Replaces the contents of the same list object, so holders of the old reference see the new
     * order, then persists it under the given key; a null list is ignored.
     */
    public static void editList(ArrayList<String> orignList, List<String> newList, String prefix) {
        if (orignList != null) {
            orignList.clear();
            orignList.addAll(newList);
            saveHistory(orignList, prefix);
        }
    }

    /**
     * Types 1 and 2 both write the combined A-share list; other types are ignored.
     */
    public static void editWatchList(List<String> list, int type) {
        if (type == 0) {// 香港
            editList(hkWatchList, list, "watchListHistory");
        } else if (type == 1 || type == 2) {// A股沪,深
            editList(aShareWatchList, list, "aShareWatchlistHistory");
        } else if (type == 3) {// 美股
            editList(usWatchList, list, "usWatchlistHistory");
        } 
    }

    /**
     * Move-to-front with a cap of 50. A code already at index 0 returns early without saving. A
     * repeated code is moved rather than duplicated. A new code into a full list evicts the oldest
     * (last) entry.
     */
    private static void addToAllSearchHistory(String code) {
        if (searchHistoryAll == null) {
            searchHistoryAll = new ArrayList();
        }
        if (searchHistoryAll.contains(code)) {
            if (searchHistoryAll.indexOf(code) == 0) {
                return;
            }
            searchHistoryAll.remove(code);
        } else {
            if (searchHistoryAll.size() >= 50) {
                searchHistoryAll.remove(searchHistoryAll.size() - 1);
            }
        }
        searchHistoryAll.add(0, code);
        saveHistory(searchHistoryAll, "searchHistoryAll");
    }

    /**
     * Only all-digit codes of up to five characters are kept. They are normalized through int
     * parsing, so "00700" and "0700" are both stored as "700". Codes that StockCodeCache does not
     * know (sec type -1) are dropped.
     */
    private static void addHkSearchHistory(String code) {
        if (isDigitsOnly(code) && code.length() <= 5) {// 有时为4位数，有时为5位数
            code = Integer.valueOf(StringUtil.parseToInt(code, 0)).toString();
            if (StockCodeCache.getSecType(code) == -1) {
                return;
            }
            if (hkSearchHistory == null) {
                hkSearchHistory = new ArrayList();
            }
            if (hkSearchHistory.contains(code)) {
                if (hkSearchHistory.indexOf(code) == 0) {
                    return;
                }
                hkSearchHistory.remove(code);
            } else {
                if (hkSearchHistory.size() >= 50) {
                    hkSearchHistory.remove(hkSearchHistory.size() - 1);
                }
            }
            hkSearchHistory.add(0, code);
            saveHistory(hkSearchHistory, "searchHistory");
        }
    }

    /**
     * 获取A股事件，去掉末尾的标志2
     */
    public static String getAEventFromMap(Map<String, Object> dataMap) {
        // Strips only a single trailing '2', e.g. "X22" becomes "X2"; an absent key yields "" and
        // is returned unchanged.
        String aevent = getStringFromMap(dataMap, "315");
        if (aevent.length() > 0 && aevent.charAt(aevent.length() - 1) == '2') {
            aevent = aevent.substring(0, aevent.length() - 1);
        }
        return aevent;
    }

    /**
     * 沪&深
     */
    public static ArrayList<String> getAWatchListCode() {
        // Returns the live list, not a copy; callers that change it bypass the cap and
        // persistence.
        return aShareWatchList;
    }

    /**
     * Requests portfolio types 1 through 5, or 1 through 6 when isFree is false; types already
     * cached are not refetched (see getSyncPorfolio).
     */
    public static void getAllPorMap(boolean isFree) {
        int maxid = isFree ? 5 : 6;
        for (int i = 1; i <= maxid; i++) {
            getSyncPorfolio(i, null);
        }
    }

    /**
     * Shares are parsed as a long and the average price as a double. For example "1000" and "12.5"
     * give "12500.0". If either input is empty the result is "".
     */
    public static String getCost(String shrHld, String priceAvg) {
        if (!TextUtils.isEmpty(shrHld) && !TextUtils.isEmpty(priceAvg)) {
            return String.valueOf(StringUtil.parseToLong(shrHld, 0L) * StringUtil.parseDouble(priceAvg, 0.0));
        }
        return "";
    }

    /**
     * Overwrites the public curPos with the last valid saved position. For example, setCurPos(1)
     * then setCurPos(5) leaves curPos at 5 until this call returns 1 and sets it back.
     */
    public static int getCurPos() {
        curPos = savedPos;
        return curPos;
    }

    public static ArrayList<String> getHKCodeHistory() {
        return hkSearchHistory;
    }

    /**
     * 香港
     */
    public static ArrayList<String> getHKWatchListCode() {
        return hkWatchList;
    }

    /**
     * Computes (nominal − average price) × shares − fee, e.g. (13 − 12.5) × 1000 − 50 = 450.0. It
     * returns "" when nominal, average price or shares is empty.
     */
    public static String getPL(PorDataStruct struct) {
        if (!TextUtils.isEmpty(struct.getNominal()) && !TextUtils.isEmpty(struct.getPriceAvg()) && !TextUtils.isEmpty(struct.getShrHld())) {
            double nominal = StringUtil.parseDouble(struct.getNominal(), 0.0);
            double priceAvg = StringUtil.parseDouble(struct.getPriceAvg(), 0.0);
            double shrHld = StringUtil.parseDouble(struct.shrHld, 0.0);
            double handingfee = 0;
            if (!struct.getHandingfee().equals("")) {
                handingfee = StringUtil.parseDouble(struct.getHandingfee(), 0.0);
            }
            return String.valueOf((nominal - priceAvg) * shrHld - handingfee);
        }
        return "";
    }

    /**
     * Present value (shares × nominal) minus the already computed total cost and the fee. Example:
     * nominal 13, 1000 shares, cost 12500.0, fee 50 gives 13000 − 12500 − 50 = 450.0.
     */
    public static String getPL(String nominal, String cost, String shrHld, String handingFee) {
        if ((!TextUtils.isEmpty(nominal)) && (!TextUtils.isEmpty(shrHld))) {
            String presentVal = getRealPresentValue(nominal, shrHld);
            return subtractAsString(presentVal, cost, handingFee);
        }
        return "";
    }

    /**
     * Percent of cost: 450 on a cost of 12500 gives 3.6. Empty inputs or a zero cost return "" so
     * the division never runs on zero.
     */
    public static String getPL_Per(String pl, String cost) {
        if (pl.equals("") || cost.equals("") || StringUtil.parseDouble(cost, 0.0) == 0) {
            return "";
        }
        double p = StringUtil.parseDouble(pl, 0.0);
        return String.valueOf(p / StringUtil.parseDouble(cost) * 100);
    }

    public static Map<String, List<String>> getPorCodes() {
        return portfolioCodes;
    }

    public static Map<String, Map<String, Object>> getPorMap() {
        return portfolioMap;
    }

    /**
     * Opens the "PrefAll" file from the application context and caches it in prefs. This is the
     * call that enables every load and save here, so it must come before initHistory and
     * initWatchList.
     */
    public static SharedPreferences getPref() {
        prefs = LibUiUtils.appContext.getSharedPreferences("PrefAll", Context.MODE_PRIVATE);
        return prefs;
    }

    /**
     * Returns "0" rather than "" when shares or nominal are missing or nominal parses to zero, so
     * callers always get a number.
     */
    public static String getRealPresentValue(String nominal, String shrHld) {
        if (TextUtils.isEmpty(shrHld) || TextUtils.isEmpty(nominal) || StringUtil.parseDouble(nominal) == 0) {
            return "0";
        }
        double mv = StringUtil.parseDouble(shrHld, 0.0) * StringUtil.parseDouble(nominal, 0.0);
        return String.valueOf(mv);
    }

    /**
     * 上
     */
    public static ArrayList<String> getSHCodeHistory() {
        return aShareSearchHistory;
    }

    /**
     * 深
     */
    public static ArrayList<String> getSZCodeHistory() {
        return aShareSZSearchHistory;
    }

    /**
     * A missing or null value gives "". Any exception from the lookup, such as a null map, is
     * printed and also yields "".
     */
    public static String getStringFromMap(Map<String, Object> dataMap, String attr) {
        String reuslt = "";
        try {
            if (dataMap.get(attr) != null) {
                reuslt = dataMap.get(attr).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reuslt;
    }

    /**
     * When the type already has a non-empty cached map, the callback gets message 0 and no request
     * is made. Otherwise an empty placeholder map is stored first, so later lookups find a
     * non-null map before the response arrives. Because the placeholder is empty, a second call in
     * that window also sends a request.
     */
    public static void getSyncPorfolio(int portfolioType, PortfolioCallback callback) {
        String key = String.valueOf(portfolioType);
        Map portfolio = (Map) getPorMap().get(key);
        if (null == portfolio || portfolio.size() == 0) {
            getPorMap().put(key, new HashMap());
        } else {
            if (null != callback) {
                callback.showMessage(0);
            }
            return;
        }
        syncPortfolio(portfolioType, callback);
    }

    /**
     * 美股
     */
    public static ArrayList<String> getUSCodeHistory() {
        return usSearchHistory;
    }

    public static ArrayList<String> getUSWatchListCode() {
        return usWatchList;
    }

    /**
     * Inflates the add-stock footer and resizes its two icons. Both clickable areas share one
     * listener that opens the edit screen of either watchlist fragment type. A null or other
     * fragment makes the click do nothing.
     */
    public static View getWatchListFooter(final Fragment curFragment) {
        View view = LayoutInflater.from(AuxiliaryUtil.getCurActivity()).inflate(LayoutIds.com_talrotia_watchlist_add_footer, null);
        AuxiliaryUtil.reSizeView(view.findViewById(ViewIds.add_icon), 15, 15);
        AuxiliaryUtil.reSizeView(view.findViewById(ViewIds.add_icon1), 105, 105);
        final View.OnClickListener membersListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (curFragment != null && (curFragment instanceof WatchlistFragment)) {
                    ((WatchlistFragment) curFragment).goToEditFrag();
                } else if (curFragment != null && (curFragment instanceof WatchlistPagerFragment)) {
                    ((WatchlistPagerFragment) curFragment).goToEditFrag();
                }
            }
        };
        view.findViewById(ViewIds.add_ly).setOnClickListener(membersListener);
        view.findViewById(ViewIds.add_ly1).setOnClickListener(membersListener);
        return view;
    }

    /**
     * Prepends without a duplicate check and stops silently at 50 entries.
     */
    private static void addHkWatchList(String code) {
        if (hkWatchList.size() >= 50) {
            return;
        }
        hkWatchList.add(0, code);
        saveHistory(hkWatchList, "watchListHistory");
    }

    /**
     * The first three characters are the "SH." prefix that addHistory already matched. The digits
     * check therefore looks only at the number, and the "[0-9]*" pattern also accepts an empty
     * remainder. StockCodeCache must then recognise the full prefixed code.
     */
    private static void addAShareSearchHistory(String code) {
        boolean isCode = isDigitsOnly(code.substring(3));
        if (!isCode) {
            return;
        }
        boolean validCode = StockCodeCache.isAShareCode(code);
        if (!validCode) {
            return;
        }
        if (aShareSearchHistory == null) {
            aShareSearchHistory = new ArrayList();
        }
        if (aShareSearchHistory.contains(code)) {
            if (aShareSearchHistory.indexOf(code) == 0) {
                return;
            }
            aShareSearchHistory.remove(code);
        } else {
            // The SH history is capped at 20, so a new code into a full list evicts the oldest
            // entry.
            if (aShareSearchHistory.size() >= 20) {
                aShareSearchHistory.remove(aShareSearchHistory.size() - 1);
            }
        }
        aShareSearchHistory.add(0, code);
        saveHistory(aShareSearchHistory, "aShareSearchHistory");
    }

    /**
     * Reloads the five search histories from their keys; the lists are cleared and refilled in
     * place. Does nothing until getPref has set prefs.
     */
    public static void initHistory() {
        if (prefs != null) {
            loadHistory(hkSearchHistory, "searchHistory");
            loadHistory(aShareSearchHistory, "aShareSearchHistory");
            loadHistory(aShareSZSearchHistory, "aShareSZSearchHistory");
            loadHistory(usSearchHistory, "usSearchHistory");
            loadHistory(searchHistoryAll, "searchHistoryAll");
        }
    }

    /**
     * Loads the view modes and each watchlist from its own preference key; like initHistory it
     * requires getPref to have been called.
     */
    public static void initWatchList() {
        if (prefs != null) {
            loadViewModes();
            loadHistory(hkWatchList, "watchListHistory");
            loadHistory(aShareSHWatchList, "aShareWatchListHistory");
            loadHistory(aShareSZWatchList, "aShareSZWatchlistHistory");
            loadHistory(aShareWatchList, "aShareWatchlistHistory");
            loadHistory(usWatchList, "usWatchlistHistory");
        }
    }

    /**
     * 沪&深
     */
    public static boolean isOnASharesWatchList() {
        // Page index 2 is the A-share tab, 0 is HK and 1 is US, read through getCurPos so curPos
        // is resynced as a side effect.
        return getCurPos() == 2;
    }

    /**
     * 香港
     */
    public static boolean isOnHkWatchList() {
        return getCurPos() == 0;
    }

    /**
     * 美股
     */
    public static boolean isOnUsWatchList() {
        return getCurPos() == 1;
    }

    /**
     * Same move-to-front and 20-entry cap as the SH history; the digits check skips the
     * three-character "SZ." prefix.
     */
    private static void addSZSearchHistory(String code) {
        boolean isCode = isDigitsOnly(code.substring(3));
        if (!isCode) {
            return;
        }
        if (aShareSZSearchHistory == null) {
            aShareSZSearchHistory = new ArrayList();
        }
        if (aShareSZSearchHistory.contains(code)) {
            if (aShareSZSearchHistory.indexOf(code) == 0) {
                return;
            }
            aShareSZSearchHistory.remove(code);
        } else {
            if (aShareSZSearchHistory.size() >= 20) {
                aShareSZSearchHistory.remove(aShareSZSearchHistory.size() - 1);
            }
        }
        aShareSZSearchHistory.add(0, code);
        saveHistory(aShareSZSearchHistory, "aShareSZSearchHistory");
    }

    /**
     * The US history accepts any code routed here by its "US." prefix, with move-to-front and a
     * cap of 50.
     */
    private static void addUsSearchHistory(String code) {
        if (usSearchHistory == null) {
            usSearchHistory = new ArrayList();
        }
        if (usSearchHistory.contains(code)) {
            if (usSearchHistory.indexOf(code) == 0) {
                return;
            }
            usSearchHistory.remove(code);
        } else {
            if (usSearchHistory.size() >= 50) {
                usSearchHistory.remove(usSearchHistory.size() - 1);
            }
        }
        usSearchHistory.add(0, code);
        saveHistory(usSearchHistory, "usSearchHistory");
    }

    private static void addUsWatchList(String code) {
        if (usWatchList.size() >= 50) {
            return;
        }
        usWatchList.add(0, code);
        saveHistory(usWatchList, "usWatchlistHistory");
    }

    /**
     * The portfolio map must not be null; containsKey on a null map throws, so the type should
     * have been synced or placeholdered first.
     */
    private static boolean portfolioHasCode(Map portfolio, String code) {
        return portfolio.containsKey(code);
    }

    /**
     * Fullness depends only on the map's size reaching 50; the code argument does not affect the
     * result.
     */
    private static boolean isPortfolioFull(Map portfolio, String code) {
        return portfolio.size() >= 50;
    }

    /**
     * Returns "" when the price or volume is empty or the volume parses to 0, so holdings with no
     * shares get an empty market value instead of 0.
     */
    private static String multiplyAsString(String actPriceString, String volumeString) {
        if (actPriceString.equals("") || volumeString.equals("") || StringUtil.parseToLong(volumeString, 0L) == 0)
            return "";
        double actPrice = StringUtil.parseDouble(actPriceString, 0.0);
        long volume = StringUtil.parseToLong(volumeString, 0L);
        return String.valueOf(actPrice * volume);
    }

    /**
     * A fee of "" counts as zero, but an empty present value or cost makes the whole result "".
     */
    private static String subtractAsString(String presentPerValuePriceString, String totalCostString, String handingfeeString) {
        double presentPerValuePrice = 0;
        double totalCost = 0;
        double handingfee = 0;
        if (!(TextUtils.isEmpty(presentPerValuePriceString) || TextUtils.isEmpty(totalCostString))) {
            presentPerValuePrice = StringUtil.parseDouble(presentPerValuePriceString, 0.0);
            totalCost = StringUtil.parseDouble(totalCostString, 0.0);
            if (!handingfeeString.equals("")) {
                handingfee = StringUtil.parseDouble(handingfeeString, 0.0);
            }
            return String.valueOf(presentPerValuePrice - totalCost - handingfee);
        }
        return "";
    }

    /**
     * Reverses saveHistory's format. For example, "700|5|700" loads as [700, 5], because empty
     * pieces and repeats are skipped. A value with no '|' becomes a single entry, and a missing
     * key leaves the list empty.
     */
    private static void loadHistory(ArrayList list, String key) {
        if (list == null) return;
        list.clear();
        String content = prefs.getString(key, null);
        if (content != null) {
            if (content.contains("|")) {
                String[] all = content.split("\\|");
                for (int i = 0; i < all.length; i++) {
                    String code = all[i];
                    if (code.length() > 0 && !list.contains(code))
                        list.add(code);
                }
            } else if (content.length() > 0 && !list.contains(content)) {
                list.add(content);
            }
        }
    }

    private static void loadViewModes() {
        if (prefs != null) {
            hkViewMode = prefs.getInt("HkMode", 1);
            aShareViewMode = prefs.getInt("AshareMode", 1);
        }
    }

    /**
     * The pattern matches zero or more digits, so the empty string counts as digits only, while
     * null returns false.
     */
    private static boolean isDigitsOnly(String str) {
        if (str == null) {
            return false;
        }
        try {
            return Pattern.compile("[0-9]*").matcher(str).matches();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * curPos always takes the argument, but savedPos follows only for 0, 1 and 2.
     */
    public static void setCurPos(int curPos) {
        WatchlistManager.curPos = curPos;
        switch (curPos) {
            case 0:
                savedPos = 0;
                break;
            case 1:
                savedPos = 1;
                break;
            case 2:
                savedPos = 2;
                break;
        }
    }

    /**
     * Copies A-share quote fields onto the struct, formatting price fields to 2 decimals. Only
     * keys present in the map are touched, so fields missing from an incremental update keep their
     * previous values.
     */
    public static void setReturnDataForAshare(String code, PorDataStruct struct, Map<String, Object> dataMap) {
        struct.setCode(code);
        if (dataMap.containsKey("2") || dataMap.containsKey("3")
                || dataMap.containsKey("4")) {
            struct.setName(LibUiUtils.processCodeName(dataMap.get("2"),
                    dataMap.get("3"), dataMap.get("4")));
        }
        if (dataMap.containsKey("9")) {
            struct.setMthHigh(StringUtil.formatRoundNumber(dataMap.get("9"), 2, 4, false));
        }
        if (dataMap.containsKey("10")) {
            struct.setMthLow(StringUtil.formatRoundNumber(dataMap.get("10"), 2, 4, false));
        }
        if (dataMap.containsKey("11")) {
            struct.setWkHigh52(StringUtil.formatRoundNumber(dataMap.get("11"), 2, 4, false));
        }
        if (dataMap.containsKey("12")) {
            struct.setWkLow52(StringUtil.formatRoundNumber(dataMap.get("12"), 2, 4, false));
        }

        // Nominal must be stored before the P/L block, because getPL and multiplyAsString read it
        // back from the struct. Cost is set before P/L, and P/L before its percentage, since each
        // step reads the previous one. Holdings with no average price or zero shares get empty
        // P/L, percent and market value.
        if (dataMap.containsKey("34")) {
            struct.setNominal(StringUtil.formatStockNominal(dataMap.get("34"), 2));
            if (struct.priceAvg.equals("") || struct.shrHld.equals("") || struct.shrHld.equals("0")) {
                struct.setLpl("");
                struct.setLplPre("");
                struct.setMv("");
            } else {
                struct.setCost(getCost(struct.getShrHld(), struct.getPriceAvg()));// 投入成本
                struct.setLpl(getPL(struct.getNominal(), struct.getCost(), struct.getShrHld(), struct.getHandingfee()));// 盈亏
                struct.setLplPre(getPL_Per(struct.getLpl(), struct.getCost()));// 盈亏百分比
                struct.setMv(multiplyAsString(struct.getNominal(), struct.getShrHld()));// 市值
            }
        }
        if (dataMap.containsKey("36")) {
            struct.setChgPercent(StringUtil.formatChgPer(dataMap.get("36"), 2, true));
        }
        if (dataMap.containsKey("37")) {
            // The value under this key is cast to Long, so a different boxed number type in the
            // map throws ClassCastException.
            struct.setTurnover(StringUtil.formatNumberToStringWithSuffix((Long) dataMap.get("37"), 2));

        }
        if (dataMap.containsKey("38")) {
            struct.setVolume(StringUtil.formatNumberToStringWithSuffix((Long) dataMap.get("38"), 2));
        }
        if (dataMap.containsKey("40")) {
            struct.setChg(StringUtil.formateChg(dataMap.get("40"), 2, true));
        }
        if (dataMap.containsKey("41")) {
            struct.setHigh(StringUtil.formatRoundNumber(dataMap.get("41"), 2, 4, false));
        }
        if (dataMap.containsKey("42")) {
            struct.setLow(StringUtil.formatRoundNumber(dataMap.get("42"), 2, 4, false));
        }
        if (dataMap.containsKey("43")) {
            struct.setPeRatio(StringUtil.formatRoundNumber(dataMap.get("43"), 2, 4, false));
        }

        if (dataMap.containsKey("286")) {
            struct.setSuspend(dataMap.get("286") != null ? (dataMap.get("286") + "") : "");
        }
        if (dataMap.containsKey("18")) {
            // Unlike the Long casts above, this key's value is cast to Double.
            struct.setMktCap(StringUtil.formatNumberToStringWithSuffix((Double) dataMap.get("18"), 2));
        }
        if (dataMap.containsKey("315")) {
            struct.setAshareEvent(getAEventFromMap(dataMap));
        }
        if (dataMap.containsKey("327")) {
            struct.setLimitState(getStringFromMap(dataMap, "327"));
        }
        // A null entry leaves the flag unchanged; otherwise the flag is set when either the
        // morning or the afternoon indicator is active.
        if (dataMap.containsKey("422")) {
            IndicatorHistory indicatorHistory = (IndicatorHistory) dataMap.get("422");
            if (indicatorHistory != null) {
                if (indicatorHistory.getAfternoonIndicator().isIndicator() || indicatorHistory.getMoringIndicator().isIndicator())
                    struct.setVcmIndicator(true);
                else
                    struct.setVcmIndicator(false);
            }
        }
        if (dataMap.containsKey("49")) {
            struct.setPrvClose(StringUtil.formatRoundNumber(dataMap.get("49"), 2, 4, false));
        }
    }

    /**
     * HK counterpart of setReturnDataForAshare. Prices and ranges use 3 decimals, while change
     * percent and P/E stay at 2. It also fills event, listing date and yield.
     */
    public static void setReturnDataForHK(String code, PorDataStruct struct, Map<String, Object> dataMap) {
        struct.setCode(code);
        if (dataMap.containsKey("2") || dataMap.containsKey("3")
                || dataMap.containsKey("4")) {
            struct.setName(LibUiUtils.processCodeName(dataMap.get("2"),
                    dataMap.get("3"), dataMap.get("4")));
        }
        if (dataMap.containsKey("9")) {
            struct.setMthHigh(StringUtil.formatStockNominal(dataMap.get("9"), 3));
        }
        if (dataMap.containsKey("10")) {
            struct.setMthLow(StringUtil.formatStockNominal(dataMap.get("10"), 3));
        }
        if (dataMap.containsKey("11")) {
            struct.setWkHigh52(StringUtil.formatRoundNumber(dataMap.get("11"), 3, 4, false));
        }
        if (dataMap.containsKey("12")) {
            struct.setWkLow52(StringUtil.formatRoundNumber(dataMap.get("12"), 3, 4, false));
        }
        // Same ordering as the A-share path: nominal is set first so that cost, P/L, P/L percent
        // and market value are computed from the new price.
        if (dataMap.containsKey("34")) {
            struct.setNominal(StringUtil.formatStockNominal(dataMap.get("34"), 3));

            if (struct.priceAvg.equals("") || struct.shrHld.equals("") || struct.shrHld.equals("0")) {
                struct.setLpl("");
                struct.setLplPre("");
                struct.setMv("");
            } else {
                struct.setCost(getCost(struct.getShrHld(), struct.getPriceAvg()));// 投入成本
                struct.setLpl(getPL(struct.getNominal(), struct.getCost(), struct.getShrHld(), struct.getHandingfee()));// 盈亏
                struct.setLplPre(getPL_Per(struct.getLpl(), struct.getCost()));// 盈亏百分比
                struct.setMv(multiplyAsString(struct.getNominal(), struct.getShrHld()));// 市值
            }
        }
        if (dataMap.containsKey("36")) {
            struct.setChgPercent(StringUtil.formatChgPer(dataMap.get("36"), 2, true));
        }
        if (dataMap.containsKey("37")) {
            struct.setTurnover(StringUtil.formatNumberToStringWithSuffix((Long) dataMap.get("37"), 2));

        }
        if (dataMap.containsKey("38")) {
            struct.setVolume(StringUtil.formatNumberToStringWithSuffix((Long) dataMap.get("38"), 2));
        }
        if (dataMap.containsKey("40")) {
            struct.setChg(StringUtil.formateChg(dataMap.get("40"), 3, true));
        }
        if (dataMap.containsKey("41")) {
            struct.setHigh(StringUtil.formatRoundNumber(dataMap.get("41"), 3, 4, false));
        }
        if (dataMap.containsKey("42")) {
            struct.setLow(StringUtil.formatRoundNumber(dataMap.get("42"), 3, 4, false));
        }
        if (dataMap.containsKey("43")) {
            struct.setPeRatio(StringUtil.formatRoundNumber(dataMap.get("43"), 2, 4, false));
        }

        if (dataMap.containsKey("286")) {
            struct.setSuspend(dataMap.get("286") != null ? ("" + dataMap.get("286")) : "");
        }
        if (dataMap.containsKey("422")) {
            IndicatorHistory indicatorHistory = (IndicatorHistory) dataMap.get("422");
            if (indicatorHistory != null) {
                if (indicatorHistory.getAfternoonIndicator().isIndicator() || indicatorHistory.getMoringIndicator().isIndicator())
                    struct.setVcmIndicator(true);
                else
                    struct.setVcmIndicator(false);
            }
        }
        if (dataMap.containsKey("49")) {
            struct.setPrvClose(StringUtil.formatRoundNumber(dataMap.get("49"), 3, 4, false));
        }
        if (dataMap.containsKey("223")) {
            struct.setEvent(dataMap.get("223") == null ? ("") : (dataMap.get("223") + ""));
        }
        if (dataMap.containsKey("217")) {
            struct.setHk_ip_date(dataMap.get("217") != null ? (dataMap.get("217") + "") : "");
        }
        // A "%" is appended only when formatting produced text, so a missing yield stays "" rather
        // than becoming "%".
        if (dataMap.containsKey("55")) {
            String yield = StringUtil.formatRoundNumber(dataMap.get("55"), 2, 4, false);
            if(!TextUtils.isEmpty(yield))
                yield= yield +"%";
            struct.setYield(yield);
        }
    }

    /**
     * Portfolio更新美股的回传数据
     */
    public static void setReturnDataForUS(String code, PorDataStruct struct, Map<String, Object> dataMap) {
        // The helper fills the quote fields first, so the P/L block below works from whatever
        // nominal the helper has just stored.
        UsQuoteHelper.setReturnCodeData(code, struct, dataMap);
        if (dataMap.containsKey("34")) {
            if (struct.priceAvg.equals("") || struct.shrHld.equals("") || struct.shrHld.equals("0")) {
                struct.setLpl("");
                struct.setLplPre("");
                struct.setMv("");
            } else {
                struct.setCost(getCost(struct.getShrHld(), struct.getPriceAvg()));// 投入成本
                struct.setLpl(getPL(struct.getNominal(), struct.getCost(), struct.getShrHld(), struct.getHandingfee()));// 盈亏
                struct.setLplPre(getPL_Per(struct.getLpl(), struct.getCost()));// 盈亏百分比
                struct.setMv(multiplyAsString(struct.getNominal(), struct.getShrHld()));// 市值
            }
        }

    }

    /**
     * Exactly one of the two add areas is visible at a time; missing views are skipped rather than
     * causing a crash.
     */
    public static void setShowFooter(View view, boolean isShow) {
        View add_ly = view.findViewById(ViewIds.add_ly);
        View add_ly1 = view.findViewById(ViewIds.add_ly1);
        if (isShow) {
            if (add_ly != null) add_ly.setVisibility(View.VISIBLE);
            if (add_ly1 != null) add_ly1.setVisibility(View.GONE);
        } else {
            if (add_ly != null) add_ly.setVisibility(View.GONE);
            if (add_ly1 != null) add_ly1.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Flashes the view's background only when HK quotes are in streaming mode. The two theme
     * colors are read from the current activity, falling back to -1 when an attribute is missing.
     * ArgbEvaluator interpolates the packed color channels. One reverse repeat of 500 ms each
     * makes the flash go out and back in about one second.
     */
    public static void startAniFIFO(View v) {
        if (ConfigurationUtils.isHkQuoteTypeSs() && SettingLibHelper.updateType == SettingLibHelper.SS) {
            int colorFrom;
            int colorTo;
            TypedArray typedArray = LibUiUtils.currentActivity.obtainStyledAttributes(new int[] { AttrIds.com_talrotia_nominal_flash_start, AttrIds.com_talrotia_nominal_flash_end });
            colorFrom = typedArray.getColor(0, -1);
            colorTo = typedArray.getColor(1, -1);
            // The TypedArray must be recycled after its values are read.
            typedArray.recycle();
            ObjectAnimator colorAnimator = ObjectAnimator.ofInt(v, "backgroundColor", colorFrom, colorTo);
            colorAnimator.setEvaluator(new ArgbEvaluator());
            colorAnimator.setDuration(500);
            colorAnimator.setRepeatCount(1);
            colorAnimator.setRepeatMode(ObjectAnimator.REVERSE);
            colorAnimator.start();
        }
    }

    /**
     * On a non-null response the parsed map replaces the placeholder for this type, and its sorted
     * code list is refreshed in portfolioCodes. A null response leaves the placeholder in place.
     */
    private static void syncPortfolio(final int portfolioType, final PortfolioCallback callback) {
        RequestApi.requestSyncPorfolio(portfolioType, callback, new Response.Listener<ArrayList<HashMap<String, String>>>() {
            @Override
            public void onResponse(ArrayList<HashMap<String, String>> response) {
                if (null != response) {
                    Map portfolio = new HashMap();
                    fillPortfolio(response, portfolio, String.valueOf(portfolioType));
                    getPorMap().put(String.valueOf(portfolioType), portfolio);
                    sortAndStorePortfolioCodes(portfolio, portfolioType + "");
                }
            }
        });
    }

    /**
     * Only reports what adding would do; nothing is sent. The callback gets 3 when the code is
     * already held, 2 when the portfolio has 50 entries, and 1 otherwise. The type's map must
     * already exist.
     */
    public static void tryToAddToPortfolio(int portfolioType, String code, PortfolioCallback callback) {
        String key = String.valueOf(portfolioType);
        Map portfolio = (Map) getPorMap().get(key);
        int callbackType = portfolioHasCode(portfolio, code) ? 3 : isPortfolioFull(portfolio, code) ? 2 : 1;
        if (callback != null) callback.showMessage(callbackType);
    }

    /**
     * Orders entries by descending corderNO; corderNO values 3, 1 and 2 yield codes in the order
     * 3, 2, 1. If parsing fails, the values not yet parsed stay 0, so those entries sort as order
     * 0. Codes come from each struct rather than the map key.
     */
    private static void sortPortfolioCodes(Map portfolio, String portfolioType) {
        List<Map.Entry<String, PorDataStruct>> entries = new ArrayList(portfolio.entrySet());
        Collections.sort(entries, new Comparator<Map.Entry<String, PorDataStruct>>() { // 按照排序号降序
                    @Override
                    public int compare(Map.Entry<String, PorDataStruct> entry1, Map.Entry<String, PorDataStruct> entry2) {

                        PorDataStruct left = entry1.getValue();
                        PorDataStruct right = entry2.getValue();
                        int corderNOLeft = 0;
                        int corderNORight = 0;
                        try {
                            corderNOLeft = Integer.valueOf(left.getCorderNO());
                            corderNORight = Integer.valueOf(right.getCorderNO());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return corderNORight - corderNOLeft;
                    }
                }
        );
        List<String> sortedCodes = new ArrayList<String>();

        for (int j = 0; j < entries.size(); j++) {
            Map.Entry<String, PorDataStruct> entry = entries.get(j);
            sortedCodes.add(entry.getValue().getCode());
        }
        portfolioCodes.put(portfolioType, sortedCodes);

    }

    /**
     * Like add2Porfolio, this only forwards the request and leaves the cached map unchanged.
     */
    public static void update2Porfolio(int portfolioType, String code, String price, String volumeText, String feeText, String remarkText,
                                       PortfolioCallback callback) {
        RequestApi.requestUpdatePortfolio(portfolioType, code, price, volumeText, feeText, remarkText, callback);
    }

    public static void updatePorfolioOrder(int portfolioType, List<String> codes, PortfolioCallback callback) {
        RequestApi.requestUpdatePorfolioOrder(portfolioType, codes, callback);
    }

    /**
     * The map is cleared first, so the response fully replaces the previous contents. Each row
     * becomes one struct, stored under its code when the "code" key is reached. Fields set later
     * in the row's unordered iteration still land on the same stored object. Rows without a code
     * are dropped, and a repeated code keeps the last row.
     */
    private static void parsePortfolio(ArrayList list, Map portfolio, String portfolioType) {
        portfolio.clear();
        int size = list == null ? 0 : list.size();
        for (int i = 0; i < size; i++) {
            HashMap item = (HashMap) list.get(i);
            Iterator<Map.Entry<String, String>> it = item.entrySet().iterator();
            PorDataStruct portfolioStruct = new PorDataStruct();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                String key = entry.getKey().toString();
                String val = entry.getValue().toString();
                if (key != null && val != null) {
                    if ("shrHld".equals(key)) {
                        portfolioStruct.setShrHld(val);
                    }
                    if ("priceAvg".equals(key)) {
                        portfolioStruct.setPriceAvg(val);
                    }
                    if ("handingfee".equals(key)) {
                        portfolioStruct.setHandingfee(val);
                    }
                    if ("date".equals(key)) {
                        portfolioStruct.setDate(val);
                    }
                    if ("corderNO".equals(key)) {
                        portfolioStruct.setCorderNO(val);
                    }
                    if ("code".equals(key)) {
                        portfolioStruct.setCode(val);
                        portfolio.put(val, portfolioStruct);
                    }
                }

            }
        }
        sortPortfolioCodes(portfolio, portfolioType);
    }

    /**
     * Writes nothing while prefs is null. Items are joined with '|' and the trailing separator
     * removed, so [700, 5] is stored as "700|5" and an empty list as "". The write goes through
     * apply(), so it finishes asynchronously.
     */
    private static void saveHistory(final ArrayList list, final String label) {
        if (prefs != null) {
            final ArrayList snapshot = new ArrayList(list);
            new Thread() {
                @Override
                public void run() {
                    // Iterates a copy taken on the calling thread, so later changes to the list
                    // do not affect this save.
                    synchronized (list) {
                        StringBuilder sb = new StringBuilder();
                        for (String item: (ArrayList<String>) snapshot) {
                            sb.append(item);
                            sb.append("|");
                        }
                        String value = sb.length() >= 1 ? sb.substring(0, sb.length() - 1) : "";
                        WatchlistManager.getPrefs().edit().putString(label, value).apply();
                    }
                }
            }.start();
        }
    }

    /**
     * Persists the current search code from LibUiUtils under "SearchCode", skipping empty values.
     */
    public static void writeSearchCode() {
        if (prefs != null && !TextUtils.isEmpty(LibUiUtils.searchCode)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("SearchCode", LibUiUtils.searchCode);
            editor.apply();
        }
    }

    public static void writeViewMode() {
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("HkMode", hkViewMode);
            editor.putInt("AshareMode", aShareViewMode);
            editor.apply();
        }
    }

    /**
     * An absent type returns a new empty list that is not stored, so changes made to it are lost.
     */
    public static List<String> getPorCodes(int portfolioType) {
        Map portfolio = getPorCodes();
        if (portfolio.get(String.valueOf(portfolioType)) == null) {
            return new ArrayList();
        } else {
            return (List) portfolio.get(String.valueOf(portfolioType));
        }

    }

    /**
     * As with getPorCodes(int), a missing type returns a fresh unstored map; only getSyncPorfolio
     * and syncPortfolio insert entries.
     */
    public static Map<String, Object> getPorMap(int portfolioType) {
        Map portfolio = getPorMap();
        if (portfolio.get(String.valueOf(portfolioType)) == null) {
            return new HashMap();
        } else {
            return (Map) portfolio.get(String.valueOf(portfolioType));
        }

    }
    
    /**
     * Totals produced by calculatePortfolioData; upDownData holds the counts of holdings with
     * positive, zero and negative P/L at indices 0, 1 and 2.
     */
    public static class PortfolioSummary {
        public final int[] upDownData = new int[3];
        /**
         * 总成本
         */
        public double totalCost = 0;
        /**
         * 总现值
         */
        public double totalPresentValue = 0;
        /**
         * 总盈亏
         */
        public double totalPL = 0;
        /**
         * 总盈亏百分比
         */
        public double totalPLPer = 0;

        @Override
        public String toString() {
            return "PortfolioEntity:" + "upDownData=" + Arrays.toString(upDownData) + "|totalCost=" + totalCost + "|totalPresentValue="
                    + totalPresentValue + "|totalPL=" + totalPL + "|totalPL_Per=" + totalPLPer;
        }
    }
}
