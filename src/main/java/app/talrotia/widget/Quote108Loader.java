/*
 * Loads lookup data sets identified by codes and hands each response to the formatter registered
 * for its code in StockCodeCache. The index JSON and MS_IB callbacks pass their results through
 * finishInitBrokerNames, which uses LibUiUtils.codeSet both as lock and as the record of codes
 * already loaded. getBmp108Codes lists every code that can be loaded, getSs108Codes lists those
 * whose StockCodeCache data is still empty, and format108Data persists most results through
 * Bmp108Manager.
 */
package app.talrotia.widget;

import android.text.TextUtils;

import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.Bmp108Manager;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.volley.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import app.chart.data.ChartDataUtil;
import app.formatter.DataFormatter;
import account.NewsCache;
import app.resources.StringIds;
import app.stock2.StockCodeCache;
import app.talrotia.url.ApiUrls;
import app.talrotia.url.RequestApi;

public class Quote108Loader {
    /**
     * Built on the first non-US call to getBmp108Codes from codeGroups, then reused.
     */
    private List allCodes;
    /**
     * Built on the first US call with 90_US and MS_IB, then reused.
     */
    private List usCodes;
    int retryCount = 0;
    private int pendingIndex = -1;

    /**
     * Each entry is a comma-separated group; getBmp108Codes flattens them in order, so the full
     * list starts 70, 29, 4, 7 and ends with indexJson, 104.
     */
    String[] codeGroups = new String[]{"70,29", "4,7,9,18,19,37,40,43,60", "8,39,77,78,79,41,81", "indexJson", "104"};

    private List toList(String[] codes) {
        if (codes == null) {
            return null;
        }
        List list = new Vector();
        for (String item : codes) {
            list.add(item);
        }
        return list;
    }

    public void finishInitBrokerNames(String code, String result, boolean isPersistence) {
        // The startup blocks, the code lists and the saved data arrive on several threads at once;
        // one code is formatted at a time, so a code's shared lists are not sorted while filled.
        synchronized (LibUiUtils.codeSet) {
            // Codes 17, 65, 75 and 87_US are reformatted on every arrival; any other code only
            // until a non-empty result has marked it in codeSet, after which duplicates are
            // ignored.
            if (code.equals("17") || code.equals("65") || code.equals("75") || code.equals("87_US") || !LibUiUtils.codeSet.contains(code)) {
                format108Data(code, result, isPersistence);
            }
        }
    }

    public void format108Data(String code, String result, boolean isPersistence) {
        DataFormatter formatter = (DataFormatter) StockCodeCache.screenFormatters.get(code);
        if (formatter != null) {
            formatter.formatData(code, "108", result);
            // After the 17, 65, 75 and 87_US formats run, the matching today value in
            // ChartDataUtil is refreshed from LibUiUtils, and 17 also rechecks the trade day in
            // NewsCache.
            if (code.equals("17")) {
                ChartDataUtil.todayHk = LibUiUtils.getToday_HK();
                NewsCache.checkTradeDay();
            } else if (code.equals("65")) {
                ChartDataUtil.todaySh = LibUiUtils.getToday_SH();
            } else if (code.equals("75")) {
                ChartDataUtil.todaySz = LibUiUtils.getToday_SZ();
            } else if (code.equals("87_US")) {
                ChartDataUtil.todayUs = LibUiUtils.getToday_US();
            }
        }
        // The formatter has already seen an empty result, but the code is neither marked loaded
        // nor saved, so a later non-empty result for it is still accepted.
        if (StringUtil.isEmpty(result)) {
            return;
        }
        LibUiUtils.codeSet.add(code);
        // The four day codes and codes 81 and 37 are never written through Bmp108Manager; every
        // other non-empty result is written when isPersistence is true.
        if (isPersistence && !code.equals("17") && !code.equals("65") && !code.equals("75")
                && !code.equals("87_US") && !"81".equals(code) && !"37".equals(code)) {
            Bmp108Manager.write108Data(code, result);
        }
    }

    public List<String> getBmp108Codes(boolean isMarketUS) {
        // Each list is built once, and a new copy is returned each time, so callers may change it
        // without touching the cached list.
        if (!isMarketUS) {
            if (this.allCodes == null) {
                this.allCodes = new ArrayList();
                String[] groups = this.codeGroups;
                if (groups != null && groups.length > 0) {
                    for (String brokerGroups : groups) {
                        this.allCodes.addAll(toList(brokerGroups.split(",")));
                    }
                }
            }
        } else if (isMarketUS && this.usCodes == null) {
            this.usCodes = new ArrayList();
            this.usCodes.add("90_US");
            this.usCodes.add("MS_IB");
        }
        return isMarketUS ? new ArrayList(this.usCodes) : new ArrayList(this.allCodes);
    }

    /**
     * Returns two lists: element 0 holds non-US codes whose StockCodeCache data is null or empty,
     * element 1 holds 90_US and MS_IB under the same rule; with only etfList and usIndustryCodes
     * empty the result is [["19"], ["90_US"]].
     */
    public List<String>[] getSs108Codes() {
        List list = new ArrayList();
        if (StockCodeCache.getAShareCodeList().size() == 0) {
            list.add("60");
        }
        if (StockCodeCache.getSZShareCodeList().size() == 0) {
            list.add("70");
        }
        ArrayList arrayList = StockCodeCache.brokerTcSort;
        if (arrayList == null || arrayList.size() == 0) {
            list.add("5");
        }
        Map map = StockCodeCache.spreadKeyMap;
        if (map == null || map.size() == 0) {
            list.add("7");
        }
        Map map2 = StockCodeCache.secTypeMap;
        if (map2 == null || map2.size() == 0) {
            list.add("8");
        }
        Map map3 = StockCodeCache.ahCodeMap;
        if (map3 == null || map3.size() == 0) {
            list.add("4");
        }
        if (LibUiUtils.getTradingTimeMap() == null || LibUiUtils.getTradingTimeMap().size() == 0) {
            list.add("18");
        }
        String[] strArr = StockCodeCache.adrList;
        if (strArr == null || strArr.length == 0) {
            list.add("9");
        }
        List list2 = StockCodeCache.etfList;
        if (list2 == null || list2.size() == 0) {
            list.add("19");
        }
        Map map4 = StockCodeCache.dtdcCodeMap;
        if (map4 == null || map4.size() == 0) {
            list.add("40");
        }
        Map map5 = StockCodeCache.dcmCodeMap;
        if (map5 == null || map5.size() == 0) {
            list.add("104");
        }
        List list3 = StockCodeCache.indexCodes;
        if (list3 == null || list3.size() == 0) {
            list.add("37");
        }
        Map map6 = StockCodeCache.underlyingIndexMap;
        if (map6 == null || map6.size() == 0) {
            list.add("41");
        }
        Map map7 = StockCodeCache.ahftCodeMap;
        if (map7 == null || map7.size() == 0) {
            list.add("39");
        }
        Map map8 = StockCodeCache.screenListMap;
        if (map8 == null || map8.size() == 0) {
            list.add("43");
        }
        List list4 = StockCodeCache.industryCodes;
        if (list4 == null || list4.size() == 0) {
            list.add("77");
        }
        List list5 = StockCodeCache.industryCodeList;
        if (list5 == null || list5.size() == 0) {
            list.add("78");
        }
        List list6 = StockCodeCache.industryLevel2Codes;
        if (list6 == null || list6.size() == 0) {
            list.add("79");
        }
        if (StockCodeCache.getHotSectorList().size() == 0) {
            list.add("81");
        }
        Map map9 = StockCodeCache.indexJsonMap;
        if (map9 == null || map9.size() == 0) {
            list.add("indexJson");
        }
        Map map10 = StockCodeCache.issueSetMap;
        if (map10 == null || map10.isEmpty()) {
            list.add("29");
        }
        List missingUsCodes = new ArrayList();
        List list7 = StockCodeCache.usIndustryCodes;
        if (list7 == null || list7.size() == 0) {
            missingUsCodes.add("90_US");
        }
        if (StockCodeCache.getUsMsIbMap() == null || StockCodeCache.getUsMsIbMap().size() == 0) {
            missingUsCodes.add("MS_IB");
        }
        return new List[]{list, missingUsCodes};
    }

    public void requestAllUSCodes() {
        // With the default list ["90_US", "MS_IB"], MS_IB starts requestMSIBMap and the rest is
        // sent as "90," with the _US suffix removed and a trailing comma.
        List<String> codes = getBmp108Codes(true);
        if (codes != null && codes.size() > 0) {
            String codeStr = "";
            for (String code : codes) {
                if ("MS_IB".endsWith(code)) {
                    requestMSIBMap();
                } else {
                    codeStr = codeStr + code.replace("_US", "") + ",";
                }
            }
            RequestApi.requestUS108Data(null, codeStr);
        }
    }

    public void requestHKAShareCodes() {
        RequestCommand.send4ListData(new Response.Listener<List<String>>() {
            @Override
            public void onResponse(List<String> allVector) {
                // Splits the flat response into blocks: "content" opens a block seeded with
                // "1,1,1", the two lines right after it are skipped, later lines are added and
                // "*****" closes it, so ["content","h1","h2","a","b","*****"] yields
                // ["1,1,1","a","b"]; lines outside a block are ignored.
                Vector block = null;
                int start = -1;
                List indexVector = new ArrayList();
                int size = allVector.size();
                for (int i = 0; i < size; i++) {
                    if ("content".equals(allVector.get(i))) {
                        block = new Vector();
                        block.add("1,1,1");
                        indexVector.add(block);
                        start = i;
                    } else if ("*****".equals(allVector.get(i))) {
                        start = -1;
                        block = null;
                    } else if (start != -1 && i - start != 1 && i - start != 2) {
                        block.add((String) allVector.get(i));
                    }
                }
                if (indexVector.size() > 0) {
                    for (final Vector v : (List<Vector>) indexVector) {
                        if (v != null) {
                            // The sender is initialized before each block is queued, and each
                            // block is processed on LibUiUtils.threadPool, so blocks may finish in
                            // any order.
                            Bmp108Manager.initBmpBrokerNameSender();
                            LibUiUtils.threadPool.execute(new Runnable() {
                                @Override
                                public void run() {
                                    Bmp108Manager.getBmpProcess().processData(v);
                                }
                            });
                        }
                    }
                }
            }
        }, null, LibUiUtils.getString(StringIds.com_talrotia_108_selector), null);
        RequestCommand.sendQuoteRequestBmpNoRetry(null, ApiUrls.commonListPath, "104,5", "");
        requestIndexJsonData();
    }

    public void requestIndexJsonData() {
        String url = LibUiUtils.getString(StringIds.com_talrotia_index_json);
        RequestCommand.send4StringData(new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                // Empty responses are dropped, so indexJson stays unmarked in codeSet and a later
                // request can still load it.
                if (!StringUtil.isEmpty(result)) {
                    Quote108Loader.this.finishInitBrokerNames("indexJson", result, true);
                }
            }
        }, null, url, null);
    }

    public void requestMSIBMap() {
        RequestCommand.send4StringData(new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                // MS_IB results are persisted, since MS_IB is outside the codes format108Data
                // excludes from saving.
                if (!TextUtils.isEmpty(result)) {
                    Quote108Loader.this.finishInitBrokerNames("MS_IB", result, true);
                }
            }
        }, null, LibUiUtils.getString(StringIds.url_us_ms_ib_code), null);
    }
}
