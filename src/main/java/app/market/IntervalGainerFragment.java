/*
 * Shows a list ranked by price change over a selectable interval, with four tabs that each sort by
 * one field code. The tab index is a static field, and onPause copies the sort state into a static
 * Bundle that onResume restores, so a later instance reopens with the same tab and sort. Sorted
 * codes come from a TCP sort subscription or an HTTP request, depending on isStreaming. The
 * code-list message refills codes, switches between the list and the no-data view and starts
 * QuoteRequestThread. Polled quotes arrive through quoteCallback, and setReturnData formats each
 * row's fields. Portrait and landscape layouts differ in header icons, refresh button and adapter
 * settings.
 */
package app.market;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.MyListViewItemNoMove;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.RefreshContentLibFragment;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.mq.basefragments.SortHeaderFragment;
import com.talrotia.library.mq.quote.cnapp.QuoteUtils;
import com.talrotia.library.storage.struct.QuoteQueue;
import com.talrotia.library.storage.struct.QuoteStruct;

import app.talrotia.storage.PorDataStruct;
import app.talrotia.url.ApiUrls;
import app.talrotia.url.QuoteRequestCodes;
import app.talrotia.url.RequestApi;
import app.resources3.ColorIds;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.watchlist2.GainerListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IntervalGainerFragment extends SortHeaderFragment {
    /**
     * Replaced in initViews by the activity's requested orientation and compared only with
     * SCREEN_ORIENTATION_PORTRAIT, which is 1 in Android, so the default behaves as portrait.
     */
    private int screenOrientation = 1;
    /**
     * Bundle keys: KEY_SORT_FIELD holds currentFieldIds, KEY_SORT_ORDER previousFieldIds,
     * KEY_SORT_CATEGORY sortField and KEY_SORT_DIRECTION sortOrder.
     */
    private static final String KEY_SORT_FIELD = "key1";
    private static final String KEY_SORT_ORDER = "key2";
    private static final String KEY_SORT_CATEGORY = "key3";
    private static final String KEY_SORT_DIRECTION = "key4";
    /**
     * Indexed like the tabs: the tab labeled 5 sorts by "461" and the tab labeled 60 by "464".
     */
    private String[] sortFieldCodes = {"461", "462", "463", "464"};
    private GainerListAdapter adapter;
    private LinearLayout noDataView;
    // Selected tab and sort state are shared across instances
    private static int selectedSortIndex = 0;
    /**
     * Stays null until the first onPause and after clearBundle; while null, onResume skips the
     * restore.
     */
    private static Bundle savedBundle = null;

    private GradientDrawable activeDrawable;
    private GradientDrawable inactiveDrawable;
    private int activeTextColor;
    private int inactiveTextColor;
    private int tabCount;
    /**
     * Holds the TransTextView tabs in label order, so an index here matches selectedSortIndex and
     * sortFieldCodes.
     */
    private List tabViews;
    private ViewGroup timeLayout;
    private TransTextView timeTextView, timeTextSecond;

    private View rootView;

    /**
     * Only the saved sort state is dropped; selectedSortIndex keeps the last chosen tab.
     */
    public static void clearBundle() {
        if (savedBundle != null) {
            savedBundle.clear();
            savedBundle = null;
        }
    }

    private void initViews() {
        activeTextColor = AuxiliaryUtil.getColor(ColorIds.com_talrotia_sub_section_active_txt);
        inactiveTextColor = AuxiliaryUtil.getColor(ColorIds.com_talrotia_sub_section_inactive_txt);

        LinearLayout buttonsLayout = (LinearLayout) rootView.findViewById(ViewIds.btn_ll);

        // Corner radius and margin both scale 8 by the resize and scale factors, so tabs look the
        // same across screen densities.
        float cornerRadius = 8 * LibUiUtils.getResize() * LibUiUtils.scaleFactor;
        activeDrawable = new GradientDrawable();
        activeDrawable.setCornerRadius(cornerRadius);
        // The outline uses the matching text color, so the selected tab's border and text share
        // one color.
        activeDrawable.setStroke(1, activeTextColor);

        inactiveDrawable = new GradientDrawable();
        inactiveDrawable.setCornerRadius(cornerRadius);
        inactiveDrawable.setStroke(1, inactiveTextColor);

        // Each label number gets a localized minute suffix appended, e.g. 15 plus the suffix
        // string.
        int[] tabLabels = {5, 15, 30, 60};
        int margin = (int) (8 * LibUiUtils.getResize() * LibUiUtils.scaleFactor);
        tabCount = tabLabels.length;
        tabViews = new ArrayList();

        for (int i = 0; i < tabCount; i++) {
            TransTextView tabView = new TransTextView(AuxiliaryUtil.getCurActivity(), null);
            // Zero width with weight 1 makes the four tabs share the row equally; padding is half
            // and a quarter of the margin, e.g. margin 16 gives 8 horizontal and 4 vertical.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
            params.setMargins(margin, 0, margin, 0);
            tabView.setLayoutParams(params);
            int paddingH = margin / 2;
            int paddingV = margin / 4;
            tabView.setPadding(paddingH, paddingV, paddingH, paddingV);
            tabView.setText(tabLabels[i] + AuxiliaryUtil.getString(StringIds.com_talrotia_list_min));
            tabView.setTextSize(16);
            tabView.setOnClickListener(new SortTabClickListener(i));
            tabViews.add(tabView);
            buttonsLayout.addView(tabView);
        }

        // Both arrays hold 15 entries, parallel by index; slot 2 is the interval column, and "461"
        // there is only a start value that the selected tab's code replaces.
        super.defaultSortFields = new String[]{"1", "34", "461", "36", "40", "18", "43", "461", "462", "463", "464", "38", "37", "284", "142"};
        super.fieldIds = new int[]{ViewIds.header1, ViewIds.header2, ViewIds.header3, ViewIds.header4, ViewIds.header5, ViewIds.header6, ViewIds.header7, ViewIds.header8, ViewIds.header9, ViewIds.header10, ViewIds.header11, ViewIds.header12, ViewIds.header13, ViewIds.header14, ViewIds.header15};

        initPullToRefresh(rootView);

        noDataView = (LinearLayout) rootView.findViewById(ViewIds.nodata);
        listView = (MyListViewItemNoMove) rootView.findViewById(ViewIds.list);
        adapter = new GainerListAdapter(resultMap);
        listView.setAdapter(adapter);

        // The swipe layout is attached to the list only when pulling is enabled.
        if (swipe.getPullable()) {
            setSwipeToListView(swipe);
        }
        listView.setOnScrollListener(this);

        View header = rootView.findViewById(ViewIds.header);
        // Slot 2 is set before findTitleAndSetClick so the header's initial sort column matches
        // the remembered tab.
        super.defaultSortFields[2] = sortFieldCodes[selectedSortIndex];
        findTitleAndSetClick(header, super.defaultSortFields[2]);
        LibUiUtils.reSizeView(header, 0, 30);

        ImageView verticalIcon = (ImageView) rootView.findViewById(ViewIds.vertical_icon);
        ImageView horizontalIcon = (ImageView) rootView.findViewById(ViewIds.horizontal_icon);
        LibUiUtils.reSizeView(verticalIcon, 20, 30);
        LibUiUtils.reSizeView(horizontalIcon, 0, 45);

        ImageView refresh = (ImageView) rootView.findViewById(ViewIds.refresh);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntervalGainerFragment.this.performRequest(false);
            }
        });

        int size = AuxiliaryUtil.titleIconSize;
        LibUiUtils.reSizeView(refresh, size, size);

        // Without an attached activity, screenOrientation keeps its earlier value.
        if (getActivity() != null) {
            screenOrientation = getActivity().getRequestedOrientation();
        }

        // Portrait hides refresh; the vertical icon sets toLandscape and, only when the parent is
        // an IndustryHostFragment, asks it to start the landscape screen.
        if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            adapter.setPaddingRight(20);
            refresh.setVisibility(View.GONE);

            verticalIcon.setVisibility(View.VISIBLE);
            verticalIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LibUiUtils.toLandscape = true;
                    if (IntervalGainerFragment.this.getParentFragment() instanceof IndustryHostFragment) {
                        ((IndustryHostFragment) IntervalGainerFragment.this.getParentFragment()).startLandAct();
                    }
                }
            });
        } else {
            // Landscape shows refresh only when polling; the horizontal icon finishes the activity
            // and sets the flags for the return.
            refresh.setVisibility(super.isStreaming ? View.GONE : View.VISIBLE);
            horizontalIcon.setVisibility(View.VISIBLE);
            horizontalIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntervalGainerFragment.this.getActivity().finish();
                    LibUiUtils.fromLandscape = true;
                    LibUiUtils.inLandscape = false;
                }
            });
        }

        // Passes 2 in portrait and 5 otherwise.
        adapter.setScCount(screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? 2 : 5);
        adapter.setHeader(header, 110);

        timeLayout = (ViewGroup) rootView.findViewById(ViewIds.time_ll);
        timeTextView = (TransTextView) timeLayout.findViewById(ViewIds.time);
        timeTextSecond = (TransTextView) timeLayout.findViewById(ViewIds.time2);
    }


    /**
     * Every tab is repainted each time, and all tabs share the same two drawable objects.
     */
    private void updateTabColors() {
        for (int i = 0; i < tabCount; i++) {
            TransTextView tabView = (TransTextView) tabViews.get(i);
            tabView.setTextColor(i == selectedSortIndex ? activeTextColor : inactiveTextColor);
            LibUiUtils.setBackgroundDrawable(tabView, i == selectedSortIndex ? activeDrawable : inactiveDrawable);
        }
    }

    /**
     * Writes the selected tab's code into slot 2, then moves header view fieldIds[2] to the new
     * code. When the active sortField is that code, the view id leaves the id list of its old code
     * and joins currentFieldIds, so the arrow shows on the interval column. For example, going
     * from tab 0 to tab 1 takes it from the "461" list and adds it to the "462" list.
     */
    private void applySortSelection() {
        super.defaultSortFields[2] = sortFieldCodes[selectedSortIndex];
        int sortFieldId = IntervalGainerFragment.this.fieldIds[2];
        Integer sortFieldIdInt = Integer.valueOf(sortFieldId);
        // Looked up again on each call, which replaces any list restored from savedBundle.
        super.currentFieldIds = super.fieldIdsByName.get(super.sortField);

        if (super.sortField.equals(super.defaultSortFields[2])) {
            // fieldNames still maps the view to its old code here, because the put comes after
            // this block.
            ArrayList<Integer> previousSortIds = super.fieldIdsByName.get(super.fieldNames.get(sortFieldId));
            if (previousSortIds != null) {
                previousSortIds.remove(sortFieldIdInt);
            }
            if (!super.currentFieldIds.contains(sortFieldIdInt)) {
                super.currentFieldIds.add(sortFieldIdInt);
            }
        }

        // From here the interval header view maps to the new tab's code.
        super.fieldNames.put(sortFieldId, super.defaultSortFields[2]);
        updateTabColors();
        adapter.setShowWhich(selectedSortIndex);
        changeArrow(super.currentFieldIds, super.previousFieldIds);
        changeIconAndTitle();
    }

    private void saveSortState() {
        // One static Bundle is reused and cleared, not rebuilt, on each save.
        if (savedBundle == null) {
            savedBundle = new Bundle();
        } else {
            savedBundle.clear();
        }
        savedBundle.putIntegerArrayList(KEY_SORT_FIELD, super.currentFieldIds);
        savedBundle.putIntegerArrayList(KEY_SORT_ORDER, super.previousFieldIds);
        savedBundle.putString(KEY_SORT_CATEGORY, super.sortField);
        savedBundle.putString(KEY_SORT_DIRECTION, super.sortOrder);
    }

    /**
     * Only keys present in the map update the row. A null "43", "142", "18", "59" or "284" becomes
     * "", while the percent keys pass even null values to formatChgPer. "43" and "18" must hold
     * Double values for the casts, and "284" gets 3 decimals, the others 2.
     */
    private void fillRowFields(PorDataStruct data, Map newQuoteValues) {
        if (newQuoteValues.containsKey("43")) {
            data.setPeRatio(newQuoteValues.get("43") == null ? "" : StringUtil.formatNumberToStringWithSuffix((Double) newQuoteValues.get("43"), 2));
        }
        if (newQuoteValues.containsKey("142")) {
            data.setFluc(newQuoteValues.get("142") == null ? "" : StringUtil.formatRoundNumber(newQuoteValues.get("142"), 2));
        }
        if (newQuoteValues.containsKey("18")) {
            data.setMktCap(newQuoteValues.get("18") == null ? "" : StringUtil.formatNumberToStringWithSuffix((Double) newQuoteValues.get("18"), 2));
        }
        if (newQuoteValues.containsKey("59")) {
            data.setVolume_ratio(newQuoteValues.get("59") == null ? "" : StringUtil.formatRoundNumber(newQuoteValues.get("59"), 2));
        }
        // A null OrderRatio leaves the row's previous value in place.
        if (newQuoteValues.containsKey("OrderRatio") && newQuoteValues.get("OrderRatio") != null) {
            data.setSpcl_order(StringUtil.formatRoundNumber(newQuoteValues.get("OrderRatio"), 2, true));
        }
        if (newQuoteValues.containsKey("284")) {
            data.setVwap(newQuoteValues.get("284") == null ? "" : StringUtil.formatRoundNumber(newQuoteValues.get("284"), 3));
        }
        if (newQuoteValues.containsKey("36")) {
            data.setChgPercent(StringUtil.formatChgPer(newQuoteValues.get("36"), 2, true, false));
        }
        if (newQuoteValues.containsKey("461")) {
            data.setChangewithin5min(StringUtil.formatChgPer(newQuoteValues.get("461"), 2, true, false));
        }
        if (newQuoteValues.containsKey("462")) {
            data.setChangewithin15min(StringUtil.formatChgPer(newQuoteValues.get("462"), 2, true, false));
        }
        if (newQuoteValues.containsKey("463")) {
            data.setChangewithin30min(StringUtil.formatChgPer(newQuoteValues.get("463"), 2, true, false));
        }
        if (newQuoteValues.containsKey("464")) {
            data.setChangewithin1hr(StringUtil.formatChgPer(newQuoteValues.get("464"), 2, true, false));
        }
    }

    @Override
    public void _refreshUI(Message msg) {
        super._refreshUI(msg);
        switch (msg.what) {
            // Also sent by quoteCallback.errorResponse, so a failed poll closes loading and
            // refresh the same way.
            case 2:
                setLoadingVisibility(false);
                if (super.isRefreshing) {
                    compeleteRefresh();
                }
                adapter.setList(codes);
                break;
            // msg.obj is a comma-separated code string; an empty result shows the no-data view and
            // stops before sort data and quote requests.
            case 8575494:
                String codeStr = (String) msg.obj;
                codes.clear();
                codes.addAll(QuoteUtils.convertStringToList(codeStr, ","));
                adapter.setList(codes);
                if (codes.size() == 0) {
                    listView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                    setLoadingVisibility(false);
                    return;
                }
                listView.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
                structureDataForSort(codes);
                // Only the codes in view are requested, via QuoteRequestThread.
                visibleCodes = QuoteUtils.getTempListWithCache(listView, codes);
                new QuoteRequestThread().start();
                break;

            // msg.obj is the String[] of refresh times from handleTime; the prefix text depends on
            // isHkQuoteTypeSs.
            case 7859631:
                timeLayout.setVisibility(View.VISIBLE);
                String lastFormat = ConfigurationUtils.isHkQuoteTypeSs() ?
                        AuxiliaryUtil.getString(StringIds.com_talrotia_tip_realtime) :
                        AuxiliaryUtil.getString(StringIds.com_talrotia_tip_20rt_only) + "：";
                String[] refTime = (String[]) msg.obj;
                timeTextView.setText(lastFormat + QuoteUtils.getAllRefreshTime(refTime, "HK"));
                break;
        }
    }

    public void handleUI(HashMap<String, Object> newQuoteValues) {
        // The values map is not read here; the adapter redraws from resultMap.
        adapter.notifyDataSetChanged();
    }

    /**
     * Collects a whole queue into one map, then posts a single handleCallback to mHandler. An
     * empty queue is ignored, and parsed values are dropped while isNeedRefresh is false.
     */
    RefreshContentLibFragment.DataCallback quoteCallback = new RefreshContentLibFragment.DataCallback() {
        public void handleQuoteData(QuoteQueue queue) {
            if (queue.size() > 0) {
                final HashMap<String, Object> newQuoteValues = new HashMap<>();
                for (QuoteStruct qs : queue.getQueue()) {
                    handleQuoteStruct(qs, newQuoteValues);
                }
                if (IntervalGainerFragment.this.isNeedRefresh) {
                    mHandler.post(new Runnable() {
                        public void run() {
                            IntervalGainerFragment.this.handleCallback(newQuoteValues);
                        }
                    });
                }
            }
        }

        public void handleTime(String[] refTime) {
            IntervalGainerFragment.this.mHandler.sendMessage(Message.obtain(IntervalGainerFragment.this.mHandler, 7859631, refTime));
        }

        public void errorResponse() {
            IntervalGainerFragment.this.mHandler.sendEmptyMessage(2);
        }
    };

    /**
     * Clicking the selected tab does nothing. Another tab moves the current sort to previous and
     * sorts descending ("D") by that tab's code, then redraws and re-requests.
     */
    class SortTabClickListener implements View.OnClickListener {
        private int tabIndex;
        SortTabClickListener(int index) {
            tabIndex = index;
        }

        public void onClick(View v) {
            if (selectedSortIndex == tabIndex) return;

            selectedSortIndex = tabIndex;
            IntervalGainerFragment.this.previousFieldIds = IntervalGainerFragment.this.currentFieldIds;
            IntervalGainerFragment.this.prevSortField = IntervalGainerFragment.this.sortField;
            IntervalGainerFragment.this.sortOrder = "D";
            IntervalGainerFragment.this.sortField = sortFieldCodes[selectedSortIndex];
            applySortSelection();
            IntervalGainerFragment.this.onTitleSortClick();
        }
    }


    protected void updateAdapterCodes(List<String> codes) {
        adapter.setList(codes);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Argument values are overwritten in onResume whenever savedBundle exists.
        Bundle args = getArguments();
        if (args != null) {
            super.currentFieldIds = args.getIntegerArrayList(KEY_SORT_FIELD);
            super.previousFieldIds = args.getIntegerArrayList(KEY_SORT_ORDER);
            super.sortField = args.getString(KEY_SORT_CATEGORY);
            super.sortOrder = args.getString(KEY_SORT_DIRECTION);
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutIds.com_talrotia_interval_gainer_layout, null);
        initRight(false);
        initViews();
        return createView(rootView);
    }

    public void onPause() {
        super.onPause();
        // Saved on every pause, so the static state always reflects the last paused instance.
        saveSortState();
    }

    public void onResume() {
        // Restores the static state before applySortSelection and super.onResume, so both see the
        // remembered tab and sort.
        if (savedBundle != null) {
            super.currentFieldIds = savedBundle.getIntegerArrayList(KEY_SORT_FIELD);
            super.previousFieldIds = savedBundle.getIntegerArrayList(KEY_SORT_ORDER);
            super.sortField = savedBundle.getString(KEY_SORT_CATEGORY);
            super.sortOrder = savedBundle.getString(KEY_SORT_DIRECTION);
            super.defaultSortFields[2] = sortFieldCodes[selectedSortIndex];
        }
        applySortSelection();
        super.onResume();
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        // State 1 is SCROLL_STATE_TOUCH_SCROLL, so the adapter observer is told only when a touch
        // scroll starts.
        if (scrollState == 1 && adapter != null) {
            adapter.getObserver().notifyOnScrollChanged();
        }
    }

    public void removeCurQuoteRequestTcp(List<String> codes) {
        // Polling mode has nothing to remove.
        if (super.isStreaming) {
            QuoteRequestCodes.removeIntervalGainer(codes);
        }
    }

    /**
     * Polling mode has no effect; streaming resets sortSeqNo to -1 and empties previousCodes after
     * unsubscribing them.
     */
    public void removeRequest() {
        if (super.isStreaming) {
            RequestCommand.removeSortRequestTcp("6", super.sortSeqNo, super.sortField);
            super.sortSeqNo = -1;
            QuoteRequestCodes.removeIntervalGainer(super.previousCodes);
            super.previousCodes.clear();
        }
    }

    public void sendCurQuoteRequestTcp(List<String> codes) {
        if (super.isStreaming) {
            QuoteRequestCodes.requestIntervalGainer(codes);
        } else {
            RequestApi.requestIntervalGainer(quoteCallback, codes);
        }
    }

    public void sendRequest(boolean isLoop) {
        // Streaming repeat calls send nothing. Otherwise the old subscription is removed under
        // prevSortField before a new sort request for 100 rows from offset 0.
        if (super.isStreaming) {
            if (!isLoop) {
                if (super.sortSeqNo != -1) {
                    RequestCommand.removeSortRequestTcp("6", super.sortSeqNo, super.prevSortField);
                }
                sendSortRequest("6", "1", super.sortField, super.sortOrder, 0, 100, "", "", "", false);
            }
        } else {
            // Polling requests 10000 rows when isHkQuoteTypeSs is true, otherwise 20.
            RequestCommand.send4SortedCodes(mHandler, String.format(ApiUrls.commonSortPath, new Object[]{"content"}), "6", "1", super.sortField, super.sortOrder, 0, ConfigurationUtils.isHkQuoteTypeSs() ? 10000 : 20, "", "");
        }
    }

    public void setReturnData(String symbol, PorDataStruct data, Map<String, Object> newValues) {
        // Calls app.market.QuoteUtils, not the imported library QuoteUtils, for the shared fields,
        // then adds this list's extra fields.
        app.market.QuoteUtils.setReturnCodeData(symbol, data, newValues);
        fillRowFields(data, newValues);
    }
}
