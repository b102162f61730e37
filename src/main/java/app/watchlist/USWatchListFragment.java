/*
 * Shows the US watchlist in two views. The grid adapter reads codes and resultMap, and the list
 * adapter reads codeGroups, resultMap and bitmapCache. On resume, getCodesAndStruct reloads the
 * codes from WatchlistManager and rebuilds the structs. sendRequest then either requests quotes in
 * the saved order ("myOrder") or sends a server sort request, whose reply in handleSortStruct
 * reorders codes. setReturnData sends the "US" trade status record to the header label through
 * message 103 and hands every other record to WatchlistManager. Delete and pin callbacks edit
 * codes, regroup them and save the new order.
 */
package app.watchlist;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.pinnedheader.PinnedHeaderListView;
import com.talrotia.library.components.stickygridheader.StickyGridHeadersGridView;
import com.talrotia.library.mq.quote.cnapp.QuoteUtils;
import com.talrotia.mq.setting.SettingHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.watchlist2.WatchlistAdapter4;
import app.watchlist2.WatchlistGridAdapter;
import app.market.UsQuoteHelper;
import app.quote.model.QuoteMessage;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.talrotia.storage.PorDataStruct;
import app.talrotia.url.QuoteRequestCodes;

public class USWatchListFragment extends SortHeaderFragment implements WatchlistManager.OrderActions {

    private List codeGroups = new ArrayList();
    private View rootView;

    private LayoutInflater inflater ;
    private String usStatusCode;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutIds.com_talrotia_watchlist_bmp, null);
        this.inflater = inflater;
        // The sort fields and the market flags are set before initViews and before any request
        // reads them.
        sortFields = new String[]{
                "1",
                "4",
                "34",
                "40",
                "36",
                "37",
                "38",
                "451",
        };

        // isUsMarket is true from here on, and every quote, sort and removal request in this class
        // passes it.
        isDelayed = false;
        isUsMarket = true;
        // Both section flags are set to ready when the view is created.
        markBothLoaded();
        initViews();
        return createView(rootView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shared data is emptied before the views and adapters are nulled; refreshGridOrList
        // checks for null because a post can run after this.
        codes.clear();
        codeGroups.clear();
        firstSectionList.clear();
        secondSectionList.clear();
        resultMap.clear();
        adapter.notifyDataSetChanged();
        editHelper.notifyDataSetChanged();
        gridView.setOnScrollListener(USWatchListFragment.this);
        listView.setOnScrollListener(USWatchListFragment.this);
        swipe.setOnRefreshListener(null);
        swipe = null;

        gridView = null;
        listView = null;
        adapter = null;
        editHelper = null;

        clearListenerForTitle();
        // The current sort field and order are saved so that findTitleAndSetClick restores them
        // when the view is next created.
        WatchlistManager.szOrderKey =currentField;
        WatchlistManager.szOrderValue =currentOrder;
    }

    private void initViews() {
        if (rootView != null) {
            // The first page holds 50 codes here, and regroupCodes and getCodesAndStruct read this
            // value.
            batchSize = 50;
            findTitleAndSetClick(rootView, WatchlistManager.szOrderKey, WatchlistManager.szOrderValue);

            headerLabels = new String[]{
                    "",
                    LibUiUtils.getString(StringIds.com_talrotia_tip_dl15)
            };

            // One footer view is shared by the grid adapter, the list adapter and the list view.
            View footer_waterlist = WatchlistManager.getWatchListFooter(getParentFragment());
            gridView = (StickyGridHeadersGridView) rootView.findViewById(ViewIds.stickyGridHeadersGridView1);
            gridView.setNumColumns(SettingHelper.blockType);
            gridView.setHeadersIgnorePadding(true);
            adapter = new WatchlistGridAdapter(inflater , 10008, codes, resultMap);
            adapter.setRemarks(headerLabels);
            adapter.setFooter(footer_waterlist);
            gridView.setAdapter(adapter);
            listView = (PinnedHeaderListView) rootView.findViewById(ViewIds.pinnedHeaderListView1);
            // initPullToRefresh must run before swipe is read on the next line.
            initPullToRefresh(rootView);
            if (swipe.getPullable()) {
                gridView.setSwipe(swipe);
                listView.setSwipe(swipe);
            }
            listView.addFooterView(footer_waterlist);
            // The list adapter gets codeGroups, whose only element is codes once getCodesAndStruct
            // has run, plus bitmapCache for chart images.
            editHelper = new WatchlistAdapter4(
                    codeGroups,
                    resultMap,
                    bitmapCache,
                    inflater,
                    10008);
            editHelper.setRemarks(headerLabels);
            editHelper.setFooter(footer_waterlist);
            // Registers this fragment to receive the delete and pin callbacks.
            editHelper.setmEditCallBack(this);
            listView.setAdapter(editHelper);
            gridView.setOnScrollListener(this);
            listView.setOnScrollListener(this);
            showListViewOrGridView(WatchlistManager.hkViewMode);
        }
    }

    @Override
    public void delete(String code) {
        // Removes the code and its live quote subscription; its resultMap entry is left in place.
        codes.remove(code);
        RequestCommand.removeQuoteRequestTcp(code, fieldList, isUsMarket);
        regroupCodes();
    }

    @Override
    public void pin(String code) {
        // Example: codes [A,B,C] become [C,A,B] when C is pinned.
        codes.remove(code);
        codes.add(0, code);
        regroupCodes();
    }

    @Override
    public boolean isMyOrder() {
        // An exact, case-sensitive match against "myOrder".
        return currentField.equals("myOrder");
    }


    private void markBothLoaded() {
        sectionReady[0] = true;
        sectionReady[1] = true;
    }

    /**
     * Splits codes into a first page of batchSize entries and a remainder, then marks every
     * first-page entry as section 0. With 120 codes and batchSize 50, indexes 0 to 49 go to the
     * first page and 50 to 119 to the remainder. Each first-page code must already have an entry
     * in resultMap, because the struct is used without a null check.
     */
    private void regroupCodes() {
        firstSectionList.clear();
        secondSectionList.clear();
        int totalSize = codes.size();
        if (totalSize <= batchSize) {
            firstSectionList.addAll(codes);
        } else {
            firstSectionList.addAll(codes.subList(0, batchSize));
            secondSectionList.addAll(codes.subList(batchSize, totalSize));
        }
        for (int i = 0; i < firstSectionList.size(); i++) {
            PorDataStruct struct = (PorDataStruct) resultMap.get(firstSectionList.get(i));
            struct.setSection(0);
        }
        // The new order is saved through WatchlistManager before both adapters redraw.
        WatchlistManager.editWatchList(codes, 3);
        editHelper.notifyDataSetChanged();
        adapter.notifyDataSetChanged();
    }

    private void cancelSortRequest() {
        // -1 means no sort request is outstanding, so nothing is cancelled.
        if (lastSortTitleId != -1) {
            RequestCommand.removeSortRequestTcp("6", lastSortTitleId, previousField, isUsMarket);
        }
        refreshGridOrList(); // 使用統一刷新方法
    }

    @Override
    public void _refreshUI(Message msg) {
        super._refreshUI(msg);
        switch (msg.what) {
            case 100003:
                // Message 100003 also ends a running pull-to-refresh.
                if (isRefreshing && swipe != null) {
                    compeleteRefresh();
                }
                refreshGridOrList(); // 使用統一刷新方法
                setLoadingVisibility(false);
                break;
            case UIREADY:
                setRefreshVisibility(false);
                String field = currentField;
                // The current field is applied again; "myOrder" is passed with an empty order, and
                // any other field with currentOrder.
                changeFieldAndOrder(field, "myOrder".equals(field) ? "" : currentOrder);
                break;
            case 103:
                // Runs on the handler after setReturnData has stored usStatusCode. The status text
                // fills slot 0 of the headerLabels shown by both adapters.
                String tradeStatus = UsQuoteHelper.getUsStatus(usStatusCode );
                headerLabels[0] = tradeStatus;
                editHelper.setRemarks(headerLabels);
                adapter.setRemarks(headerLabels);
                editHelper.notifyDataSetChanged();
                adapter.notifyDataSetChanged();
                break;
            default:
        }
    }

    @Override
    public void setReturnData(String key, PorDataStruct result, Map<String, Object> map) {
        // Only a record keyed "US" that carries field "302" is treated as trade status; every
        // other record goes to WatchlistManager to fill its struct.
        if ("US".equals( key) && map.containsKey("302")) {
            usStatusCode = QuoteUtils.getStringFromMap(map, "302");
            mHandler.sendEmptyMessage(103);
        } else {
            WatchlistManager.setReturnDataForUS(key, result, map);
        }
    }

    /**
     * 刷新GridView或ListView（统一处理逻辑，避免重复代码）
     */
    protected void refreshGridOrList() {
        // Posted through mHandler so the adapters are updated on the handler's thread; the null
        // checks cover a post that runs after onDestroyView.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // 更新GridView Adapter
                if (adapter != null) {
                    adapter.setTimes(currentLabels);
                    adapter.setList(codes);
                }
                // 更新ListView Adapter
                if (editHelper != null) {
                    editHelper.setTimes(currentLabels);
                    editHelper.setList(codeGroups);
                }
            }
        });
    }

    /**
     * 获取codes和resultMap结构体
     */
    public void getCodesAndStruct() {
        // 清空所有数据
        firstSectionList.clear();
        // codeGroups gets codes itself, not a copy, so later changes to codes also reach the list
        // adapter.
        codeGroups.clear();
        codes.clear();
        fieldList.clear();

        codes.addAll(WatchlistManager.getUSWatchListCode());
        codeGroups.add(codes);

        // firstSectionList is filled only when all codes fit in one batch; otherwise it stays
        // empty here.
        if (codes.size() <= batchSize) {
            firstSectionList.addAll(codes);
        }

        // Every current code gets a fresh struct, so replies for these codes are no longer
        // dropped.
        structureDataForSort(codes, batchSize);
    }

    @Override
    public void onResume() {
        // Data is rebuilt before super.onResume, so the base class's notifyDataSetChanged draws
        // the new list.
        getCodesAndStruct();
        super.onResume();
    }

    @Override
    public void removeRequest() {
        super.removeRequest();
        // The outstanding sort subscription is cancelled and the id reset, so cancelSortRequest
        // will not cancel it again.
        if (lastSortTitleId != -1) {
            RequestCommand.removeSortRequestTcp("6", lastSortTitleId, currentField, isUsMarket);
            lastSortTitleId = -1;
        }
        if (sectionOneCodes.size() > 0) {
            QuoteRequestCodes.removeWatchList(sectionOneCodes, isDelayed, isUsMarket);
        }
        if (sectionTwoCodes.size() > 0) {
            QuoteRequestCodes.removeWatchList(sectionTwoCodes, isDelayed, isUsMarket);
        }
        QuoteRequestCodes.removeUSTradeStatus();
        // The tracking lists are cleared only after the removal calls above have used them.
        previousSectionOne.clear();
        previousSectionTwo.clear();
        sectionOneCodes.clear();
        sectionTwoCodes.clear();
        pendingCodes.clear();
    }

    @Override
    public void sendRequest(boolean fromPaused) {
        if ("myOrder".equals(currentField)) {
            //按Myorder排序时，取消之前发的排序请求，并发原始排序科目请求
            cancelSortRequest();
            // Quotes are requested for the view on screen: the grid when hkViewMode is 0, the list
            // otherwise.
            new WatchListThread(getTempListWithCache(WatchlistManager.hkViewMode == 0 ? gridView : listView, codes)).start();
        } else {
            sendSortRequest();
        }
        // The trade status is requested on every call, whichever path was taken.
        QuoteRequestCodes.requestUSTradeStatus( );
    }

    /**
     * 發送排序請求
     */
    public void sendSortRequest() {
        // The sort request runs on its own thread, so the caller does not wait for it.
        new Thread() {
            @Override
            public void run() {
                super.run();
                firstSectionCodes = QuoteUtils.convertToStringWithSome(codes);
                if (lastSortTitleId != -1) {
                    // The previous sort is cancelled under previousField before the new one is
                    // sent.
                    RequestCommand.removeSortRequestTcp("6", lastSortTitleId, previousField, isUsMarket);
                }
                try {
                    if (codes.size() > 0) {
                        // Requests ranks 0 to codes.size() and stores the returned sequence id, so
                        // handleSortStruct can ignore replies to older requests.
                        lastSortTitleId = RequestCommand.sendSortRequestTcp("6", lastSortTitleId, commandType, "16", currentField, currentOrder, 0, codes.size(), "", "", firstSectionCodes, isUsMarket);
                    } else {
                        setLoadingVisibility(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 處理從排序請求返回的結構數據
     */
    @Override
    @SuppressWarnings("unchecked")
    public void handleSortStruct(QuoteMessage quoteMessage, HashMap<String, Object> hmap) {
        super.handleSortStruct(quoteMessage, hmap);
        if (quoteMessage.getSeqNo() == lastSortTitleId) { // 判斷SEQ ID 是否為最後發送的ID
            // codes is rebuilt in the order the server returned.
            codes.clear();

            this.firstSectionList.clear();
            // 排序后数据刷新
            for (String code : quoteMessage.getList()) {
                codes.add(code);
            }
            // Codes the sort left out are appended in watchlist order: watchlist [A,B,C,D] and
            // server result [C,A] give codes [C,A,B,D].
            List<String> tempList = new ArrayList<String>(WatchlistManager.getUSWatchListCode());
            tempList.removeAll(codes);
            codes.addAll(tempList);
            // After a sort, every code goes into firstSectionList.
            this.firstSectionList.addAll(codes);
            // This uses the visible view, the same as the myOrder path in sendRequest.
            WatchListThread tempListCacheThread = new WatchListThread(getTempListWithCache(WatchlistManager.hkViewMode == 0 ? gridView : listView, codes));
            tempListCacheThread.start();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Only modes 0 and 1 report a screen name; any other mode reports nothing.
            switch (WatchlistManager.hkViewMode) {
                case 0:
                    AppUtil.setGAscreen("Portfolio_USWatchlist_grid");
                    break;
                case 1:
                    AppUtil.setGAscreen("Portfolio_USWatchlist_list");
                    break;
            }
        }
    }
}
