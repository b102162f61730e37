/*
 * Shows a small price chart for one stock or index code, with six interval tabs, a row of open,
 * high, low and close values, selectable upper and lower technical indicators and, for stocks, a
 * summary panel of recent trades or a buy/sell bar. onCreateView reads the arguments and builds
 * the views. requestChartData, posted to the handler, rebuilds the per-tab interval keys when the
 * code changes. changeTab then builds a new ChartSettings and hands it to ChartRefreshTask on the
 * thread pool. Pushed quotes enter through handleQuoteStruct, which merges them and marks the
 * changed keys in a map that handleUI reads to recalculate indicators and redraw. Indicator
 * choices live in parallel lists that are saved to the chart preferences, and the selected tab
 * index is a static field shared by every instance.
 */
package com.talrotia.library.mq.quote.cnapp;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Keep;

import app.chart.data.ChartDataUtil;
import app.chart.data.PriceData;
import app.chart2.ChartListener;
import app.chart2.ChartSettingPopup;
import app.chart2.ChartSettings;
import app.chart2.TiParameterUtil;
import app.chart2.TransactionListAdapter;
import app.chart3.ChartColorStyle;
import app.chart3.ScreenScaler;
import app.chart3.StockChartDrawable;
import app.chart3.TiConfigs;
import app.talrotia.model.PercentQuote;
import app.talrotia.model.SpreadQuote;
import app.talrotia.model.Trade;
import app.talrotia.model.TransactionQueue;
import app.talrotia.request.ChartDataRequest;
import app.talrotia.url.RequestApi;
import app.talrotia.widget.LoadingMoreListener;
import app.resources.StringIds;
import app.resources3.AttrIds;
import app.resources3.LayoutIds;
import app.resources3.ViewIds;
import account.ChartUtils;

import com.talrotia.library.android.interfaces.OnClickSpreadPriceInterface;
import com.talrotia.library.android.request.ChartCommand;
import com.talrotia.library.android.request.ChartCommand.ReqTypeOfChart;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.LoginManager;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.chart.ui.ti.TiParameter;
import com.talrotia.library.chart.ui.ti.parameter.BBollParameter;
import com.talrotia.library.chart.ui.ti.parameter.MaParameter;
import com.talrotia.library.chart.ui.ti.parameter.SarParameter;
import com.talrotia.library.chart.ui.ti.parameter.VolParameter;
import com.talrotia.library.components.CustomSpinner;
import com.talrotia.library.components.MyListViewItemNoMove;
import com.talrotia.library.components.PullToRefreshLayout;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.mq.basefragments.RealtimeRequestFragment;
import com.talrotia.library.storage.struct.QuoteStruct;
import com.talrotia.mq.setting.SettingHelper;
import com.google.android.material.tabs.TabLayout;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

//行情页的小图表
@Keep
public class QuoteSmallChartFrag extends RealtimeRequestFragment {
    /**
     * Value format for the chart axis. initChartConnections replaces it with two decimals for SH.
     * and SZ. stocks and for indices, and three decimals for other stocks, then passes it to the
     * drawable.
     */
    DecimalFormat infoVFmt = new DecimalFormat("0.000");

    /**
     * Code now shown. It is null until the first requestChartData, and a change of code makes
     * initChartConnections rebuild the per-tab interval keys. Incoming quotes for any other code
     * are ignored.
     */
    private String mCode = null;

    /**
     * Preference name of the upper indicator, read in readAndStructTiList with "sma" as the
     * default.
     */
    private String mUpTi;

    /**
     * Stock or Index, set from the "type" argument in onCreateView and again by every
     * requestChartData call. It picks the interval keys and the streaming rule.
     */
    private ChartCommand.ReqTypeOfChart type = ChartCommand.ReqTypeOfChart.Stock;

    /**
     * Taken from the "isFromTrade" argument. When true, only the upper indicator spinner is built,
     * the summary panel stays off, changeTab gives the chart no lower indicators, and onResume
     * does not reload the saved indicator lists.
     */
    private boolean isFromTrade = false;

    /**
     * Settings of the chart now shown. changeTab replaces it on every tab change, and
     * handleQuoteStruct locks on it while it appends pushed data.
     */
    private ChartSettings chartModel;

    /**
     * Preference keys of the lower indicators, in the same order as downTiList. It is saved as one
     * comma-joined string under whichChartDownTiSelectOld each time it changes.
     */
    private List<String> mDownTiList;


    private View chartView;
    private View chartLoadingView;
    private View intervelLayout;
    private View ohlcLayout;
    private ImageView settingIcon;

    private CustomSpinner upSpinner;
    /**
     * Four lower-indicator slots. Slot i sits in dropViews[i + 1], and downSpinnerIndexs[i] is the
     * selected position within downTiParametersArray[i], the choices that structDownSpinnerList
     * built for that slot.
     */
    private CustomSpinner[] downSpinners = new CustomSpinner[4];
    private CustomSpinner.StringArrayAdapter[] downSpinnerAdapters = new CustomSpinner.StringArrayAdapter[4];
    private int[] downSpinnerIndexs = new int[4];
    private List<TiParameter>[] downTiParametersArray = new List[4];

    private TransTextView openTrans, highTrans, lowTrans, closeTrans;

    /**
     * Indicator drop-down containers. Index 0 holds the upper spinner. There is one entry in
     * main-only mode and five in main-and-sub mode.
     */
    private View[] dropViews;

    /**
     * Lower indicators now drawn. Its size sets how many lower drop-downs show and adds 40 to the
     * chart height for each one.
     */
    private List<TiParameter> downTiList = new ArrayList();
    /**
     * Upper indicator parameters that changeTab gives to each new chartModel.
     */
    private List<TiParameter> upTiParamList = new ArrayList<TiParameter>();


    /**
     * The five upper candidates, in the same order as the upper spinner titles, so a spinner
     * position picks the parameter at the same index.
     */
    private List<TiParameter> upAllTiParameters;
    /**
     * The ten lower candidates. Each index matches the entry at the same index in downAllTitles,
     * and structDownSpinnerList depends on that match.
     */
    TiParameter[] downTiParamerters;
    String[] downAllTitles;// 下属指标标题集合


    /**
     * Drawable set as the background of chartView. It paints the chart, and setChartData followed
     * by an invalidate of chartView refreshes it.
     */
    StockChartDrawable dayWeekMonthChart;

    final private int TAB_COUNT = 6;
    /**
     * Static, so every instance shares it and it outlives a recreated fragment. It starts at tab
     * 2. On tabs 0 and 1 the upper drop-down is hidden and the upper indicator is not calculated.
     */
    private static int currentIndex = 2;// 历史小图 默认选中Tab
    /**
     * Interval key and chart size for each tab. initChartConnections fills both, and the loading
     * classes read them through the static accessors at the end of the class.
     */
    private String[] intevelArray = new String[TAB_COUNT];
    private int[] chartSizeArray = new int[TAB_COUNT];


    private TabLayout mTabLayout;

    /**
     * Time stamp of the most recent tab request. changeTab returns before subscribing when it is
     * handed any other value. The value is -1 until the first request.
     */
    private long curRequestTime = -1;

    private View view;
    /**
     * 摘要 table的高度
     */
    private int chartheight = 215;
    private int tabHeight = 30;


    private OnClickSpreadPriceInterface spreadChangeCall;


    /**
     * Throttle state for invalidateChartView. A redraw happens at most once per spaceTime of 1500
     * ms, and hasPost allows only one delayed redraw to be pending at a time.
     */
    private long lastRefreshTime = 0;
    private long spaceTime = 1500;
    private boolean hasPost = false;

    private TransTextView remarkTrans;
    private LinearLayout updown_ly;
    /**
     * Four text fields of the buy/sell bar, filled by QuoteUtils.updateBuySellBarStruct.
     */
    private TransTextView[] wholes;


    /**
     * Theme color for the OHLC values, read in initViews and passed to AppUtil.getOHLCColor as the
     * fallback.
     */
    private int defaultOHLCColor;


    private int tabTxtColor;
    private int tabTxtActiveColor;

    /**
     * Settings popup. It is non-null while open, and both branches of its dismiss listener set it
     * back to null so that the next tap builds a new popup.
     */
    private ChartSettingPopup chartSettingPw;

    /**
     * 摘要数据
     */
    private View rightPanel;
    /**
     * 摘要 table最新5笔交易详细
     */
    private MyListViewItemNoMove detailListView;

    /**
     * 最新5笔交易详细的adapter
     */
    private TransactionListAdapter lastTransadapter;
    /**
     * 最新5笔交易详细的动态格式 txt color
     */
    private int queueListTxt;
    /**
     * 最新5笔交易详细的动态格式 对应买入
     */
    private int queueListBis;
    /**
     * 最新5笔交易详细的动态格式 对应卖出
     */
    private int queueListAsk;


    /**
     * 最新交易--成交笔数的详细
     */
    private List<Trade> allTransStructList = new ArrayList<Trade>();// 最新5笔交易详细或某价格

    /**
     * Latest value of quote field "88". clearSummaryData sets it back to null.
     */
    private PercentQuote mBuySellBarStruct = null;// 买卖盘struct

    private int curPanelIndex = 0;// 当前panel
    boolean isAShareCode;//是否A股代码
    boolean isSummaryEnable;//判断是否需要摘要view

    public QuoteSmallChartFrag() {
        super();
    }

    @Override
    public void setRefreshSelectedFragment() {

    }

    /**
     * Set by setNeedPullToRefresh. initSummaryViews hands it to the trade list only once, so a
     * later call does not reach a list that is already built.
     */
    private PullToRefreshLayout swipe;


    /**
     * On touch-down it stops the root view's parent from taking the gesture, so the trade list can
     * scroll inside a scrolling parent. Returning false lets the list still handle the event.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                view.getParent().requestDisallowInterceptTouchEvent(true);//主要是当按下的时候前面父控件不要获取到
            }
            return false;
        }
    };

    public void setNeedPullToRefresh(boolean needPullToRefresh, PullToRefreshLayout swip) {
        this.isNeedPullToRefresh = needPullToRefresh;
        swipe = swip;
    }


    /**
     * Callbacks from the chart drawable: switching between the interval bar and the OHLC row,
     * stepping a lower indicator, filling the OHLC values, placing the drop-downs and reporting
     * the pull-to-refresh flag.
     */
    private StockChartDrawable.ChartCallback mCall = new StockChartDrawable.ChartCallback() {

        @Override
        public void showTimeLayout(boolean show) {
            // Exactly one of the interval bar and the OHLC row is visible at any time.
            if (show) {
                intervelLayout.setVisibility(View.VISIBLE);
                ohlcLayout.setVisibility(View.GONE);
            } else {
                intervelLayout.setVisibility(View.GONE);
                ohlcLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public boolean isTimeLayoutShow() {
            return intervelLayout.getVisibility() == View.VISIBLE;
        }

        @Override
        public void changeTi(int i) {
            // i is the 1-based number of a lower plot, and -1 means no plot. The step moves to the
            // next choice and wraps to 0 after the last one. For example, with 8 choices and 7
            // selected, 8 equals the count, so 0 is chosen.
            if (i == -1 || chartModel == null) {
                return;
            }

            int spinnerIndex = i - 1;
            int lastIndex = downSpinnerIndexs[spinnerIndex];
            int nextIndex = lastIndex + 1;
            if (nextIndex == downSpinnerAdapters[spinnerIndex].getCount()) {
                nextIndex = 0;
            }
            downSpinners[spinnerIndex].setSelection(nextIndex);

            TiParameter oldParameter = downTiParametersArray[spinnerIndex].get(lastIndex);
            TiParameter newParameter = downTiParametersArray[spinnerIndex].get(nextIndex);
            changeSpinnerTi(newParameter,oldParameter);
        }


        @Override
        public void updateOHLCInfo(Double open, Double high, Double low, Double close, Double prevClose, NumberFormat format) {
            // US index codes go through LibUiUtils.formatUsPrice, and other codes through the
            // format the chart supplies. A null value shows as empty text. Each color comes from
            // comparing the value with prevClose.
            boolean usIndex = ChartDataUtil.isUSStockIndex(mCode);
            openTrans.setText(open == null ? "" : usIndex ? LibUiUtils.formatUsPrice(open) : format.format(open));
            highTrans.setText(high == null ? "" : usIndex ? LibUiUtils.formatUsPrice(high) : format.format(high));
            lowTrans.setText(low == null ? "" : usIndex ? LibUiUtils.formatUsPrice(low) : format.format(low));
            closeTrans.setText(close == null ? "" : usIndex ? LibUiUtils.formatUsPrice(close) : format.format(close));

            openTrans.setTextColor(AppUtil.getOHLCColor(open, prevClose, defaultOHLCColor));
            highTrans.setTextColor(AppUtil.getOHLCColor(high, prevClose, defaultOHLCColor));
            lowTrans.setTextColor(AppUtil.getOHLCColor(low, prevClose, defaultOHLCColor));
            closeTrans.setTextColor(AppUtil.getOHLCColor(close, prevClose, defaultOHLCColor));

        }

        @Override
        public void handleSpinner(ChartUtils.PlotLayout h) {

            // Moves each drop-down to the top of its plot as reported by PlotLayout.top(i). Index
            // 0 is always placed, and lower slots past the indicator count are skipped. With 2
            // lower indicators, indices 0 to 2 are placed and 3 and 4 are left alone. The cast
            // requires the drop-downs to sit in a FrameLayout.
            if (h == null || dropViews == null) {
                return;
            }
            if (downTiList == null) {
                return;
            }
            for (int i = 0; i < dropViews.length; i++) {
                if (i != 0 && i > downTiList.size()) {
                    continue;
                }
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) dropViews[i].getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.topMargin = h.top(i);
                    dropViews[i].setLayoutParams(layoutParams);
                }
            }
        }

        @Override
        public boolean needPullTorefresh() {
            return isNeedPullToRefresh;
        }
    };

    ChartListener outCtrlListener;


    /**
     * Main-only mode, used when opened from trade. It builds only the upper spinner and a listener
     * that adds or removes indicators. The click lambda reads outCtrlListener when an item is
     * tapped, so assigning the listener a few lines below is early enough.
     */
    private void initMainTiControls() {

        dropViews = new View[1];

        int[] drop_btnIds = new int[]{ViewIds.drop_btn0};

        dropViews[0] = chartView.findViewById(drop_btnIds[0]);

        // Same rule as changeTab: the upper drop-down is hidden on the first two tabs.
        if (currentIndex < 2) {
            dropViews[0].setVisibility(View.GONE);
        } else {
            dropViews[0].setVisibility(View.VISIBLE);
        }


        LibUiUtils.reSizeView(dropViews[0], 75, 16);

        // Same order as upAllTiParameters.
        String[] uptitles = new String[]{
                LibUiUtils.getString(StringIds.com_talrotia_chart_optTiMa),
                LibUiUtils.getString(StringIds.com_talrotia_chart_optTi_ema),
                LibUiUtils.getString(StringIds.com_talrotia_chart_optTi_wma),
                LibUiUtils.getString(StringIds.com_talrotia_chart_optTiBb),
                LibUiUtils.getString(StringIds.com_talrotia_chart_optTiSar)
        };


        CustomSpinner.StringArrayAdapter upAdapter = new CustomSpinner.StringArrayAdapter(uptitles,
                LayoutIds.com_talrotia_custom_spinner_item_for_smallchart);

        upAdapter.setAdapterLayout(25,12,2);

        upSpinner = ((CustomSpinner) dropViews[0].findViewById(ViewIds.spinner));
        upSpinner.setListViewDividerNUll();
        upSpinner.setPopupWidth(TiParameterUtil.getDropSpnnerWidth());
        upSpinner.setSpinnerTextSize(12);

        upSpinner.setIconVisibility(false);
        upSpinner.setAdapter(upAdapter);

        // up setOnItemClickListener
        upSpinner.setOnItemClickListener(position -> outCtrlListener.addTi(true, upAllTiParameters.get(position)));

        // Only addTi and removeTi do work in this mode. Every other callback, including
        // showSettingPw, is empty.
        outCtrlListener = new ChartListener() {

            @Override
            public void changeNewChartData(ChartSettings settings, PriceData data) {

            }
            @Override
            public void changeInterval(String interval) {

            }
            @Override
            public void changeCode(String code, ChartCommand.ReqTypeOfChart chartType) {

            }
            @Override
            public void updateCrossValue(double x, double y) {

            }

            @Override
            public void updateXRange(double xStart, double xEnd) {

            }

            @Override
            public void addTi(boolean isUpTi, TiParameter tiparam) {

                // The indicator's values are computed into the price data's map before it is
                // drawn. An upper choice replaces the single upper indicator and is saved as
                // "sma", "ema" or "wma" for MaParameter types 0, 1 and 2, "bb" for Bollinger or
                // "sar" for SAR. Any other type saves null. This listener has no branch for a
                // lower indicator.
                PriceData priceData = chartModel.getChartData();

                if (priceData != null) {
                    ChartDataUtil.calTiData(priceData, tiparam, priceData.getTiDataMap());
                }

                if (isUpTi) {
                    chartModel.getUpTiParams().clear();
                    chartModel.getUpTiParams().add(tiparam);

                    dayWeekMonthChart.setUpTiList(chartModel.getUpTiParams());
                    int index = upAllTiParameters.indexOf(tiparam);

                    upSpinner.setSelection(index);
                    String paramName = null;
                    if (tiparam instanceof MaParameter) {
                        MaParameter m = (MaParameter) tiparam;
                        if (m.getType() == 0) {
                            paramName = "sma";
                        } else if (m.getType() == 1) {
                            paramName = "ema";
                        } else if (m.getType() == 2) {
                            paramName = "wma";
                        }
                    } else if (tiparam instanceof BBollParameter) {
                        paramName = "bb";
                    } else if (tiparam instanceof SarParameter) {
                        paramName = "sar";
                    }

                    // commit writes synchronously, so the choice is stored before the chart
                    // redraws.
                    LibUiUtils.getChartParameterForPref().edit()
                            .putString("whichChartUpTiSelect", paramName).commit();

                }

                dayWeekMonthChart.setChartData(priceData, tiConfig);

                structDownSpinnerList();//更新指标

                chartView.invalidate();
            }

            @Override
            public void  removeTi(boolean isUpTi, TiParameter tiparam) {
                // Nothing changes until chart data has been loaded for the current tab.
                if (chartModel == null || chartModel.getChartData() == null) {
                    return;
                }

                chartModel.getChartData().removeTiData(tiparam);

                if (isUpTi) {
                    chartModel.getUpTiParams().remove(tiparam);


                    dayWeekMonthChart.setUpTiList(chartModel.getUpTiParams());


                } else {
                    // down
                    String paramName = TiParameterUtil.getTypeByTiParameter(tiparam);
                    if (paramName != null) {
                        mDownTiList.remove(paramName);
                    }

                    LibUiUtils.getChartParameterForPref().edit()
                            .putString("whichChartDownTiSelectOld", LibUiUtils.convertToString(mDownTiList))
                            .commit();


                    downTiList.remove(tiparam);

                    dayWeekMonthChart.setDownTiList(chartModel.getDownTiParams());
                }
                dayWeekMonthChart.setChartData(chartModel.getChartData(), tiConfig);

                structDownSpinnerList();//更新指标

                chartView.invalidate();
            }

            @Override
            public void setMainShapeType(String selType) {

            }

            @Override
            public void refresh() {

            }

            @Override
            public void updateChartData(ChartSettings data, int counts, boolean isReset) {

            }

            @Override
            public void showSettingPw() {
            }
        };

        // 1. 选读取设置项
        // 1.1 合并配置
        tiConfig = TiConfigs.getTiUsedConfig(usedTiConfigKey, LibUiUtils.getChartParameterForPref());


        // Main-only mode starts from the simple moving average. The saved upper choice is not read
        // here.
        upAllTiParameters = Arrays.asList(tiConfig.simpleMa, tiConfig.expMa, tiConfig.weightedMa, tiConfig.boll, tiConfig.sar);


        tiConfig.simpleMa.setSma4(false);
        tiConfig.expMa.setSma4(false);
        tiConfig.weightedMa.setSma4(false);
        upTiParamList.add(tiConfig.simpleMa);

    }

    /**
     * Indicator settings merged from the saved preferences under usedTiConfigKey. Both modes and
     * the settings popup read and change it.
     */
    private TiConfigs.TiSettings tiConfig;

    /**
     * 用户使用的指标配置保存key
     */
    final String usedTiConfigKey = "TI-Chart1";


    /**
     * Main-and-sub mode builds five drop-downs: slot 0 for the upper indicator and slots 1 to 4
     * for lower ones. It then loads the saved choices and installs a listener that also opens the
     * settings popup. The scaler is handed to that popup.
     */
    private void initMainAndSubTiControls() {
        ScreenScaler scaler = new ScreenScaler(1196, 700, 0.5f);
        scaler.setRealSize(LibUiUtils.displayWidth, LibUiUtils.displayHeight);
        //设置图片
        settingIcon = (ImageView) view.findViewById(ViewIds.ti_setting);
        settingIcon.setVisibility(View.VISIBLE);
        LibUiUtils.reSizeView(settingIcon, 20, 20);
        // The click reads outCtrlListener at tap time, and that field is assigned at the end of
        // this method.
        settingIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                outCtrlListener.showSettingPw();
            }
        });

        // Same order as downTiParamerters in readAndStructTiList. The two arrays are matched by
        // index.
        downAllTitles = new String[]{
                LibUiUtils.getString(StringIds.com_talrotia_chart_optTiDmi),// 0
                LibUiUtils.getString(StringIds.com_talrotia_chart_optTiMacd),// 1
                LibUiUtils.getString(StringIds.com_talrotia_chart_optTiObv),// 2
                LibUiUtils.getString(StringIds.com_talrotia_chart_optTiRoc),// 3
                LibUiUtils.getString(StringIds.com_talrotia_chart_optTiRsi),// 4

                LibUiUtils.getString(StringIds.com_talrotia_chart_optTiStc),// 5
                LibUiUtils.getString(StringIds.com_talrotia_chart_optTiStcl),// 6
                LibUiUtils.getString(StringIds.com_talrotia_chart_optTiVol),// 7

                LibUiUtils.getString(StringIds.com_talrotia_chart_optTiWill),// 8
                LibUiUtils.getString(StringIds.com_talrotia_chart_optTikdj)// 9

        };

        int[] drop_btnIds = new int[]{ViewIds.drop_btn0, ViewIds.drop_btn1, ViewIds.drop_btn2, ViewIds.drop_btn3,
                ViewIds.drop_btn4};
        String[] uptitles = new String[]{
                LibUiUtils.getString(StringIds.com_talrotia_chart_optTiMa),
                LibUiUtils.getString(StringIds.com_talrotia_chart_optTi_ema),
                LibUiUtils.getString(StringIds.com_talrotia_chart_optTi_wma),

                LibUiUtils.getString(StringIds.com_talrotia_chart_optTiBb),
                LibUiUtils.getString(StringIds.com_talrotia_chart_optTiSar)
        };

        CustomSpinner[] spinners = new CustomSpinner[5];

        dropViews = new View[spinners.length];

        for (int dropI = 0; dropI < dropViews.length; dropI++) {
            dropViews[dropI] = chartView.findViewById(drop_btnIds[dropI]);

            LibUiUtils.reSizeView(dropViews[dropI], 75, 16);


            spinners[dropI] = ((CustomSpinner) dropViews[dropI].findViewById(ViewIds.spinner));


            spinners[dropI].setListViewDividerNUll();

            spinners[dropI].setPopupWidth(TiParameterUtil.getDropSpnnerWidth());
            spinners[dropI].setSpinnerTextSize(12);

            spinners[dropI].setIconVisibility(false);
            // Slot 0 becomes the upper spinner and follows the same visibility rule as changeTab.
            if (dropI == 0) {
                if (currentIndex < 2) {
                    dropViews[dropI].setVisibility(View.GONE);
                } else {
                    dropViews[dropI].setVisibility(View.VISIBLE);
                }
                this.upSpinner = spinners[0];
            } else {

                // A lower slot starts with an empty adapter. structDownSpinnerList fills its
                // titles, and the listener carries the 0-based slot index.
                int spinnerArrayIndex = dropI - 1;
                this.downSpinners[spinnerArrayIndex] = spinners[dropI];
                this.downSpinnerAdapters[spinnerArrayIndex] = new CustomSpinner.StringArrayAdapter(new ArrayList<>(),
                        LayoutIds.com_talrotia_custom_spinner_item_for_smallchart);

                this.downSpinners[spinnerArrayIndex].setAdapter(
                        this.downSpinnerAdapters[spinnerArrayIndex]);

                downSpinnerAdapters[spinnerArrayIndex].setAdapterLayout(25,12,2);

                this.downSpinners[spinnerArrayIndex].setOnItemClickListener(
                        new SpinnerItemListener(spinnerArrayIndex));

            }

        }

        // up
        CustomSpinner.StringArrayAdapter upAdapter = new CustomSpinner.StringArrayAdapter(uptitles,
                LayoutIds.com_talrotia_custom_spinner_item_for_smallchart);
        upAdapter.setAdapterLayout(25,12,2);
        upSpinner.setAdapter(upAdapter);

        // up setOnItemClickListener

        upSpinner.setOnItemClickListener(position ->
        {
            outCtrlListener.addTi(true, upAllTiParameters.get(position));
        });

        // Must run after the spinners and adapters exist, because it selects in upSpinner and
        // fills the lower slots.
        readAndStructTiList();//自动结构化指标

        outCtrlListener = new ChartListener() {

            @Override
            public void addTi(boolean isUpTi, TiParameter tiparam) {

                // Same upper handling as the main-only listener. In addition, a lower indicator is
                // appended, and each change resizes the chart and refreshes which lower drop-downs
                // show.
                PriceData priceData = chartModel.getChartData();

                if (priceData != null) {
                    ChartDataUtil.calTiData(priceData, tiparam, priceData.getTiDataMap());
                }

                if (isUpTi) {
                    chartModel.getUpTiParams().clear();
                    chartModel.getUpTiParams().add(tiparam);

                    dayWeekMonthChart.setUpTiList(chartModel.getUpTiParams());
                    int index = upAllTiParameters.indexOf(tiparam);

                    upSpinner.setSelection(index);
                    String paramName = null;
                    if (tiparam instanceof MaParameter) {
                        MaParameter m = (MaParameter) tiparam;
                        if (m.getType() == 0) {
                            paramName = "sma";
                        } else if (m.getType() == 1) {
                            paramName = "ema";
                        } else if (m.getType() == 2) {
                            paramName = "wma";
                        }

                    } else if (tiparam instanceof BBollParameter) {
                        paramName = "bb";
                    } else if (tiparam instanceof SarParameter) {
                        paramName = "sar";
                    }
                    LibUiUtils.getChartParameterForPref().edit()
                            .putString("whichChartUpTiSelect", paramName).commit();

                } else {

                    // The lower parameter goes at the end of downTiList, and its key is moved to
                    // the end of mDownTiList. This keeps each key in mDownTiList once and in the
                    // same order as downTiList.
                    downTiList.add(tiparam);
                    dayWeekMonthChart.setDownTiList(downTiList);
                    String paramName = TiParameterUtil.getTypeByTiParameter(tiparam);

                    if(mDownTiList.contains(paramName)){
                        mDownTiList.remove(paramName);
                    }
                    mDownTiList.add(paramName);

                    LibUiUtils.getChartParameterForPref().edit()
                            .putString("whichChartDownTiSelectOld", LibUiUtils.convertToString(mDownTiList))
                            .commit();

                }

                dayWeekMonthChart.setChartData(priceData, tiConfig);
                setDownDropViewsVisibility();

                structDownSpinnerList();//更新指标
                // For example, with 3 lower indicators the height is 215 + 120 = 335.
                updateChartHeight(chartheight + downTiList.size() * 40);

                chartView.invalidate();
            }

            @Override
            public void removeTi(boolean isUpTi, TiParameter tiparam) {

                // Nothing changes until chart data has been loaded for the current tab. The
                // computed values of the indicator are dropped before the lists are updated.
                if (chartModel == null || chartModel.getChartData() == null) {
                    return;
                }

                chartModel.getChartData().removeTiData(tiparam);

                if (isUpTi) {
                    chartModel.getUpTiParams().remove(tiparam);
                    dayWeekMonthChart.setUpTiList(chartModel.getUpTiParams());
                } else {
                    // down
                    String paramName = TiParameterUtil.getTypeByTiParameter(tiparam);
                    // The key and the parameter are removed from both parallel lists, and the
                    // shorter key list is saved at once.
                    if (paramName != null) {
                        mDownTiList.remove(paramName);
                    }

                    LibUiUtils.getChartParameterForPref().edit()
                            .putString("whichChartDownTiSelectOld", LibUiUtils.convertToString(mDownTiList))
                            .commit();
                    downTiList.remove(tiparam);
                    dayWeekMonthChart.setDownTiList(chartModel.getDownTiParams());

                }
                dayWeekMonthChart.setChartData(chartModel.getChartData(), tiConfig);
                setDownDropViewsVisibility();
                structDownSpinnerList();//更新指标
                updateChartHeight(chartheight + downTiList.size() * 40);
                chartView.invalidate();

            }

            @Override
            public void showSettingPw() {

                // Returns without doing anything if there is no config or if a popup is already
                // showing. Otherwise it opens a full-width popup, as tall as the screen, at the
                // bottom, with the current indicator lists and outCtrlListener.
                if (tiConfig == null) {
                    return;
                }
                if (chartSettingPw != null && chartSettingPw.isShowing()) {
                    return;
                }

                chartSettingPw = new ChartSettingPopup(false, LibUiUtils.currentActivity,
                        scaler, chartModel.getUpTiParams(), chartModel.getDownTiParams(), outCtrlListener, tiConfig);
                chartSettingPw.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                chartSettingPw.setHeight(LibUiUtils.displayHeight);
                chartSettingPw.setColorConfig(ChartColorStyle.getCur());
                chartSettingPw.setTiConfig(tiConfig);

                chartSettingPw.setCurDetail();
                chartSettingPw.setChartKey(usedTiConfigKey);
                chartSettingPw.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                chartSettingPw.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // When the popup reports a valid config, the upper choice is read back
                        // from the preferences with "sma" as the default. The lower list is
                        // rebuilt from mDownTiList. Both are recalculated on the current data and
                        // drawn.
                        if (chartSettingPw.configValid) {
                            chartSettingPw = null;

                            String selectUptiName = null;


                            // update UpTiParameter
                            selectUptiName = LibUiUtils.getChartParameterForPref().getString(
                                    "whichChartUpTiSelect", "sma");

                            upTiParamList.clear();
                            downTiList.clear();

                            upTiParamList.add(TiParameterUtil.getTiParameterByKey(selectUptiName, tiConfig));

                            for (String type : mDownTiList) {
                                downTiList.add(TiParameterUtil.getTiParameterByKey(type, tiConfig));
                            }

                            PriceData chartData = chartModel.getChartData();


                            chartModel.setUpTiParams(upTiParamList);
                            chartModel.setDownTiParams(downTiList);

                            if(chartData!=null){
                                // The first two tabs skip the upper indicator calculation, as
                                // handleUI does. Lower indicators are calculated on every tab.
                                if (currentIndex == 0 || currentIndex == 1) {

                                } else {
                                    ChartDataUtil.calTiData(chartData, chartModel.getUpTiParams(), chartData.getTiDataMap());
                                }
                                // 4.calculate down
                                ChartDataUtil.calTiData(chartData, chartModel.getDownTiParams(), chartData.getTiDataMap());

                            }


                            dayWeekMonthChart.setUpTiList(upTiParamList);
                            dayWeekMonthChart.setDownTiList(downTiList);
                            dayWeekMonthChart.setChartData(chartData, tiConfig);

                            chartView.invalidate();
                        } else {
                            chartSettingPw = null;
                        }
                    }
                });
            }

            @Override
            public void updateCrossValue(double x, double y) {

            }

            @Override
            public void updateXRange(double xStart, double xEnd) {

            }

            @Override
            public void updateChartData(ChartSettings data, int counts, boolean isReset) {

            }

            @Override
            public void setMainShapeType(String selType) {

            }

            @Override
            public void refresh() {

            }

            @Override
            public void changeInterval(String interval) {

            }

            @Override
            public void changeNewChartData(ChartSettings settings, PriceData data) {

            }

            @Override
            public void changeCode(String code, ChartCommand.ReqTypeOfChart chartType) {

            }
        };

    }

    /**
     * Handles a pick in one lower slot. position is the slot index 0 to 3, and itemPosition is an
     * index into that slot's filtered choices, which maps it to a parameter.
     */
    class SpinnerItemListener implements CustomSpinner.OnItemClickedListener {


        private int position;

        public SpinnerItemListener(int position) {
            this.position = position;
        }


        @Override
        public void onItemClick(int itemPosition) {
            TiParameter oldParameter = downTiParametersArray[position].get(downSpinnerIndexs[position]);
            TiParameter newParameter = downTiParametersArray[position].get(itemPosition);
            changeSpinnerTi(newParameter,oldParameter);
        }
    }


    /**
     * 改变Spinner
     * @param newTiParmeter
     * @param oldTiParameter
     */
    private void changeSpinnerTi(TiParameter newTiParmeter,TiParameter oldTiParameter){

        // Swaps the old indicator for the new one at the same index in both parallel lists and
        // saves the keys. Only the new indicator is calculated. The spinners are then rebuilt so
        // the new choice disappears from the other slots. For example, ["vol","macd"] with macd
        // changed to rsi becomes ["vol","rsi"]. It returns early if the old key is not in the
        // list.
        String olName = TiParameterUtil.getTypeByTiParameter(oldTiParameter);
        String nowName = TiParameterUtil.getTypeByTiParameter(newTiParmeter);

        int index = mDownTiList.indexOf(olName);
        if (index < 0) {
            return;
        }
        mDownTiList.set(index,nowName);
        LibUiUtils.getChartParameterForPref().edit()
                .putString("whichChartDownTiSelectOld", LibUiUtils.convertToString(mDownTiList))
                .commit();

        int oldIndex = downTiList.indexOf(oldTiParameter);
        downTiList.set(oldIndex,newTiParmeter);
        dayWeekMonthChart.setDownTiList(downTiList);

        // With no chartModel yet, the lists change but nothing is calculated or redrawn.
        if(this.chartModel==null){
            return;
        }

        PriceData chartData = this.chartModel.getChartData();


        // 4.calculate down
        if(chartData!=null){
            ChartDataUtil.calTiData(chartData, newTiParmeter, chartData.getTiDataMap());
        }

        dayWeekMonthChart.setChartData(this.chartModel.getChartData(), tiConfig);
        setDownDropViewsVisibility();
        structDownSpinnerList();//更新指标
        chartView.invalidate();
    }


    /**
     * 自动结构化ti数据
     */
    private void readAndStructTiList(){

        // 1. 选读取设置项
        // 1.1 合并配置
        tiConfig = TiConfigs.getTiUsedConfig(usedTiConfigKey, LibUiUtils.getChartParameterForPref());


        // Loads the indicator settings and the saved choices, with "sma" as the upper default and
        // "vol" as the lower default. It fills the lists, resizes the chart and rebuilds the lower
        // drop-downs. onResume runs it again outside trade mode, so saved changes take effect on
        // return. It uses upSpinner and the lower slots, so the spinners must be built first.
        upAllTiParameters = Arrays.asList(tiConfig.simpleMa, tiConfig.expMa, tiConfig.weightedMa, tiConfig.boll, tiConfig.sar);

        // down
        downTiParamerters = new TiParameter[]{
                tiConfig.dmi, // 0
                tiConfig.macd, // 1
                tiConfig.obv, // 2
                tiConfig.roc, // 3
                tiConfig.rsi, // 4

                tiConfig.stc, // 5
                tiConfig.stcSlow, // 6
                tiConfig.vol, // 7

                tiConfig.williams, // 8
                tiConfig.kdj // 9

        };


        mUpTi = LibUiUtils.getChartParameterForPref().getString("whichChartUpTiSelect", "sma");

        TiParameter tiParameter = TiParameterUtil.getTiParameterByKey(mUpTi, tiConfig);
        upTiParamList.clear();
        upTiParamList.add(tiParameter);

        int index = upAllTiParameters.indexOf(tiParameter);
        upSpinner.setSelection(index);


        // The lower keys are stored as one comma-separated string, so the "vol" default gives one
        // lower indicator.
        mDownTiList = LibUiUtils.convertStringToList(LibUiUtils.getChartParameterForPref().getString("whichChartDownTiSelectOld",
                "vol"), ",");

        downTiList.clear();
        downTiList.addAll(readDownTiConfig(mDownTiList));

        updateChartHeight(chartheight + downTiList.size() * 40);

        setDownDropViewsVisibility();
        structDownSpinnerList();

    }


    /**
     * Turns each saved key into the matching parameter of the current config, keeping the saved
     * order. An empty key list gives an empty list.
     */
    private List<TiParameter> readDownTiConfig(List<String> mDownKeys){
        List<TiParameter> tiParameters = new ArrayList<>();
        if(mDownKeys.size()==0){
            return tiParameters;
        }

        for(String key:mDownKeys){
            tiParameters.add(TiParameterUtil.getTiParameterByKey(key,tiConfig));
        }
        return tiParameters;
    }



    /**
     * 控制dropDownView的显示与否
     */
    private void setDownDropViewsVisibility() {
        // Slot i, from 1 to 4, shows only while i is no greater than the number of lower
        // indicators. With 2 indicators, slots 1 and 2 show and 3 and 4 are hidden. In main-only
        // mode dropViews has one entry, so the loop does not run.
        if (this.downTiList != null && dropViews != null) {
            for (int i = 1; i < dropViews.length; i++) {
                if (i <= this.downTiList.size()) {
                    dropViews[i].setVisibility(View.VISIBLE);
                } else {
                    dropViews[i].setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 结构化 downspinnerlist
     * <p>
     * 移除重复的TiParameter
     */
    private void structDownSpinnerList() {


        // For each lower slot, the choices are the candidates in their fixed order, leaving out
        // those already used in downTiList except the slot's own one. For example, with [vol,
        // macd], slot 0 offers the nine candidates without macd and selects vol at position 6. The
        // slot arrays hold four entries, so the list is expected to hold at most four.
        if (this.downTiList == null) {
            return;
        }

        int downtiLength = this.downTiList.size();

        for (int i = 0; i < downtiLength; i++) {
            TiParameter tiParameter = this.downTiList.get(i);
            List<TiParameter> currentArr = new ArrayList<>();
            List<String> titles = new ArrayList<>();
            for (int j = 0; j < downTiParamerters.length; j++) {

                if (!this.downTiList.contains(downTiParamerters[j]) || tiParameter == downTiParamerters[j]) {
                    currentArr.add(downTiParamerters[j]);
                    titles.add(downAllTitles[j]);
                }
            }
            this.downTiParametersArray[i] = currentArr;

            this.downSpinnerAdapters[i].setTitles(titles);

            this.downSpinners[i].setSelection(currentArr.indexOf(tiParameter));
            this.downSpinnerIndexs[i] = currentArr.indexOf(tiParameter);
        }

    }

    // 历史小图：选择哪一个tab 之后画图
    private void changeTab(int index, long requestTime) {

        // Sets the shared tab index and shows the summary panel only on tab 0. It builds a fresh
        // chartModel for the tab's interval and clears the drawing, then subscribes unless a newer
        // tab request has replaced this one.
        currentIndex = index;

        if (isSummaryEnable) {

            if (index == 0) {
                rightPanel.setVisibility(View.VISIBLE);
                // Non-A-share codes with the HK streaming quote type show the buy/sell bar. Other
                // codes show the remark and the trade list, which is emptied and reloaded from the
                // latest page.
                if (!isAShareCode && ConfigurationUtils.isHkQuoteTypeSs()) {

                    remarkTrans.setVisibility(View.GONE);
                    updown_ly.setVisibility(View.VISIBLE);

                    if (mBuySellBarStruct != null) {
                        QuoteUtils.updateBuySellBarStruct(wholes, mBuySellBarStruct, updown_ly);
                    }
                } else {

                    remarkTrans.setVisibility(View.VISIBLE);

                    updown_ly.setVisibility(View.GONE);

                    clearSummaryData();

                    lastTransadapter.setList(allTransStructList);
                    getMoreTranslData(null);
                }
            } else {
                rightPanel.setVisibility(View.GONE);
            }


        } else {//摘要不可用
            if (rightPanel != null) {
                rightPanel.setVisibility(View.GONE);
            }
        }
        // restructure data
        chartModel = new ChartSettings();
        chartModel.setCode(mCode);
        chartModel.setInterval(intevelArray[index]);
        // The interval and code are also published in static LibUiUtils fields.
        LibUiUtils.chartInterval = intevelArray[index];
        LibUiUtils.chartCode = mCode;

        VolParameter volPara = new VolParameter();
        chartModel.setUpTiParams(new ArrayList<TiParameter>());
        String mainShape = "Line";

        // The first two tabs draw an area shape and hide the upper drop-down. The other tabs draw
        // candles and show it.
        if (index < 2) {
            mainShape = "Area";
            volPara.setShowSma(false);

            if (dropViews != null && dropViews[0] != null) {
                dropViews[0].setVisibility(View.GONE);
            }

        } else {
            mainShape = "Candle";
            if (dropViews != null && dropViews[0] != null) {
                dropViews[0].setVisibility(View.VISIBLE);
            }
        }
        chartModel.setUpTiParams(upTiParamList);
        chartModel.setDownTiParams(new ArrayList<TiParameter>());
        // In trade mode the chart gets an empty lower indicator list.
        if (!isFromTrade) {
            chartModel.setDownTiParams(downTiList);
        }

        if (dayWeekMonthChart != null) {
            dayWeekMonthChart.setCurrentSelectedTab(currentIndex);
            dayWeekMonthChart.setMainShapeType(mainShape);
            // The drawing is cleared and the previous close is reset to NaN until handleClose
            // supplies it again.
            dayWeekMonthChart.setChartData(null, tiConfig);
            dayWeekMonthChart.setPrvClose(Double.NaN);
        }


        if (requestTime != curRequestTime) {// 当在快速切换
            return;
        }

        subscribeData(chartModel);
    }

    /**
     * Empties the trades, hides the footer and drops the buy/sell data. It does not refresh the
     * adapter; callers pass the list to setList afterwards.
     */
    private void clearSummaryData() {
        allTransStructList.clear();
        detailListView.setFooterViewVisibility(false);
        mBuySellBarStruct = null;
    }

    /**
     * Loading more asks for trades before the transaction number of the oldest trade held, which
     * is at index 0. An empty list loads nothing.
     */
    private void createFooterView() {

        detailListView.SetOnLoadingMoreListener(new LoadingMoreListener() {


            @Override
            public void onLoadingMore() {
                if (allTransStructList == null || allTransStructList.size() <= 0) {
                    return;
                }
                Trade trade = allTransStructList.get(0);
                if (trade != null) {
                    getMoreTranslData(trade.getTransNo());
                }
            }

        });

        detailListView.initFooterView(12, LibUiUtils.getString(StringIds.com_talrotia_more_detail));


    }

    /**
     * A null tneNo fetches the latest page, and a number fetches the page before it. A reply is
     * dropped when its dataType (first page) no longer equals mCode, or when its query (later
     * page) is not the number asked for, so a reply for a stock no longer shown is not merged.
     */
    private void getMoreTranslData(String tneNo) {
        String stkid = mCode;
        ChartDataRequest request = new ChartDataRequest(tneNo) {

            @Override
            public void handleChartData(List<String> data) {
                if (tneNo == null) {
                    if (this.dataType == null || !this.dataType.equals(mCode)) {//不对
                        return;
                    }
                } else if (!tneNo.equals(this.query)) {//不对
                    return;
                }
                if (data != null) {
                    List<Trade> struct = new ArrayList();
                    for (int i = 0; i < data.size(); i++) {
                        try {
                            // CSV fields used: 1 is time as hhmmss, 2 the transaction number, 3
                            // the type, 4 the bid/ask flag, 5 the volume and 6 the price. Rows
                            // with fewer than 7 fields are skipped, and a row that throws is
                            // logged and skipped.
                            String fields[] = StringUtil.buildCsvArray(data.get(i));
                            if (fields == null || fields.length < 7) {
                                continue;
                            }

                            Trade ts = new Trade();

                            // A five-digit time lost its leading zero. For example, 93758 becomes
                            // 093758 and then 09:37:58.
                            if (!TextUtils.isEmpty(fields[1]) && fields[1].length() == 5) {
                                fields[1] = "0" + fields[1];//093758
                            }
                            ts.setTime(fields[1].substring(0, 2) + ":" + fields[1].substring(2, 4) + ":"  + fields[1].substring(4));
                            ts.setTransNo(fields[2]);
                            ts.setTransType(fields[3]);
                            ts.setBidAskFlag(fields[4]);
                            ts.setVolume(StringUtil.parseToLong(fields[5]));
                            ts.setPrice(StringUtil.parseDouble(fields[6]));

                            struct.add(ts);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // If the last fetched trade is not older than the first one held, the pages
                    // overlap, and only the fetched trades numbered below the first held one are
                    // inserted at the front. For example, with the list starting at 120 and 105 to
                    // 124 fetched, 119 is found at index 14 and 105 to 119 are prepended. If none
                    // is lower, nothing is added.
                    if (struct.size() > 0) {
                        if (allTransStructList == null) {
                            allTransStructList = new ArrayList<Trade>(struct);
                        } else if (allTransStructList.size() == 0) {
                            allTransStructList.addAll(struct);
                        } else {
                            // 此部分负责moredetail跟最新交易间的相联更新，当加入moredetail时，不管上一页或下一页，尽可能把没重复的数据全站进去。
                            Trade oldTs = struct.get(struct.size() - 1);
                            Trade newTs = allTransStructList.get(0);
                            // Transaction numbers are compared by numeric value.
                            if (StringUtil.parseToInt(oldTs.getTransNo()) >= StringUtil.parseToInt(newTs.getTransNo())) {
                                int newIndex = -1;
                                for (int i = struct.size() - 1; i >= 0; i--) {
                                    if (StringUtil.parseToInt(struct.get(i).getTransNo()) < StringUtil.parseToInt(newTs.getTransNo())) {
                                        newIndex = i;
                                        break;
                                    }
                                }
                                if (newIndex >= 0) {
                                    allTransStructList.addAll(0, struct.subList(0, newIndex + 1));
                                }
                            } else {
                                allTransStructList.addAll(0, struct);
                            }
                        }
                    }
                    if (allTransStructList != null) {
                        // The footer hides when the list is empty or when its oldest trade is
                        // number 1 or lower, because there is nothing earlier to load.
                        if (allTransStructList.size() == 0 || (allTransStructList.size() > 0 && StringUtil.parseToInt(allTransStructList.get(0).getTransNo()) <= 1)) {
                            detailListView.setFooterViewVisibility(false);
                        } else {
                            detailListView.setFooterViewVisibility(true);
                        }
                        lastTransadapter.setList(allTransStructList);
                        detailListView.setLoadingView(false);
                    }


                }
            }

        };
        request.setParams(mCode, null, null);
        RequestApi.requestQuoteTransRecord(request,stkid,tneNo,20);

    }

    private void initSummaryViews() {

        // Inflating the ViewStub replaces it, so this runs only once, from initViews, and only for
        // non-index charts. The panel starts hidden.
        rightPanel = ((ViewStub) view.findViewById(ViewIds.right_panel_ly)).inflate();

        LibUiUtils.reSizeView(rightPanel, 0, chartheight);
        rightPanel.setVisibility(View.GONE);

        int updownOutSideColor = Color.rgb(237, 28, 36);


        int[] attrId = new int[]{
                AttrIds.com_talrotia_queue_txt,// 0
                AttrIds.com_talrotia_queue_nav_txt,// 1
                AttrIds.com_talrotia_queue_nav_active,// 2
                AttrIds.com_talrotia_queue_list_txt,// 3
                AttrIds.com_talrotia_queue_list_bid,// 4
                AttrIds.com_talrotia_queue_list_ask,// 5
                AttrIds.com_talrotia_queue_bg};// 6

        // Theme colors are read by their position in attrId, with -1 when an attribute is missing.
        // The TypedArray is recycled right after.
        TypedArray typedArray = LibUiUtils.currentActivity.obtainStyledAttributes(attrId);

        int tabTxtcolor = typedArray.getColor(0,
                -1);// TAB_TXT_COLOR

        tabTxtColor = typedArray.getColor(1,
                -1);//
        tabTxtActiveColor = typedArray.getColor(2,
                -1);//
        queueListTxt = typedArray.getColor(3,
                -1);
        queueListBis = typedArray.getColor(4,
                -1);
        queueListAsk = typedArray.getColor(5,
                -1);
        int QUEUE_BG = typedArray.getColor(6,
                -1);// QUEUE_BG

        typedArray.recycle();

        View QUEUE_BG_NEW = this.view.findViewById(ViewIds.right_panel_bg);


        // listview
        detailListView = (MyListViewItemNoMove) view.findViewById(ViewIds.detail_listview);


        detailListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For non-A-share codes, tapping a trade opens the common activity with id 38 for
                // mCode, with the trade entry flag set to 1.
                if (!isAShareCode) {
                    LibUiUtils.tradeEntryFlag = 1;

                    AppUtil.commonActCode = mCode;
                    AppUtil.startCommonAct(38);
                }
            }
        });

        // Row height of the trade list is 14 scaled by both resize factors.
        int lineheight = (int) (LibUiUtils.getResize() * 14 * LibUiUtils.scaleFactor);


        lastTransadapter = new TransactionListAdapter(LayoutInflater.from(LibUiUtils.currentActivity),
                lineheight, true, 10);
        detailListView.setAdapter(lastTransadapter);
        if (isNeedPullToRefresh) {
            detailListView.setSwipe(swipe);
        }
        createFooterView();
        detailListView.setFocusable(false);


        TransTextView priceDetailTextView = (TransTextView) this.view.findViewById(ViewIds.price_detail_btn);
        priceDetailTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.startCommonAct(26);

            }
        });

        remarkTrans = (TransTextView) this.view.findViewById(ViewIds.remark);

        updown_ly = (LinearLayout) this.view.findViewById(ViewIds.updown_ly);
        wholes = new TransTextView[]{
                (TransTextView) this.view.findViewById(ViewIds.whole1),
                (TransTextView) this.view.findViewById(ViewIds.whole2),
                (TransTextView) this.view.findViewById(ViewIds.whole3),
                (TransTextView) this.view.findViewById(ViewIds.whole4)
        };
        detailListView.setOnTouchListener(touchListener);

    }


    /**
     * Builds the header, the OHLC row, the chart drawable and the six tabs. It then adds the
     * summary panel for non-index charts and the indicator controls for the current mode. The
     * arguments must already have set type and isFromTrade.
     */
    private void initViews() {

        int[] attrId = new int[]{AttrIds.com_talrotia_quote_data};
        TypedArray typedArray = LibUiUtils.currentActivity.obtainStyledAttributes(attrId);
        defaultOHLCColor = typedArray.getColor(0, -1);// OPEN
        typedArray.recycle();

        // 1. header
        chartLoadingView = view.findViewById(ViewIds.chart_loading);
        chartLoadingView.setVisibility(View.GONE);

// 2. time panel: top
        ohlcLayout = view.findViewById(ViewIds.ohlc_layout);
        LibUiUtils.reSizeView(ohlcLayout, -1, tabHeight);

        intervelLayout = view.findViewById(ViewIds.intervel_layout);


        openTrans = (TransTextView) view.findViewById(ViewIds.open);
        highTrans = (TransTextView) view.findViewById(ViewIds.high);
        lowTrans = (TransTextView) view.findViewById(ViewIds.low);
        closeTrans = (TransTextView) view.findViewById(ViewIds.close);


        // 3. chart
        chartView = view.findViewById(ViewIds.chart_view);
        dayWeekMonthChart = new StockChartDrawable();

        dayWeekMonthChart.setCrossEvent(chartView, mCall);

        LibUiUtils.setBackgroundDrawable(chartView, dayWeekMonthChart);

        chartView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        mTabLayout = (TabLayout) view.findViewById(ViewIds.chart_tab_layout);
        LibUiUtils.reSizeView(mTabLayout, -1, tabHeight);


        String[] tabTitles = new String[TAB_COUNT];
        tabTitles[0] = LibUiUtils.getString(StringIds.com_talrotia_chart_time_minute_hour);
        tabTitles[1] = LibUiUtils.getString(StringIds.com_talrotia_chart_time_5day);
        tabTitles[2] = LibUiUtils.getString(StringIds.com_talrotia_chart_time_dayk);
        tabTitles[3] = LibUiUtils.getString(StringIds.com_talrotia_chart_time_weekk);
        tabTitles[4] = LibUiUtils.getString(StringIds.com_talrotia_chart_time_monthk);
        tabTitles[5] = LibUiUtils.getString(StringIds.com_talrotia_chart_time_yeark);
        //设置颜色
        int normalColor = Color.rgb(137, 145, 152);
        int selectedColor = Color.rgb(95, 157, 240);

        int[][] states = new int[2][];
        states[0] = new int[]{-android.R.attr.state_selected};
        states[1] = new int[]{android.R.attr.state_selected};
        ColorStateList colorStateList = new ColorStateList(states,
                new int[]{normalColor, selectedColor});
        for (int i = 0; i < TAB_COUNT; i++) {
            TabLayout.Tab tab = mTabLayout.newTab();

            // Tabs are added before the listener is attached, so preselecting currentIndex here
            // starts no request. The first load comes from requestChartData.
            boolean ischeck = i == currentIndex ? true : false;
            tab.setCustomView(LayoutIds.com_talrotia_a_stock_tab_item);
            ((TextView) tab.getCustomView().findViewById(ViewIds.text1)).setText(tabTitles[i]);
            mTabLayout.addTab(tab, ischeck);
        }

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Stamping the time before changeTab makes this the newest request that changeTab
                // will act on.
                curRequestTime = System.currentTimeMillis();
                changeTab(tab.getPosition(), curRequestTime);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // The tab being left stops its streaming subscription, but only for codes where
                // needSendOrRemoveTcp allows it.
                if (needSendOrRemoveTcp(mCode, type)) {
                    unsubscribeData(chartModel);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        if (type != ReqTypeOfChart.Index) {
            // 4. summary view
            initSummaryViews();
        }
        // 5. tiControl
        initTiControls(isFromTrade ? TiControlMode.CONTROL_MAIN_TI
                : TiControlMode.CONTROL_MAIN_AND_SUB_TI);

    }


    /**
     * Only the two controlled modes are chosen by initViews. NO_CONTROL_SMA_ONLY would add a fixed
     * moving average of 10, 20 and 50.
     */
    private void initTiControls(TiControlMode tiControlMode) {
        switch (tiControlMode) {
            case NO_CONTROL_SMA_ONLY:

                MaParameter maParam = new MaParameter();
                maParam.setSma(new int[]{10, 20, 50});
                maParam.setSma4(false);
                upTiParamList.add(maParam);

                break;
            case CONTROL_MAIN_TI:

                initMainTiControls();

                break;
            case CONTROL_MAIN_AND_SUB_TI:

                initMainAndSubTiControls();

                break;
        }
    }

    /**
     * 指标控件选择模式， 是否有主副指标选择以及选定后的sub也将有按钮显示
     */
    private enum TiControlMode {
        NO_CONTROL_SMA_ONLY, // 无指标按钮， 默认sma 10, 20, 50
        CONTROL_MAIN_TI, // 主指标
        CONTROL_MAIN_AND_SUB_TI, // 主副指标

    }


    private void invalidateChartView() {
        // Redraws at once if at least 1500 ms have passed since the last redraw. Otherwise it
        // posts one delayed redraw, and later calls do nothing until that redraw runs. For
        // example, after a redraw at 0 ms, a call at 400 ms redraws at 1900 ms.
        if (System.currentTimeMillis() - lastRefreshTime >= spaceTime) {
            lastRefreshTime = System.currentTimeMillis();
            chartView.invalidate();
        } else {
            if (!hasPost) {
                hasPost = true;
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        hasPost = false;
                        lastRefreshTime = System.currentTimeMillis();

                        chartView.invalidate();
                    }
                }, spaceTime);
            }
        }
    }

    private void subscribeData(ChartSettings settings) {

        // Loading runs off the UI thread: ChartRefreshTask gets this fragment and the settings to
        // request.
        LibUiUtils.threadPool.execute(new ChartRefreshTask(this, settings));

    }

    private void unsubscribeData(ChartSettings settings) {

        // Only codes that use a streaming subscription are unsubscribed.
        if (settings != null && needSendOrRemoveTcp(settings.getCode(), type)) {
            ChartCommand.unsubscribeSSData(settings.getCode(), settings.getInterval(),
                    ChartDataUtil.isUSStockIndex(settings.getCode()));
        }
    }

    private void update(int key, SpreadQuote quote, Map<Integer, SpreadQuote> quoteMap) {
        // Copies each non-null field of quote onto the entry already stored under key. When no
        // entry exists, quote itself is stored, or an empty SpreadQuote when quote is null.
        SpreadQuote stored = quoteMap.get(key);
        if (stored != null) {
            if (quote.getAskNumber() != null) {
                stored.setAskNumber(quote.getAskNumber());
            }
            if (quote.getBidNumber() != null) {
                stored.setBidNumber(quote.getBidNumber());
            }
            if (quote.getAskPrice() != null) {
                stored.setAskPrice(quote.getAskPrice());
            }
            if (quote.getBidPrice() != null) {
                stored.setBidPrice(quote.getBidPrice());
            }
            if (quote.getAskVolume() != null) {
                stored.setAskVolume(quote.getAskVolume());
            }
            if (quote.getBidVolume() != null) {
                stored.setBidVolume(quote.getBidVolume());
            }
        } else {
            quoteMap.put(key, quote == null ? new SpreadQuote() : quote);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // The layout is inflated without a parent. The arguments set type ("index" gives Index,
        // any other value Stock) and isFromTrade before initViews, which branches on both.
        view = inflater.inflate(LayoutIds.com_talrotia_small_chart_main, null);
        Bundle bundle = getArguments();
        if (bundle != null) {
            String type = bundle.getString("type");
            if ("index".equals(type)) {
                this.type = ReqTypeOfChart.Index;
            } else {
                this.type = ReqTypeOfChart.Stock;
            }

            isFromTrade = bundle.getBoolean("isFromTrade", false);
        }
        initViews();

        return view;
    }

    private double prvClose = Double.NaN;
    /**
     * The work is posted to the handler. isAShareCode must be set before initChartConnections,
     * which reads it. A new code rebuilds the intervals and reloads the trade list, and the chart
     * is cleared before the tab request.
     */
    public void requestChartData(final String code, final ReqTypeOfChart type) {

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                prvClose = Double.NaN;
                QuoteSmallChartFrag.this.type = type;
                isAShareCode = type != ReqTypeOfChart.Index && ChartDataUtil.isAShareStockIndex(code);

                isSummaryEnable = (!isFromTrade) && (!ChartDataUtil.isUSStockIndex(code)) && type == ReqTypeOfChart.Stock;


                boolean needUpdate = false;
                if (mCode == null || !mCode.equals(code)) {
                    initChartConnections(code);
                    needUpdate = true;
                }
                mCode = code;

                if (dayWeekMonthChart != null) {
                    dayWeekMonthChart.setCode(code, type);
                    dayWeekMonthChart.setChartData(null, tiConfig);
                    invalidateChartView();
                }

                if (isSummaryEnable) {


                    clearSummaryData();
                    if (needUpdate) {
                        lastTransadapter.setList(allTransStructList);
                    }

                    lastTransadapter.setAShare(isAShareCode);

                }

                // Selecting a tab that is already selected fires no listener, so changeTab is
                // called directly. Otherwise selecting the tab goes through onTabSelected.
                if (mTabLayout.getSelectedTabPosition() == currentIndex) {
                    curRequestTime = System.currentTimeMillis();
                    changeTab(currentIndex, curRequestTime);
                } else {
                    mTabLayout.getTabAt(currentIndex).select();
                }


            }

        });

    }

    /**
     * Fills the interval key and chart size for each tab from the code's market and the chart
     * type. Tab 1's size is 240 for A-shares, 420 for US indices and 330 otherwise, each plus one,
     * for example 331.
     */
    private void initChartConnections(String _stockId) {

        boolean isUsIndex = ChartDataUtil.isUSStockIndex(_stockId);

        // init intervel
        for (int i = 0; i < TAB_COUNT; i++) {
            switch (i) {
                case 0:
                    intevelArray[i] = isUsIndex ? "I1US" : (isAShareCode ? "I1A" : "I1");
                    chartSizeArray[i] = 400;
                    break;
                case 1:
                    intevelArray[i] = isUsIndex ? "I5US" : (isAShareCode ? "I5A" : "I5");
                    chartSizeArray[i] = isAShareCode ? 240 : (isUsIndex ? 420 : 330);
                    chartSizeArray[i]++;
                    break;
                case 2:
                    if (ReqTypeOfChart.Index == type) {
                        intevelArray[i] = "I103";
                    } else {
                        intevelArray[i] = isUsIndex ? "I100US" : "I100";
                    }
                    chartSizeArray[i] = 66;
                    break;
                case 3:
                    if (ReqTypeOfChart.Index == type) {
                        intevelArray[i] = "I104";
                    } else {
                        intevelArray[i] = isUsIndex ? "I101US" : "I101";
                    }
                    chartSizeArray[i] = 53;
                    break;
                case 4:
                    if (ReqTypeOfChart.Index == type) {
                        intevelArray[i] = "I105";
                    } else {
                        intevelArray[i] = isUsIndex ? "I102US" : "I102";
                    }
                    chartSizeArray[i] = 60;
                    break;
                case 5:
                    if (ReqTypeOfChart.Index == type) {
                        intevelArray[i] = "I107";
                    } else {
                        intevelArray[i] = isUsIndex ? "I106US" : "I106";
                    }
                    chartSizeArray[i] = 480;
                    break;
                default:
                    break;
            }
        }
        if (type == ReqTypeOfChart.Stock) {
            if (_stockId.startsWith("SH.") || _stockId.startsWith("SZ.")) {
                infoVFmt = new DecimalFormat("0.00");
            } else {
                infoVFmt = new DecimalFormat("0.000");
            }
        } else if (type == ReqTypeOfChart.Index) {
            infoVFmt = new DecimalFormat("0.00");
        }
        if (dayWeekMonthChart != null) {
            dayWeekMonthChart.setAxisValueFmt(infoVFmt);
        }

    }

    /**
     * Also tells the drawable, through needPullTorefresh, whether pull to refresh is in use.
     */
    private boolean isNeedPullToRefresh = true;


    /**
     * Quotes for other codes are ignored. Field "88" stores the buy/sell bar, and field "82S1"
     * merges new trades on the UI thread. Chart fields are appended while locked on chartModel
     * when the code and interval match the current tab, or queued on pendingCodes until data
     * exists. Each handled key is written into data, which marks the fragment for a refresh.
     */
    @Override
    public void handleQuoteStruct(QuoteStruct quoteStruct, HashMap<String, Object> data) {

        String stkid = quoteStruct.getCode();
        if (!stkid.equals(mCode)) {
            return;
        }
        Map<String, Object> values = quoteStruct.getFieldValueMap();

        //+摘要及最新交易
        if (isSummaryEnable) {

            if (values.containsKey("88")) {//买卖力量
                mBuySellBarStruct = (PercentQuote) values.get("88");
                data.put("88", stkid);

            }

            if (values.containsKey("82S1")) {//摘要 1-4 最新交易
                if (values.get("82S1") != null && values.get("82S1") instanceof TransactionQueue) {
                    TransactionQueue tQueue = (TransactionQueue) values.get("82S1");
                    if (tQueue != null && tQueue.getTransQueueStruct() != null) {
                        Vector<Trade> list = tQueue.getTransQueueStruct();
                        // The trades are merged on the UI thread, which also clears, loads more of and
                        // shows the same list, and only while the stock is still the one shown; the
                        // handleUI pass that shows them is posted after this.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (list != null && !list.isEmpty() && stkid.equals(mCode)) {
                                    Trade oldTs = null;
                                    if (allTransStructList != null && allTransStructList.size() > 0)
                                        oldTs = allTransStructList.get(allTransStructList.size() - 1);
                                    // If the last trade held is not older than the first pushed
                                    // one, only the pushed trades after it are added, in ascending
                                    // order. For example, with the list ending at 150 and 148 to
                                    // 153 pushed, 151, 152 and 153 are added. Otherwise all pushed
                                    // trades are added.
                                    if (oldTs != null && StringUtil.parseToInt(oldTs.getTransNo()) >= StringUtil.parseToInt(list.get(0).getTransNo())) {
                                        List<Trade> newerTrades = new ArrayList<Trade>();
                                        for (int i = list.size() - 1; i >= 0; i--) {
                                            if (StringUtil.parseToInt(list.get(i).getTransNo()) <= StringUtil.parseToInt(oldTs.getTransNo())) break;
                                            newerTrades.add(list.get(i));
                                        }
                                        for (int i = newerTrades.size() - 1; i >= 0; i--) {
                                            allTransStructList.add(newerTrades.get(i));
                                        }
                                    } else {
                                        allTransStructList.addAll(list);
                                        // The footer is a view, set here on the UI thread that runs this merge.
                                        if (allTransStructList != null && allTransStructList.size() > 0 && StringUtil.parseToInt(allTransStructList.get(0).getTransNo()) <= 1) {
                                            detailListView.setFooterViewVisibility(false);
                                        } else {
                                            detailListView.setFooterViewVisibility(true);
                                        }
                                        detailListView.setLoadingView(false);
                                    }
                                    // When the list held trades before this push, its newest trade
                                    // is marked as the latest.
                                    if (oldTs != null && allTransStructList != null && allTransStructList.size() > 0) {
                                        allTransStructList.get(allTransStructList.size() - 1).setLasted(true);
                                    }
                                }
                            }
                        });
                    }
                }
                data.put("82S1",stkid);
            }

        }
//+chart
        if (chartModel == null) {
            return;
        }

        // Only data for the interval of the tab now shown is applied.
        if (stkid.equals(chartModel.getCode())
                && !TextUtils.isEmpty(intevelArray[currentIndex])
                && intevelArray[currentIndex].equals(chartModel.getInterval())) {
            String key = chartModel.getInterval();

            Object intervalStruct = values.get(key);

            if (intervalStruct != null) {
                synchronized (chartModel) {
                    if (chartModel.getChartData() != null) {
                        updateDataForChart(chartModel.getCode(), values, chartModel, true, false);
                        data.put("code",chartModel.getCode());
                        data.put("interval",chartModel.getInterval());

                    } else {
                        chartModel.pendingCodes.add(values);
                    }
                }
            }
        }
        if (data.size()>0){
            isNeedRefresh = true;
        }

    }

    /**
     * When the pushed chart data matches chartModel, indicators are recalculated (the upper one
     * only from tab 2 up) and the chart redraws through the throttle. The buy/sell bar and the
     * trade list refresh only when their keys name mCode.
     */
    @Override
    public void handleUI(HashMap<String, Object> dataList) {
        if (TextUtils.isEmpty(mCode)) {
            return;
        }

        if (dataList.containsKey("code") && dataList.containsKey("interval")){
            String code = (String) dataList.get("code");
            String interV = (String)dataList.get("interval");

            if (chartModel != null && code.equals(chartModel.getCode())
                    && interV.equals(chartModel.getInterval())) {

                PriceData priceData = chartModel.getChartData();
                if (priceData != null) {
                    //cal ti
                    if (currentIndex == 0 || currentIndex == 1) {

                    } else {
                        ChartDataUtil.calTiData(priceData,
                                chartModel.getUpTiParams(),
                                priceData.getTiDataMap());
                    }
                    // 4.calculate down
                    ChartDataUtil.calTiData(priceData,
                            chartModel.getDownTiParams(),
                            priceData.getTiDataMap());


                    if (dayWeekMonthChart != null) {
                        dayWeekMonthChart.setChartData(priceData,tiConfig);
                    }
                    this.invalidateChartView();
                }


            }
        }



        if (mCode.equals(dataList.get("88"))) {
            QuoteUtils.updateBuySellBarStruct(wholes, mBuySellBarStruct, updown_ly);
        }

        if (mCode.equals(dataList.get("82S1"))) {
            lastTransadapter.setList(allTransStructList);
        }



    }


    /**
     * Field "49" is the previous close. When it is missing the value is NaN. It goes to the trade
     * adapter, and through chartView.post to the chart when data for this code is loaded.
     */
    public void handleClose(String key, Map<String, Object> data) {
        if (!key.equals(mCode))
            return;
        double prevPrice = 0;
        if (data.get("49") == null) {
            prevPrice = Double.NaN;
        } else {
            prevPrice = StringUtil.parseDouble(data.get("49").toString());
        }

        prvClose = prevPrice;
        if (lastTransadapter != null) {
            lastTransadapter.setPrvClose(prevPrice);
        }
        if (chartModel != null && chartModel.getChartData() != null && key.equals(chartModel.getCode())) {
            chartView.post(new Runnable() {
                @Override
                public void run() {
                    dayWeekMonthChart.setPrvClose(prvClose);
                    invalidateChartView();
                }
            });
        }
    }

    /**
     * Decides whether the code uses a streaming subscription. An empty code, or dynamic tokens
     * being off, gives false. Otherwise it follows the market: US index, SH. or CSI., SZ.0, SZ.3
     * or SZSE., and every other code uses the HK setting, with futures also needing the future
     * right. For example, "SZ.2" falls to the HK setting.
     */
    public boolean needSendOrRemoveTcp(String stkId, ChartCommand.ReqTypeOfChart type) {
        if (StringUtil.isEmpty(stkId)) return false;
        if (!LibUiUtils.useDynamicToken) return false;

        boolean isNeed = false;

        if (ChartDataUtil.isUSStockIndex(stkId)) {
            isNeed = ConfigurationUtils.isUSQuoteTypeSs();

        } else if (stkId.startsWith("SH.") || stkId.startsWith("CSI.")) {
            isNeed = ConfigurationUtils.isShQuoteTypeSs();
        } else if (stkId.startsWith("SZ.0") || stkId.startsWith("SZ.3") || stkId.startsWith("SZSE.")) {
            isNeed = ConfigurationUtils.isSzQuoteTypeSs();
        } else {
            isNeed = ConfigurationUtils.isHkQuoteTypeSs();

            if (type == ChartCommand.ReqTypeOfChart.Future) {
                isNeed = isNeed && LoginManager.isFutureSsRight();
            }
        }

        return isNeed;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing the popup on pause runs its dismiss listener, which clears the reference.
        if (chartSettingPw != null) {
            chartSettingPw.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A white background selects chart style 1, any other background style 0. The style is
        // applied to the drawable below.
        if(SettingHelper.bgColor==SettingHelper.WHITE){
            ChartColorStyle.styleId = 1;
        }else{
            ChartColorStyle.styleId = 0;
        }


        if(!isFromTrade){
            readAndStructTiList();
        }

        ChartColorStyle curStyle = ChartColorStyle.getCur();
        if (dayWeekMonthChart != null) {
            dayWeekMonthChart.setStyle(curStyle);
            dayWeekMonthChart.setFromTrade(isFromTrade);
        }

    }

    public void removeChartRequest(){
        // Ends streaming for the settings of the tab now shown, if the code uses it.
        unsubscribeData(chartModel);
    }

    public void setSpreadChangeCall(OnClickSpreadPriceInterface spreadChangeCall) {
        this.spreadChangeCall = spreadChangeCall;
    }


    /**
     * Clears the drawing and the previous close. With the summary enabled, it also empties the
     * trade list shown.
     */
    public void clearChartAndData(){
        if (dayWeekMonthChart != null) {
            dayWeekMonthChart.setChartData(null, tiConfig);
            dayWeekMonthChart.setPrvClose(Double.NaN);
            invalidateChartView();
        }

        if (isSummaryEnable) {


            clearSummaryData();
            lastTransadapter.setList(allTransStructList);


        }
    }

    /**
     * Pushed values are merged into the loaded price data by interval kind: minute intervals or
     * day, week, month and year intervals. Other intervals are left alone.
     */
    private void updateDataForChart(String stkid, Map<String, Object> values, ChartSettings chartModel, boolean append, boolean notify) {
        PriceData priceData = chartModel.getChartData();
        String interval = chartModel.getInterval();
        if (ChartDataUtil.isMin(interval)) {
            ChartDataUtil.setReturnCodeDataForMinute(values, interval, stkid, priceData, notify);
        } else if (ChartDataUtil.isDayWeekMonthYear(interval)) {
            ChartDataUtil.setReturnCodeDataForDayWeekMonth(values, interval, stkid, priceData, notify);
        }
    }

    /**
     * 更新主图布局
     * @param height
     */
    public void updateChartHeight(int height){

        // The chart and the summary panel both get the height minus the tab row. For example, 295
        // for two lower indicators gives 265.
        int top = height- tabHeight;

        if(chartView!=null){
            LibUiUtils.reSizeView(chartView,0,top);
        }

        if(rightPanel !=null){
            LibUiUtils.reSizeView(rightPanel,0,top);
        }

    }

    // Accessors for the chart loading classes of this package (ChartRefreshTask, ChartDataCallback,
    // ChartDataLoadThread, ChartDataPostTask, ChartErrorListener).
    static String getCode(QuoteSmallChartFrag frag) {
        return frag.mCode;
    }

    static ChartCommand.ReqTypeOfChart getReqType(QuoteSmallChartFrag frag) {
        return frag.type;
    }

    /**
     * Static like the field, so every instance reports the same tab.
     */
    static int getCurrentIndex() {
        return currentIndex;
    }

    static String[] getIntevelArray(QuoteSmallChartFrag frag) {
        return frag.intevelArray;
    }

    static int[] getChartSizeArray(QuoteSmallChartFrag frag) {
        return frag.chartSizeArray;
    }

    static long getCurRequestTime(QuoteSmallChartFrag frag) {
        return frag.curRequestTime;
    }

    static double getPrvClose(QuoteSmallChartFrag frag) {
        return frag.prvClose;
    }

    static TiConfigs.TiSettings getTiConfig(QuoteSmallChartFrag frag) {
        return frag.tiConfig;
    }

    static View getChartLoadingView(QuoteSmallChartFrag frag) {
        return frag.chartLoadingView;
    }

    static void invalidateChartViewOf(QuoteSmallChartFrag frag) {
        frag.invalidateChartView();
    }

    static void updateDataForChartOf(QuoteSmallChartFrag frag, String stkid, Map<String, Object> values, ChartSettings chartModel, boolean append, boolean notify) {
        frag.updateDataForChart(stkid, values, chartModel, append, notify);
    }
}
