/*
 * Shows a summary of quota, balance and buy-minus-sell flow for four groups of quote codes, above
 * a pager of history pages. Each page has a volume chart, two swipeable bar charts, and daily and
 * 12-month lists. onCreateView runs initCodes, which builds the code lists and seeds turnoverMap
 * with Long.MIN_VALUE sentinels, and then initViews, which binds the views, builds the pages and
 * wires the pager. setReturnData stores formatted text and raw longs per code, and handleUI paints
 * the summary and chart baseline from them. sendRequest subscribes to or fetches the codes and
 * then calls loadListData, which loads the lists and chart of the page selected by the static
 * currentPageIndex.
 */
package app.chart;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import app.chart.data.ChartDataUtil;
import app.chart.data.PriceData;
import app.talrotia.request.ChartDataRequest;
import app.talrotia.request.Logger;
import app.talrotia.storage.PorDataStruct;
import app.talrotia.url.QuoteRequestCodes;
import app.talrotia.url.RequestApi;
import app.quote.process.BatchQuoteProcessor;
import app.resources3.ArrayIds;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.stock2.TimeInfo;
import app.ui.pager.PageIndicator;
import app.ui.pager.PageSelectedListener;
import app.ui.pager.PagerViewAdapter;
import app.watchlist2.DailyQuotaAdapter;
import app.watchlist2.QuotaHistoryAdapter;

import com.talrotia.library.android.request.ChartCommand;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.MyListView;
import com.talrotia.library.components.MyScrollView;
import com.talrotia.library.components.PullToRefreshLayout;
import com.talrotia.library.components.TabPagerStrip;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.components.ViewPagerScrollView;
import com.talrotia.library.external.RefreshContentLibFragment;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.mq.basefragments.BaseFragment;
import com.talrotia.library.mq.basefragments.QuoteListBaseFragment;
import com.talrotia.library.mq.basefragments.TabbedFragment;
import com.talrotia.library.mq.quote.cnapp.QuoteUtils;
import com.talrotia.library.storage.struct.QuoteQueue;
import com.talrotia.library.storage.struct.QuoteStruct;
import com.talrotia.library.volley.Response;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StockConnectQuotaFragment extends QuoteListBaseFragment {

    /**
     * Index of the selected history page, 0 to 3. It is static, so it is shared by every instance
     * and keeps its value until onDestroyView resets it to 0. Page callbacks, updateBalance and
     * resizePager all read it instead of keeping their own index.
     */
    public static int currentPageIndex = 0;
    /**
     * Turnover column names; loadListData puts one of them last in a daily column string.
     */
    private final String hkTurnoverColumn = "HKTURNOVER";
    private final String shTurnoverColumn = "SHTURNOVER";
    private final String szTurnoverColumn = "SZTURNOVER";
    /**
     * Column fragments that loadListData joins into request column lists. Each one ends in "|",
     * and that trailing bar is the only separator between joined columns, so it must be kept.
     */
    private final String shQuotaColumns = "SDQ|";
    private final String shBalanceColumns = "SDL|";
    private final String shBuyTurnoverColumns = "SBT|";
    private final String shSellTurnoverColumns = "SST|";
    private final String shTotalTurnoverColumns = "STT|";
    private final String shAllBuyTurnoverColumns = "SABT|";
    private final String shAllSellTurnoverColumns = "SAST|";
    private final String shAllTotalTurnoverColumns = "SATT|";
    private final String hkQuotaColumns = "HDQ|";
    private final String hkBalanceColumns = "HDL|";
    private final String hkBuyTurnoverColumns = "HBT|";
    private final String hkSellTurnoverColumns = "HST|";
    private final String hkTotalTurnoverColumns = "HTT|";
    private final String hkAllBuyTurnoverColumns = "HABT|";
    private final String hkAllSellTurnoverColumns = "HAST|";
    private final String hkAllTotalTurnoverColumns = "HATT|";
    private final String szQuotaColumns = "ZDQ|";
    private final String szBalanceColumns = "ZDL|";
    private final String szBuyTurnoverColumns = "ZBT|";
    private final String szSellTurnoverColumns = "ZST|";
    private final String szTotalTurnoverColumns = "ZTT|";
    private final String szAllBuyTurnoverColumns = "ZABT|";
    private final String szAllSellTurnoverColumns = "ZAST|";
    private final String szAllTotalTurnoverColumns = "ZATT|";
    private final String kQuotaColumns = "KDQ|";
    private final String kBalanceColumns = "KDL|";
    private final String kBuyTurnoverColumns = "KBT|";
    private final String kSellTurnoverColumns = "KST|";
    private final String kTotalTurnoverColumns = "KTT|";
    private final String kAllBuyTurnoverColumns = "KABT|";
    private final String kAllSellTurnoverColumns = "KAST|";
    private final String kAllTotalTurnoverColumns = "KATT|";
    /**
     * Both tab strips are bound to the same pager with the same titles. topTabStrip is moved by
     * the scroll listener so that it stays pinned at the top.
     */
    private TabPagerStrip connectTabStrip;
    private TabPagerStrip topTabStrip;
    public ViewPager pager;
    private ViewPagerScrollView scrollLayout;
    /**
     * Its length sets how many pages createPages builds. The switches in updateBalance and
     * loadListData, and chartIndexCodes, cover indexes 0 to 3 only.
     */
    private String[] pageTitles;
    private QuotaPageHolder[] pageHolders;
    private MyScrollView.OnScrollListener scrollListener;
    private String quotaTitle;
    private View rootView;
    /**
     * Summary text views, one set per code group: quota text, balance text and percent label.
     */
    private TransTextView shDailyQuotaView, shBalanceView, shQuotaPerView, hkQuotaView, hkBalanceView, hkQuotaPerView;
    /**
     * Bar views that app.market.QuoteUtils.set sizes from the quota and balance values.
     */
    private View shQuotaBar, shBalanceBar, hkQuotaBar, hkBalanceBar;
    private TransTextView szQuotaView, szBalanceView, szQuotaPerView, kQuotaView, kBalanceView, kQuotaPerView;
    private View szQuotaBar, szBalanceBar, kQuotaBar, kBalanceBar;
    /**
     * Each of these shows buy minus sell for one group, set by setDiffText.
     */
    private TransTextView hkCapFlowView, kCapFlowView, shCapFlowView, szCapFlowView;
    /**
     * Prefix of the list request passed to send4ListData; loadListData appends the query string to
     * it.
     */
    private String tradeDayLabel = LibUiUtils.getString(app.resources.StringIds.com_talrotia_ashare_quota_tradeday);
    /**
     * Maps each code to the raw long from field "37", or to Long.MIN_VALUE while the value is
     * empty or not yet received. The map is raw, so every read casts to Long.
     */
    private HashMap turnoverMap = new HashMap();
    /**
     * False while the user drags the pager. During that time onPageScrolled turns pull-to-refresh
     * off.
     */
    private boolean pageSwipeable = true;
    /**
     * initCodes fills only one of quotaCodes and marketCodes, chosen by
     * ConfigurationUtils.isHkQuoteTypeSs(). marketCodes goes through the subscribe path in
     * sendRequest. quotaCodes goes through the one-shot RequestApi.requestQuota path.
     */
    private List quotaCodes = new ArrayList();
    /**
     * Codes already requested in SS mode. sendRequest compares against it so that only changes are
     * sent, and removeRequest clears it.
     */
    private List lastMarketCodes = new ArrayList();
    private List marketCodes = new ArrayList();
    /**
     * Reused buffers that parseDailyRecords fills; the daily response handler clears them first.
     */
    private List chartVolumes = new ArrayList(), chartValues = new ArrayList(), chartTurnovers = new ArrayList();
    private List listValues = new ArrayList(), monthlyList = new ArrayList();
    /**
     * One inflated page view per title, filled by createPages and given to the outer pager's
     * adapter.
     */
    private List pageViews = new ArrayList();
    /**
     * Baseline for the volume chart. updateBalance overwrites it from turnoverMap for pages 0 to 3
     * before using it.
     */
    private Long balanceValue = 10500000000l;
    /**
     * Chart code for each page, indexed by currentPageIndex. The order follows the pages: page 0
     * pairs with GLOBAL.HDL in updateBalance and with the hk columns in loadListData.
     */
    private String[] chartIndexCodes = new String[]{
            "CSI.HDQ", "SZSE.KDQ", "HSIS.SDQ", "HSIS.ZDQ"
    };

    /**
     * Returns "" when the code's formatted turnover is empty. Otherwise it returns the
     * balance-of-total label followed by that text. The value comes from resultMap, which
     * setReturnData fills through its PorDataStruct.
     */
    private String getTurnoverText(String code) {
        return StringUtil.isEmpty(((PorDataStruct) resultMap.get(code)).getTurnover()) ? "" : LibUiUtils.getString(StringIds.com_talrotia_connect_quota_balance_of_total) + ((PorDataStruct) resultMap.get(code)).getTurnover();
    }

    /**
     * Picks the balance code for the current page (0 HDL, 1 KDL, 2 SDL, 3 ZDL) and passes its raw
     * value to the page's VolumeChart as the prev-close baseline. For example, if page 1 has
     * GLOBAL.KDL = 5000, the chart gets "5000.0". For any other index, balanceValue keeps its
     * earlier value.
     */
    private void updateBalance() {
        switch (currentPageIndex) {
            case 0:
                balanceValue = (Long) turnoverMap.get("GLOBAL.HDL");
                break;
            case 1:
                balanceValue = (Long) turnoverMap.get("GLOBAL.KDL");
                break;
            case 2:
                balanceValue = (Long) turnoverMap.get("GLOBAL.SDL");
                break;
            case 3:
                balanceValue = (Long) turnoverMap.get("GLOBAL.ZDL");
                break;
        }
        // balanceValue is unboxed for this comparison, so it compares values with the sentinel. A
        // missing balance gives an empty baseline instead of a huge negative one.
        if (balanceValue == Long.MIN_VALUE) {
            pageHolders[currentPageIndex].chartDrawable.setPrevClose("");

        } else {
            pageHolders[currentPageIndex].chartDrawable.setPrevClose("" + balanceValue.doubleValue());
        }
        // Redraws so the new baseline shows at once.
        pageHolders[currentPageIndex].chartView.invalidate();
    }

    /**
     * Builds one page per title. Each page inflates the history layout and sets the chart to 160
     * and the inner pager to 260 scaled units. Its inner pager holds two views, leftBar and
     * rightBar, whose backgrounds are the two bar-chart drawables. createPages fills pageViews, so
     * it must run before the outer adapter is created.
     */
    private void createPages() {
        pageHolders = new QuotaPageHolder[pageTitles.length];
        for (int n = 0; n < pageHolders.length; n++) {
            View view = LayoutInflater.from(LibUiUtils.currentActivity).inflate(LayoutIds.com_talrotia_stockconnect_quota_history, null);
            pageHolders[n] = new QuotaPageHolder();
            pageHolders[n].chartView = view.findViewById(ViewIds.quota_chart_view);
            pageHolders[n].chartTitle = (TransTextView) view.findViewById(ViewIds.chart_title);
            pageHolders[n].pager = (ViewPager) view.findViewById(ViewIds.quota_vp);
            pageHolders[n].circleLayout = (LinearLayout) view.findViewById(ViewIds.quota_circle);
            pageHolders[n].listView = (MyListView) view.findViewById(ViewIds.quota_list);
            pageHolders[n].listView12m = (MyListView) view.findViewById(ViewIds.quota_list_12m);
            // Height in pixels is 160 × scaleFactor × getResize(). For example, scale 2 and resize
            // 1 give 320.
            pageHolders[n].chartView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (160 * LibUiUtils.scaleFactor * LibUiUtils.getResize())));
            pageHolders[n].pager.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (260 * LibUiUtils.scaleFactor * LibUiUtils.getResize())));
            // A software layer renders the chart drawable without hardware acceleration.
            pageHolders[n].chartView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            // The lists only display data and take no focus or clicks.
            pageHolders[n].listView.setFocusable(false);
            pageHolders[n].listView.setClickable(false);
            pageHolders[n].listView12m.setFocusable(false);
            pageHolders[n].listView12m.setClickable(false);
            // The constructor flag is true for pages 0 and 1 and false for pages 2 and 3.
            pageHolders[n].listAdapter = new DailyQuotaAdapter(n < 2);
            pageHolders[n].listAdapter12m = new QuotaHistoryAdapter(n < 2);
            pageHolders[n].headerView = LayoutInflater.from(LibUiUtils.currentActivity).inflate(LayoutIds.com_talrotia_stockconnect_quota_history_list_header, null);
            pageHolders[n].monthHeaderView = LayoutInflater.from(LibUiUtils.currentActivity).inflate(LayoutIds.com_talrotia_stockconnect_quota_history_12m_list_header, null);
            pageHolders[n].listView.addHeaderView(pageHolders[n].headerView);
            pageHolders[n].listView.setAdapter(pageHolders[n].listAdapter);
            pageHolders[n].listView12m.addHeaderView(pageHolders[n].monthHeaderView);
            pageHolders[n].listView12m.setAdapter(pageHolders[n].listAdapter12m);
            pageHolders[n].leftBar = new View(LibUiUtils.currentActivity);
            pageHolders[n].rightBar = new View(LibUiUtils.currentActivity);
            pageHolders[n].chartDrawable = new VolumeChart();
            // BarChartDrawable2 is given the page index and the view it is drawn on.
            pageHolders[n].volumeDrawable = new BarChartDrawable2(n, pageHolders[n].leftBar);
            pageHolders[n].popup = new BarChartDrawable(pageHolders[n].rightBar);
            pageHolders[n].leftBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (260 * LibUiUtils.scaleFactor * LibUiUtils.getResize())));
            pageHolders[n].rightBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (260 * LibUiUtils.scaleFactor * LibUiUtils.getResize())));
            List<View> scrollViews = new ArrayList<>();
            scrollViews.add(pageHolders[n].leftBar);
            scrollViews.add(pageHolders[n].rightBar);
            pageHolders[n].pager.setAdapter(new PagerViewAdapter(scrollViews));
            // Draws two indicator dots in circleLayout. On each inner page change it sets the
            // title on the page at currentPageIndex, which is the outer page the user is looking
            // at.
            pageHolders[n].pager.addOnPageChangeListener(
                    new PageIndicator(scrollViews.size(), new PageSelectedListener() {
                        @Override
                        public void onPageSelectedListener(int pageIndex) {
                            if (pageIndex == 0) {
                                pageHolders[currentPageIndex].chartTitle.setText(LibUiUtils.getString(StringIds.com_talrotia_connect_quota_history_chart_dqt_title));
                            } else {
                                pageHolders[currentPageIndex].chartTitle.setText(LibUiUtils.getString(StringIds.com_talrotia_connect_quota_history_chart_net_flow_title));
                            }
                        }
                    }, pageHolders[n].circleLayout, swipe));
            LibUiUtils.setBackgroundDrawable(pageHolders[n].leftBar, pageHolders[n].volumeDrawable);
            LibUiUtils.setBackgroundDrawable(pageHolders[n].rightBar, pageHolders[n].popup);
            LibUiUtils.setBackgroundDrawable(pageHolders[n].chartView, pageHolders[n].chartDrawable);
            pageViews.add(view);
        }
        // Posted so the resize runs after layout. Before layout, the views' getHeight() returns 0.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                resizePager();
            }
        });

    }

    @Override
    public void _refreshUI(Message msg) {
        super._refreshUI(msg);
        switch (msg.what) {
            case UIREADY:
                BaseFragment temp = (BaseFragment) getParentFragment();
                if (temp != null) {
                    if (!LibUiUtils.useDynamicToken || (LibUiUtils.useDynamicToken && (SettingLibHelper.updateType == SettingLibHelper.HAND || !ConfigurationUtils.isHkQuoteTypeSs()))) {
                        temp.refresh.setVisibility(View.VISIBLE);
                        if (TabbedFragment.firstLayout != null) {
                            TabbedFragment.firstLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        temp.refresh.setVisibility(View.GONE);
                        if (TabbedFragment.firstLayout != null) {
                            TabbedFragment.firstLayout.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            // The message's obj must be a String[] of times. The label shows the remark text
            // followed by the latest HK refresh time.
            case 7859631: {
                String timestr = QuoteUtils.getLatestRefreshTime((String[]) msg.obj, "HK");
                TabbedFragment.firstLabel.setText(LibUiUtils.resources.getString(StringIds.com_talrotia_ashare_quota_remark) + timestr);
            }
            break;
        }
    }

    @Override
    public void handleUI(HashMap<String, Object> result) {
        shDailyQuotaView.setText(((PorDataStruct) resultMap.get("HSIS.SDQ")).getTurnover());
        szQuotaView.setText(((PorDataStruct) resultMap.get("HSIS.ZDQ")).getTurnover());
        hkQuotaView.setText(((PorDataStruct) resultMap.get("GLOBAL.HDQ")).getTurnover());
        kQuotaView.setText(((PorDataStruct) resultMap.get("GLOBAL.KDQ")).getTurnover());
        shBalanceView.setText(getTurnoverText("GLOBAL.SDL"));
        szBalanceView.setText(getTurnoverText("GLOBAL.ZDL"));
        hkBalanceView.setText(getTurnoverText("GLOBAL.HDL"));
        kBalanceView.setText(getTurnoverText("GLOBAL.KDL"));
        updateBalance();

        setDiffText(shCapFlowView, "HSIS.SBT", "HSIS.SST");
        setDiffText(szCapFlowView, "HSIS.ZBT", "HSIS.ZST");
        setDiffText(hkCapFlowView, "HSIS.HBT", "HSIS.HST");
        setDiffText(kCapFlowView, "HSIS.KBT", "HSIS.KST");
        app.market.QuoteUtils.set((Long) turnoverMap.get("GLOBAL.HDQ"), (Long) turnoverMap.get("GLOBAL.HDL"), hkQuotaBar, hkBalanceBar, hkQuotaPerView);
        app.market.QuoteUtils.set((Long) turnoverMap.get("GLOBAL.KDQ"), (Long) turnoverMap.get("GLOBAL.KDL"), kQuotaBar, kBalanceBar, kQuotaPerView);
        app.market.QuoteUtils.set((Long) turnoverMap.get("HSIS.SDQ"), (Long) turnoverMap.get("GLOBAL.SDL"), shQuotaBar, shBalanceBar, shQuotaPerView);
        app.market.QuoteUtils.set((Long) turnoverMap.get("HSIS.ZDQ"), (Long) turnoverMap.get("GLOBAL.ZDL"), szQuotaBar, szBalanceBar, szQuotaPerView);
    }

    /**
     * Shows code0 minus code1, with two decimals and a suffix, coloured up when positive and down
     * when negative. Example: 300 − 120 = 180 is shown in the up colour. 100 − 100 = 0 is shown as
     * "--", the same as a missing value.
     */
    private void setDiffText(TransTextView whichView, String code0, String code1) {
        if (whichView == null) return;
        // "--" is shown when either side is missing, so the MIN_VALUE sentinel never takes part
        // in the subtraction.
        if ((Long) turnoverMap.get(code0) == Long.MIN_VALUE || (Long) turnoverMap.get(code1) == Long.MIN_VALUE) {
            whichView.setText("--");
            return;
        }
        // The subtraction is done in long and then widened to double for formatting.
        double diff = (Long) turnoverMap.get(code0) - (Long) turnoverMap.get(code1);
        if (diff != 0.0) {
            whichView.setText(StringUtil.formatNumberToStringWithSuffix(diff, 2, true));
            whichView.setTextColor(LibUiUtils.getColorByUpDown(diff > 0.0));
        } else {
            whichView.setText("--");
        }

    }

    /**
     * Requests the single field "37" for 16 codes, four per group: DQ, DL, BT and ST. codes and
     * fieldList are cleared first, so calling this again does not add duplicates. The SS quote
     * type puts the same 16 codes into marketCodes; otherwise they go into quotaCodes.
     */
    private void initCodes() {
        quotaTitle = LibUiUtils.getString(app.resources.StringIds.com_talrotia_ashare_quota);
        marketCodes.clear();
        codes.clear();
        fieldList.clear();
        fieldList.add("37");
        codes.add("GLOBAL.HDQ");
        codes.add("GLOBAL.HDL");
        codes.add("HSIS.HBT");
        codes.add("HSIS.HST");

        codes.add("HSIS.SDQ");
        codes.add("GLOBAL.SDL");
        codes.add("HSIS.SBT");
        codes.add("HSIS.SST");

        codes.add("HSIS.ZDQ");
        codes.add("GLOBAL.ZDL");
        codes.add("HSIS.ZBT");
        codes.add("HSIS.ZST");

        codes.add("GLOBAL.KDQ");
        codes.add("GLOBAL.KDL");
        codes.add("HSIS.KBT");
        codes.add("HSIS.KST");

        if (ConfigurationUtils.isHkQuoteTypeSs() ) {
            marketCodes.add("HSIS.SDQ");
            marketCodes.add("GLOBAL.SDL");
            marketCodes.add("HSIS.SBT");
            marketCodes.add("HSIS.SST");
            marketCodes.add("HSIS.ZDQ");
            marketCodes.add("GLOBAL.ZDL");
            marketCodes.add("HSIS.ZBT");
            marketCodes.add("HSIS.ZST");

            marketCodes.add("GLOBAL.HDL");
            marketCodes.add("GLOBAL.HDQ");
            marketCodes.add("HSIS.HBT");
            marketCodes.add("HSIS.HST");
            marketCodes.add("GLOBAL.KDL");
            marketCodes.add("GLOBAL.KDQ");
            marketCodes.add("HSIS.KBT");
            marketCodes.add("HSIS.KST");
        } else {
            quotaCodes.add("HSIS.SDQ");
            quotaCodes.add("GLOBAL.SDL");
            quotaCodes.add("HSIS.SBT");
            quotaCodes.add("HSIS.SST");
            quotaCodes.add("HSIS.ZDQ");
            quotaCodes.add("GLOBAL.ZDL");
            quotaCodes.add("HSIS.ZBT");
            quotaCodes.add("HSIS.ZST");

            quotaCodes.add("GLOBAL.HDL");
            quotaCodes.add("GLOBAL.HDQ");
            quotaCodes.add("HSIS.HBT");
            quotaCodes.add("HSIS.HST");
            quotaCodes.add("GLOBAL.KDL");
            quotaCodes.add("GLOBAL.KDQ");
            quotaCodes.add("HSIS.KBT");
            quotaCodes.add("HSIS.KST");
        }
        // Seeds turnoverMap with the sentinel for all 16 codes, so every cast-and-compare in
        // handleUI finds a value.
        structureDataForSort(codes);
    }

    /**
     * The outer pager holds pages of different heights, so it gets an explicit height that fits
     * the current page. The height is the sum of both lists, three title heights, the chart, the
     * inner pager, the dot row and 8 scaled units. Example: 400 + 300 + 3×40 + 320 + 520 + 20 + 16
     * = 1696 px.
     */
    private void resizePager() {
        ViewGroup.LayoutParams p = pager.getLayoutParams();
        p.height = pageHolders[currentPageIndex].listView.getHeight() + pageHolders[currentPageIndex].listView12m.getHeight() + pageHolders[currentPageIndex].chartTitle.getHeight() * 3 + pageHolders[currentPageIndex].chartView.getHeight()
                + pageHolders[currentPageIndex].pager.getHeight() + pageHolders[currentPageIndex].circleLayout.getHeight() + (int) (8 * LibUiUtils.getResize() * LibUiUtils.scaleFactor);
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        pager.setLayoutParams(p);
    }

    /**
     * Runs on a new thread and does nothing when view is null. It asks for "I5" "VOL" index data
     * for code, with a count of 200. The response is turned into TimeInfo and PriceData, set on
     * the chart, and the view is invalidated.
     */
    private void loadChart(final String code, final View view, final VolumeChart chart) {
        new Thread() {
            public void run() {
                if (view == null) {
                    return;
                }
                ChartCommand.sendGetDataChart_New(new ChartDataRequest() {
                    @Override
                    public void handleChartData(List<String> rspList) {
                        Logger.i("chart", "response:" + rspList);
                        TimeInfo timeInfo = ChartDataUtil.getTimeInfo(dataType);
                        PriceData priceData = ChartDataUtil.createChartDataForVol(dataType, rspList, "I5");
                        chart.setTimeInfo(timeInfo);
                        chart.setChartData(priceData);
                        view.invalidate();
                    }
                }, null, code, "I5", "VOL", ChartCommand.ReqTypeOfChart.Index, true, 200);
            }
        }.start();
    }

    /**
     * Builds two column lists for the page. The daily list is DQ, DL, BT, ST, TT plus a turnover
     * column; the monthly list is BT, ABT, ST, AST, TT, ATT. For example, index 2 gives
     * "SDQ|SDL|SBT|SST|STT|SHTURNOVER". Page 1 uses literal strings with the same pattern and the
     * HK turnover column. Any other index sends empty column lists.
     */
    private void loadListData(int index) {
        String col;
        String monthCol;
        switch (index) {
            case 0:
                col = hkQuotaColumns + hkBalanceColumns + hkBuyTurnoverColumns + hkSellTurnoverColumns + hkTotalTurnoverColumns + hkTurnoverColumn;
                monthCol = hkBuyTurnoverColumns + hkAllBuyTurnoverColumns + hkSellTurnoverColumns + hkAllSellTurnoverColumns + hkTotalTurnoverColumns + hkAllTotalTurnoverColumns;
                break;
            case 1:
                col = "KDQ|KDL|KBT|KST|KTT|" + hkTurnoverColumn;
                monthCol = "KBT|KABT|KST|KAST|KTT|KATT|";
                break;
            case 2:
                col = shQuotaColumns + shBalanceColumns + shBuyTurnoverColumns + shSellTurnoverColumns + shTotalTurnoverColumns + shTurnoverColumn;
                monthCol = shBuyTurnoverColumns + shAllBuyTurnoverColumns + shSellTurnoverColumns + shAllSellTurnoverColumns + shTotalTurnoverColumns + shAllTotalTurnoverColumns;
                break;
            case 3:
                col = szQuotaColumns + szBalanceColumns + szBuyTurnoverColumns + szSellTurnoverColumns + szTotalTurnoverColumns + szTurnoverColumn;
                monthCol = szBuyTurnoverColumns + szAllBuyTurnoverColumns + szSellTurnoverColumns + szAllSellTurnoverColumns + szTotalTurnoverColumns + szAllTotalTurnoverColumns;
                break;
            default:
                col = "";
                monthCol = "";
                break;
        }

        // Daily request: minType 100, 10 rows. Monthly request: minType 102, 12 rows. URLEncoder
        // turns each "|" into "%7C", and the uid/token pair is appended.
        String param = "?minType=100&limit=10&col=" + URLEncoder.encode(col) + LibUiUtils.getUid_Token();
        String paramMonth = "?minType=102&limit=12&col=" + URLEncoder.encode(monthCol) + LibUiUtils.getUid_Token();
        RequestCommand.send4ListData(new Response.Listener<List<String>>() {
            @Override
            public void onResponse(List<String> response) {
                // The buffers are shared and reused, so they are cleared before parsing or old
                // rows would stay in them.
                listValues.clear();
                chartVolumes.clear();
                chartValues.clear();
                chartTurnovers.clear();
                CapitalFlowParser.parseDailyRecords(response, listValues, chartVolumes, chartValues, chartTurnovers);
                // The results go to whichever page is current when the response arrives.
                pageHolders[currentPageIndex].volumeDrawable.setChartData(chartVolumes, chartTurnovers);
                pageHolders[currentPageIndex].popup.setData(chartValues, chartTurnovers);
                pageHolders[currentPageIndex].leftBar.invalidate();
                pageHolders[currentPageIndex].rightBar.invalidate();
                pageHolders[currentPageIndex].listAdapter.setData(listValues);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        resizePager();
                    }
                });
                // Both responses hide the loading indicator, so the first one to arrive hides it.
                setLoadingVisibility(false);
            }
        }, new LibUiUtils.VolleyErrorListener(true), tradeDayLabel + param, "");
        RequestCommand.send4ListData(new Response.Listener<List<String>>() {
            @Override
            public void onResponse(List<String> response) {
                monthlyList.clear();
                CapitalFlowParser.parseMonthlyRecords(response, monthlyList);
                pageHolders[currentPageIndex].listAdapter12m.setData(monthlyList);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        resizePager();
                    }
                });
                setLoadingVisibility(false);
            }
        }, new LibUiUtils.VolleyErrorListener(true), tradeDayLabel + paramMonth, "");

        // The chart code and views come from the current page.
        int chartIndex = currentPageIndex;
        String index_chart = chartIndexCodes[chartIndex];
        View chartView = pageHolders[chartIndex].chartView;
        VolumeChart chartDrawable = pageHolders[chartIndex].chartDrawable;
        loadChart(index_chart, chartView, chartDrawable);
    }

    /**
     * Binds the summary views and chooses how pull-to-refresh is set up. It also wires the four
     * summary click targets and both tab strips, builds the pages, and connects scroll pinning and
     * page-change handling.
     */
    private void initViews() {
        pageTitles = LibUiUtils.getArray(ArrayIds.com_talrotia_connect_quota_array);
        LinearLayout shHkNorthLayout = (LinearLayout) rootView.findViewById(ViewIds.sh_hk_north_layout);
        LinearLayout shHkSouthLayout = (LinearLayout) rootView.findViewById(ViewIds.sh_hk_south_layout);
        LinearLayout szHkNorthLayout = (LinearLayout) rootView.findViewById(ViewIds.sz_hk_north_layout);
        LinearLayout szHkSouthLayout = (LinearLayout) rootView.findViewById(ViewIds.sz_hk_south_layout);
        hkQuotaView = (TransTextView) rootView.findViewById(ViewIds.hk_hdq);
        hkBalanceView = (TransTextView) rootView.findViewById(ViewIds.hk_hdl);
        hkQuotaBar = rootView.findViewById(ViewIds.hk_hdq_bar);
        hkBalanceBar = rootView.findViewById(ViewIds.hk_hdl_bar);
        hkQuotaPerView = (TransTextView) rootView.findViewById(ViewIds.hk_hdq_per);
        hkCapFlowView = (TransTextView) rootView.findViewById(ViewIds.hk_h_cap_flow);
        kQuotaView = (TransTextView) rootView.findViewById(ViewIds.hk_kdq);
        kBalanceView = (TransTextView) rootView.findViewById(ViewIds.hk_kdl);
        kQuotaBar = rootView.findViewById(ViewIds.hk_kdq_bar);
        kBalanceBar = rootView.findViewById(ViewIds.hk_kdl_bar);
        kQuotaPerView = (TransTextView) rootView.findViewById(ViewIds.hk_kdq_per);
        kCapFlowView = (TransTextView) rootView.findViewById(ViewIds.hk_k_cap_flow);
        shDailyQuotaView = (TransTextView) rootView.findViewById(ViewIds.sh_sdq);
        shBalanceView = (TransTextView) rootView.findViewById(ViewIds.sh_sdl);
        shQuotaBar = rootView.findViewById(ViewIds.sh_sdq_bar);
        shBalanceBar = rootView.findViewById(ViewIds.sh_sdl_bar);
        shQuotaPerView = (TransTextView) rootView.findViewById(ViewIds.sh_sdq_per);
        shCapFlowView = (TransTextView) rootView.findViewById(ViewIds.sh_cap_flow);
        szQuotaView = (TransTextView) rootView.findViewById(ViewIds.sz_zdq);
        szBalanceView = (TransTextView) rootView.findViewById(ViewIds.sz_zdl);
        szQuotaBar = rootView.findViewById(ViewIds.sz_zdq_bar);
        szBalanceBar = rootView.findViewById(ViewIds.sz_zdl_bar);
        szQuotaPerView = (TransTextView) rootView.findViewById(ViewIds.sz_zdq_per);
        szCapFlowView = (TransTextView) rootView.findViewById(ViewIds.sz_cap_flow);

        connectTabStrip = (TabPagerStrip) rootView.findViewById(ViewIds.quota_connect_tab);
        topTabStrip = (TabPagerStrip) rootView.findViewById(ViewIds.top_tab);
        pager = (ViewPager) rootView.findViewById(ViewIds.viewpage);
        scrollLayout = (ViewPagerScrollView) rootView.findViewById(ViewIds.scorll_layout);

        // With a dynamic token and the SS type, the base class's initPullToRefresh is used.
        // Otherwise refresh_layout is bound here and a pull sets isRefreshing and calls
        // performRequest(true). In both cases swipe must be set before getPullable is called.
        if (LibUiUtils.useDynamicToken && ConfigurationUtils.isHkQuoteTypeSs()) {
            initPullToRefresh(rootView);
        } else {
            swipe = (PullToRefreshLayout) rootView.findViewById(ViewIds.refresh_layout);
            swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    isRefreshing = true;
                    performRequest(true);
                }
            });
        }
        if (swipe.getPullable()) {
            scrollLayout.setSwipe(swipe);
        }
        // Each summary layout puts its title in AppUtil.pendingTitle and then opens common screen
        // 40, 41, 42 or 43.
        shHkSouthLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppUtil.pendingTitle = LibUiUtils.getString(StringIds.com_talrotia_ashare_hk_sh_title);
                AppUtil.startCommonAct(40);
            }
        });
        szHkSouthLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppUtil.pendingTitle = LibUiUtils.getString(StringIds.com_talrotia_ashare_hk_sz_title);
                AppUtil.startCommonAct(41);
            }
        });
        shHkNorthLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppUtil.pendingTitle = LibUiUtils.getString(StringIds.com_talrotia_ashare_sh);
                AppUtil.startCommonAct(42);
            }
        });
        szHkNorthLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppUtil.pendingTitle = LibUiUtils.getString(StringIds.com_talrotia_ashare_sz);
                AppUtil.startCommonAct(43);
            }
        });
        connectTabStrip.setTitles(pager, pageTitles);
        connectTabStrip.setCurrentItem(currentPageIndex);
        topTabStrip.setTitles(pager, pageTitles);
        topTabStrip.setCurrentItem(currentPageIndex);
        // createPages must come before the adapter, because it fills pageViews.
        createPages();
        PagerViewAdapter adapter = new PagerViewAdapter(pageViews);
        pager.setAdapter(adapter);
        scrollListener = new MyScrollView.OnScrollListener() {

            @Override
            public void onScroll(int scrollY) {
                // Keep the top tab strip pinned once the connect tab strip scrolls out of view
                int paddingMinTop = Math.max(scrollY, connectTabStrip.getTop());
                // Example: connectTabStrip at top 400 and scrollY 100 keeps the strip at 400. With
                // scrollY 600 it moves to 600, staying at the visible top.
                topTabStrip.layout(0, paddingMinTop, topTabStrip.getWidth(), paddingMinTop + topTabStrip.getHeight());
            }
        };
        scrollLayout.setOnScrollListener(scrollListener);
        // Runs the pinning again after every layout pass, because layout puts topTabStrip back
        // where its parent places it.
        rootView.findViewById(ViewIds.quota_main_layout).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                scrollListener.onScroll(scrollLayout.getScrollY());
            }
        });
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    LibUiUtils.reconnectFlag = false;
                    pageSwipeable = true;
                    if (swipe != null) {
                        swipe.setPullable(true);
                    }
                    BatchQuoteProcessor.refreshScreen();
                } else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    // While dragging pageSwipeable is false, so pull-to-refresh stays disabled
                    // until the pager is idle again.
                    pageSwipeable = false;
                    LibUiUtils.reconnectFlag = true;
                } else if (state == ViewPager.SCROLL_STATE_SETTLING) {
                    LibUiUtils.reconnectFlag = true;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Runs on every scroll frame, keeping pull-to-refresh off for as long as a drag is
                // under way.
                if (swipe != null && !pageSwipeable) {
                    swipe.setPullable(false);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // The index must be set first, because updateBalance, loadListData and the page
                // callbacks all read currentPageIndex.
                currentPageIndex = position;
                updateBalance();
                setLoadingVisibility(true);
                loadListData(position);
                connectTabStrip.setCurrentItem(position);
                topTabStrip.setCurrentItem(position);
            }
        });
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initCodes must run before initViews. createView is given the inflated root.
        rootView = inflater.inflate(LayoutIds.com_talrotia_stockconnect_quota, null);
        initCodes();
        initViews();
        return createView(rootView);
    }

    @Override
    public void onDestroyView() {
        // Dismisses the current page's BarChartDrawable, then resets the static index so the next
        // view starts on page 0.
        pageHolders[currentPageIndex].popup.dismiss();
        currentPageIndex = 0;
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean refreshChildAndScrollTop() {
        // If the view is scrolled down, smoothly scrolls to the top, sends a request and returns
        // true. If it is already at the top it returns false and does nothing.
        if (scrollLayout != null && scrollLayout.getScrollY() != 0) {
            scrollLayout.smoothScrollTo(0, 0);
            performRequest(false);
            return true;
        }
        return false;
    }



    @Override
    public void removeRequest() {
        super.removeRequest();
        if (SettingLibHelper.updateType == SettingLibHelper.SS && marketCodes.size() > 0) {
            QuoteRequestCodes.removeMarketConnectQuota(marketCodes);
            lastMarketCodes.clear();
        }
    }

    @Override
    public void sendRequest(boolean isRef) {
        // This if has no braces, so it covers the whole if/else below it: the marketCodes path
        // runs only when isRef is false. In SS mode, checkCodes gives the codes to request in
        // diff[0] and the codes to remove in diff[1]. Example: on the first call lastMarketCodes
        // is empty, so all 16 codes are requested and then recorded. Other update types request
        // all marketCodes on every call.
        if (marketCodes.size() > 0 && !isRef)
            if (SettingLibHelper.updateType == SettingLibHelper.SS) {
                List<String>[] diff = checkCodes(marketCodes, lastMarketCodes);
                if (diff[0].size() > 0) {
                    QuoteRequestCodes.requestMarketConnectQuota(diff[0]);
                    lastMarketCodes.clear();
                    lastMarketCodes.addAll(marketCodes);
                }
                if (diff[1].size() > 0) {
                    QuoteRequestCodes.removeMarketConnectQuota(diff[1]);
                }
            } else {
                QuoteRequestCodes.requestMarketConnectQuota(marketCodes);
            }
        if (quotaCodes.size() > 0) {
            // The one-shot path sends quotaCodes as CSV. Quotes are collected into a map in the
            // callback and handed to handleCallback on the handler. An empty queue changes
            // nothing, and errorResponse passes an empty map directly.
            RequestApi.requestQuota(new RefreshContentLibFragment.DataCallback() {

                @Override
                public void handleQuoteData(QuoteQueue queue) {
                    if (queue.size() > 0) {
                        final HashMap map = new HashMap();
                        for (QuoteStruct item : queue.getQueue()) {
                            handleQuoteStruct(item, map);
                        }
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                handleCallback(map);
                            }
                        });
                    }

                }

                @Override
                public void errorResponse() {
                    handleCallback(new HashMap());
                }

                @Override
                public void handleTime(String[] times) {
                    String timestr = QuoteUtils.getLatestRefreshTime(times, "HK");
                    if (TabbedFragment.firstLabel != null) {
                        TabbedFragment.firstLabel.setVisibility(View.VISIBLE);
                        TabbedFragment.firstLabel.setText(LibUiUtils.resources.getString(StringIds.com_talrotia_ashare_quota_remark) + timestr);
                    }
                }
            }, QuoteUtils.convertToCsvString(quotaCodes));
        }
        // Runs on every call, whichever quote path was taken.
        loadListData(currentPageIndex);
    }

    @Override
    public void setReturnData(String key, PorDataStruct value, Map<String, Object> retMap) {
        if (retMap.containsKey("37")) {
            String turnover = "";
            if ("HSIS.SDQ".equals(key) || "GLOBAL.HDQ".equals(key) || "HSIS.ZDQ".equals(key) || "GLOBAL.KDQ".equals(key))
                turnover = "" + (StringUtil.isEmpty(retMap.get("37") + "") ? (" -- " + LibUiUtils.getString(StringIds.com_talrotia_measurement_billion)) : (StringUtil
                        .formatNumberToStringWithSuffix(StringUtil.parseToLong("" + retMap.get("37")), 2)));
            // This overrides the text only for balance codes and leaves the quota text set above
            // unchanged.
            turnover = "GLOBAL.SDL".equals(key) || "GLOBAL.HDL".equals(key) || "GLOBAL.ZDL".equals(key) || "GLOBAL.KDL".equals(key) ? "" + (StringUtil.isEmpty(retMap.get("37") + "") ? (" -- " + LibUiUtils
                    .getString(StringIds.com_talrotia_measurement_billion)) : (StringUtil.formatNumberToStringWithSuffix(StringUtil.parseToLong("" + retMap.get("37")), 0)))
                    : turnover;
            value.setTurnover(turnover);
        }
        // Stores the raw long for bars and differences, or the sentinel when the field is empty.
        turnoverMap.put(key, (StringUtil.isEmpty(retMap.get("37") + "") ? Long.MIN_VALUE : StringUtil.parseToLong("" + retMap.get("37"))));
    }

    @Override
    public void structureDataForSort(List<String> codes) {
        super.structureDataForSort(codes);
        // Long.MIN_VALUE marks a code that has no value yet
        for (String code : codes) {
            turnoverMap.put(code, Long.MIN_VALUE);
        }
    }


    /**
     * View and drawable references for one history page, created in createPages. volumeDrawable
     * draws on leftBar, popup on rightBar and chartDrawable on chartView.
     */
    private class QuotaPageHolder {
        ViewPager pager;
        LinearLayout circleLayout;
        MyListView listView, listView12m;
        DailyQuotaAdapter listAdapter;
        QuotaHistoryAdapter listAdapter12m;
        View headerView, monthHeaderView;
        View chartView;
        View leftBar, rightBar;
        TransTextView chartTitle;
        BarChartDrawable2 volumeDrawable;
        BarChartDrawable popup;
        VolumeChart chartDrawable;
    }

}
