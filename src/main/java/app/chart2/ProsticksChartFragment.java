/*
 * Shows a server-rendered chart image for one stock, index or future code, with daily, weekly and
 * monthly tabs and five zoom steps per tab. onCreateView inflates and binds the views and
 * schedules a one-time measurement that sets chartReady. onResume wires the click listener and
 * reads the arguments once. It then polls until chartReady and requests the image through
 * subImage. Tab, zoom and search actions change the shared fields stockCode, chartCode, chartType,
 * periodIndex, periodRow, zoomIndex and zoomLevel, then re-request the image. pushArgsToTiChart
 * copies the current code, interval and type into ChartActivity, and subImage drops image
 * responses that no longer match those fields.
 */
package app.chart2;

import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.chart.data.ChartDataUtil;
import app.chart3.ScreenScaler;
import app.talrotia.storage.QuoteItem;
import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources3.AttrIds;
import app.resources.ViewIds;
import app.stock2.IndexInfo;
import app.stock2.StockCodeCache;

import com.talrotia.library.android.mq.chart.ChartActivity;
import com.talrotia.library.android.request.ChartCommand;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.external.BaseLibFragment;
import com.talrotia.library.volley.Response;

import java.util.List;

public class ProsticksChartFragment extends BaseLibFragment implements ChartPopupWindow.SearchCallback {

    private ImageView chartView;
    private TextView codeTv, nameTv;
    private TextView dailyTv, weeklyTv, monthlyTv;
    private ImageView searchIcon, deleteIcon;
    private ImageView zoomInIcon, zoomOutIcon;
    private TextView tiChartTv;
    private ImageView closeChartIcon;
    private ImageView refreshIcon;
    private View rootView3;
    private int selectedColor, unselectedColor;
    private View[] periodViews;
    private View nameLayout;
    private ChartPopupWindow chartPopup;
    private String stockCode, chartCode;
    private int chartWidth, chartHeight;

    /**
     * Each row holds the zoom values for one period (row 0 daily, 1 weekly, 2 monthly), and
     * zoomIndex picks the column. For example, row 1 with zoomIndex 1 gives zoomLevel 26, which
     * subImage sends as the last request argument.
     */
    int[][] periodOptions = new int[][]{{11, 22, 44, 66,132}, {12,26,52,78,104}, {12,24,36,48,60}};
    /**
     * In every shown assignment periodRow is set equal to periodIndex, so the row always follows
     * the selected tab.
     */
    private int periodRow = 0;
    /**
     * Starts at 1 and is reset to 1 on each tab change. Zoom in lowers it toward 0 and zoom out
     * raises it toward the row's last index, 4.
     */
    private int zoomIndex = 1;

    private int periodIndex = 0;
    private int zoomLevel = 0;
    /**
     * Set only by the measurement callback in onCreateView; the loader in onResume waits for it
     * before the first image request.
     */
    private boolean chartReady = false;

    private ChartCommand.ReqTypeOfChart chartType;
    public ProsticksChartFragment() {
        // Matches the initial row 0 and zoomIndex 1, so zoomLevel starts at 22.
        this.zoomLevel = this.periodOptions[0][1];
    }

    private void resizeViews(View root) {
        LibUiUtils.setTextSize(this.codeTv, ChartFragment.textSize);
        LibUiUtils.setTextSize(this.nameTv, ChartFragment.textSize);
        LibUiUtils.setTextSize(this.dailyTv, ChartFragment.textSize);
        LibUiUtils.setTextSize(this.weeklyTv, ChartFragment.textSize);
        LibUiUtils.setTextSize(this.monthlyTv, ChartFragment.textSize);
        LibUiUtils.setTextSize(this.tiChartTv, ChartFragment.textSize);
        
        int headerHeight = 43;
        LibUiUtils.reSizeView(root.findViewById(ViewIds.chart_header), ViewGroup.LayoutParams.MATCH_PARENT, headerHeight);
        LibUiUtils.reSizeView(this.searchIcon, 25, 25);
        LibUiUtils.reSizeView(this.deleteIcon, 25, 25);
        LibUiUtils.reSizeView(this.closeChartIcon, 25, 25);
        LibUiUtils.reSizeView(this.refreshIcon, 30, 30);
    }

    /**
     * Indexes follow the periodViews order built in onCreateView: the tab at activeTab gets
     * selectedColor and all others get unselectedColor.
     */
    private void applyTabColors(int activeTab) {
        for (int i = 0; i < periodViews.length; i++) {
            if (i == activeTab) {
                periodViews[i].setBackgroundColor(selectedColor);
            } else {
                periodViews[i].setBackgroundColor(unselectedColor);
            }
        }
    }

    /**
     * true puts the header into search mode: the delete icon is shown, the name is hidden and the
     * rounded background is applied. false restores the name and clears the background.
     */
    private void updateSearchIcon(boolean isActive) {
        if (isActive) {
            this.deleteIcon.setVisibility(View.VISIBLE);
            this.nameTv.setVisibility(View.GONE);
            nameLayout.setBackgroundResource(DrawableIds.com_talrotia_chart_search__cornor);
        } else {
            this.deleteIcon.setVisibility(View.GONE);
            this.nameTv.setVisibility(View.VISIBLE);
            LibUiUtils.setBackgroundDrawable(nameLayout, null);
        }
    }

    /**
     * Builds the code, interval and type arguments for ChartActivity's other chart. Non-stock
     * types are mapped through StockCodeCache, with a fixed index fallback when no mapping exists.
     * The interval is then picked from periodIndex: I103 to I105 for Index and I100 to I102 for
     * anything else. For example, Future with a found mapping and periodIndex 1 yields the mapped
     * code, type Future and I101.
     */
    private void pushArgsToTiChart(ChartCommand.ReqTypeOfChart type) {
        String code = stockCode;
        String interval = "I100";

        // A null type also enters this branch, because Stock.equals(null) is false.
        if (!ChartCommand.ReqTypeOfChart.Stock.equals(type)) {
            IndexInfo index = StockCodeCache.getTalrotiaByProstickCode(stockCode);
            if (index != null) {
                code = index.getCode();
            } else {
                // Reassigning the parameter changes only this call's bundle, not the chartType
                // field.
                type = ChartCommand.ReqTypeOfChart.Index;
                code = "HSIS.HSI";
            }
        }

        if (ChartCommand.ReqTypeOfChart.Index.equals(type)) {
            // A periodIndex outside 0 to 2 keeps the default "I100" in either branch.
            switch (periodIndex) {
                case 0:
                    interval = "I103";
                    break;
                case 1:
                    interval = "I104";
                    break;
                case 2:
                    interval = "I105";
                    break;
                default:
                    break;
            }
        } else {
            switch (periodIndex) {
                case 0:
                    interval = "I100";
                    break;
                case 1:
                    interval = "I101";
                    break;
                case 2:
                    interval = "I102";
                    break;
                default:
                    break;
            }
        }
        Bundle args = new Bundle();
        args.putString("code", code);
        args.putString("interval", interval);
        args.putSerializable("type", type);
        ((ChartActivity) LibUiUtils.currentActivity).storeArgToTiChart(args);
    }

    /**
     * Colors by the periodIndex field; the pos argument is not read.
     */
    private void highlightCurrentTab(int pos) {
        applyTabColors(periodIndex);
    }

    /**
     * Uses one listener that dispatches on the clicked view's id. onResume calls this on every
     * resume, so each resume installs a new listener over the previous one.
     */
    private void setupClickListeners() {
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the visible code and name so the dismiss handler can restore them when no
                // search completed. The popup is built lazily, once per onCreateView, which clears
                // chartPopup.
                if (v.getId() == ViewIds.name_ly) {
                    savedCode = "" + codeTv.getText();
                    savedName = "" + nameTv.getText();
                    if (chartPopup == null) {
                        chartPopup = new ChartPopupWindow(LibUiUtils.currentActivity, ProsticksChartFragment.this, "ProsticksChart");
                        chartPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                // Restores the saved text when the code field is empty or
                                // onFinishSearchCode did not run since the popup opened, since
                                // only that method sets searchPending.
                                if (TextUtils.isEmpty(codeTv.getText()) || !searchPending) {
                                    nameTv.setText(savedName);
                                    codeTv.setText(savedCode);
                                }
                                updateSearchIcon(false);
                            }
                        });
                    }
                    // Cleared before each showing so a search finished in an earlier popup session
                    // does not keep typed text on dismiss.
                    searchPending = false;
                    updateSearchIcon(true);
                    chartPopup.setCurChartCode(stockCode, chartType);
                    chartPopup.showAtLocation(rootView3, Gravity.BOTTOM, 0, 0);
                } else if (v.getId() == ViewIds.optDaily) {
                    // Acts only when the tab changes. Zoom goes back to column 1 and the old image
                    // is cleared so a previous period's picture is not shown while loading. For
                    // example, weekly here gives zoomLevel 26, while daily would give 22.
                    if (periodIndex != 0) {
                        periodIndex = 0;
                        periodRow = 0;
                        zoomIndex = 1;
                        zoomLevel = periodOptions[periodRow][zoomIndex];
                        chartView.setImageDrawable(null);
                        pushArgsToTiChart(chartType);
                        subImage(chartCode, periodIndex);
                        applyTabColors(periodIndex);
                    }
                } else if (v.getId() == ViewIds.optWeekly) {
                    if (periodIndex != 1) {
                        periodIndex = 1;
                        periodRow = 1;
                        zoomIndex = 1;
                        zoomLevel = periodOptions[periodRow][zoomIndex];
                        chartView.setImageDrawable(null);
                        pushArgsToTiChart(chartType);
                        subImage(chartCode, periodIndex);
                        applyTabColors(periodIndex);
                    }
                } else if (v.getId() == ViewIds.optMonthly) {
                    if (periodIndex != 2) {
                        periodIndex = 2;
                        periodRow = 2;
                        zoomIndex = 1;
                        zoomLevel = periodOptions[periodRow][zoomIndex];
                        chartView.setImageDrawable(null);
                        pushArgsToTiChart(chartType);
                        subImage(chartCode, periodIndex);
                        applyTabColors(periodIndex);
                    }
                } else if (v.getId() == ViewIds.zoomInTv) {
                    // Steps toward smaller values in the current row, for example from daily 22 to
                    // 11. The image is not cleared, so the old picture stays until the new one
                    // arrives.
                    if (zoomIndex > 0) {
                        zoomIndex--;
                        zoomLevel = periodOptions[periodRow][zoomIndex];
                        doRefreshAction();
                    }
                } else if (v.getId() == ViewIds.zoomOutTv) {
                    // The bound is the row length minus one, so daily stops at 132 and monthly at
                    // 60.
                    if (zoomIndex < periodOptions[periodRow].length - 1) {
                        zoomIndex++;
                        zoomLevel = periodOptions[periodRow][zoomIndex];
                        doRefreshAction();
                    }
                } else if (v.getId() == ViewIds.tiChartTv) {
                    // Pops the back stack only when the current activity is a ChartActivity.
                    FragmentActivity activity = LibUiUtils.currentActivity;
                    if (activity instanceof ChartActivity) {
                        activity.getSupportFragmentManager().popBackStack();
                    }
                } else if (v.getId() == ViewIds.close_chart) {
                    LibUiUtils.currentActivity.finish();
                    LibUiUtils.isChartClosed = true;
                    LibUiUtils.isChartShowing = false;
                } else if (v.getId() == ViewIds.refreshTv) {
                    // Re-requests the image with the current code, period and zoom without
                    // clearing the current picture.
                    subImage(chartCode, periodIndex);
                }
            }
        };
        nameLayout.setOnClickListener(click);
        codeTv.setOnClickListener(click);
        dailyTv.setOnClickListener(click);
        weeklyTv.setOnClickListener(click);
        monthlyTv.setOnClickListener(click);
        zoomInIcon.setOnClickListener(click);
        zoomOutIcon.setOnClickListener(click);
        tiChartTv.setOnClickListener(click);
        chartView.setOnClickListener(click);
        closeChartIcon.setOnClickListener(click);
        refreshIcon.setOnClickListener(click);
    }

    boolean searchPending = false;
    private String savedCode;
    private String savedName;
    private ScreenScaler measurer = new ScreenScaler(1196.0F, 700.0F, 0.5f);
    /**
     * Quote and message updates from the base fragment are ignored here; the chart changes only
     * through subImage.
     */
    @Override
    public void _refresh(List<QuoteItem> quotes) {

    }

    @Override
    public void _refreshUI(Message msg) {

    }

    /**
     * Also called by the onResume loader once the view is measured, and after each zoom step.
     */
    public void doRefreshAction() {
        subImage(chartCode, periodIndex);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

        View root = inflater.inflate(LayoutIds.com_talrotia_chart_prosticks_main, parent, false);
        rootView3 = root;
        // Dropping any popup from an earlier view makes the next name tap build a new one.
        chartPopup = null;

        // Reads the active and normal tab colors from the theme, using blue when an attribute is
        // missing. The TypedArray must be recycled after reading.
        TypedArray ta = LibUiUtils.currentActivity.obtainStyledAttributes(new int[]{
                AttrIds.com_talrotia_chart_control_bg_active,
                AttrIds.com_talrotia_chart_control_bg
        });
        selectedColor = ta.getColor(0, Color.BLUE);
        unselectedColor = ta.getColor(1, Color.BLUE);
        ta.recycle();

        chartView = root.findViewById(ViewIds.chartView);
        codeTv = root.findViewById(ViewIds.codeTv);
        nameTv = root.findViewById(ViewIds.nameTv);
        nameLayout = root.findViewById(ViewIds.name_ly);
        closeChartIcon = root.findViewById(ViewIds.close_chart);
        refreshIcon = root.findViewById(ViewIds.refreshTv);
        deleteIcon = root.findViewById(ViewIds.delete_icon);
        dailyTv = root.findViewById(ViewIds.optDaily);
        weeklyTv = root.findViewById(ViewIds.optWeekly);
        monthlyTv = root.findViewById(ViewIds.optMonthly);
        tiChartTv = root.findViewById(ViewIds.tiChartTv);
        // This order must match periodIndex 0, 1 and 2, because applyTabColors indexes this array
        // with it.
        periodViews = new View[]{dailyTv, weeklyTv, monthlyTv};

        zoomInIcon = root.findViewById(ViewIds.zoomInTv);
        zoomOutIcon = root.findViewById(ViewIds.zoomOutTv);
        searchIcon = root.findViewById(ViewIds.search_icon);
        updateSearchIcon(false);
        // Records the measured chart size and flags readiness. subImage still overwrites
        // chartWidth and chartHeight with fixed values before each request.
        measurer.scheduleMeasureByViewOnce(root, new Runnable() {
            @Override
            public void run() {
                chartWidth = chartView.getWidth();
                chartHeight = chartView.getHeight();
                chartReady = true;
            }
        });
        this.resizeViews(root);
        return root;
    }

    @Override
    public void onFinishSearchCode(String code, ChartCommand.ReqTypeOfChart type) {
        searchPending = true;
        chartCode = code;
        stockCode = code;
        chartType = type;
        updateCodeAndNameTv(code, type);
        chartView.setImageDrawable(null);
        pushArgsToTiChart(type);
        subImage(chartCode, periodIndex);
        updateSearchIcon(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        setupClickListeners();

        // These defaults apply when no arguments are given or a key is missing.
        String code = "1";
        String interval = "I100";
        Bundle args = getArguments();
        if (args != null) {
            String argCode = args.getString("code");
            if (argCode != null) {
                code = argCode;
            }
            String argInterval = args.getString("interval");
            if (argInterval != null) {
                interval = argInterval;
            }
            if (args.containsKey("type")) {
                chartType = (ChartCommand.ReqTypeOfChart) args.getSerializable("type");
            }
            // Clearing the bundle means a later resume does not apply the same arguments again.
            args.clear();
        }

        // Runs only while no code is set, so later resumes keep the user's period and zoom. For
        // example, a weekly interval gives periodIndex 1 and row 1, and with the initial zoomIndex
        // 1, zoomLevel becomes 26.
        if (stockCode == null || stockCode.equals("")) {

            stockCode = code;
            if (ChartDataUtil.isWeek(interval)) {
                periodIndex = 1;
            } else  if(ChartDataUtil.isMonth(interval)) {
                periodIndex = 2;
            } else {
                periodIndex = 0;
            }
            periodRow = periodIndex;
            zoomLevel = periodOptions[periodRow][zoomIndex];

            chartCode = stockCode;
            updateCodeAndNameTv(chartCode, chartType);
            highlightCurrentTab(periodIndex);
        }

        // Wait until the chart view has been measured before loading the image
        Runnable measureAndLoad = new Runnable() {
            @Override
            public void run() {
                // Polls by re-posting itself on chartView every millisecond until chartReady is
                // set, then makes the first request.
                if (chartReady) {
                    doRefreshAction();
                } else {
                    chartView.postDelayed(this, 1);
                }
            }
        };
        measureAndLoad.run();
        // The other chart's arguments are pushed on every resume, even when the code did not
        // change.
        pushArgsToTiChart(chartType);
    }

    @Override
    public void onSearchChanged(String code) {
        codeTv.setText(code);
    }
    /**
     * Skips null or empty names. The listener compares the captured name, period and zoom with the
     * fields at response time. For example, a daily request still pending after a tap on weekly
     * comes back with period 0 while periodIndex is 1, so its image is dropped.
     */
    public void subImage(final String name, final int period) {
        if (name == null || name.length() == 0)
            return;

        // Captured now because zoomLevel may change before the response arrives.
        final int type = this.zoomLevel;

        chartWidth = 1184;
        chartHeight = 591;

        ChartCommand.getProstickImage(new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap url) {
                // Ignore responses for a code, period or zoom level that is no longer shown
                if (name.equals(chartCode) && period == periodIndex && type == zoomLevel) {
                    chartView.setImageDrawable(new BitmapDrawable(url));
                }
            }

        }, name, period, chartType, chartWidth, chartHeight, type);

    }


    /**
     * Stock codes are padded through StringUtil.formatCode to width 5, and the name is fetched
     * asynchronously. Index and Future share the same display calls. Any other type, including
     * null, leaves both views unchanged.
     */
    protected void updateCodeAndNameTv(String code, ChartCommand.ReqTypeOfChart type) {

        if (ChartCommand.ReqTypeOfChart.Stock.equals(type)) {
            codeTv.setText(StringUtil.formatCode(code, 5));

            RequestCommand.getNameData(new Response.Listener<List<String>>() {
                @Override
                public void onResponse(List<String> response) {
                    List<String> nameList = RequestCommand.retrieveName(response);
                    // An empty response list gives an empty name. If the name contains "|", only
                    // the text after the first "|" is kept, so "abc|def" becomes "def".
                    String name = "";
                    if (nameList.size() > 0) {
                        name = nameList.get(0);
                    }
                    if (name.contains("|")) {
                        name = name.substring(name.indexOf("|") + "|".length());
                    }
                    final String displayName = name;
                    // The name is set through the handler rather than directly in the network
                    // callback.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            nameTv.setText((displayName == null ? "" : displayName));
                        }
                    });
                }
            }, code);

        } else if (ChartCommand.ReqTypeOfChart.Index.equals(type)) {
            codeTv.setText(ChartCommand.getFutureDisplayCode(code));
            nameTv.setText(ChartCommand.getFutureIndexName(code));

        } else if (ChartCommand.ReqTypeOfChart.Future.equals(type)) {
            codeTv.setText(ChartCommand.getFutureDisplayCode(code));
            nameTv.setText(ChartCommand.getFutureIndexName(code));
        }
    }
}
