/*
 * Drives a futures list whose selected row feeds two chart panels. Quote updates enter
 * handleQuoteStruct, which updates the matching FutureQuote in itemMap, forwards the quote to both
 * chart controllers and puts marker keys into the UI map; handleUI later reads those keys to
 * rebuild the adapter or redraw a chart. Market status, read from field 292 of HSI updates, is
 * stored in FutureUtils.defaultRows and drives canShowNight, which fills showNightMap per row.
 * initViews must run before quotes arrive, since it creates the adapter and, through
 * initViewPager, both chart controllers. Subclasses supply setUnderlyData and may override the two
 * empty request hooks.
 */
package app.futures.watchlist;

import android.os.Message;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.viewpager.ViewPagerListView;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.mq.basefragments.RealtimeRequestFragment;
import com.talrotia.library.storage.struct.QuoteStruct;

import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class FutureChartFragment extends RealtimeRequestFragment implements ChartDataListener, FutureChartAdapter.OnItemClickHandler {
    protected FutureChartAdapter adapter;
    protected ViewPagerListView listView;
    /**
     * Quote objects keyed by instrument code; the codes in firstCodes and secondCodes are looked
     * up here.
     */
    protected Map<String, FutureQuote> itemMap = new HashMap();
    /**
     * Maps a row index to 1 or 0; canShowNight fills it and initViews hands it to the adapter.
     */
    protected SparseIntArray showNightMap = new SparseIntArray();
    /**
     * canShowNight does nothing unless this is true, and it resets the flag, so each time it is
     * set showNightMap is recomputed once.
     */
    protected boolean needsNightRefresh = false;
    protected View rootView;
    /**
     * Parallel to firstCodes: row i pairs firstCodes entry i (left chart) with secondCodes entry i
     * (right chart); this list may be shorter or hold empty codes.
     */
    protected List secondCodes = new ArrayList();
    protected List firstCodes = new ArrayList();
    protected FutureChartController leftChart;
    protected FutureChartController rightChart;
    protected String remarkText = LibUiUtils.getString(StringIds.com_talrotia_future_remark_show_chart);
    public String underlyCode;

    /**
     * Marker keys stored with null values; handleUI tests only whether the adapter, day and chart
     * keys are present.
     */
    final protected String adapterKey = "adapter";
    final protected String underlyKey = "underly";
    final protected String statusKey = "status";
    final protected String dayKey = "day";
    final protected String chartKey = "chart";


    public void canShowNight() {
        if (needsNightRefresh) {
            needsNightRefresh = false;
            // When defaultRows, set from the market status, equals sortMode, currentPage is one
            // past firstPage, otherwise equal to it; with firstPage 0 that gives 1 or 0.
            FutureUtils.currentPage = (FutureUtils.defaultRows == FutureUtils.sortMode)
                    ? FutureUtils.firstPage + 1 : FutureUtils.firstPage;
            for (int i = 0; i < firstCodes.size(); i++) {
                // A row gets 1 only if it has a non-empty second code and the status equals
                // sortMode; rows beyond secondCodes or with an empty code get 0.
                if (secondCodes.size() > i && !TextUtils.isEmpty((CharSequence) secondCodes.get(i))) {
                    showNightMap.put(i, (FutureUtils.defaultRows == FutureUtils.sortMode) ? 1 : 0);
                } else {
                    showNightMap.put(i, 0);
                }
            }
        }
    }

    /**
     * The first run does not set this, so the next call compares against -1 and treats any parsed
     * status other than -1 as a change.
     */
    int lastMarketStatus = -1;
    boolean firstRun = true;

    /**
     * Each controller is skipped while null, which is the case before initViewPager has run.
     */
    private void dispatchQuoteStruct(QuoteStruct quote) {
        if (leftChart != null) {
            leftChart.upDateChartData(quote);
        }
        if (rightChart != null) {
            rightChart.upDateChartData(quote);
        }
    }

    public void handleMarketStatus(String statusString, HashMap<String, Object> dataMap) {
        try {
            // 0 is passed as the fallback value for status text that cannot be parsed.
            int status = StringUtil.parseToInt(statusString, 0);
            FutureUtils.defaultRows = status;
            // The first status computes night flags and sends the initial chart and code requests;
            // later statuses act only when the value changes, and then touch the charts only while
            // a row is selected.
            if (firstRun) {
                firstRun = false;
                canShowNight();
                sendRequestForCodes();
            } else {
                if (lastMarketStatus != status) {
                    lastMarketStatus = status;
                    canShowNight();
                    if (adapter.getSelectedPosition() >= 0) {
                        leftChart.changeMarketStatus();
                        rightChart.changeMarketStatus();
                    }
                }
            }
            // Posted to the handler, so gesture setup on the primary fragment's root view runs
            // after this update has returned.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    AppUtil.handleGesture(LibUiUtils.primaryFragment.rootView);
                }
            });
        } catch (Exception e) {
            // Any exception raised while applying the status is printed and swallowed, so quote
            // handling carries on.
            e.printStackTrace();
        }
    }

    @Override
    public void _refreshUI(Message msg) {
        super._refreshUI(msg);
    }

    /**
     * Three paths: a code in codes updates its FutureQuote; HSI with field 292 is a market status
     * update; any other quote goes to the subclass through setUnderlyData.
     */
    @Override
    public void handleQuoteStruct(QuoteStruct quote, HashMap<String, Object> uiMap) {
        String code = quote.getCode();
        Map map = quote.getFieldValueMap();
        if (!TextUtils.isEmpty(code) && codes.contains(code)) {
            FutureQuote item = (FutureQuote) itemMap.get(code);
            if (item != null) {
                isNeedRefresh = true;
                item.upDate(quote);
                // Only the key matters to handleUI; the value is ignored.
                uiMap.put(adapterKey, null);
                // When the update carries I5, T-code items mark the day chart for redraw and
                // others mark the right chart.
                if (map.get("I5") != null) {
                    if (item.isTCode()) {
                        uiMap.put(dayKey, null);
                    } else {
                        uiMap.put(chartKey, null);
                    }
                }
            }
            // Forwarded even when the code has no item in itemMap.
            dispatchQuoteStruct(quote);
        } else if (code.equals("HSI") && map.containsKey("292")) {
            // field 292 of the HSI carries the market status
            String statusString = (String) map.get("292");
            handleMarketStatus(statusString, uiMap);
        } else {
            // The subclass stores the underlying's data and reports whether the UI should refresh.
            boolean canRefresh = setUnderlyData(quote);
            if (canRefresh) {
                isNeedRefresh = true;
                uiMap.put(underlyKey, null);

                // For the underlying's own code with field 49 or 34, each chart may redraw after
                // adjusting its close or nominal reference.
                if ((code.equals(underlyCode)) &&
                        (map.containsKey("49") ||
                                map.containsKey("34"))) {
                    // The right chart is adjusted when the status equals sortMode or it has no
                    // pre-close text yet, and only while a row is selected.
                    if ((FutureUtils.defaultRows == FutureUtils.sortMode ||
                            TextUtils.isEmpty(rightChart.preCloseText))) {
                        if (rightChart != null &&
                                adapter.getSelectedPosition() >= 0 &&
                                rightChart.changeUnderlyCloseOrNominal()) {
                            uiMap.put(chartKey, null);
                        }
                    }
                    // The left chart reacts only to field 49.
                    if (quote.getFieldValueMap().containsKey("49") &&
                            leftChart.changeUnderlyCloseOrNominal()) {
                        uiMap.put(dayKey, null);
                    }
                }
            }
            dispatchQuoteStruct(quote);
            // Here I5 always marks the day chart for redraw, whatever the code.
            if (map.containsKey("I5")) {
                uiMap.put(dayKey, null);
            }
        }
    }

    /**
     * Consumes the markers gathered by handleQuoteStruct; each chart redraw is skipped while that
     * chart has no current quote.
     */
    @Override
    public void handleUI(HashMap<String, Object> updateUIMap) {
        if (updateUIMap.containsKey(adapterKey)) {
            if (adapter != null) {
                adapter.setList(firstCodes, secondCodes);
            }
        }
        if (updateUIMap.containsKey(dayKey)) {
            if (leftChart.currentQuote != null) {
                leftChart.reDrawChart();
            }
        }
        if (updateUIMap.containsKey(chartKey)) {
            if (rightChart.currentQuote != null) {
                rightChart.reDrawChart();
            }
        }
    }

    List chartViews;

    /**
     * Inflates two chart views from the same layout: index 0 becomes the left controller and index
     * 1 the right, and a click on either opens the full chart page for its quote. It uses adapter,
     * so it must run after the adapter exists, as it does at the end of initViews.
     */
    protected void initViewPager() {
        chartViews = new ArrayList();
        View recordView = LibUiUtils.currentActivity.getLayoutInflater().inflate(LayoutIds.com_talrotia_future_mine_chart, null);
        chartViews.add(recordView);

        View recordView1 = LibUiUtils.currentActivity.getLayoutInflater().inflate(LayoutIds.com_talrotia_future_mine_chart, null);
        chartViews.add(recordView1);

        ((View) chartViews.get(0)).setOnClickListener(new ChartJumpClickListener(true));
        ((View) chartViews.get(1)).setOnClickListener(new ChartJumpClickListener(false));

        // Each legend gets a right margin equal to FutureUtils.getRigthDrawDataLength, cast to
        // whole pixels.
        int legendMarginRight = (int) FutureUtils.getRigthDrawDataLength();
        for (View chartView : (List<View>) chartViews) {
            View legend = chartView.findViewById(ViewIds.legend);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, legendMarginRight, 0);
            legend.setLayoutParams(lp);
        }

        leftChart = new FutureChartController((LinearLayout) chartViews.get(0), this);
        rightChart = new FutureChartController((LinearLayout) chartViews.get(1), this);

        adapter.setChartViews((View) chartViews.get(0), (View) chartViews.get(1));
        // In SS update mode both controllers start marked as TCP-subscribed.
        if (SettingLibHelper.updateType == SettingLibHelper.SS) {
            rightChart.tcpSubscribed = true;
            leftChart.tcpSubscribed = true;
        }
    }

    /**
     * Stores the chosen chart's code in LibUiUtils.chartCode and opens the chart page with I5; it
     * returns early without a selected row, a controller or a current quote.
     */
    class ChartJumpClickListener implements View.OnClickListener {
        private boolean left;

        public ChartJumpClickListener(boolean isLeft) {
            this.left = isLeft;
        }

        @Override
        public void onClick(View v) {
            if (adapter.getSelectedPosition() < 0) return;
            // Set before the controller and quote checks, so it stays set even when the click
            // returns early.
            LibUiUtils.flagJ1 = true;
            if (left) {
                if (leftChart == null) return;
                if (leftChart.currentQuote == null)
                    return;
                LibUiUtils.chartCode = leftChart.currentQuote.getCode();
            } else {
                if (rightChart == null) return;
                if (rightChart.currentQuote == null)
                    return;
                LibUiUtils.chartCode = rightChart.currentQuote.getCode();
            }
            LibUiUtils.jumpToChartPage(LibUiUtils.currentActivity, LibUiUtils.chartCode, "I5");
        }

    }

    /**
     * Does nothing until rootView is set. Depth fragments get FutureWatchlistAdapter and every
     * other subclass FutureWatchlistAdapter2 with the remark text; both receive itemMap, the two
     * code lists and this fragment as click handler.
     */
    public void initViews() {
        if (rootView != null) {
            initPullToRefresh(rootView);
            listView = (ViewPagerListView) rootView.findViewById(ViewIds.future_listview);
            // The list gets the swipe layout only when pulling is enabled.
            if (swipe.getPullable()) {
                listView.setSwipe(swipe);
            }
            if (this instanceof FutureDepthFragment) {
                adapter = new FutureWatchlistAdapter(firstCodes, secondCodes,
                        itemMap, this, swipe);
            } else {
                adapter = new FutureWatchlistAdapter2(itemMap, firstCodes, secondCodes,
                        remarkText, this, swipe);
            }
            adapter.setShowNightMap(showNightMap);
            listView.setAdapter(adapter);
            adapter.setNeedChangeBg(true);
            initViewPager();

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Selects and scrolls to the row; the charts reload only when firstQuote exists with a month
     * index of 1 or less, the right chart taking secondQuote.
     */
    @Override
    public void onItemClick(int index, FutureQuote firstQuote, FutureQuote secondQuote) {
        adapter.setSelectedPosition(index);
        adapter.notifyDataSetChanged();
        listView.smoothScrollToPosition(index);
        if (null != firstQuote && firstQuote.getMonthIndex() <= 1) {
            if (leftChart != null) {
                leftChart.handleChartData(firstQuote);
            }
            if (rightChart != null) {
                rightChart.handleChartData(secondQuote);
            }
        }
        // A second notify is posted so the list redraws again after the chart calls have run.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void structList() {
        super.structList();
    }

    public abstract boolean setUnderlyData(QuoteStruct quote);

    /**
     * Returns false when there is no list or it is already at the top; otherwise posts a jump to
     * the first row and returns true.
     */
    @Override
    public boolean refreshChildAndScrollTop() {
        if (listView == null) return false;
        if (listView.isTop()) return false;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(0);
            }
        });
        return true;
    }

    /**
     * Routes by quote type: T-code quotes go to the left chart, others to the right.
     */
    @Override
    public void sendChartData(FutureQuote quote) {
        if (quote.isTCode()) {
            leftChart.handleChartData(quote);
        } else {
            rightChart.handleChartData(quote);
        }
    }

    /**
     * Reloads both charts for the selected row, skipping a side whose code list has no entry at
     * that index, then calls the underlying and future request hooks.
     */
    protected void sendRequestForCodes() {
        int index = adapter.getSelectedPosition();

        if (index >= 0 && firstCodes.size() > index) {
            leftChart.handleChartData((FutureQuote) itemMap.get(firstCodes.get(index)));
        }
        if (index >= 0 && secondCodes.size() > index) {
            rightChart.handleChartData((FutureQuote) itemMap.get(secondCodes.get(index)));
        }
        sendRequestForUnderly();
        sendRequestForFuture();
    }

    /**
     * Empty here; subclasses override it to send their own requests.
     */
    public void sendRequestForFuture() {

    }

    public void sendRequestForUnderly() {

    }
}
