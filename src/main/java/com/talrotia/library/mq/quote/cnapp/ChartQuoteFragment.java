package com.talrotia.library.mq.quote.cnapp;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.talrotia.library.android.request.ChartCommand;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.MyScrollView;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.mq.basefragments.BaseFragment;
import com.talrotia.library.mq.basefragments.RealtimeRequestFragment;
import com.talrotia.library.storage.struct.QuoteStruct;

import app.resources3.LayoutIds;
import app.resources3.ViewIds;
import app.stock2.StockCodeCache;
import app.talrotia.storage.QuoteItem;
import app.talrotia.url.QuoteRequestHelper;
import app.talrotia.url.RequestApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The stock quote page of the quote screens: the price panel (QuoteDetailView), the small chart,
 * the sub-pages (broker queue, related news, transactions and company information; for US codes
 * news, information, financials and dividends) and the bottom action bar, all for the code that
 * the host page shows. It is the HK and the SH/SZ page of the main quote screen ("type" argument
 * true and false) and the pager's page for HK and A-share codes; ChartFragment shows the others.
 */
public class ChartQuoteFragment extends RealtimeRequestFragment {

    /**
     * The fields the price panel and the broker tab read, streamed for the shown code (the dual
     * quote panes stream the same).
     */
    static final String[] QUOTE_FIELDS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "18",
            "20", "21", "22", "24", "25", "28", "34", "36", "37", "38", "39", "40", "41", "42", "43", "44", "49", "52",
            "53", "54", "55", "56", "57", "59", "64", "66", "67", "68", "70", "75", "76", "78", "79", "80", "83", "84",
            "85", "86", "88", "90", "91", "200", "201", "202", "203", "209", "210", "217", "223", "227", "234", "237",
            "238", "239", "248", "249", "250", "286", "289", "315", "318", "323", "324S1", "325", "326", "327", "400",
            "401", "402", "417", "418", "419", "420", "421", "422", "424", "425", "426", "427", "428", "435", "436",
            "438", "451", "470", "471", "494", "495", "498", "499", "500", "501", "502", "503", "504", "505", "525",
            "526", "527", "528", "529", "530", "OrderRatioAH", "241", "535"};

    public String stockName = "";
    public QuoteDetailView quote;
    private View rootView;
    private MyScrollView scrollView;
    private QuoteSubpageTabLayout subpageTabs;
    private LinearLayout subpageContent;
    private QuoteSmallChartFrag chartFrag;
    private QuoteBottomBar bottomBar;
    private BrokerTab brokerTab;
    private RelatedNewsView newsView;
    private Quote_Part_Info infoPart;
    private UsQuoteInfoPanel usInfoPanel;
    private String code;
    private String subscribedCode;
    private int infoMode = -1;

    static MyScrollView getScrollView(ChartQuoteFragment fragment) {
        return fragment.scrollView;
    }

    static String getCode(ChartQuoteFragment fragment) {
        return fragment.code;
    }

    /**
     * The page layout; the US and index page has its own.
     */
    protected int layoutId() {
        return LayoutIds.com_talrotia_a_stock_layout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(layoutId(), null);
        initPullToRefresh(rootView);
        scrollView = (MyScrollView) rootView.findViewById(ViewIds.scrollView);
        if (swipe.getPullable()) {
            scrollView.setSwipe(swipe);
        }
        Fragment parent = getParentFragment();
        quote = new QuoteDetailView(parent instanceof BaseFragment ? (BaseFragment) parent : null, rootView, mHandler);

        chartFrag = new QuoteSmallChartFrag();
        // Pull-to-refresh also refreshes the chart only when quotes are not pushed.
        chartFrag.setNeedPullToRefresh(SettingLibHelper.updateType == SettingLibHelper.HAND, SettingLibHelper.updateType == SettingLibHelper.HAND ? swipe : null);
        LibUiUtils.switchFragment(this, ViewIds.small_chart_ly, chartFrag);

        newsView = new RelatedNewsView();
        subpageContent = (LinearLayout) rootView.findViewById(ViewIds.sub_content);
        subpageTabs = (QuoteSubpageTabLayout) rootView.findViewById(ViewIds.stock_tab);
        subpageTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showSubpage((QuoteSubpageTabLayout.Subpage) tab.getTag());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        return createView(rootView);
    }

    /**
     * The pager's code, or the main quote screen's code of the current tab.
     */
    private String currentCode() {
        Fragment parent = getParentFragment();
        if (parent instanceof QuotePagerFragment) {
            return ((QuotePagerFragment) parent).currentCode;
        }
        return TextUtils.isEmpty(QuoteMainFragment.currentCode) ? QuoteMainFragment.hkDefaultCode : QuoteMainFragment.currentCode;
    }

    private boolean isUsCode() {
        return code != null && code.startsWith("US.");
    }

    private boolean isAShareCode() {
        return code != null && (code.startsWith("SH.") || code.startsWith("SZ."));
    }

    /**
     * Shows a new code: the panel, the sub-pages and their tabs are bound to it.
     */
    private void bindCode() {
        stockName = code;
        quote.clearAll();
        quote.updateCode(code);
        newsView.updateCode(code);
        if (isUsCode()) {
            brokerTab = null;
            if (usInfoPanel == null) {
                usInfoPanel = new UsQuoteInfoPanel();
            }
            usInfoPanel.clearAll();
            usInfoPanel.updateCode(code);
            subpageTabs.setTitles(new QuoteSubpageTabLayout.Subpage[]{QuoteSubpageTabLayout.Subpage.NEWS,
                    QuoteSubpageTabLayout.Subpage.INFO, QuoteSubpageTabLayout.Subpage.FINCE,
                    QuoteSubpageTabLayout.Subpage.DIVIDEND});
        } else {
            if (brokerTab == null) {
                brokerTab = new BrokerTab();
            }
            brokerTab.clearAll();
            brokerTab.updateCode(code);
            // A shares have the two information pages, HK codes the six.
            int mode = isAShareCode() ? 0 : 1;
            if (infoPart == null || infoMode != mode) {
                infoPart = new Quote_Part_Info(mode);
                infoMode = mode;
            }
            infoPart.updateCode(code);
            subpageTabs.setTitles(new QuoteSubpageTabLayout.Subpage[]{QuoteSubpageTabLayout.Subpage.B_A,
                    QuoteSubpageTabLayout.Subpage.NEWS, QuoteSubpageTabLayout.Subpage.TRANS,
                    QuoteSubpageTabLayout.Subpage.INFO});
        }
        TabLayout.Tab first = subpageTabs.getTabAt(0);
        if (first != null) {
            showSubpage((QuoteSubpageTabLayout.Subpage) first.getTag());
        }
    }

    private void showSubpage(QuoteSubpageTabLayout.Subpage page) {
        if (page == null || subpageContent == null) {
            return;
        }
        View content = null;
        switch (page) {
            case B_A:
                content = brokerTab != null ? brokerTab.getTab_BrokerView() : null;
                break;
            case NEWS:
                content = newsView.getTab_NewsView();
                break;
            case TRANS:
                quote.getDataForTrans();
                content = quote.getTab_TransView();
                break;
            case INFO:
                content = isUsCode() ? usInfoPanel.getInfoView() : infoPart.getTab_InfoView();
                break;
            case FINCE:
                usInfoPanel.getFinData();
                content = usInfoPanel.getFinView();
                break;
            case DIVIDEND:
                usInfoPanel.getDividend();
                content = usInfoPanel.getDividendView();
                break;
        }
        subpageContent.removeAllViews();
        if (content != null) {
            if (content.getParent() instanceof ViewGroup) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            subpageContent.addView(content);
        }
    }

    /**
     * The bottom action bar lives in the host page; the shown quote page fills it.
     */
    private void bindBottomBar() {
        View hostView = getParentFragment() != null ? getParentFragment().getView() : null;
        LinearLayout bar = hostView != null ? (LinearLayout) hostView.findViewById(ViewIds.bottom_menu) : null;
        if (bar == null) {
            return;
        }
        // The host's pages share one bar; it is rebuilt only when another page had filled it.
        if (bar.getTag() != this || bottomBar == null) {
            bar.removeAllViews();
            bottomBar = new QuoteBottomBar(this, bar, false);
            bottomBar.setOnBottomListener(new ShareTradeCallback(this, bottomBar));
            bar.setTag(this);
        }
        bottomBar.updateCode(code);
    }

    @Override
    public void sendRequest(boolean isRefresh) {
        // The visible-hint thread and the timer ask from the background; the page binds its views
        // on the UI thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post(() -> sendRequest(isRefresh));
            return;
        }
        String newCode = currentCode();
        if (TextUtils.isEmpty(newCode)) {
            return;
        }
        if (!newCode.equals(code)) {
            removeRequest();
            code = newCode;
            bindCode();
        }
        bindBottomBar();
        isStreaming = LibUiUtils.isStreaming(code);
        if (isStreaming) {
            if (!code.equals(subscribedCode)) {
                QuoteRequestHelper.sendQuoteRequest(code, QUOTE_FIELDS, isUsCode());
                subscribedCode = code;
            }
        } else {
            requestSnapshot();
        }
        chartFrag.requestChartData(code, ChartCommand.ReqTypeOfChart.Stock);
    }

    /**
     * One quote of the code, by its kind, and of the codes shown beside it (the underlying, the A
     * share of an AH stock, the dual-counter stock).
     */
    private void requestSnapshot() {
        boolean realTime = ConfigurationUtils.isHkQuoteTypeRT();
        if (isUsCode()) {
            RequestApi.requestQuoteUSstock(normalCallBack, code);
            return;
        }
        if (isAShareCode()) {
            RequestApi.requestQuoteAshare(normalCallBack, code);
        } else if (!StringUtil.isNumeric(code)) {
            // Indexes and the other lettered codes.
            RequestApi.requestMarketQuoteIndex(normalCallBack, code, "");
        } else if (quote.isInlineWarr()) {
            RequestApi.requestQuoteInlineWarr(normalCallBack, code);
        } else if (StockCodeCache.getSecType(code) == 1) {
            RequestApi.requestQuoteWarr(normalCallBack, code);
        } else if (StockCodeCache.getSecType(code) == 2) {
            RequestApi.requestQuoteCbbc(normalCallBack, code);
        } else if (quote.isETF()) {
            RequestApi.requestQuoteETF(normalCallBack, code);
        } else {
            RequestApi.requestQuoteStock(normalCallBack, code, realTime);
        }
        if (!TextUtils.isEmpty(quote.underlyingCode)) {
            RequestApi.requestQuoteTitle(normalCallBack, quote.underlyingCode, realTime);
        }
        if (quote.isAH() && !TextUtils.isEmpty(quote.aShareCode)) {
            if (isAShareCode()) {
                RequestApi.requestQuoteA2HK(normalCallBack, quote.aShareCode);
            } else {
                RequestApi.requestQuoteHK2A(normalCallBack, quote.aShareCode);
            }
        }
        if (quote.isDTDC() && !TextUtils.isEmpty(quote.dtdcCode)) {
            RequestApi.requestQuoteDtdc(normalCallBack, quote.dtdcCode);
        }
    }

    @Override
    public void removeRequest() {
        if (subscribedCode != null) {
            QuoteRequestHelper.removeQuoteRequest(subscribedCode, QUOTE_FIELDS, subscribedCode.startsWith("US."));
            subscribedCode = null;
        }
        if (chartFrag != null) {
            chartFrag.removeChartRequest();
        }
    }

    @Override
    public void handleQuoteStruct(QuoteStruct quoteStruct, HashMap<String, Object> resultMap) {
        String structCode = quoteStruct.getCode();
        Map<String, Object> data = quoteStruct.getFieldValueMap();
        if (TextUtils.isEmpty(structCode) || data == null || code == null) {
            return;
        }
        if (structCode.equals(code)) {
            quote.setReturnData(data, resultMap);
            if (brokerTab != null) {
                brokerTab.setReturnData(data, resultMap);
            }
            if (usInfoPanel != null && isUsCode()) {
                usInfoPanel.setReturnData(data, resultMap);
            }
            if (data.containsKey("2") || data.containsKey("3") || data.containsKey("4")) {
                String name = LibUiUtils.processCodeName(data.get("2"), data.get("3"), data.get("4"));
                if (!TextUtils.isEmpty(name)) {
                    stockName = name;
                }
            }
            if (data.containsKey("49")) {
                chartFrag.handleClose(structCode, data);
            }
        } else if (structCode.equals(quote.underlyingCode)) {
            quote.setUnderlyData(data, resultMap);
        } else if (structCode.equals(quote.aShareCode)) {
            quote.setAShareData(data, resultMap);
        } else if (structCode.equals(quote.dtdcCode)) {
            quote.setDTDCData(data, resultMap);
        } else if (structCode.equals(quote.dcmCode)) {
            quote.setDCMData(data, resultMap);
        } else {
            return;
        }
        isNeedRefresh = true;
    }

    @Override
    public void handleUI(HashMap<String, Object> resultMap) {
        if (isUsCode()) {
            quote.setValueUS(resultMap);
            if (usInfoPanel != null) {
                usInfoPanel.setValueUS(resultMap);
            }
        } else {
            quote.setValue(resultMap);
            if (brokerTab != null) {
                brokerTab.setValue(resultMap);
            }
        }
    }

    @Override
    public void _refresh(List<QuoteItem> list) {
        super._refresh(list);
        if (chartFrag != null) {
            chartFrag._refresh(list);
        }
    }

    @Override
    public void _refreshUI(Message msg) {
        super._refreshUI(msg);
        switch (msg.what) {
            // The host refreshed the alert map; the bar shows the alert action by it.
            case 205:
            case 206:
                if (bottomBar != null && code != null) {
                    bottomBar.updateCode(code);
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A new view is bound to the code again by the next request.
        code = null;
        if (bottomBar != null) {
            bottomBar.dismissAll();
        }
        if (quote != null) {
            quote.dismiss();
        }
        if (brokerTab != null) {
            brokerTab.dismiss();
        }
    }
}
