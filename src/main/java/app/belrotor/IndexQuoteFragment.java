/*
 * Shows one market index chosen by the parent fragment: a header with nominal, change, turnover,
 * close, open, high and low, an optional small chart, and, for a fixed set of index codes, a
 * sortable list of constituents under a pinned title bar. sendRequest queues handler messages that
 * _refreshUI turns, in order, into clearViews, refreshForCode and requestData. In streaming mode
 * quotes arrive through _refresh; otherwise through the requestIndexQuotes callback and timed list
 * requests. Both paths fill the shared quoteData through setReturnData before updateQuoteViews
 * shows it. A sorted code list from the server fills codes, and a QuoteRequestThread then fetches
 * the quotes for the visible rows.
 */
package app.belrotor;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.talrotia.library.android.request.ChartCommand;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.MyListViewItemNoMove;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.RefreshContentLibFragment;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.mq.basefragments.SortHeaderFragment;
import com.talrotia.library.mq.basefragments.StreamingListFragment;
import com.talrotia.library.mq.quote.cnapp.QuoteSmallChartFrag;
import com.talrotia.library.storage.struct.QuoteQueue;
import com.talrotia.library.storage.struct.QuoteStruct;
import com.talrotia.mq.setting.SettingHelper;

import app.chart.QuoteDataFiller;
import app.market.QuoteUtils;
import app.resources3.DrawableIds;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.talrotia.storage.PorDataStruct;
import app.talrotia.storage.QuoteItem;
import app.talrotia.url.QuoteRequestCodes;
import app.talrotia.url.RequestApi;
import app.watchlist2.WatchListAdapter;
import app.watchlist2.WatchlistAdapter3;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IndexQuoteFragment extends SortHeaderFragment {


    /**
     * Message id that handleTime uses to hand the server time array to _refreshUI, where it
     * updates the time remark and ends loading.
     */
    private final int    quoteTimeUpdate          = 321443;
    /**
     * Sort category for the non-streaming sorted-code request; refreshForCode sets "14" for the
     * listed CSI codes and "16" for the listed SZSE codes, and any other code keeps the previous
     * value.
     */
    private       String sortType                 = "3";
    /**
     * Empty means no index is shown yet; sendRequest compares it with the parent's code, and
     * onDestroyView resets it so the next sendRequest runs the full set-up again.
     */
    private       String indexCode                = "";
    /**
     * header2View is inflated from its ViewStub the first time a titled index is shown and then
     * only hidden or shown; smallChartLayout is the chart container inside headerView.
     */
    private       View   header2View, smallChartLayout;
    /**
     * One reused holder: setReturnData writes each update into it and updateQuoteViews reads from
     * it.
     */
    private PorDataStruct quoteData = new PorDataStruct();

    /**
     * Parent fragment, set in onCreateView and cleared in onDestroyView; it supplies the selected
     * index code and receives time remarks and refresh state.
     */
    private com.talrotia.library.mq.quote.cnapp.IndexQuoteFragment quoteParent;
    private TransTextView                     nominalValue, changePerValue, turnoverValue, closeValue, openValue, highValue, lowValue, titleBar1;
    private ImageView                         arrowImage, viewMode;
    private QuoteSmallChartFrag               smallChartFrag;
    /**
     * hasTitle is true only when refreshForCode found a title, meaning the index has a constituent
     * list; chinaIndex is true for every code that does not start with "HSIS".
     */
    private boolean                           hasTitle, chinaIndex;
    private View rootView;
    private View headerView;

    /**
     * Rebuilds everything that depends on indexCode: adapter type, small chart, request group
     * parameter, title, sort type and the pinned header.
     */
    private void refreshForCode() {
        if (indexCode.startsWith("HSIS")) {
            chinaIndex = false;
            // Codes starting with "HSIS" get WatchlistAdapter3 and may show the right-hand columns
            // when the HK quote type config is set; all other codes get WatchListAdapter.
            codeAdapter = new WatchlistAdapter3(codes, resultMap, bitmapCache);
        } else {
            chinaIndex = true;
            codeAdapter = new WatchListAdapter(codes, resultMap, bitmapCache);
        }
        listView.setAdapter(codeAdapter);
        initRight(ConfigurationUtils.isHkQuoteTypeSs() && !chinaIndex);

        // The chart is dropped only for a non-streaming HK index with the 60-day non-streaming
        // flag; otherwise a new chart fragment replaces the old one each time the code changes.
        if (!isStreaming && !chinaIndex && LibUiUtils.isIndex60DLwithNonStreaming()) {
            smallChartFrag = null;
            smallChartLayout.setVisibility(View.GONE);
        } else {
            smallChartFrag = new QuoteSmallChartFrag();
            Bundle bundle = new Bundle();
            bundle.putString("type", "index");
            smallChartFrag.setArguments(bundle);
            smallChartFrag.setNeedPullToRefresh(true, swipe);
            LibUiUtils.switchFragment(this, ViewIds.small_chart_ly, smallChartFrag);
            smallChartLayout.setVisibility(View.VISIBLE);
            // This second call decides the final state: manual update type keeps pull-to-refresh
            // on the chart, any other update type turns it off.
            if (SettingLibHelper.updateType == SettingLibHelper.HAND) {
                smallChartFrag.setNeedPullToRefresh(true, swipe);
            } else {
                smallChartFrag.setNeedPullToRefresh(false, null);
            }
        }
        // Gives "=rt" for streaming and "=dl" for delayed data after the group id parameter.
        marketTypeParam = RequestCommand.groupIdParam + (isStreaming ? "=rt" : "=dl") + "";
        if (quoteParent != null&&!isStreaming)
            quoteParent.setRefreshIconStasu(true);
        String title = "";
        // Codes not listed here leave the title empty, so hasTitle becomes false and no
        // constituent list is requested. Example: "SZSE.399004" gives sortType "16" and the name
        // from indexNameMap.
        switch (indexCode) {
            case "HSIS.HSI": { // hsi
                title = LibUiUtils.getString(StringIds.com_talrotia_market_blue_chips);
                sortType = "3";
                break;
            }
            case "HSIS.CCI": { // cci
                title = LibUiUtils.getString(StringIds.com_talrotia_market_red_chips);
                sortType = "3";
                break;
            }
            case "HSIS.CEI": {// cei
                title = LibUiUtils.getString(StringIds.com_talrotia_market_h_shares);
                sortType = "3";
                break;
            }
            case "CSI.000002":
            case "CSI.000009":
            case "CSI.000010": {// sse
                sortType = "14";
                title = "" + AppUtil.indexNameMap.get(indexCode);
                break;
            }
            case "SZSE.399001":
            case "SZSE.399004":
            case "SZSE.399015": {// szse
                sortType = "16";
                title = "" + AppUtil.indexNameMap.get(indexCode);
                break;
            }
        }
        hasTitle = !"".equals(title);
        if (hasTitle) {
            // Set up once: the header and the blank view in the list header both get height 79, so
            // the blank view keeps room for the title bar that floats over it.
            if (header2View == null) {
                header2View = ((ViewStub) rootView.findViewById(ViewIds.header2)).inflate();
                LibUiUtils.reSizeView(header2View, WindowManager.LayoutParams.MATCH_PARENT, 79);
                LibUiUtils.reSizeView(headerView.findViewById(ViewIds.blank_view), WindowManager.LayoutParams.MATCH_PARENT, 79);
                titleBar1 = (TransTextView) header2View.findViewById(ViewIds.title_bar1);
                viewMode = (ImageView) header2View.findViewById(ViewIds.view_mode);
                viewMode.setVisibility(View.VISIBLE);
                viewMode.setImageResource(viewModeIcons[QuoteUtils.selectedTab]);
                viewMode.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeViewMode();
                    }
                });
                LibUiUtils.reSizeView(viewMode, 21, 21);

                // Columns and server sort field codes used by the sort header logic in the base
                // class; findTitleAndSetClick then wires the title cells for sorting.
                fieldIds = new int[]{ViewIds.code, ViewIds.name, ViewIds.nominal, ViewIds.change, ViewIds.changePer};
                sortFields = new String[]{"1", "2", "34", "40", "36", "37", "38", "43"};

                findTitleAndSetClick(header2View);
                listView.setOnScrollListener(this);
                // After every layout the title bar is placed again with the same offset as in
                // onScroll, so it stays pinned when the list is laid out without scrolling.
                rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (null != listView && hasTitle) {
                            View header = listView.getChildAt(0);
                            if (header == null) return;
                            int top = Math.max(getTop(listView), 0);
                            header2View.layout(0, top, header2View.getWidth(), top + header2View.getHeight());
                        }

                    }
                });
            }
            titleBar1.setText(title);
            header2View.setVisibility(View.VISIBLE);
            headerView.findViewById(ViewIds.blank_view).setVisibility(View.VISIBLE);
        } else {
            // Untitled indexes hide both the title bar and its blank spacer so the header takes no
            // extra height.
            if (header2View != null) {
                header2View.setVisibility(View.GONE);
            }

            headerView.findViewById(ViewIds.blank_view).setVisibility(View.GONE);
        }

    }

    /**
     * findViews must run first because it reads from headerView; the header is added here, before
     * refreshForCode gives the list an adapter.
     */
    private void initViews() {
        findViews();
        smallChartLayout = headerView.findViewById(ViewIds.small_chart_ly);
        listView = (MyListViewItemNoMove) rootView.findViewById(ViewIds.list);
        ((MyListViewItemNoMove) listView).addHeaderView(headerView);
        // initPullToRefresh creates swipe, which is attached to the list only when it reports
        // itself pullable.
        initPullToRefresh(rootView);
        if (swipe.getPullable()) {
            setSwipeToListView(swipe);
        }
    }

    /**
     * Used when the index changes and when the view is destroyed; empties the shown quote values
     * and the constituent codes and pushes the empty list to the adapter.
     */
    private void clearViews() {
        View[] views ={ header2View, arrowImage};
        for (View v : views) {
            if (v != null)
                v.setVisibility(View.GONE);
        }
        TransTextView[] transTextViews=new TransTextView[]{nominalValue, changePerValue, turnoverValue, closeValue, openValue, highValue, lowValue};
        for (TransTextView tv : transTextViews) {
            if (tv!=null)
                tv.setText("");
        }
        codes.clear();
        updateAdapterCodes(codes);
    }

    /**
     * The orientation listener is enabled only while a small chart exists, and onPause turns it
     * off again.
     */
    private void requestData() {
        if (smallChartFrag != null) {
            smallChartFrag.requestChartData(indexCode, ChartCommand.ReqTypeOfChart.Index);
            LibUiUtils.getmOrientationEventListener().enable();
        } else {
            LibUiUtils.getmOrientationEventListener().disable();
        }
        if (isStreaming) {
            QuoteRequestCodes.requestMarketQuoteIndex(indexCode);
            // sortSeqNo of -1 means no sort subscription is active; removeRequest sets it, so an
            // earlier subscription is removed only once before the new one.
            if (sortSeqNo != -1) {
                RequestCommand.removeSortRequestTcp("3", sortSeqNo, prevSortField);
            }
            if (hasTitle) {
                // Streaming sort request for rows 0 to 1000 of the constituents, with the literal
                // category "3" rather than sortType.
                sendSortRequest("3", indexCode, sortField, sortOrder, 0, 1000, "", "", "", false);
            }
        } else {
            requestIndexQuotes();
            if (hasTitle) {
                // Delayed mode asks the sort URL for up to 1000 constituent codes using sortType;
                // the answer comes back as the sorted code list message in _refreshUI.
                RequestCommand.send4SortedCodes(mHandler, LibUiUtils.getString(app.resources.StringIds.com_talrotia_sort_url,"content_dl"), sortType, indexCode, sortField, sortOrder, 0, 1000, "", "");
            }
        }
        // Untitled indexes have no list to wait for, so the loading indicator is hidden at once;
        // titled ones hide it when the list or time message arrives.
        if (!hasTitle) {
            setLoadingVisibility(false);
        }
    }

    /**
     * Snapshot request for the index itself, sent as "ChinaIndex" or "LocalIndex"; only the struct
     * whose code equals indexCode updates the header.
     */
    private void requestIndexQuotes() {
        RequestApi.requestMarketQuoteIndex(new RefreshContentLibFragment.DataCallback() {
            @Override
            public void handleQuoteData(QuoteQueue queue) {
                if (queue.size() > 0) {
                    for (QuoteStruct struct : queue.getQueue()) {
                        String code = struct.getCode();
                        Map<String, Object> fieldValues = struct.getFieldValueMap();
                        if (!TextUtils.isEmpty(code)) {
                            if (indexCode.equals(code)) {
                                setReturnData(code, quoteData, fieldValues);
                                // The view update is posted to mHandler, while _refresh updates
                                // the views directly.
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateQuoteViews(quoteData);
                                    }
                                });
                                // Field "49" in the update is what makes the chart receive the
                                // close data.
                                if (smallChartFrag != null && fieldValues.containsKey("49")) {
                                    smallChartFrag.handleClose(code, fieldValues);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void handleTime(final String[] times) {
                // Forwarded to _refreshUI as a quoteTimeUpdate message, which also ends the
                // refresh.
                mHandler.sendMessage(Message.obtain(mHandler, quoteTimeUpdate, times));
            }

            @Override
            public void errorResponse() {
                // On failure the pull-to-refresh and loading indicator are ended so the screen is
                // not left busy.
                if (isRefreshing)
                    compeleteRefresh();
                setLoadingVisibility(false);
            }

        }, indexCode, chinaIndex ? "ChinaIndex" : "LocalIndex");

    }


    /**
     * All views come from headerView, the list header, not from rootView.
     */
    private void findViews() {
        nominalValue = (TransTextView) headerView.findViewById(ViewIds.nominal_value);
        arrowImage = (ImageView) headerView.findViewById(ViewIds.arrow);
        LibUiUtils.reSizeView(arrowImage, 13, 13);
        changePerValue = (TransTextView) headerView.findViewById(ViewIds.change_per);
        turnoverValue = (TransTextView) headerView.findViewById(ViewIds.turnover);
        closeValue = (TransTextView) headerView.findViewById(ViewIds.colse_value);
        openValue = (TransTextView) headerView.findViewById(ViewIds.open_value);
        highValue = (TransTextView) headerView.findViewById(ViewIds.high_value);
        lowValue = (TransTextView) headerView.findViewById(ViewIds.low_value);

    }

    /**
     * The change text is the change followed by the percentage; colour, arrow drawable and arrow
     * visibility come from one array, as elements 0, 1 and 2, and are set only when the change is
     * non-empty.
     */
    private void updateQuoteViews(PorDataStruct quoteData) {
        nominalValue.setText(quoteData.getNominal());
        changePerValue.setText(quoteData.getChg() + quoteData.getChgPercent());
        if (!StringUtil.isEmpty(quoteData.getChg())) {
            Object[] arr = AppUtil.getCurrentColorArrowInt(LibUiUtils.appContext, "" + quoteData.getChg());
            nominalValue.setTextColor((int) arr[0]);
            changePerValue.setTextColor((int) arr[0]);
            arrowImage.setImageDrawable((Drawable) arr[1]);
            arrowImage.setVisibility((int) arr[2]);

        }
        // An empty turnover leaves the last shown turnover in place.
        if (!StringUtil.isEmpty(quoteData.getTurnover()))
            turnoverValue.setText(quoteData.getTurnover());
        closeValue.setText(quoteData.getPrvClose());
        openValue.setText(quoteData.getOpen());
        highValue.setText(quoteData.getHigh());
        lowValue.setText(quoteData.getLow());
    }

    /**
     * Streaming push: each QuoteQueue is scanned for indexCode to update the header, then all
     * vectors are passed on to the chart.
     */
    @Override
    public void _refresh(List<QuoteItem> vectors) {
        super._refresh(vectors);
        for (QuoteItem ptfVector : vectors) {
            if (ptfVector instanceof QuoteQueue) {
                QuoteQueue singleQueueBeanVector = (QuoteQueue) ptfVector;
                if (singleQueueBeanVector.size() > 0) {
                    for (QuoteStruct struct : singleQueueBeanVector.getQueue()) {
                        String code = struct.getCode();
                        Map<String, Object> fieldValues = struct.getFieldValueMap();
                        if (indexCode.equals(code)) {
                            setReturnData(code, quoteData, fieldValues);
                            updateQuoteViews(quoteData);
                            if (smallChartFrag != null && fieldValues.containsKey("49")) {
                                smallChartFrag.handleClose(code, fieldValues);
                            }
                        }
                    }
                }
            }
        }
        if (smallChartFrag != null) {
            smallChartFrag._refresh(vectors);
        }
    }

    /**
     * Private message ids for the steps sendRequest queues; _refreshUI runs them in the order they
     * were sent.
     */
    private final int msgSetCode     = 10001;
    private final int msgClearViews  = 10002;
    private final int msgRequestData = 10003;

    @Override
    public void _refreshUI(final Message msg) {
        super._refreshUI(msg);
        switch (msg.what) {
            case msgSetCode:
                refreshForCode();
                break;
            case msgClearViews:
                clearViews();
                break;
            case msgRequestData:
                requestData();
                break;
            // Passes msg.obj to the parent's time remark, only for titled indexes; untitled ones
            // use quoteTimeUpdate instead.
            case 7859631:
                if (hasTitle) {
                    if (quoteParent != null) {
                        quoteParent.updateTimeRemark(msg.obj, true);
                    }
                }
                break;
            case 8575494: // sorted code list as a comma-separated string
                String quotelist = (String) msg.obj;
                codes.clear();
                // The new order replaces codes; an empty list ends loading, otherwise the sort
                // data is built, the rows that fit on screen become visibleCodes and a thread
                // requests their quotes.
                codes.addAll(com.talrotia.library.mq.quote.cnapp.QuoteUtils.convertStringToList(quotelist, ","));
                codeAdapter.setList(codes);
                if (codes.size() == 0) {
                    setLoadingVisibility(false);
                } else {
                    structureDataForSort(codes);
                    visibleCodes.clear();
                    visibleCodes.addAll(com.talrotia.library.mq.quote.cnapp.QuoteUtils.getTempListWithCache(listView, codes));
                    new StreamingListFragment.QuoteRequestThread().start();
                }
                break;
            // Sent by changeViewMode so the list redraws in the new mode.
            case 2:
                codeAdapter.notifyDataSetChanged();
                break;
            case quoteTimeUpdate:
                if (!hasTitle) {
                    if (quoteParent != null) {
                        quoteParent.updateTimeRemarkDA(msg.obj);
                    }
                }
                if (isRefreshing)
                    compeleteRefresh();

                setLoadingVisibility(false);
                break;
            // Tells the parent whether constituents are shown and, for titled indexes, redraws the
            // sort arrows for the current sort column.
            case UIREADY:
                quoteParent.setHasConstituents(hasTitle);
                if (hasTitle) {
                    resetArrow();
                    changeArrow(currentFieldIds, previousFieldIds);
                }
                break;
        }

    }

    /**
     * Toggles selectedTab between 0 and 1, leaving any other value unchanged, then refreshes icon,
     * list mode, data and the saved setting; mode 0 also cancels the timer.
     */
    public void changeViewMode() {
        if (QuoteUtils.selectedTab == 0) {
            QuoteUtils.selectedTab = 1;
        } else if (QuoteUtils.selectedTab == 1) {
            QuoteUtils.selectedTab = 0;
        }
        viewMode.setImageResource(viewModeIcons[QuoteUtils.selectedTab]);
        StreamingListFragment.setViewMode(QuoteUtils.selectedTab);
        performRequest(false);
        if (QuoteUtils.selectedTab == 0) {
            cancelTimer();
        }
        mHandler.sendEmptyMessage(2);
        setLoadingVisibility(false);

        //  change mode setting
        SettingHelper.changeMarketViewMode();
    }

    /**
     * Indexed by QuoteUtils.selectedTab, so that value must be 0 or 1 here.
     */
    protected final int[] viewModeIcons = {DrawableIds.com_talrotia_icon_list_view, DrawableIds.com_talrotia_icon_graph_view};

    /**
     * Offset for the pinned title bar: bottom of the first child minus the title height. Example:
     * first child bottom 200 and height 79 give 121; once the first visible position is past 0 the
     * result is -79, which the callers clamp to 0.
     */
    public int getTop(AbsListView view) {
        View v = view.getChildAt(0);
        if (v == null) return 0;
        int top = v.getBottom();
        if (view.getFirstVisiblePosition() > 0) {
            top = 0;
        }
        return top - header2View.getHeight();
    }

    /**
     * constructor
     */
    public IndexQuoteFragment() {
    }

    @Override
    public void handleUI(HashMap<String, Object> newQuoteValues) {
        if (null != codeAdapter) {
            codeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean isAllStreaming() {
        return isStreaming;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // rootView outlives view recreation: only the first call inflates and sets up views, later
        // calls only reattach the existing chart fragment.
        if (rootView == null) {
            rootView = inflater.inflate(LayoutIds.com_talrotia_market_index_main_layout, null);
            headerView = inflater.inflate(LayoutIds.com_talrotia_market_index_main_header_layout,null);
            code108=new String[]{"18", "17", "7"
            };
            initViews();
        } else if (smallChartFrag != null) {
            LibUiUtils.switchFragment(this, ViewIds.small_chart_ly, smallChartFrag);
        }
        // Read again on each creation because onDestroyView clears it.
        quoteParent = (com.talrotia.library.mq.quote.cnapp.IndexQuoteFragment) getParentFragment();
        return createView(rootView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // An empty indexCode makes the next sendRequest run msgSetCode again, without
        // msgClearViews since clearViews already ran below.
        indexCode = "";
        quoteParent = null;
        clearViews();
        ((ViewGroup) rootView.getParent()).removeView(rootView);
        if (null != smallChartFrag) {
            smallChartFrag.clearChartAndData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LibUiUtils.getmOrientationEventListener().disable();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        // Same placement as the global layout listener, run on every scroll so the title bar
        // follows the list header until it reaches the top.
        if (hasTitle && view != null && view.getChildAt(0) != null) {
            if (header2View == null) return;
            int top = Math.max(getTop(view), 0);
            header2View.layout(0, top, header2View.getWidth(), top + header2View.getHeight());
        }

    }

    @Override
    public void removeCurQuoteRequestTcp(List<String> curlist) {
        // Delayed mode holds no subscription for these codes, so only streaming removes anything.
        if (isStreaming) {
            QuoteRequestCodes.removeMarketQuoteIndexCurlist(curlist);
        }
    }

    /**
     * Only streaming subscriptions are removed here. sortSeqNo is reset so requestData does
     * not remove the same subscription twice.
     */
    @Override
    public void removeRequest() {
        if (isStreaming) {
            if (smallChartFrag != null) {
                smallChartFrag.removeChartRequest();
            }
            // Removes with sortField, while requestData removes with prevSortField.
            RequestCommand.removeSortRequestTcp("3", sortSeqNo, sortField);
            sortSeqNo = -1;
            removeCurQuoteRequestTcp(visibleCodes);
            QuoteRequestCodes.removeMarketQuoteIndex(indexCode);
            visibleCodes.clear();
        }
    }

    /**
     * Delayed mode fetches the given rows as one comma-separated request, choosing the A-share or
     * HK list by chinaIndex and passing the view mode; answers go to quoteListener.
     */
    @Override
    public void sendCurQuoteRequestTcp(List<String> curlist) {
        if (isStreaming) {
            QuoteRequestCodes.requestMarketQuoteIndexCurlist(curlist);
        } else {
            if (chinaIndex) {
                RequestApi.requestMarketQuoteAShareIndexList(quoteListener, com.talrotia.library.mq.quote.cnapp.QuoteUtils.convertToCsvString(curlist), QuoteUtils.selectedTab);
            } else {
                RequestApi.requestMarketQuoteIndexList(quoteListener, com.talrotia.library.mq.quote.cnapp.QuoteUtils.convertToCsvString(curlist), QuoteUtils.selectedTab);
            }
        }
    }

    @Override
    public void sendRequest(boolean local) {
        // A new index queues clear (only if one was shown before), then set-up; the data request
        // is always queued last, so it runs with the new code's settings.
        if (!quoteParent.code.equals(indexCode)) {
            if (!TextUtils.isEmpty(indexCode)) {
                mHandler.sendEmptyMessage(msgClearViews);
            }// has last indexcode
            indexCode = quoteParent.code;
            mHandler.sendEmptyMessage(msgSetCode);
        }
        mHandler.sendEmptyMessage(msgRequestData);
    }

    @Override
    public void setReturnData(String code, PorDataStruct priceData, Map<String, Object> success) {
        if (chinaIndex) {
            QuoteDataFiller.setReturnCodeData(code, priceData, success);
        } else {
            QuoteUtils.setReturnCodeData(code, priceData, success);
            if (success.containsKey("37")) {
                priceData.setTurnover(success.get("37") == null ? "--" : StringUtil.formatNumberToStringWithSuffix((Long) success.get("37"), 2));
            }

            QuoteUtils.setReturnCodeDataHK(code, priceData, success);
        }

    }


}
