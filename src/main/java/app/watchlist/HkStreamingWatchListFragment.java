/*
 * Shows the Hong Kong watch list as a grid or a list, loads its codes from WatchlistManager, and
 * keeps them in one ordered list that both adapters read. In the user's own order it starts a
 * quote thread for the visible rows. Otherwise a background thread sends a TCP sort request, and
 * handleSortStruct reorders the codes when the reply with the matching id comes back. Message
 * 100003 then pushes the current lists and time labels into the adapters. On destroy the chosen
 * sort field and order are saved to WatchlistManager, and the next view restores them.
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
import com.talrotia.library.mq.quote.cnapp.QuoteUtils;
import com.talrotia.mq.setting.SettingHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.talrotia.storage.PorDataStruct;
import app.talrotia.url.QuoteRequestCodes;
import app.quote.model.QuoteMessage;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.watchlist2.WatchlistAdapter4;
import app.watchlist2.WatchlistGridAdapter;

public class HkStreamingWatchListFragment extends SortHeaderFragment implements WatchlistManager.OrderActions {

    /**
     * Inflated in onCreateView; initViews does nothing while this is null.
     */
    private View rootView;
    private LayoutInflater inflater;
    private void initViews() {
        if (null != rootView) {
            // Split point between the first and second section, used by getCodesAndStruct and
            // regroupSections.
            batchSize = 50;
            findTitleAndSetClick(rootView, WatchlistManager.hkOrderKey, WatchlistManager.hkOrderValue);

            fieldNames = new String[]{
                    LibUiUtils.getString(StringIds.com_talrotia_streaming),
                    LibUiUtils.getString(StringIds.com_talrotia_tip_dl15)};

            // One footer view is handed to both adapters and to the list view, so the same footer
            // shows in either display mode.
            final View footerView = WatchlistManager.getWatchListFooter(getParentFragment());

            gridView =  rootView.findViewById(ViewIds.stickyGridHeadersGridView1);
            gridView.setNumColumns(SettingHelper.blockType);
            gridView.setHeadersIgnorePadding(true);

            // The grid adapter reads the flat codes list, while the list adapter below reads
            // codeLists, which wraps that same list.
            adapter = new WatchlistGridAdapter(inflater, 10002, codes, resultMap);
            adapter.setRemarks(fieldNames);
            adapter.setFooter(footerView);
            gridView.setAdapter(adapter);

            listView = rootView.findViewById(ViewIds.pinnedHeaderListView1);
            initPullToRefresh(rootView);
            // The pull-to-refresh layout is attached to the two views only when it reports itself
            // pullable.
            if (swipe.getPullable()) {
                gridView.setSwipe(swipe);
                listView.setSwipe(swipe);
            }
            listView.addFooterView(footerView);

            editHelper = new WatchlistAdapter4(codeLists, resultMap, bitmapCache, inflater, 10002);
            editHelper.setRemarks(fieldNames);
            editHelper.setFooter(footerView);
            editHelper.setmEditCallBack(this);
            listView.setAdapter(editHelper);

            gridView.setOnScrollListener(this);
            listView.setOnScrollListener(this);
            // The stored view mode decides whether the grid or the list is shown.
            showListViewOrGridView(WatchlistManager.hkViewMode);
        }
    }


    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutIds.com_talrotia_watchlist_bmp, null);
        this.inflater=inflater;
        // Sort column ids for the header titles; both sections are marked loaded before the views
        // are built.
        sortFields = new String[]{"1", "2","34","40","36","37","38"};
        markAllSectionsLoaded();
        initViews();
        isDelayed = true;
        return createView(rootView);
    }

    private void markAllSectionsLoaded() {
        sectionReady[0] = true;
        sectionReady[1] = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The shared lists are emptied and the adapters notified before the adapters are dropped,
        // so neither holds rows once the view is gone.
        codes.clear();
        codeLists.clear();
        firstSectionList.clear();
        secondSectionList.clear();
        resultMap.clear();
        adapter.notifyDataSetChanged();
        editHelper.notifyDataSetChanged();
        gridView.setOnScrollListener(this);
        listView.setOnScrollListener(this);

        swipe.setOnRefreshListener(null);
        swipe = null;


        gridView = null;
        listView = null;
        adapter = null;
        editHelper = null;
        clearListenerForTitle();
        // Keeps the active sort so findTitleAndSetClick can restore it when the view is created
        // again.
        WatchlistManager.hkOrderKey = currentField;
        WatchlistManager.hkOrderValue = currentOrder;
    }

    /**
     * Posted to mHandler, so the adapter updates run on that handler's thread even when a worker
     * thread calls this; the null checks cover a post that runs after onDestroyView.
     */
    protected void refreshGridOrList(){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != adapter) {
                    adapter.setTimes(currentLabels);
                    adapter.setList(codes);
                }
                if (null != editHelper) {
                    editHelper.setTimes(currentLabels);
                    editHelper.setList(codeLists);
                }
            }
        });
    }

    /**
     * Holds a single entry, the codes list itself (added in getCodesAndStruct), so the list
     * adapter sees every change to codes.
     */
    private List codeLists = new ArrayList<>();
    @Override
    public void delete(String code) {
        codes.remove(code);
        // Besides dropping the row, this also ends the quote subscription for that code.
        RequestCommand.removeQuoteRequestTcp(code, fieldList);
        regroupSections();
    }

    @Override
    public void pin(String code) {
        codes.remove(code);
        codes.add(0, code);
        regroupSections();
    }

    /**
     * Example with batchSize 50 and 70 codes: the first 50 go to the first section and the last 20
     * to the second; each first-section entry in resultMap is tagged section 0, and the new order
     * is written back to the stored watch list.
     */
    private void regroupSections() {
        firstSectionList.clear();
        secondSectionList.clear();

        int listSize = codes.size();
        if (listSize <= batchSize) {
            firstSectionList.addAll(codes);
        } else {
            firstSectionList.addAll(codes.subList(0, batchSize));
            secondSectionList.addAll(codes.subList(batchSize, listSize));
        }
        int count = firstSectionList.size();
        for (int i = 0; i < count; i++)
            ((PorDataStruct) resultMap.get(firstSectionList.get(i))).setSection(0);
        WatchlistManager.editWatchList(codes, 0);
        editHelper.notifyDataSetChanged();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void _refreshUI(Message msg) {
        // The base class runs its handling first; only UIREADY and 100003 are added on top.
        super._refreshUI(msg);
        switch (msg.what) {
            case UIREADY: {
                setRefreshVisibility(false);
                String sortField = currentField;
                // The user's own order carries no direction, so an empty order is passed with it.
                String sortOrder = ("myOrder".equals(sortField))?"":currentOrder;
                changeFieldAndOrder(sortField,sortOrder);
                break;
            }
            case 100003:
                // swipe is set to null in onDestroyView, so the pull-to-refresh is only completed
                // while it still exists.
                if(isRefreshing && swipe!=null){
                    compeleteRefresh();
                }
                refreshGridOrList();
                setLoadingVisibility(false);
                break;
            default:
                break;
        }
    }

    public void getCodesAndStruct(){
        firstSectionList.clear();
        codeLists.clear();

        codes.clear();
        fieldList.clear();
        codes.addAll(WatchlistManager.getHKWatchListCode());
        codeLists.add(codes);
        int listSize = codes.size();
        if (listSize <= batchSize) {
            firstSectionList.addAll(codes);
        }

        structureDataForSort(codes,batchSize);
    }

    @Override
    public boolean isMyOrder() {
        return currentField.equals("myOrder");
    }

    /**
     * Drops the previous sort subscription, if any, before the rows are redrawn in the user's
     * order.
     */
    private void cancelSortAndRefresh(){
        if(lastSortTitleId!=-1){
            RequestCommand.removeSortRequestTcp("6", lastSortTitleId, previousField);
        }
        refreshGridOrList();
    }

    @Override
    public void sendRequest(boolean mustLoad) {
        if (currentField.equals("myOrder")) {
            cancelSortAndRefresh();
            // Quotes are loaded for the rows of the view on screen: the grid in view mode 0, the
            // list otherwise.
            new WatchListThread(getTempListWithCache((WatchlistManager.hkViewMode == 0) ? gridView : listView, codes)).start();
        } else {
            sendSortRequest();
        }
    }

    public void sendSortRequest() {
        new Thread() {
            @Override
            public void run() {
                super.run();

                // Runs off the UI thread; the old sort subscription is dropped before a new one
                // over all codes is sent, and the returned id is kept to match the reply.
                sortKeyOne = QuoteUtils.convertToStringWithSome(codes);
                if(lastSortTitleId!=-1){
                    RequestCommand.removeSortRequestTcp("6", lastSortTitleId, previousField);
                }

                try {
                    if (codes.size()>0) {
                        lastSortTitleId = RequestCommand.sendSortRequestTcp("6", lastSortTitleId, commandType,"0",currentField, currentOrder, 0, codes.size(),"","",sortKeyOne);
                    } else {
                        // With no codes there is nothing to sort, so only the loading indicator is
                        // hidden.
                        setLoadingVisibility(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public void setReturnData(String code, PorDataStruct dataStruct, Map<String,Object> dataMap) {
        WatchlistManager.setReturnDataForHK(code, dataStruct, dataMap);
    }

    @Override
    public void handleSortStruct(QuoteMessage message, HashMap<String, Object> maxMinMap){
        super.handleSortStruct(message, maxMinMap);
        // Replies to an older sort request carry another id and are ignored.
        if(message.getSeqNo() == lastSortTitleId){
            codes.clear();
            firstSectionList.clear();
            for(String elem: message.getList()){
                codes.add(elem);
            }
            // codes missing from the sorted result keep their place after the sorted ones
            List tempRealtime = new ArrayList<>(WatchlistManager.getHKWatchListCode());
            tempRealtime.removeAll(codes);
            codes.addAll(tempRealtime);

            firstSectionList.addAll(codes);

            // Example: watch list [A,B,C], sorted reply [C,A] gives codes [C,A,B]; quotes for the
            // list view's rows are then fetched on a new thread.
            new WatchListThread(getTempListWithCache(listView, codes)).start();
        }
    }

    @Override
    public void onResume() {
        // The codes are reloaded before the base resume runs, so the base class works on the
        // current watch list.
        getCodesAndStruct();
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The screen name reported follows the view mode: 0 grid, 1 list, 2 chart; other modes
            // report nothing.
            switch (WatchlistManager.hkViewMode) {
                case 0:
                    AppUtil.setGAscreen("Portfolio_HKWatchlist_grid");
                    break;
                case 1:
                    AppUtil.setGAscreen("Portfolio_HKWatchlist_list");
                    break;
                case 2:
                    AppUtil.setGAscreen("Portfolio_HKWatchlist_chart");
                    break;
            }
        }
    }

    @Override
    public void removeRequest() {
        super.removeRequest();
        // Resetting the id to -1 stops later calls from removing the same sort subscription again.
        if(lastSortTitleId!=-1){
            RequestCommand.removeSortRequestTcp("6", lastSortTitleId, currentField);
            lastSortTitleId = -1;
        }
        // Each section's quote subscription is removed only if it has codes, and all tracking
        // lists are then cleared.
        if (sectionOneCodes.size() > 0) {
            QuoteRequestCodes.removeWatchList(sectionOneCodes,isDelayed,isUsMarket);
        }
        if (sectionTwoCodes.size() > 0) {
            QuoteRequestCodes.removeWatchList(sectionTwoCodes,isDelayed,isUsMarket);
        }
        previousSectionOne.clear();
        previousSectionTwo.clear();
        sectionOneCodes.clear();
        sectionTwoCodes.clear();
        pendingCodes.clear();
    }
}
