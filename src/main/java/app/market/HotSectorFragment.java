/*
 * Shows hot-sector stocks as one list grouped by sector, with a pinned header for each group,
 * filled with delayed quotes and sorted on the device. structList reads the sector list from
 * StockCodeCache and fills the shared codes and resultMap, plus one code list per sector.
 * sendRequest then fetches quotes in batches and writes them into the PorDataStruct entries of
 * resultMap. Each reply or error posts message 2 to mHandler, and _refreshUI answers it by ending
 * the loading and pull states and calling sendSortRequest, which reorders each sector and rebuilds
 * sortedCodes. Static chart images are requested for the rows on screen only while
 * StaticChartListFragment.graphMode is on.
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

import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.PullToRefreshLayout;
import com.talrotia.library.components.pinnedheader.PinnedHeaderListView;
import com.talrotia.library.external.RefreshContentLibFragment;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.mq.basefragments.SortableQuoteFragment;
import com.talrotia.library.mq.basefragments.StaticChartListFragment;
import com.talrotia.library.mq.basefragments.TabbedFragment;
import com.talrotia.library.mq.quote.cnapp.QuoteUtils;
import com.talrotia.library.storage.struct.QuoteQueue;
import com.talrotia.library.storage.struct.QuoteStruct;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.sort.QuoteSorter;
import app.stock2.HotSector;
import app.stock2.StockCodeCache;
import app.talrotia.storage.PorDataStruct;
import app.talrotia.url.RequestApi;
import app.watchlist2.WatchlistAdapter2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class HotSectorFragment extends SortableQuoteFragment {
    private View rootView;
    private LayoutInflater inflater;
    private PinnedHeaderListView listView5;
    private WatchlistAdapter2 adapter;
    /**
     * One inner List of stock codes per hot sector, in the order StockCodeCache returns the
     * sectors; structList fills it and sendSortRequest passes each inner list to the sorter.
     */
    private List sectorCodes = new ArrayList();
    /**
     * Flattened row order used for chart requests: each sector adds a "-1" header marker followed
     * by its codes, so sectors of 3 and 2 stocks give 7 entries.
     */
    private List sortedCodes = new ArrayList();

    /**
     * Must run after inflater and rootView are set, because the adapter takes the inflater and
     * every view is looked up under rootView; the header ids and sortNames are base-class fields
     * set before findTitleAndSetClick runs.
     */
    private void initViews() {
        needRefresh = false;
        code108 = new String[]{"81"};
        headerViewIds = new int[] { ViewIds.code, ViewIds.name, ViewIds.nominal, ViewIds.change, ViewIds.changePer };
        sortNames = new String[] { "1", "2", "34", "40", "36","37","38","43","55"};
        AppUtil.setTitleSortBG(rootView);
        findTitleAndSetClick(rootView);
        requestParam = RequestCommand.groupIdParam + "=dl";
        swipe = (PullToRefreshLayout)rootView.findViewById(ViewIds.refresh_layout);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()	{
            @Override
            public void onRefresh() {
                // isRefreshing lets the next message 2 close the pull animation; the flag passed
                // to performRequest is true only when SettingLibHelper.updateType equals
                // SettingLibHelper.SS.
                isRefreshing=true;
                performRequest(SettingLibHelper.updateType==SettingLibHelper.SS);
            }
        });
        listView5 = (PinnedHeaderListView)rootView.findViewById(ViewIds.list);
        listView5.setSwipe(swipe);
        listView5.setOnScrollListener(this);
        // The adapter reads quote values from the shared resultMap and images from bitmapCache;
        // its sector lists and header names are supplied later by structList.
        adapter = new WatchlistAdapter2(resultMap, bitmapCache, inflater);
        listView5.setAdapter(adapter);
    }

    /**
     * Sends one static chart request per code and skips the "-1" header markers. With needCheck
     * true, codes that already have a bitmap in bitmapCache are skipped, so scrolling back over
     * loaded rows sends nothing; with false, every code is requested again.
     */
    private void requestStaticCharts(List list, boolean needCheck) {
        if (list.size() <= 0)
            return;
        int count = list.size();
        for (int i = 0; i < count; i++) {
            String code = (String) list.get(i);
            if (!"-1".equals(code))
                if (!needCheck || bitmapCache.get(code) == null)
                    RequestCommand.send4StaticChart(new StaticChartListFragment.ChartImageListener(code), new StaticChartListFragment.ChartImageErrorListener(code),
                            staticChartLabel, code, requestParam, chartWidth, chartHeight);
        }
    }

    @Override
    public void _refreshUI(Message msg) {
        switch (msg.what){
            // Message 2 follows every quote batch and every error: it hides the loading view,
            // closes a pending pull-to-refresh once, and re-sorts so new prices land in order.
            case 2:
                setLoadingVisibility(false);
                if(isRefreshing){
                    isRefreshing = false;
                    swipe.refreshFinish(PullToRefreshLayout.REFRESH_SUCCEED);
                }
                sendSortRequest();
                break;
            // Carries the refresh time array from handleTime, shown in TabbedFragment's first
            // label after the delayed-quote tip and formatted for "HK".
            case 7859631:
                TabbedFragment.firstLayout.setVisibility(View.VISIBLE);
                String labelFirst5 = LibUiUtils.getString(StringIds.com_talrotia_tip_dl15);
                String[] time5 = (String[]) msg.obj;
                TabbedFragment.firstLabel.setText(labelFirst5 + QuoteUtils.getAllRefreshTime(time5, "HK"));
                break;
            // Posted from onCreateView once the header views exist, so the arrow for the current
            // sortIndex is drawn after all arrows are reset.
            case UIREADY:
                resetArrow();
                changeArrow(sortIndex, lastSortIndex);
                break;
        }
    }

    @Override
    protected void notifyImage() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        rootView = inflater.inflate(LayoutIds.com_talrotia_market_hot_sector,null);
        initViews();
        // Sent only after initViews, because the UIREADY branch touches the header arrows that
        // initViews has just wired.
        mHandler.sendEmptyMessage(UIREADY);
        return createView(rootView);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Charts are reloaded only after scrolling stops and the first visible row has moved more
        // than 10 rows since the last load: with lastFirstVisible 0, stopping at row 8 sends
        // nothing, while stopping at row 15 loads charts and stores 15.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && StaticChartListFragment.graphMode
                && Math.abs(view.getFirstVisiblePosition() - lastFirstVisible) > 10) {
            lastFirstVisible = view.getFirstVisiblePosition();
            List curCodes = QuoteUtils.getTempListWithScreenCache(view, sortedCodes);
            requestStaticCharts(curCodes, true);
        }
    }

    @Override
    public boolean refreshChildAndScrollTop() {
        if(listView5 != null && listView5.getScroll() != 0){
            listView5.setSelection(0);
            performRequest( false);
            return true;
        }
        return false;
    }

    @Override
    public void sendRequest(boolean needRequestPer) {
        // The empty case is handled on its own: with 0 codes, (0 - 1) / 100 is 0 in Java integer
        // division, so the loop below would still run once.
        if (codes.size() == 0) {
            setLoadingVisibility(false);
        } else {
            // quotes are requested in batches of 100 codes
            int turn = 0,segment = 100;
            // turn is the index of the last batch: 250 codes give 249 / 100 = 2 and ranges 0-100,
            // 100-200 and 200-250, the last batch always ending at codes.size().
            turn = (codes.size() - 1) / segment;
            for(int i = 0; i <= turn; i++){
                int startIndex = i * segment, endIndex = i == turn ? codes.size() : (i+1)*segment;
                // Each batch has its own callback, so message 2 can be posted once per batch and
                // the list is re-sorted after each one.
                RequestApi.requestMarketHKHotSector(new RefreshContentLibFragment.DataCallback() {
                            @Override
                            public void handleQuoteData(QuoteQueue quoteQueue) {
                                if(quoteQueue.size() > 0){
                                    for(QuoteStruct quoteStruct : quoteQueue.getQueue() ){
                                        String quotekey = quoteStruct.getCode();
                                        Map<String,Object> field = quoteStruct.getFieldValueMap();
                                        if(!TextUtils.isEmpty(quotekey)){
                                            // Only codes that are still in codes and already keyed
                                            // in resultMap by structList are written; replies for
                                            // any other code are dropped.
                                            if(codes.contains(quotekey)){
                                                PorDataStruct porDataStruct = (PorDataStruct) resultMap.get(quotekey);
                                                if(porDataStruct != null){
                                                    setReturnData(quotekey, porDataStruct, field);
                                                    needRefresh = true;
                                                }
                                            }
                                        }
                                    }
                                }
                                if(needRefresh)	{
                                    needRefresh = false;
                                    mHandler.sendEmptyMessage(2);
                                }
                            }

                            @Override
                            public void errorResponse() {
                                // An error still posts message 2 so the loading view and the pull
                                // state are cleared.
                                mHandler.sendEmptyMessage(2);
                            }

                            @Override
                            public void handleTime(String[] time) {
                                mHandler.sendMessage(Message.obtain(mHandler,7859631,time));
                            }
                        },
                        QuoteUtils.convertToCsvString(codes.subList(startIndex,endIndex)));

            }
        }
    }

    /**
     * Maps the current sortField to the name of a getter that is handed to QuoteSorter; fields
     * "2", "3" and "4" all sort by name, and a field matching no branch leaves method empty.
     */
    public void sendSortRequest() {

        String method = "";
        if ("1".equals(sortField)){
            method = "getCode";
        }else if("4".equals(sortField) || "2".equals(sortField) || "3".equals(sortField)){
            method = "getName";
        }else if("34".equals(sortField)){
            method = "getNominal";
        }else if("40".equals(sortField)){
            method = "getChg";
        }else if("36".equals(sortField)){
            method = "getChgPercent";
        }else if("37".equals(sortField)){
            method = "getTurnover";
        }else if("38".equals(sortField)){
            method = "getVolume";
        }else if("43".equals(sortField)){
            method = "getPeRatio";
        }else if("55".equals(sortField)){
            method = "getYield";
        }
        sortedCodes.clear();
        // Sectors keep their original order and each sector is sorted on its own, so stocks never
        // move from one header group to another.
        for(List sectorCode : (List<List>)sectorCodes){
            // "-1" marks the header row of each sector
            sortedCodes.add("-1");
            QuoteSorter.getInstance().sort(resultMap, sectorCode, method, sortOrder);
            sortedCodes.addAll(sectorCode);
        }
        if (StaticChartListFragment.graphMode) {
            requestStaticCharts(QuoteUtils.getTempListWithScreenCache(listView5, sortedCodes), false);
        }
        adapter.notifyDataSetChanged();
        // A nonzero AppUtil.pendingScrollPosition is a one-shot request: it is turned into a list
        // position through adapter.getItemId, the list jumps there, and the value is reset to 0 so
        // later re-sorts keep the user's place.
        if (AppUtil.pendingScrollPosition != 0) {
            listView5.setSelection((int) adapter.getItemId(AppUtil.pendingScrollPosition, 0));
            AppUtil.pendingScrollPosition = 0;
        }
    }

    @Override
    public void setReturnData(String code, PorDataStruct pd, Map<String, Object> fieldValueMap) {
        // Common quote fields are applied first, then the HK-specific ones, both into the same
        // PorDataStruct.
        app.market.QuoteUtils.setReturnCodeData(code, pd, fieldValueMap);
        app.market.QuoteUtils.setReturnCodeDataHK(code, pd, fieldValueMap);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            AppUtil.setGAscreen("HKStock_Sector_HotSector");
        }
    }

    @Override
    public void structList() {
        codes.clear();
        resultMap.clear();
        sectorCodes.clear();
        List<HotSector> sectors = StockCodeCache.getHotSectorList();
        String[] remark = new String[sectors == null ? 0 : sectors.size()];
        HotSector sector;
        for(int i = 0; i < remark.length; i++){
            sector = sectors.get(i);
            remark[i] = sector.getName();
            String[] stockCodes = sector.getS_Codes();
            // Arrays.asList gives a fixed-size list view over the array from getS_Codes, one per
            // sector.
            sectorCodes.add(Arrays.asList(stockCodes));
            for(String code : stockCodes){
                codes.add(code);
                resultMap.put(code, new PorDataStruct(code));
            }
        }
        // Sector lists and names are index-aligned: remark[i] is the header text for
        // sectorCodes.get(i).
        adapter.setList(sectorCodes);
        adapter.setRemarks(remark);
    }
}
