/*
 * Shows the stocks of one industry, picked from a spinner, sorted by the chosen column, with an
 * advance/decline bar for that industry above the list. structList builds parallel lists of
 * industry codes and names, picks the spinner position, and posts the spinner update to mHandler.
 * sendRequest goes to sendSortRequest, which fetches the bar data and asks for the sorted code
 * list with mHandler as the target; message 8575494 fills codes and starts a thread over the
 * on-screen codes. sendCurCodesData requests quotes for a code list, merges them into existing
 * resultMap entries and posts message 2 to redraw, while time strings arrive as message 7859631.
 */
package app.market;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.talrotia.model.TradeCountBucket;
import app.talrotia.storage.PorDataStruct;
import app.talrotia.url.RequestApi;
import app.formatter.TradeCountFormatter;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.stock2.StockCodeCache;
import app.watchlist2.WatchlistAdapter3;

import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.CustomSpinner;
import com.talrotia.library.components.MyListViewItemNoMove;
import com.talrotia.library.components.PullToRefreshLayout;
import com.talrotia.library.components.QuoteADUIBar;
import com.talrotia.library.external.RefreshContentLibFragment;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.mq.basefragments.SortableQuoteFragment;
import com.talrotia.library.mq.basefragments.StaticChartListFragment;
import com.talrotia.library.mq.basefragments.TabbedFragment;
import com.talrotia.library.mq.quote.cnapp.QuoteUtils;
import com.talrotia.library.storage.struct.QuoteQueue;
import com.talrotia.library.storage.struct.QuoteStruct;
import com.talrotia.library.volley.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IndustryOverviewFragment2 extends SortableQuoteFragment {
    private View rootView;
    private CustomSpinner spinner;
    private WatchlistAdapter3 adapter3;
    private QuoteADUIBar quoteBar;

    /**
     * Parallel to industryCodes: structList adds one name per code in the same order, so a spinner
     * position indexes both lists.
     */
    private List<String> industryNames = new ArrayList<>();
    private List<String> industryCodes = new ArrayList<>();
    /**
     * Code of the selected industry; when empty, sendSortRequest only hides the loading view and
     * sends nothing.
     */
    private String industryCode;
    /**
     * Row limit for the sorted-code request, which always starts at offset 0, so one request
     * covers at most 2000 stocks.
     */
    private int pageSize = 2000;
    /**
     * Position of industryCode in industryCodes, and so in the spinner; structList resets it to 0
     * when no match is found.
     */
    private int pickedIndex;
    private String sortUrl;
    private TradeCountBucket priceUpDown;
    private String[] sortNames2;

    @Override
    public void _refreshUI(Message msg) {
        switch (msg.what) {
            // Redraw after quotes are merged or a quote request fails; a swipe-started refresh is
            // closed as succeeded in both cases.
            case 2: {
                setLoadingVisibility(false);
                if (isRefreshing) {
                    isRefreshing = false;
                    swipe.refreshFinish(PullToRefreshLayout.REFRESH_SUCCEED);
                }
                adapter3.setList(codes);
                break;
            }
            // Moves the sort arrow from the previous column to the one mapped from sortField; a
            // field with no mapping falls back to column 0.
            case UIREADY: {
                resetArrow();
                lastSortIndex = sortIndex;
                if (indexByField.get(sortField) != null) {
                    sortIndex = (Integer) indexByField.get(sortField);
                } else {
                    sortIndex = 0;
                }
                changeArrow(sortIndex, lastSortIndex);
                sortPopup.setSortFieldOrder(sortField, sortOrder);
                break;
            }
            case 7859631: {
                // shows the refresh time of the received quotes
                TabbedFragment.firstLayout.setVisibility(View.VISIBLE);
                String tip = LibUiUtils.getString(StringIds.com_talrotia_tip_dl15);
                String[] times = (String[]) msg.obj;
                TabbedFragment.firstLabel.setText(tip + QuoteUtils.getAllRefreshTime(times, "HK"));
                break;
            }
            case 8575494: {
                // sorted code list received as a comma separated string
                String codeString = (String) msg.obj;
                codes.clear();
                codes.addAll(QuoteUtils.convertStringToList(codeString, ","));
                adapter3.setList(codes);
                // An empty list starts no quote thread, so loading is turned off here.
                if (codes.size() == 0) {
                    setLoadingVisibility(false);
                } else {
                    // Only the codes visible on screen go to the quote thread, not the full list
                    // of up to pageSize codes.
                    structureDataForSort(codes);
                    new StaticChartListFragment.CurCodesThread(QuoteUtils.getTempListWithScreenCache(listView, codes)).start();
                }
                break;
            }
        }
    }


    private void initViews() {
        // Market group parameter "dl" for this list's requests.
        requestParam = RequestCommand.groupIdParam + "=dl";
        headerViewIds = new int[]{ViewIds.code, ViewIds.name, ViewIds.nominal, ViewIds.change, ViewIds.changePer};
        sortNames = new String[]{
                "1",
                "2",
                "34",
                "40",
                "36",
                "37",
                "38",
                "43",
                "55"
        };
        AppUtil.setTitleSortBG(rootView);
        findTitleAndSetClick(rootView);
        // The sort endpoint is read from string resources with "content_dl" filled in.
        sortUrl= LibUiUtils.getString(app.resources.StringIds.com_talrotia_sort_url,"content_dl");

        swipe = rootView.findViewById(ViewIds.refresh_layout);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefreshing = true;
                // A pull refresh sets isRefreshing so message 2 can close the refresh animation.
                performRequest(SettingLibHelper.updateType == SettingLibHelper.SS);
            }
        });

        listView = (MyListViewItemNoMove) rootView.findViewById(ViewIds.list);
        adapter3 = new WatchlistAdapter3(codes, resultMap, bitmapCache);
        listView.setAdapter(adapter3);
        setSwipeToListView(swipe);
        listView.setOnScrollListener(this);
        spinner = (CustomSpinner) rootView.findViewById(ViewIds.spinner);

        spinner.setPopupWidth(LibUiUtils.displayHeight);
        spinner.setListViewPadding(CustomSpinner.padding, CustomSpinner.padding, CustomSpinner.padding, CustomSpinner.padding);
        spinner.setOnItemClickListener(new CustomSpinner.OnItemClickedListener() {
            @Override
            public void onItemClick(int pos) {
                // A spinner pick switches the industry, requests its sorted list again and scrolls
                // back to the first row.
                pickedIndex = pos;
                industryCode = industryCodes.get(pos);
                performRequest(false);
                listView.setSelection(0);
            }

        });

        quoteBar = (QuoteADUIBar) rootView.findViewById(ViewIds.bar_ll);
    }

    @Override
    public void setReturnData(String code, PorDataStruct data, Map<String, Object> rebulidDataMap) {
        // Both mappings write into the same data entry from the same field map, the HK one running
        // second.
        app.market.QuoteUtils.setReturnCodeData(code, data, rebulidDataMap);
        app.market.QuoteUtils.setReturnCodeDataHK(code, data, rebulidDataMap);

    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutIds.com_talrotia_market_industryoverview, container, false);
        code108 = new String[]{"77"};
        initViews();
        // UIREADY sets the sort arrow and popup state once the header views are found.
        mHandler.sendEmptyMessage(UIREADY);
        // Publishes this fragment through the static instance field so other code can reach it,
        // for example to call jumpFromMarketIndustryUpDown.
        instance = this;
        return createView(rootView);
    }


    @Override
    public void structList() {
        super.structList();
        // Called with industryCodes before the loop reads it, so names follow whatever order this
        // leaves.
        app.market.QuoteUtils.getIndustryOrderByEnName(industryCodes, 0);
        industryNames.clear();
        // Reset first so an industryCode not found in the new list leaves the first entry picked.
        pickedIndex = 0;
        for (int i = 0; i < industryCodes.size(); i++) {
            String industry = industryCodes.get(i);
            industryNames.add(StockCodeCache.getIndustryName(0, industry, SettingLibHelper.globalLan));
            if (industry.equals(industryCode))
                pickedIndex = i;
        }
        // A saved industry, when flagged, overrides the match found by the loop.
        selectSavedIndustry();
        // With nothing matched, industryCode becomes the first code: with codes [A, B, C] and
        // industryCode null the pick is 0 and industryCode becomes A. An empty list leaves
        // industryCode unchanged.
        if (pickedIndex == 0 && industryCodes.size() > pickedIndex)
            industryCode = industryCodes.get(pickedIndex);
        // The spinner is rebuilt through mHandler so it is touched where the handler runs.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                sortNames2 =new String[industryNames.size()];
                spinner.setAdapter(new CustomSpinner.StringArrayAdapter(industryNames.toArray(sortNames2)));
                spinner.setSelection(pickedIndex);
            }
        });
    }


    @Override
    public void sendCurCodesData(List<String> curCodeList) {
        // Quotes for the given codes are requested as one CSV string for the selected tab.
        RequestApi.requestMarketHKStock(new RefreshContentLibFragment.DataCallback() {
            @Override
            public void errorResponse() {
                // A failed request still posts message 2 so loading and any pull refresh end.
                mHandler.sendEmptyMessage(2);
            }

            @Override
            public void handleQuoteData(QuoteQueue queue) {
                if (queue.size() > 0) {
                    for (QuoteStruct quoteStruct : queue.getQueue()) {
                        String key = quoteStruct.getCode();
                        Map<String, Object> rebuildDataMap = quoteStruct.getFieldValueMap();
                        // Applies only quotes for codes still listed with a result entry.
                        // needRefresh is reused as a flag to redraw once per batch.
                        if (!TextUtils.isEmpty(key) && codes.contains(key)) {
                            PorDataStruct data = (PorDataStruct) resultMap.get(key);
                            if (data != null) {
                                setReturnData(key, data, rebuildDataMap);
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
            public void handleTime(String[] date) {
                // Refresh time strings go to the handler, which prefixes them with the tip text
                // for display.
                Message msg = Message.obtain(mHandler, 7859631, date);
                mHandler.sendMessage(msg);
            }
        }, QuoteUtils.convertToCsvString(curCodeList), app.market.QuoteUtils.selectedTab);
    }

    /**
     * Selects the industry saved in QuoteUtils.refreshTimeText when QuoteUtils.isRtMode is set.
     *
     * @return true if the saved industry was found in the list. False Otherwise.
     */
    private boolean selectSavedIndustry() {
        if (QuoteUtils.isRtMode) {
            // The flag is cleared first so a saved industry is applied only once.
            QuoteUtils.isRtMode = false;
            // industryCode takes the saved value even when no match is found; pickedIndex then
            // keeps its previous value.
            industryCode = QuoteUtils.refreshTimeText;
            for (int i = 0; i < industryCodes.size(); i++) {
                if (industryCodes.get(i).equals(industryCode)) {
                    pickedIndex = i;
                    return true;
                }
            }
        }
        return false;
    }


    public void sendSortRequest() {
        if (TextUtils.isEmpty(industryCode)) {
            setLoadingVisibility(false);
            return;
        }

        // The bar's code is set through mHandler, before both requests are sent.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                quoteBar.setCode(industryCode);
            }
        });
        RequestApi.requestMarketIndustryADUI(new Response.Listener<List<String>>() {
            @Override
            public void onResponse(List<String> result) {
                // Row 2 holds comma-separated field keys and row 3 the CSV values at the same
                // positions; only key "160" with a non-empty value shows and updates the bar. With
                // keys "160,161" only values[0] is parsed.
                if (result.size() > 3) {
                    String keys[] = result.get(2).split(",");
                    // A values row shorter than the keys row, or a formatter result of another
                    // type, ends up in this catch and leaves the bar as it was.
                    try {
                        String values[] = StringUtil.buildCsvArray(result.get(3));
                        for (int i = 0; i < keys.length; i++) {
                            String key = keys[i];
                            if ("160".equals(key) && !TextUtils.isEmpty(values[i])) {
                                quoteBar.setVisibility(View.VISIBLE);
                                priceUpDown = (TradeCountBucket) TradeCountFormatter.getInstance().formatString(values[i]);
                                quoteBar.update(priceUpDown);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, industryCode);

        // Asks for the whole industry from offset 0, sorted by the current field and order; the
        // reply goes to mHandler.
        RequestCommand.send4SortedCodes(mHandler,sortUrl, "2", industryCode, sortField, sortOrder, 0, pageSize, "", "");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Selects the given industry and rebuilds the list.
     */
    public void jumpFromMarketIndustryUpDown(String industryCode) {
        this.industryCode = industryCode;
        // structList looks this code up to set pickedIndex, unless a flagged saved industry
        // overrides it.
        this.structList();
    }

    public static IndustryOverviewFragment2 instance;


    @Override
    public void sendRequest(boolean refresh) {
        sendSortRequest();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // On becoming visible, a flagged saved industry is applied and the spinner moved to it,
        // but only when that industry exists in the list.
        if (isVisibleToUser) {
            AppUtil.setGAscreen("HKStock_Industry");
            if (selectSavedIndustry())
                spinner.setSelection(pickedIndex);
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
}
