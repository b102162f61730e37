/*
 * Shows one sector list of paired quotes, chosen by the "type" argument ("AH", "ADR", "DCM" or
 * "DTDC"), with premiums, sorting and pull-to-refresh. newInstance stores the type, onCreate reads
 * it, and onCreateView and initView build the list, adapter and sort names from it. structList
 * fills the shared codes, dataList and resultMap from StockCodeCache. sendRequest sorts the code
 * lists and rows and then asks for quotes: AH first fetches the "RMB" rate, and its setReturnData
 * call starts requestSectorQuotes. Quote callbacks write fields into the PorDataStruct objects in
 * resultMap and post message 2 to mHandler, whose _refreshUI pushes the data to the adapter.
 */
package app.market;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.MyListViewItemNoMove;
import com.talrotia.library.components.PullToRefreshLayout;
import com.talrotia.library.external.RefreshContentLibFragment;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.mq.basefragments.SortableQuoteFragment;
import com.talrotia.library.mq.basefragments.StaticChartListFragment;
import com.talrotia.library.mq.basefragments.TabbedFragment;
import com.talrotia.library.mq.quote.cnapp.QuoteUtils;
import com.talrotia.library.storage.struct.QuoteQueue;
import com.talrotia.library.storage.struct.QuoteStruct;

import app.talrotia.storage.PorDataStruct;
import app.talrotia.url.RequestApi;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.sort.QuoteSorter;
import app.stock2.StockCodeCache;
import app.watchlist2.PremiumAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MarketSectorFragment extends SortableQuoteFragment {
    /**
     * Set through setCurrencyExchangeRateRemarksController; only DTDC and DCM use it, and
     * refreshRmbRemarks returns quietly while it is still null.
     */
    private com.talrotia.library.mq.basefragments.QuoteFragment.CurrencyRateRemarks currencyRemarks;

    /**
     * Holds one of "AH", "ADR", "DCM" or "DTDC" once onCreate reads the arguments; the empty
     * default matches no case in any switch, so nothing type-specific is set up.
     */
    private String type = "";//判断是那一区域的
    /**
     * The first-column codes (the map keys) for DTDC, filled by structList; their order after
     * sorting is the order requestSectorQuotes draws from.
     */
    private List dtdcCodes = new ArrayList();
    private final List dcmCodes = new ArrayList();
    /**
     * H-side codes for AH; _refreshUI walks this list to work out premiums locally.
     */
    private List ahCodes = new ArrayList();

    private PremiumAdapter adapter;
    /**
     * One PorDataStruct per visible row, holding the same objects that resultMap maps from the row
     * code, so updates through resultMap show up in the adapter.
     */
    private List dataList = new ArrayList();

    /**
     * Method name handed to QuoteSorter.sort; it also picks which code list requestSectorQuotes
     * uses. "getCode" uses the key-side list and "getAStock" uses aStockCodes; with "getS_Premium"
     * no thread starts for AH, DCM or DTDC.
     */
    private String sortMethod = "getCode";
    /**
     * Paired A-share codes (the map values) for AH, DCM and DTDC, kept apart so they can be sorted
     * on their own.
     */
    private List aStockCodes = new ArrayList();
    /**
     * Set from the "RMB" quote in setReturnData and read by calcPremium; until it is set it is 0,
     * which makes every AH premium (0 - h) / h * 100 = -100.
     */
    private double rmbRate;

    private View rootView;

    /**
     * Finds the list and refresh layout in the inflated view and sets up sort names; `type` must
     * already be set, because the adapter and sortNames depend on it.
     */
    private void initView(View v) {
        listView = (MyListViewItemNoMove) v.findViewById(ViewIds.list);
        adapter = new PremiumAdapter(type);
        listView.setAdapter(adapter);
        swipe = (PullToRefreshLayout) v.findViewById(ViewIds.refresh_layout);

        // isRefreshing tells message 2 to end the pull animation once data arrives.
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefreshing = true;
                performRequest(SettingLibHelper.updateType == SettingLibHelper.SS ? true : false);
            }
        });

        setSwipeToListView(swipe);

        listView.setOnScrollListener(this);
        headerViewIds = new int[]{};
        // Index 0 of sortNames is the row-code field and index 1 the paired A-share field; ADR has
        // only one field. The UIREADY message rebuilds the same arrays.
        switch (type) {
            case "AH":
                sortNames = new String[]{"hcode", "a_code"};
                break;
            case "DTDC":
            case "DCM":
                sortNames = new String[]{"hkdCode", "cnyCode"};
                break;
            case "ADR":
                sortNames = new String[]{"hkCode"};
                break;
        }
        findTitleAndSetClick(v);
        // Sorting starts with order "A" and, through sortMethod's default, on the row code.
        sortOrder = "A";

        refreshRmbRemarks();
    }


    /**
     * Gives the signed premium of the paired quote over the row quote as a percent: (aNominal *
     * rmbRate - hNominal) / hNominal * 100, rounded by formatRoundNumber to 3 places. For example
     * h 10.00, a 9.50 and rate 1.1 give (10.45 - 10) / 10 * 100 = 4.5, shown with "+" and "%". The
     * result is empty when either struct is null, when a nominal is missing, unparsable or zero,
     * or when the difference is exactly 0.
     */
    private String calcPremium(PorDataStruct h_stock, PorDataStruct a_Stock) {
        String site = "";
        if (h_stock == null || a_Stock == null) return site;
        double hNominal = 0;
        double aNominal = 0;
        try {
            if (h_stock.getNominal() != null && !"".equals(h_stock.getNominal())) {
                hNominal = StringUtil.parseDouble(h_stock.getNominal());
            }
            if (a_Stock.getNominal() != null && !"".equals(a_Stock.getNominal())) {
                aNominal = StringUtil.parseDouble(a_Stock.getNominal());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (hNominal != 0 && aNominal != 0) {
            double dif = (aNominal * rmbRate - hNominal) / hNominal * 100;
            if (dif > 0) {
                site = "+" + StringUtil.formatRoundNumber(dif, 3) + "%";
            } else if (dif < 0) {
                site = StringUtil.formatRoundNumber(dif, 3) + "%";
            }
        }

        return site;
    }

    /**
     * Only DTDC and DCM show the current RMB rate remark; the other types do nothing here.
     */
    private void refreshRmbRemarks() {
        switch (type) {
            case "DTDC":
            case "DCM":
                if (currencyRemarks == null) return;
                currencyRemarks.showCurrentRmbRate();
                break;
        }
    }

    /**
     * The type travels in the argument bundle so that onCreate can read it back.
     */
    public static final MarketSectorFragment newInstance(String type) {
        MarketSectorFragment fragment = new MarketSectorFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * For the active code list, getTempListWithScreenCache picks the subset tied to the list
     * view's screen. A second list of partner codes in the same order is built from
     * StockCodeCache. Both lists are handed to separate CurCodesThread instances, so both sides of
     * each pair get quotes; ADR uses only `codes` and starts a single thread.
     */
    private void requestSectorQuotes() {
        List<String> tempList;
        List<String> tempList2;
        switch (type) {
            case "AH":
                if (sortMethod.equals("getCode")) {
                    tempList = QuoteUtils.getTempListWithScreenCache(listView, ahCodes);
                    tempList2 = new ArrayList();
                    // The partner list keeps the order of tempList, one partner lookup per code.
                    for (String code : tempList) {
                        tempList2.add(StockCodeCache.getAHCode(code));
                    }
                    new StaticChartListFragment.CurCodesThread(tempList).start();
                    new StaticChartListFragment.CurCodesThread(tempList2).start();
                } else if (sortMethod.equals("getAStock")) {
                    tempList = QuoteUtils.getTempListWithScreenCache(listView, aStockCodes);
                    tempList2 = new ArrayList();
                    for (String code : tempList) {
                        tempList2.add(StockCodeCache.getAHCode(code));
                    }
                    new StaticChartListFragment.CurCodesThread(tempList).start();
                    new StaticChartListFragment.CurCodesThread(tempList2).start();
                }

                break;
            // ADR has no A-share pairing, so it ignores sortMethod.
            case "ADR":
                tempList = QuoteUtils.getTempListWithScreenCache(listView, codes);
                new StaticChartListFragment.CurCodesThread(tempList).start();

                break;
            case "DCM":
                if (sortMethod.equals("getCode")) {
                    tempList = QuoteUtils.getTempListWithScreenCache(listView, dcmCodes);
                    tempList2 = new ArrayList();
                    for (String code : tempList) {
                        tempList2.add(StockCodeCache.getDCMCode(code));
                    }
                    new StaticChartListFragment.CurCodesThread(tempList).start();
                    new StaticChartListFragment.CurCodesThread(tempList2).start();
                } else if (sortMethod.equals("getAStock")) {
                    tempList = QuoteUtils.getTempListWithScreenCache(listView, aStockCodes);
                    tempList2 = new ArrayList();
                    for (String code : tempList) {
                        tempList2.add(StockCodeCache.getDCMCode(code));
                    }
                    new StaticChartListFragment.CurCodesThread(tempList).start();
                    new StaticChartListFragment.CurCodesThread(tempList2).start();
                }

                break;
            case "DTDC":
                if (sortMethod.equals("getCode")) {
                    tempList = QuoteUtils.getTempListWithScreenCache(listView, dtdcCodes);
                    tempList2 = new ArrayList();
                    for (String code : tempList) {
                        tempList2.add(StockCodeCache.getDTDCCode(code));
                    }
                    new StaticChartListFragment.CurCodesThread(tempList).start();
                    new StaticChartListFragment.CurCodesThread(tempList2).start();
                } else if (sortMethod.equals("getAStock")) {
                    tempList = QuoteUtils.getTempListWithScreenCache(listView, aStockCodes);
                    tempList2 = new ArrayList();
                    for (String code : tempList) {
                        tempList2.add(StockCodeCache.getDTDCCode(code));
                    }
                    new StaticChartListFragment.CurCodesThread(tempList).start();
                    new StaticChartListFragment.CurCodesThread(tempList2).start();
                }

                break;
        }
    }


    /**
     * Handles messages posted to mHandler: 2 after quote data arrives or a request fails, UIREADY
     * once the view is built, and 7859631 with the refresh-time array from handleTime.
     */
    @Override
    public void _refreshUI(android.os.Message message) {
        switch (message.what) {
            case 2://获取行情的接口
                setLoadingVisibility(false);
                // The pull-to-refresh animation ends only when this data load came from a user
                // pull.
                if (isRefreshing) {
                    isRefreshing = false;
                    swipe.refreshFinish(PullToRefreshLayout.REFRESH_SUCCEED);
                }
                switch (type) {
                    case "ADR":
                        adapter.setData(resultMap);
                        adapter.setList(dataList);
                        adapter.notifyDataSetChanged();
                        break;
                    case "AH":
                        // For AH the premium is computed here from both nominals and rmbRate,
                        // which replaces any premium that setReturnData set from fields "107" or
                        // "559" on the H row.
                        for (Object option : ahCodes) {
                            String code = (String) option;

                            String a_code = StockCodeCache.getAShareCode(code);
                            // Pairs with no A-share code keep whatever premium they already have.
                            if (a_code != null) {
                                PorDataStruct ah_h_A = (PorDataStruct) resultMap.get(code);
                                PorDataStruct ah_a_A = (PorDataStruct) resultMap.get(a_code);

                                if (ahCodes.contains(code)) {
                                    ah_h_A.setS_Premium(calcPremium(ah_h_A, ah_a_A));
                                } else {
                                    ah_a_A.setS_Premium(calcPremium(ah_a_A, ah_h_A));
                                }

                            }
                        }

                        adapter.setData(resultMap);
                        adapter.setList(dataList);
                        adapter.notifyDataSetChanged();
                        break;
                    // DCM and DTDC show the premiums that setReturnData stored from the server
                    // fields.
                    case "DCM":
                    case "DTDC":
                        adapter.setData(resultMap);
                        adapter.setList(dataList);
                        adapter.notifyDataSetChanged();
                        break;
                }
                break;
            case UIREADY://loading的接口
                // Message UIREADY shows the sort header, hides the other header views and syncs the
                // sort popup with the current field and order.
                TabbedFragment.viewModeIcon.setVisibility(View.VISIBLE);
                if (TabbedFragment.subMenuSpinner != null)
                    TabbedFragment.subMenuSpinner.setVisibility(View.GONE);
                if (TabbedFragment.headerFilterView != null)
                    TabbedFragment.headerFilterView.setVisibility(View.GONE);
                if (TabbedFragment.headerNoticeView != null)
                    TabbedFragment.headerNoticeView.setVisibility(View.GONE);
                switch (type) {
                    case "ADR":
                        sortNames = new String[]{"hkCode"};
                        break;
                    case "AH":
                        sortNames = new String[]{"hcode", "a_code"};
                        break;
                    case "DCM":
                    case "DTDC":
                        sortNames = new String[]{"hkdCode", "cnyCode"};
                        break;
                }
                // "getCode" shows the row-code field in the sort popup; any other method shows the
                // second field.
                if (sortMethod.equals("getCode")) {
                    sortField = sortNames[0];
                } else {
                    sortField = sortNames[1];
                }
                sortPopup.setSortFieldOrder(sortField, sortOrder);
                break;
            case 7859631:// latest refresh time of the quotes
                // The array comes from a handleTime callback of one of the quote requests.
                String[] time = (String[]) message.obj;
                if (TabbedFragment.firstLabel != null) {
                    TabbedFragment.firstLabel.setVisibility(View.VISIBLE);
                    // AH uses the latest refresh time, and the other types use getAllRefreshTime;
                    // both are prefixed with the tip string.
                    switch (type) {
                        case "AH":
                            TabbedFragment.firstLabel.setText(LibUiUtils.resources.getString(StringIds.com_talrotia_tip_dl15)
                                    + QuoteUtils.getLatestRefreshTime(time, "HK"));
                            break;
                        case "ADR":
                        case "DCM":
                        case "DTDC":
                            TabbedFragment.firstLabel.setText(LibUiUtils.resources.getString(StringIds.com_talrotia_tip_dl15)
                                    + QuoteUtils.getAllRefreshTime(time, "HK"));
                            break;
                    }
                }
                break;
        }
    }


    /**
     * Reads the type before onCreateView runs; every type-dependent switch later relies on it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getString("type");
        }
    }


    /**
     * Picks a code108 value for the type, resets hasSend, builds the views, and posts UIREADY so
     * the header update runs after the view is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutIds.com_talrotia_market_sector_main, null);
        switch (type) {
            case "ADR":
                code108 = new String[]{"9"};
                break;
            case "AH":
                code108 = new String[]{"4"};
                break;
            case "DCM":
                code108 = new String[]{"104"};
                break;
            case "DTDC":
                code108 = new String[]{"40"};
                break;
        }

        hasSend = false;
        initView(rootView);
        mHandler.sendEmptyMessage(UIREADY);
        return createView(rootView);
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Asks for new quotes only when scrolling stops at least 11 rows from the last request point.
     * With lastFirstVisible 0, stopping at 12 sends a request and records 12; stopping at 5 after
     * that gives |5 - 12| = 7, so no request is sent.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (Math.abs(view.getFirstVisiblePosition() - lastFirstVisible) > 10) {
                lastFirstVisible = view.getFirstVisiblePosition();
                if (type.equals("AH")) {
                    // AH fetches the RMB rate again; setReturnData then calls requestSectorQuotes
                    // for the rows now on screen.
                    RequestApi.requestMktExchange(new RefreshContentLibFragment.DataCallback() {

                        @Override
                        public void handleQuoteData(QuoteQueue aData) {
                            if (aData.size() > 0) {
                                for (QuoteStruct struct : aData.getQueue()) {
                                    String code = struct.getCode();
                                    Map<String, Object> valueMap = struct.getFieldValueMap();
                                    // Only codes that structList registered and that have a struct
                                    // in resultMap are updated; needRefresh batches them into a
                                    // single message 2.
                                    if (!TextUtils.isEmpty(code) && codes.contains(code)) {
                                        PorDataStruct stock = (PorDataStruct) resultMap.get(code);
                                        if (stock != null) {
                                            setReturnData(code, stock, valueMap);
                                            needRefresh = true;
                                        }
                                    }
                                }
                            }
                            if (needRefresh) {
                                needRefresh = false;
                                mHandler.sendEmptyMessage(2);
                            }
                        }

                        @Override
                        public void handleTime(String[] timeArr) {
                            mHandler.sendMessage(Message.obtain(mHandler, 7859631, timeArr));
                        }

                        // Unlike the other callbacks, this one posts nothing on error, so the list
                        // keeps its previous data.
                        @Override
                        public void errorResponse() {

                        }
                    }, "RMB");
                } else {
                    requestSectorQuotes();
                }
            }
        }
    }

    /**
     * `force` is not used; every request goes through the sort path so the lists are sorted before
     * quotes are fetched.
     */
    @Override
    public void sendRequest(boolean force) {
        sendSortRequest();
    }

    /**
     * Sends the given codes as one comma-separated string together with the type. The results are
     * merged into resultMap the same way as in the other callbacks.
     */
    @Override
    public void sendCurCodesData(List<String> codesList) {
        RequestApi.requestMarketSectorCurCodeList(new RefreshContentLibFragment.DataCallback() {

            @Override
            public void handleQuoteData(QuoteQueue aData) {
                if (aData.size() > 0) {
                    for (QuoteStruct struct : aData.getQueue()) {
                        String code = struct.getCode();
                        Map<String, Object> valueMap = struct.getFieldValueMap();
                        if (!TextUtils.isEmpty(code) && codes.contains(code)) {
                            PorDataStruct stock = (PorDataStruct) resultMap.get(code);
                            if (stock != null) {
                                setReturnData(code, stock, valueMap);
                                needRefresh = true;
                            }
                        }
                    }
                }
                if (needRefresh) {
                    needRefresh = false;
                    mHandler.sendEmptyMessage(2);
                }
            }

            @Override
            public void handleTime(String[] timeArr) {
                mHandler.sendMessage(Message.obtain(mHandler, 7859631, timeArr));
            }

            // Posting 2 on failure still hides the loading view and ends a pull-to-refresh.
            @Override
            public void errorResponse() {
                mHandler.sendEmptyMessage(2);
            }
        }, QuoteUtils.convertToCsvString(codesList), type);
    }

    /**
     * Maps the chosen sort field to a sortMethod; an unknown field keeps the previous method. It
     * then sorts the matching code list in place and sorts the rows by that method before
     * requesting quotes in the new order.
     */
    public void sendSortRequest() {
        switch (sortField) {
            case "a_code":
            case "cnyCode":
                sortMethod = "getAStock";
                break;
            case "hcode":
            case "hkCode":
            case "hkdCode":
                sortMethod = "getCode";
                break;
            case "ahPrem":
            case "adrPrem":
            case "cnyPrem":
                sortMethod = "getS_Premium";
                break;
        }

        // Sorting the code list matters because requestSectorQuotes takes its on-screen subset
        // from it; a premium sort reorders only dataList.
        switch (type) {
            case "AH":
                if (sortMethod.equals("getCode")) {
                    QuoteSorter.getInstance().sortList(ahCodes, sortOrder);
                } else if (sortMethod.equals("getAStock")) {
                    QuoteSorter.getInstance().sortList(aStockCodes, sortOrder);
                }
                break;
            case "ADR":
                QuoteSorter.getInstance().sortList((List) codes, sortOrder);
                break;
            case "DCM":
                if (sortMethod.equals("getCode")) {
                    QuoteSorter.getInstance().sortList(dcmCodes, sortOrder);
                } else if (sortMethod.equals("getAStock")) {
                    QuoteSorter.getInstance().sortList(aStockCodes, sortOrder);
                }
                break;
            case "DTDC":
                if (sortMethod.equals("getCode")) {
                    QuoteSorter.getInstance().sortList(dtdcCodes, sortOrder);
                } else if (sortMethod.equals("getAStock")) {
                    QuoteSorter.getInstance().sortList(aStockCodes, sortOrder);
                }
                break;
        }
        QuoteSorter.getInstance().sort(dataList, sortMethod, sortOrder);
        // AH needs the exchange rate before its premiums make sense. The "RMB" code is in codes
        // and resultMap (see structList), so the callback reaches setReturnData, which stores the
        // rate and calls requestSectorQuotes.
        if (type.equals("AH")) {
            RequestApi.requestMktExchange(new RefreshContentLibFragment.DataCallback() {

                @Override
                public void handleQuoteData(QuoteQueue aData) {
                    if (aData.size() > 0) {
                        for (QuoteStruct struct : aData.getQueue()) {
                            String code = struct.getCode();
                            Map<String, Object> valueMap = struct.getFieldValueMap();
                            if (!TextUtils.isEmpty(code) && codes.contains(code)) {
                                PorDataStruct stock = (PorDataStruct) resultMap.get(code);
                                if (stock != null) {
                                    setReturnData(code, stock, valueMap);
                                    needRefresh = true;
                                }
                            }
                        }
                    }
                    if (needRefresh) {
                        needRefresh = false;
                        mHandler.sendEmptyMessage(2);
                    }
                }

                @Override
                public void handleTime(String[] timeArr) {
                    mHandler.sendMessage(Message.obtain(mHandler, 7859631, timeArr));
                }

                @Override
                public void errorResponse() {
                    mHandler.sendEmptyMessage(2);
                }

            }, "RMB");
        } else {
            requestSectorQuotes();
        }
    }

    public void setCurrencyExchangeRateRemarksController(com.talrotia.library.mq.basefragments.QuoteFragment.CurrencyRateRemarks controller) {
        this.currencyRemarks = controller;
    }

    /**
     * Copies each field that is present in the quote map onto the struct in display format; fields
     * that are absent leave the old value unchanged.
     */
    @Override
    public void setReturnData(String key, PorDataStruct stock, Map<String, Object> map) {
        boolean isAStock = false;
        if (key.equals("RMB")) {
            // field "106" carries the RMB rate as "rate|..."
            if (map.containsKey("106")) {
                Object rateValue = map.get("106");
                String[] rmb = null;
                // A value without "|" leaves rmbRate unchanged. For "7.1|x", rmb[0] is "7.1" and
                // rmbRate becomes 7.1. Each rate update starts a new round of sector requests.
                if (rateValue != null && rateValue.toString().contains("|")) {
                    rmb = new String[2];
                    int index = rateValue.toString().indexOf("|");
                    rmb[0] = rateValue.toString().substring(0, index);
                    rmb[1] = rateValue.toString().substring(index + 1);

                    double lastRmbRate = StringUtil.parseDouble(rmb[0]);
                    if (key.equals("RMB")) {
                        rmbRate = lastRmbRate;
                        requestSectorQuotes();
                    }
                }
            }
        }

        // AH A-share codes start with "A." and get 2 decimals for nominal and change instead of 3.
        if (type.equals("AH")) {
            if (key.startsWith("A.")) {
                isAStock = true;
            }
        }


        // Name parts come from "2", "3" and "4", previous close from "49", nominal from "34",
        // change from "40" and change percent from "36".
        if (map.containsKey("2") || map.containsKey("3") || map.containsKey("4"))
            stock.setName(LibUiUtils.processCodeName(map.get("2"), map.get("3"), map.get("4")));
        if (map.containsKey("49"))
            stock.setPrvClose(StringUtil.formatStockNominal(
                    map.get("49"), 3));
        if (map.containsKey("34"))
            stock.setNominal(StringUtil.formatStockNominal(
                    map.get("34"), isAStock ? 2 : 3));
        if (map.containsKey("40"))
            stock.setChg(StringUtil.formateChg(map.get("40"), isAStock ? 2 : 3, true));
        if (map.containsKey("36"))
            stock.setChgPercent(
                    StringUtil.formatChgPer(map.get("36"), 2, true));

        // Field "107" is cast to Double; positive values get a "+" prefix, and null gives an empty
        // premium.
        if (map.containsKey("107")) {
            String result = "";
            Object yieldTo = map.get("107");
            if (yieldTo == null)
                result = "";
            else {
                double dif = (Double) map.get("107");
                if (dif > 0) {
                    result = "+" + StringUtil.formatRoundNumber(map.get("107"), 3) + "%";
                } else {
                    result = StringUtil.formatRoundNumber(map.get("107"), 3) + "%";
                }
            }
            stock.setS_Premium(result);
        }
        // ADR change percent comes from "91" and ADR previous close from "90"; a null "90" shows
        // as empty.
        if (map.containsKey("91"))
            stock.setAdrChgPercent(
                    StringUtil.formatChgPer(map.get("91"), 3, true));
        if (map.containsKey("90")) {
            stock.setAdrPrvClose(map.get("90") == null ? "" : StringUtil.formatRoundNumber(map.get("90"), 3));
        }
        // Handled like "107" but rounded to 2 places; it runs after "107", so it wins when both
        // are present.
        if (map.containsKey("559")) {
            String aPremium = "";
            Object aPremiumTo = map.get("559");
            if (aPremiumTo == null)
                aPremium = "";
            else {
                double dif = (Double) map.get("559");
                if (dif > 0) {
                    aPremium = "+" + StringUtil.formatRoundNumber(map.get("559"), 2) + "%";
                } else {
                    aPremium = StringUtil.formatRoundNumber(map.get("559"), 2) + "%";
                }

            }

            stock.setS_Premium(aPremium);
        }
    }

    /**
     * Posts the screen name for the current type to mHandler each time the page becomes visible.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    switch (type) {
                        case "AH":
                            AppUtil.setGAscreen("HKStock_Sector_AH");
                            break;
                        case "ADR":
                            AppUtil.setGAscreen("HKStock_Sector_ADR");
                            break;
                        case "DCM":
                            AppUtil.setGAscreen("HKStock_Sector_DCM");
                            break;
                        case "DTDC":
                            AppUtil.setGAscreen("HKStock_Sector_DTDC");
                            break;
                    }
                }
            });
        }
    }

    /**
     * Fills codes, dataList and resultMap after the base class does its part. Only the key-side
     * code of each pair becomes a row, with setAStock naming its partner. The partner code is
     * added to codes, aStockCodes and resultMap but gets no row. A code that appears twice is
     * added to the lists twice, and its resultMap entry is replaced.
     */
    @Override
    public void structList() {
        super.structList();
        switch (type) {
            case "ADR":
                String[] adrArr = StockCodeCache.getADRList();
                for (String code : adrArr) {
                    codes.add(code);
                    PorDataStruct stock = new PorDataStruct(code);
                    dataList.add(stock);
                    resultMap.put(code, stock);
                }
                break;
            case "AH":
                // Each ahCodeMap entry maps an H code (key) to an A code (value); both are trimmed
                // before use.
                for (Object entry : StockCodeCache.ahCodeMap.entrySet()) {
                    String hCode = ((Map.Entry) entry).getKey().toString().trim();
                    String aCode = ((Map.Entry) entry).getValue().toString().trim();

                    if (hCode != null && !"".equals(hCode)) {
                        codes.add(hCode);
                        ahCodes.add(hCode);
                        PorDataStruct stock = new PorDataStruct(hCode);
                        dataList.add(stock);
                        if (aCode != null && !aCode.equals("")) {
                            stock.setAStock(aCode);
                        }
                        resultMap.put(hCode, stock);
                    }

                    if (aCode != null && !"".equals(aCode)) {
                        codes.add(aCode);
                        aStockCodes.add(aCode);
                        PorDataStruct stock = new PorDataStruct(aCode);
                        resultMap.put(aCode, stock);
                    }
                }
                // "RMB" is registered so that the exchange-rate reply passes the codes.contains
                // and resultMap checks in the callbacks.
                codes.add("RMB");
                resultMap.put("RMB", new PorDataStruct("RMB"));
                break;
            case "DCM":
                // For DCM, dcmCodes, aStockCodes and codes get trimmed strings, while resultMap
                // and the PorDataStruct code use the untrimmed ones. No "RMB" entry is added for
                // this type.
                for (Object entry : StockCodeCache.dcmCodeMap.entrySet()) {
                    String name = ((Map.Entry) entry).getKey().toString();
                    String code = ((Map.Entry) entry).getValue().toString();

                    if (name != null && !"".equals(name)) {
                        dcmCodes.add(name.trim());

                        codes.add(name.trim());
                        PorDataStruct stock = new PorDataStruct(name);
                        if (code != null && !code.equals("")) {
                            stock.setAStock(code);
                        }
                        dataList.add(stock);
                        resultMap.put(name, stock);
                    }

                    if (code != null && !"".equals(code)) {
                        aStockCodes.add(code.trim());
                        codes.add(code.trim());
                        PorDataStruct stock = new PorDataStruct(code);
                        resultMap.put(code, stock);
                    }
                }
                break;
            case "DTDC":
                // Same as DCM, with the same mix of trimmed list entries and untrimmed resultMap
                // keys, and with an "RMB" entry registered at the end.
                for (Object entry : StockCodeCache.dtdcCodeMap.entrySet()) {
                    String name = ((Map.Entry) entry).getKey().toString();
                    String code = ((Map.Entry) entry).getValue().toString();

                    if (name != null && !"".equals(name)) {
                        dtdcCodes.add(name.trim());
                        codes.add(name.trim());
                        PorDataStruct stock = new PorDataStruct(name);
                        if (code != null && !code.equals("")) {
                            stock.setAStock(code);
                        }
                        dataList.add(stock);
                        resultMap.put(name, stock);
                    }

                    if (code != null && !"".equals(code)) {
                        aStockCodes.add(code.trim());
                        codes.add(code.trim());
                        PorDataStruct stock = new PorDataStruct(code);
                        resultMap.put(code, stock);
                    }
                }
                codes.add("RMB");
                resultMap.put("RMB", new PorDataStruct("RMB"));
                break;
        }


    }
}
