package app.chart2;

import app.chart.data.ChartDataUtil;
import app.talrotia.model.PercentQuote;
import app.talrotia.model.SpreadQuote;
import app.talrotia.model.SpreadStructCache;
import app.talrotia.model.Trade;
import app.talrotia.model.TransactionQueue;
import app.talrotia.request.ChartDataRequest;
import app.talrotia.request.TimeResponseListener;
import app.talrotia.storage.QuoteItem;
import app.talrotia.url.ApiUrls;
import app.talrotia.widget.LoadingMoreListener;
import app.resources.DrawableIds;
import app.resources.StringIds;
import app.resources.ViewIds;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talrotia.library.android.request.ChartCommand;
import com.talrotia.library.android.request.ChartCommand.ReqTypeOfChart;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.F;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.LoginManager;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.component.LibMyListViewItemNoMove;
import com.talrotia.library.component.LibTransTextView;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.storage.struct.QuoteQueue;
import com.talrotia.library.storage.struct.QuoteStruct;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class StockQuoteView {
    //flag
    private boolean realtime;

    //controller
    ChartRenderer chartListener;

    //view
    private View quotePanel;
    public ImageView arrowImage;
    private View detailBgLayout;
    private View quoteLine;
    private View chartRtLine;
    private View chartRtBg;

    private LibTransTextView remarkView;
    private LibTransTextView tradeStatusText;
    private LibTransTextView updateTitleText;
    private LibTransTextView updateTimeText;
    private LibTransTextView currentPrice;
    private View noTransLayout;
    private View turnoverLayout;
    private View titleLayout;
    private View[] panels;
    private LibTransTextView[] tabTitles;

    private LinearLayout updownLayout;
    private LibTransTextView[] wholeBars;

    private LibTransTextView[] timeHeaders;
    private LibMyListViewItemNoMove detailList;
    //bid
    private LibMyListViewItemNoMove buyList;
    private BidAskAdapter buyAdapter;
    //sell
    private LibMyListViewItemNoMove sellList;
    private BidAskAdapter sellAdapter;

    private TransactionListAdapter detailAdapter;

    //quote view
    public LibTransTextView nominalText;
    public LibTransTextView changeText;
    public LibTransTextView changePerText;
    public LibTransTextView highText, lowText, currencyText;
    public LibTransTextView openText, closeText;
    public LibTransTextView highNameText, lowNameText;
    private LibTransTextView[] allLabels, coloredLabels, valueLabels, nameLabels;
    public LibTransTextView btnTitleText;
    private View btnBackground;
    private ImageView titleImage;
    private String[] stockLabels, futureLabels, indexLabels;
    //data
    private String nominalPrice, highValue, lowValue, volume, turnover, tradeCount, changePerValue,
            highTrade, lowTrade, highDate, lowDate, currencyCode;
    private Map buyBidAskMap = new HashMap(); // bid and ask record
    private Map sellBidAskMap = new HashMap();
    private List transList = new ArrayList();
    private double prevClose = -1.0;

    //color
    private int lightBgColor, panelBgColor, buttonBgColor, titleTextColor, mainTextColor, dimTextColor,
            valueTextColor, bidBarColor, buyBlueColor, pinkColor, blueColor, sellRedColor,
            sellBarColor, selectedTabColor, gridGrayColor, lowLabelColor, grayColor;
    int upRedColor, upGreenColor, flatColor;

    int upRedRes, downGreenRes, downRedRes, upGreenRes;
    private int expandArrowRes;
    private int arrowIconRes;

    //state
    private String code;
    public String contentUrl;
    private ReqTypeOfChart chartType;
    private final int tabDetail = 0, tabSummary = 0, tabQuote = 1;
    private int selectedTab = 0;
    private double nominalDouble;
    /**
     * The field is static, so the collapsed or expanded state is shared by every instance and
     * survives recreation.
     */
    private static boolean expanded = true;
    int codeType = -1;

    public String[] quoteFields = new String[]{"40", "36", "41", "42", "9", "10", "11", "12", "54", "49", "37", "38",
            "34", "39", "85", "409", "86", "53", "52"};
    public String[] usQuoteFields = new String[]{"40", "36", "41", "42", "9", "10", "11", "12", "54", "49", "38",
            "34", "85", "302"};
    public List quoteFieldList = new ArrayList();

    private List quoteRequestFields = new ArrayList();
    List<String> requestCodes;
    List<String> requestExtra = new ArrayList<String>();
    private String requestType = "2";
    private String contentType = "content";

    public StockQuoteView() {
        requestCodes = new ArrayList<String>();
    }

    private void updatePrevClose() {
        if (buyAdapter != null) {
            buyAdapter.setPrvClose(prevClose);
        }
        if (sellAdapter != null) {
            sellAdapter.setPrvClose(prevClose);
        }
        if (detailAdapter != null) {
            detailAdapter.setPrvClose(prevClose);
        }
    }

    private PercentQuote queueStruct = null;

    //true : SS
    private boolean resolveHkContentType() {
        if (ConfigurationUtils.isHkQuoteTypeSs()) {
            return true;
        }
        if (ConfigurationUtils.isHkQuoteTypeBmp()) {
            contentType = "content";
        } else {
            contentType = "content_dl";
        }
        return false;
    }

    private boolean resolveUsContentType() {
        if (ConfigurationUtils.isUSQuoteTypeSs()) {
            return true;
        }
        if (ConfigurationUtils.isUSQuoteTypeDL()) {
            contentType = "content_dl";
        } else {
            contentType = "content";
        }
        return false;
    }

    private void updateTradeLabels() {
        int color = mainTextColor;
        currencyText.setTextColor(color);
        String suffix = realtime ? LibUiUtils.getString(StringIds.com_talrotia_fid_rt_suffix_short) : "";
        highNameText.setText(LibUiUtils.getString(realtime ? StringIds.com_talrotia_fid_high_short : StringIds.com_talrotia_fid_high) + suffix);
        lowNameText.setText(LibUiUtils.getString(realtime ? StringIds.com_talrotia_fid_low_short : StringIds.com_talrotia_fid_low) + suffix);
        highNameText.setTextColor(color);
        lowNameText.setTextColor(color);
        // These guards keep the method working if the label arrays are shorter.
        if (allLabels.length > 2) {
            allLabels[2].setText(LibUiUtils.getString(realtime ? StringIds.com_talrotia_fid_close_short : StringIds.com_talrotia_fid_close) + suffix);
            allLabels[2].setTextColor(color);
        }
        if (nameLabels.length > 0) {
            String tag = LibUiUtils.getString(StringIds.com_talrotia_fid_turnover_short) + (realtime ? LibUiUtils.getString(StringIds.com_talrotia_fid_rt_suffix_short) : "");
            nameLabels[0].setText(tag);
            nameLabels[0].setTextColor(color);
        }
        if (nameLabels.length > 1) {
            String tag = LibUiUtils.getString(StringIds.com_talrotia_fid_volume_short) + (realtime ? LibUiUtils.getString(StringIds.com_talrotia_fid_rt_suffix_short) : "");
            nameLabels[1].setText(tag);
            nameLabels[1].setTextColor(color);
        }
    }

    private void initColors(int colorMode) {
        if (colorMode == 1) {
            buttonBgColor = Color.rgb(247, 144, 30);
            titleTextColor = Color.rgb(255, 255, 255);
            panelBgColor = Color.rgb(32, 38, 45);
            lowLabelColor = Color.rgb(242, 242, 242);
            mainTextColor = Color.rgb(137, 145, 152);
            valueTextColor = Color.rgb(0, 0, 0);
            expandArrowRes = DrawableIds.com_talrotia_icon_submenu_arrow_up;
            arrowIconRes = DrawableIds.com_talrotia_icon_submenu_arrow;

            //bid ask
            bidBarColor = Color.rgb(255, 102, 51);
            sellRedColor = Color.rgb(204, 51, 0);
            buyBlueColor = Color.rgb(0, 102, 204);
            sellBarColor = Color.rgb(51, 102, 153);

            dimTextColor = Color.rgb(85, 85, 85);
            selectedTabColor = Color.rgb(247, 144, 30);
            lightBgColor = Color.rgb(255, 255, 255);
            grayColor = Color.rgb(137, 145, 152);
            pinkColor = Color.rgb(208, 26, 111);
            blueColor = Color.rgb(15, 121, 191);
            gridGrayColor = Color.rgb(137, 145, 152);
        } else {
            buttonBgColor = Color.rgb(247, 144, 30);
            titleTextColor = Color.rgb(255, 255, 255);
            panelBgColor = Color.rgb(32, 38, 45);
            lowLabelColor = Color.rgb(18, 28, 35);
            mainTextColor = Color.rgb(137, 145, 152);
            valueTextColor = Color.rgb(255, 255, 255);
            expandArrowRes = DrawableIds.com_talrotia_icon_submenu_arrow_up;
            arrowIconRes = DrawableIds.com_talrotia_icon_submenu_arrow;

            //bid ask
            bidBarColor = Color.rgb(179, 45, 33);
            sellRedColor = Color.rgb(227, 47, 54);
            buyBlueColor = Color.rgb(84, 136, 206);
            sellBarColor = Color.rgb(60, 91, 133);

            dimTextColor = Color.rgb(137, 145, 152);
            selectedTabColor = Color.rgb(247, 144, 30);
            lightBgColor = Color.rgb(16, 19, 24);
            grayColor = Color.rgb(137, 145, 152);
            pinkColor = Color.rgb(208, 26, 111);
            blueColor = Color.rgb(15, 121, 191);
            gridGrayColor = Color.rgb(137, 145, 152);
        }
    }

    private void bindViews(View contentView) {
        if (contentView == null) {
            return;
        }

        titleLayout = contentView.findViewById(ViewIds.title_ly);

        panels = new View[]{
                contentView.findViewById(ViewIds.detail_ly),
                contentView.findViewById(ViewIds.quote_ly)
        };

        currentPrice = (LibTransTextView) contentView.findViewById(ViewIds.current_price);
        //buy
        buyList = (LibMyListViewItemNoMove) contentView.findViewById(ViewIds.buy_listview);
        buyAdapter = new BidAskAdapter(true, 10, buyList, 11);
        buyAdapter.setColor(gridGrayColor, upRedColor);
        buyList.setAdapter(buyAdapter);
        //sell
        sellList = (LibMyListViewItemNoMove) contentView.findViewById(ViewIds.sell_listview);
        sellAdapter = new BidAskAdapter(false, 10, sellList, 11);
        sellAdapter.setColor(gridGrayColor, upRedColor);
        sellList.setAdapter(sellAdapter);

        //Transaction
        timeHeaders = new LibTransTextView[]{
                (LibTransTextView) contentView.findViewById(ViewIds.time_header),
                (LibTransTextView) contentView.findViewById(ViewIds.price_header),
                (LibTransTextView) contentView.findViewById(ViewIds.volume_header),
        };
        detailList = (LibMyListViewItemNoMove) contentView.findViewById(ViewIds.detail_listview);
        // The row text size is 14 scaled by the resize factor and the screen scale factor.
        int size = (int) (LibUiUtils.getResize() * 14.0F * LibUiUtils.scaleFactor);
        detailAdapter = new TransactionListAdapter(
                LayoutInflater.from(LibUiUtils.currentActivity), size,
                true, 11);
        detailList.setAdapter(detailAdapter);
        setupTransList();

        detailBgLayout = contentView.findViewById(ViewIds.update_ly);
        updateTimeText = (LibTransTextView) contentView.findViewById(ViewIds.update_time_trans);
        tradeStatusText = (LibTransTextView) contentView.findViewById(ViewIds.trade_status_trans);
        updateTitleText = (LibTransTextView) contentView.findViewById(ViewIds.update_title_trans);
        updownLayout = (LinearLayout) contentView.findViewById(ViewIds.updown_ly);
        remarkView = (LibTransTextView) contentView.findViewById(ViewIds.remark);

        wholeBars = new LibTransTextView[]{
                (LibTransTextView) contentView.findViewById(ViewIds.whole1),
                (LibTransTextView) contentView.findViewById(ViewIds.whole2),
                (LibTransTextView) contentView.findViewById(ViewIds.whole3),
                (LibTransTextView) contentView.findViewById(ViewIds.whole4),
        };

        tabTitles = new LibTransTextView[]{
                (LibTransTextView) contentView.findViewById(ViewIds.detail_title),
                (LibTransTextView) contentView.findViewById(ViewIds.quote_title)
        };
        for (LibTransTextView tab : tabTitles) {
            tab.setOnClickListener(tabClickListener);
        }
        // Tapping a panel moves to the next tab, and tapping the last panel wraps back to the
        // first.
        for (int i = 0; i < panels.length; i++) {
            final int tabIndex = i;
            panels[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tabIndex < panels.length - 1) {
                        selectedTab++;
                    } else {
                        selectedTab = 0;
                    }
                    selectTab(selectedTab);
                }
            });
        }

        buyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedTab++;
                selectTab(selectedTab);
            }
        });

        sellList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedTab++;
                selectTab(selectedTab);
            }
        });

        detailList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedTab++;
                selectTab(selectedTab);
            }
        });
    }

    /**
     * With no code, realtime is unavailable. US codes follow the US quote type. Non-HK stock types
     * 1 and 2, and CSI. and SZSE. codes, always use delayed content.
     */
    private boolean isRealtimeAvailable() {
        if (code == null)
            return false;
        if (ChartDataUtil.isUSStockIndex(code)) {
            return resolveUsContentType();
        }

        if (chartType == ReqTypeOfChart.Stock) {
            if (codeType == 0) {//hk stock
                return resolveHkContentType();
            } else if (codeType == 1 ||
                    codeType == 2) {
                contentType = "content_dl";
            }
            return false;
        } else if (chartType == ReqTypeOfChart.Future) {
            // Futures need both the SS quote type and the futures SS right before they go
            // realtime.
            if (ConfigurationUtils.isHkQuoteTypeSs() && LoginManager.isFutureSsRight()) {
                return true;
            } else if (ConfigurationUtils.isHkQuoteTypeBmp()) {
                contentType = "content";
            } else {
                contentType = "content_dl";
            }
            return false;
        } else {
            if (code.startsWith("CSI.")) {
                contentType = "content_dl";
                return false;
            } else if (code.startsWith("SZSE.")) {
                contentType = "content_dl";
                return false;
            }
        }

        return resolveHkContentType();
    }

    private void applyQuoteMap(Map map) {
        if (map == null)
            return;
        if (ChartDataUtil.isUSStockIndex(code)) {
            if (map.containsKey("85")) {
                currencyText.setText(currencyCode);
            }
            if (map.containsKey("54")) {
                openText.setText(map.get("54") == null ? "" : LibUiUtils.formatUsQuotePrice(map.get("54")).toString());
            }
            if (map.containsKey("49")) {
                closeText.setText(map.get("49") == null ? "" : LibUiUtils.formatUsQuotePrice(map.get("49")).toString());
                allLabels[2].setText(LibUiUtils.getString(StringIds.com_talrotia_fid_close));
            }

            if (map.containsKey("34")) {
                nominalText.setText(nominalPrice);
            }

            if (map.containsKey("36")) {
                final int[] colors = getUpDownColors(changePerValue, upDownColorMode);
                if (colors != null) {
                    nominalText.setTextColor(colors[0]);
                    arrowImage.setBackgroundResource(colors[1]);
                    arrowImage.setVisibility(colors[2]);
                }
                changePerText.setText(changePerValue);
            }
            if (map.containsKey("40")) {
                changeText.setText(map.get("40") == null ? "" : LibUiUtils.formatUsQuoteChg(map.get("40")).toString());
            }

            if (map.containsKey("41")) {
                highText.setText(this.highValue);
            }

            if (map.containsKey("42")) {
                lowText.setText(this.lowValue);
            }
            if (map.containsKey("isNeedCalulate")) {
                if (!TextUtils.isEmpty(highValue)) {
                    LibUiUtils.handleHigh(highNameText, StringIds.com_talrotia_fid_high, highText, highValue, highDate, highTrade, mainTextColor, valueTextColor);
                } else {
                    highText.setTextColor(valueTextColor);
                    highNameText.setTextColor(mainTextColor);
                    highNameText.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_high));
                }
                if (!TextUtils.isEmpty(lowValue)) {
                    LibUiUtils.handleLow(lowNameText, StringIds.com_talrotia_fid_low, lowText, lowValue, lowDate, lowTrade, mainTextColor, valueTextColor);
                } else {
                    lowText.setTextColor(valueTextColor);
                    lowNameText.setTextColor(mainTextColor);
                    lowNameText.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_low));
                }
            }

            if (chartType == ReqTypeOfChart.Stock) {
                valueLabels[1].setText(this.volume);
            } else if (chartType == ReqTypeOfChart.Stock) {
                valueLabels[0].setTextColor(valueTextColor);
                nameLabels[0].setTextColor(mainTextColor);
                valueLabels[0].setText(this.highTrade);
                valueLabels[1].setText(this.lowTrade);
            }
            return;
        }
        if (!realtime) {
            if (map.containsKey("85")) {
                currencyText.setText(currencyCode);
                currentPrice.setText(LibUiUtils.getString(StringIds.com_talrotia_chart_cur_price, currencyCode, nominalPrice));
            }
            applyCommonQuote(map);
        }
        if (map.containsKey("54")) {
            openText.setText(map.get("54") != null ? (map.get("54") + "") : "");
        }
        if (chartType == ReqTypeOfChart.Stock) {
            if (!realtime) {
                valueLabels[0].setText(this.turnover);
                valueLabels[1].setText(this.volume);
            }
            valueLabels[2].setText(this.tradeCount);
        } else if (chartType == ReqTypeOfChart.Index) {
            allLabels[2].setText(LibUiUtils.getString(StringIds.com_talrotia_fid_close));
            valueLabels[0].setTextColor(valueTextColor);
            nameLabels[0].setTextColor(mainTextColor);
            valueLabels[0].setText(this.highTrade);
            valueLabels[1].setText(this.lowTrade);
        } else {
            allLabels[2].setText(LibUiUtils.getString(StringIds.com_talrotia_fid_close));
            valueLabels[0].setTextColor(valueTextColor);
            nameLabels[0].setTextColor(mainTextColor);
            valueLabels[1].setText(volume);
            valueLabels[2].setText(tradeCount);
        }

        if (map.containsKey("409")) {
            formatFuturePremium(map.get("409").toString());
        }

        //bid ask
        if (map.containsKey(F.getBidAsk())) {
            buyAdapter.setBidAskMap(buyBidAskMap);
            sellAdapter.setBidAskMap(buyBidAskMap);
        }
        if (map.containsKey("318")) {
            buyAdapter.setBidAskMap(sellBidAskMap);
            sellAdapter.setBidAskMap(sellBidAskMap);
        }

        //handle whole bar
        if (map.containsKey("88")) {
            LibUiUtils.updateBuySellBarStruct(wholeBars, queueStruct, updownLayout);
        }

        if (map.containsKey("82S1")) {
            detailAdapter.setList(transList);
        }
    }

    private void applyCommonQuote(Map map) {
        if (map.containsKey("49")) {
            closeText.setText(map.get("49") == null ? "" : map.get("49").toString());
        }
        if (map.containsKey("34")) {
            nominalText.setText(nominalPrice);
            currentPrice.setText(LibUiUtils.getString(StringIds.com_talrotia_chart_cur_price, currencyCode, nominalPrice));
        }

        if (map.containsKey("36")) {
            final int[] colors = getUpDownColors(changePerValue, upDownColorMode);
            if (colors != null) {
                nominalText.setTextColor(colors[0]);
                arrowImage.setBackgroundResource(colors[1]);
                arrowImage.setVisibility(colors[2]);
            }
            changePerText.setText(changePerValue);
        }
        if (map.containsKey("40")) {
            changeText.setText(map.get("40") != null ? (map.get("40") + "") : "");
        }
        if (map.containsKey("37")) {
            valueLabels[0].setText(map.get("37").toString());
        }
        if (map.containsKey("38")) {
            valueLabels[1].setText(map.get("38").toString());
        }
        if (map.containsKey("41")) {
            highText.setText(this.highValue);
        }

        if (map.containsKey("42")) {
            lowText.setText(this.lowValue);
        }
        if (map.containsKey("isNeedCalulate")) {
            //handle high
            if (realtime) {
                if (!TextUtils.isEmpty(this.highValue)) {
                    highText.setText(this.highValue);
                }
                if (!TextUtils.isEmpty(this.lowValue)) {
                    lowText.setText(this.lowValue);
                }
            } else {
                if (!TextUtils.isEmpty(highValue)) {
                    LibUiUtils.handleHigh(highNameText, StringIds.com_talrotia_fid_high, highText, highValue, highDate, highTrade, mainTextColor, valueTextColor);
                } else {
                    highText.setTextColor(valueTextColor);
                    highNameText.setTextColor(mainTextColor);
                    highNameText.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_high));
                }
                if (!TextUtils.isEmpty(lowValue)) {
                    LibUiUtils.handleLow(lowNameText, StringIds.com_talrotia_fid_low, lowText, lowValue, lowDate, lowTrade, mainTextColor, valueTextColor);
                } else {
                    lowText.setTextColor(valueTextColor);
                    lowNameText.setTextColor(mainTextColor);
                    lowNameText.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_low));
                }
            }


        }
    }

    private void updateLabelsForType() {
        String[] labels;
        if (chartType == ReqTypeOfChart.Stock) {
            labels = stockLabels;
            codeType = LibUiUtils.checkCodevalid(code);
            if (codeType == 0) {//stock
                noTransLayout.setVisibility(View.VISIBLE);
                turnoverLayout.setVisibility(View.VISIBLE);
            } else if (codeType == 1 ||
                    codeType == 2) {
                noTransLayout.setVisibility(View.GONE);
                turnoverLayout.setVisibility(View.VISIBLE);
            } else {
                noTransLayout.setVisibility(View.GONE);
                turnoverLayout.setVisibility(View.GONE);
            }
            currencyText.setVisibility(View.VISIBLE);

        } else if (chartType == ReqTypeOfChart.Index) {
            labels = indexLabels;
            noTransLayout.setVisibility(View.GONE);
            turnoverLayout.setVisibility(View.VISIBLE);
            currencyText.setVisibility(View.GONE);
        } else {
            labels = futureLabels;
            noTransLayout.setVisibility(View.VISIBLE);
            currencyText.setVisibility(View.GONE);
            turnoverLayout.setVisibility(View.VISIBLE);
        }
        // Each label array must be at least as long as nameLabels.
        for (int i = 0; i < nameLabels.length; i++) {
            nameLabels[i].setText(labels[i]);
        }
    }


    private void selectTab(int index) {
        selectedTab = index;
        for (int i = 0; i < panels.length; i++) {
            if (i == index) {
                panels[i].setVisibility(View.VISIBLE);
                tabTitles[i].setTextColor(selectedTabColor);
                tabTitles[i].setBottomlineText(true);
                tabTitles[i].setFakeBoldText(true);
                if (i == 0) {
                    // The bar update is posted so it runs after the panel becomes visible and has
                    // been laid out.
                    updownLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            LibUiUtils.updateBuySellBarStruct(wholeBars, queueStruct, updownLayout);
                        }
                    });
                }
            } else {
                panels[i].setVisibility(View.GONE);
                tabTitles[i].setTextColor(dimTextColor);
                tabTitles[i].setBottomlineText(false);
                tabTitles[i].setFakeBoldText(false);
            }
        }
    }

    private void applyTheme() {
        selectTab(selectedTab);
        for (LibTransTextView tv : timeHeaders) {
            tv.setTextColor(dimTextColor);
        }
        titleLayout.setBackgroundColor(lightBgColor);
        buyAdapter.setColor(gridGrayColor, upRedColor);
        buyAdapter.notifyDataSetChanged();
        sellAdapter.setColor(gridGrayColor, upRedColor);
        sellAdapter.notifyDataSetChanged();
        detailAdapter.notifyDataSetChanged();
        wholeBars[0].setBackgroundColor(sellBarColor);
        wholeBars[1].setBackgroundColor(buyBlueColor);
        wholeBars[2].setBackgroundColor(sellRedColor);
        wholeBars[3].setBackgroundColor(bidBarColor);

        currentPrice.setTextColor(gridGrayColor);
    }

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == ViewIds.depth_title) {
                if (selectedTab == tabDetail) return;
                selectedTab = tabDetail;
                selectTab(selectedTab);

            } else if (v.getId() == ViewIds.detail_title) {
                if (selectedTab == tabSummary) return;
                selectedTab = tabSummary;
                selectTab(selectedTab);

            } else if (v.getId() == ViewIds.quote_title) {
                if (selectedTab == tabQuote) return;
                selectedTab = tabQuote;
                selectTab(selectedTab);
            }
        }
    };

    private void setupTransList() {
        //More
        detailList.SetOnLoadingMoreListener(new LoadingMoreListener() {
            @Override
            public void onLoadingMore() {
                // Paging always asks for records older than the first entry in the list, which is
                // the oldest one held.
                if (transList != null && transList.size() > 0) {
                    Trade trade = (Trade) transList.get(0);
                    if (trade != null) {
                        requestTransRecords(trade.getTransNo());
                    }
                }
            }
        });
        detailList.initFooterView(12, LibUiUtils.getString(StringIds.com_talrotia_more_detail));
    }

    View.OnClickListener arrowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (expanded) {
                expanded = false;
                titleImage.setImageResource(arrowIconRes);
                quotePanel.setVisibility(View.GONE);
            } else {
                expanded = true;
                titleImage.setImageResource(expandArrowRes);
                quotePanel.setVisibility(View.VISIBLE);
            }
        }
    };

    private String formatByType(Object objValue, ReqTypeOfChart type) {
        if (objValue == null)
            return "";
        if (type == ReqTypeOfChart.Stock) {
            // Stock prices above 999.999 use two decimals. SH. and SZ. codes also use two, and
            // other stocks use three. A value that is not numeric throws here.
            if (new Double(objValue.toString()) > 999.999) {
                return StringUtil.formatRoundNumber(objValue, 2);
            }
            if (code.startsWith("SH.") || code.startsWith("SZ.")) {
                return StringUtil.formatRoundNumber(objValue, 2);
            }
            return StringUtil.formatRoundNumber(objValue, 3);
        } else if (type == ReqTypeOfChart.Future) {
            if (code.startsWith("VHS")) {
                return StringUtil.formatRoundNumber(objValue, 2);
            } else if (code.startsWith("CHH")) {
                return StringUtil.formatRoundNumber(objValue, 1);
            } else if (code.startsWith("CUS") || code.startsWith("CU1")) {
                return StringUtil.formatRoundNumber(objValue, 4);
            }
            return StringUtil.formatRoundNumber(objValue, 0);
        }
        return StringUtil.formatRoundNumber(objValue, 2);
    }

    private void requestTransRecords(final String transNo) {

        // Without a dynamic token, no transaction request is sent.
        if (StringUtil.isEmpty(LibUiUtils.getTokenDynamic()))
            return;

        String url = LibUiUtils.getString(StringIds.com_talrotia_trans_record_url);
        // Each page asks for 20 records, and the transNo parameter is added only when paging back.
        String param = "code=" + code + "&limit=" + 20 + LibUiUtils.getUid_Token();
        if (!TextUtils.isEmpty(transNo)) {
            param += "&transNo=" + transNo;
        }
        // Delay is requested unless the code is an HK stock and the quote type is SS.
        if (codeType != 0 || !ConfigurationUtils.isHkQuoteTypeSs()) {
            param += "&isDelay=y";
        }

        com.talrotia.library.android.request.RequestCommand.send4ListData(new ChartDataRequest(transNo) {
            @Override
            public void handleChartData(List<String> dataList) {
                // A reply for a page request is used only while its query still equals the
                // requested transNo. A stale reply for an earlier page is dropped so it cannot be
                // merged into the wrong position.
                if (!TextUtils.isEmpty(transNo) && !transNo.equals(query)) {
                    return;
                }

                if (dataList != null) {
                    List newList = new ArrayList();
                    for (int i = 0; i < dataList.size(); i++) {
                        try {
                            String record = dataList.get(i);
                            String[] strings = StringUtil.buildCsvArray(record);
                            // Rows that fail to parse or have fewer than seven fields are skipped,
                            // so one bad row does not discard the whole page.
                            if (strings == null || strings.length < 7) continue;
                            Trade model = new Trade();
                            // Times can arrive without a leading zero. A five-digit "93015" is
                            // padded to "093015" and then shown as "09:30:15". Any other length is
                            // split as given.
                            if (!TextUtils.isEmpty(strings[1]) && strings[1].length() == 5) {
                                strings[1] = "0" + strings[1];
                            }
                            model.setTime(strings[1].substring(0, 2) + ":" + strings[1].substring(2, 4) + ":" + strings[1].substring(4));
                            model.setTransNo(strings[2]);
                            model.setTransType(strings[3]);
                            model.setBidAskFlag(strings[4]);
                            model.setVolume(StringUtil.parseToLong(strings[5]));
                            model.setPrice(StringUtil.parseDouble(strings[6]));
                            newList.add(model);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (newList.size() > 0) {
                        if (transList == null) {
                            transList = new ArrayList(newList);
                        } else if (transList.size() == 0) {
                            transList.addAll(newList);
                        } else {
                            Trade lastModel = (Trade) newList.get(newList.size() - 1);
                            Trade frontModel = (Trade) transList.get(0);
                            // The new batch holds older records in ascending order. If its last
                            // number is not below the oldest record already held, the two overlap,
                            // so only entries older than that front record are prepended. For
                            // example, with the front at 50 and a batch of 31..55, the backward
                            // scan stops at 49 and 31..49 are inserted.
                            if (StringUtil.parseToInt(lastModel.getTransNo()) >= StringUtil.parseToInt(frontModel.getTransNo())) {//部分
                                int index = -1;
                                for (int i = newList.size() - 1; i >= 0; i--) {
                                    Trade model = (Trade) newList.get(i);
                                    if (StringUtil.parseToInt(model.getTransNo()) < StringUtil.parseToInt(frontModel.getTransNo())) {
                                        index = i;
                                        break;
                                    }
                                }
                                // An index of -1 means every record in the batch is already held,
                                // so nothing is added.
                                if (index >= 0) {
                                    transList.addAll(0, newList.subList(0, index + 1));
                                }
                            } else {
                                // There is no overlap, so the whole older batch goes in front and
                                // the list stays in ascending order.
                                transList.addAll(0, newList);
                            }
                        }
                    }
                    if (transList != null) {
                        // The "more" footer is hidden when nothing is held or when the oldest
                        // record is number 1 or lower, because there is nothing older to fetch.
                        if (transList.size() == 0 ||
                                (transList.size() > 0 && StringUtil.parseToInt(((Trade) transList.get(0)).getTransNo()) <= 1
                                )) {
                            detailList.setFooterViewVisibility(false);
                        } else {
                            detailList.setFooterViewVisibility(true);
                        }
                        detailAdapter.setList(transList);
                        detailList.setLoadingView(false);
                    }
                }
            }
        }, null, url, param);
    }

    /**
     * @param upDownColorMode 1 : classic, otherwise dark
     * @return [0] = textColor, [1] = arrow background, [2] = arrow visibility
     */
    private int[] getUpDownColors(String changePer, int upDownColorMode) {
        int[] colors = new int[3];
        // The palette is rebuilt only when the mode changes. The field starts at -1, so the first
        // call always fills the colours and resources.
        if (StockQuoteView.this.upDownColorMode != upDownColorMode) {
            StockQuoteView.this.upDownColorMode = upDownColorMode;
            if (upDownColorMode == 1) {//classic
                upGreenColor = Color.rgb(0, 161, 75);
                upRedColor = Color.rgb(237, 28, 36);
                flatColor = Color.rgb(0, 0, 0);
                upRedRes = DrawableIds.com_talrotia_classic_up_red;
                downRedRes = DrawableIds.com_talrotia_classic_down_red;
                upGreenRes = DrawableIds.com_talrotia_classic_up_green;
                downGreenRes = DrawableIds.com_talrotia_classic_down_green;
            } else {
                upGreenColor = Color.rgb(28, 170, 61);
                upRedColor = Color.rgb(255, 61, 1);
                flatColor = Color.rgb(202, 202, 202);
                upRedRes = DrawableIds.com_talrotia_dark_up_red;
                downRedRes = DrawableIds.com_talrotia_dark_down_red;
                upGreenRes = DrawableIds.com_talrotia_dark_up_green;
                downGreenRes = DrawableIds.com_talrotia_dark_down_green;
            }
        }
        // An empty percentage is treated as flat, with the flat colour and a hidden arrow.
        if (TextUtils.isEmpty(changePer)) {
            colors[0] = flatColor;
            colors[1] = downRedRes;
            colors[2] = View.INVISIBLE;
        } else {
            // The signs, spaces, percent sign and commas are stripped before parsing, so
            // "+1,234.50%" becomes 1234.5. Text that still does not parse throws
            // NumberFormatException.
            double changeDouble = Double.parseDouble(changePer.toString().replaceAll("[+ % ,]", ""));
            // A setting of 0 shows rises in red and falls in green. Any other value swaps them. A
            // zero change is always flat.
            if (SettingLibHelper.upDownColor == SettingLibHelper.RED_UP) {
                if (changeDouble > 0) {
                    colors[0] = upRedColor;
                    colors[1] = upRedRes;
                    colors[2] = View.VISIBLE;
                } else if (changeDouble < 0) {
                    colors[0] = upGreenColor;
                    colors[1] = downGreenRes;
                    colors[2] = View.VISIBLE;
                } else {
                    colors[0] = flatColor;
                    colors[1] = downRedRes;
                    colors[2] = View.INVISIBLE;
                }
            } else {
                if (changeDouble > 0) {
                    colors[0] = upGreenColor;
                    colors[1] = upGreenRes;
                    colors[2] = View.VISIBLE;
                } else if (changeDouble < 0) {
                    colors[0] = upRedColor;
                    colors[1] = downRedRes;
                    colors[2] = View.VISIBLE;
                } else {
                    colors[0] = flatColor;
                    colors[1] = downRedRes;
                    colors[2] = View.INVISIBLE;
                }
            }
        }
        return colors;
    }

    void applyLocalQuote(HashMap tcpData) {
        Map map = new HashMap();
        boolean needLogic = false;
        if (tcpData.containsKey("1")) {
            nominalDouble = StringUtil.parseDouble((String) tcpData.get("1"));
            // A price of zero or below is shown as empty and is not put into the map, so the
            // nominal view keeps its previous text.
            nominalPrice = nominalDouble > 0 ? StringUtil.formatRoundNumber(nominalDouble, 2) : "";

            if (nominalDouble > 0)
                map.put("34", nominalPrice);
        }
        if (tcpData.containsKey("3")) {
            prevClose = StringUtil.parseDouble((String) tcpData.get("3"));
            // A close of zero or below is not passed on, but it is still stored in prevClose.
            if (prevClose > 0) {
                updatePrevClose();
                map.put("49", StringUtil.formatRoundNumber(prevClose, 2));
            }
        }
        if (tcpData.containsKey("5")) {
            double high = StringUtil.parseDouble((String) tcpData.get("5"));
            highValue = high > 0 ? StringUtil.formatRoundNumber(high, 2) : "";
            map.put("41", highValue);
            needLogic = true;
        }

        if (tcpData.containsKey("6")) {
            double low = StringUtil.parseDouble((String) tcpData.get("6"));
            lowValue = low > 0 ? StringUtil.formatRoundNumber(low, 2) : "";
            map.put("42", lowValue);
            needLogic = true;
        }
        if (needLogic) {
            map.put("isNeedCalulate", true);
        }


        if (tcpData.containsKey("7")) {
            // The value is first converted from its K/M/B form to a number and then formatted with
            // a suffix.
            volume = tcpData.get("7") == null ? "" : StringUtil.formatNumberToStringWithSuffix(StringUtil.formatKMBToDouble((String) tcpData.get("7")), 2);
            map.put("38", volume);
        }
        if (tcpData.containsKey("8")) {
            turnover = tcpData.get("8") == null ? "" : StringUtil.formatNumberToStringWithSuffix(StringUtil.formatKMBToDouble((String) tcpData.get("8")), 2);
            map.put("37", turnover);
        }

        //bid ask
        if (tcpData.containsKey("11")) {
            double buyOriginalPrice = StringUtil.parseDouble((String) tcpData.get("11"));
            if (buyOriginalPrice > 0)
                buyAdapter.setOriginalPrice(buyOriginalPrice);
        }
        if (tcpData.containsKey("12")) {
            double sellOriginalPrice = StringUtil.parseDouble((String) tcpData.get("12"));
            if (sellOriginalPrice > 0)
                sellAdapter.setOriginalPrice(sellOriginalPrice);
        }

        if (map.containsKey("34") || map.containsKey("49")) {
            if (nominalDouble > 0 && prevClose > 0) {
                map.put("40", StringUtil.formateChg(nominalDouble - prevClose, 2, true));
                // The change is nominal minus previous close, and the percentage is that change
                // divided by the previous close. For example, 10.5 against 10.0 gives 0.5 and
                // 5.00%. Both values must be positive, so a zero close never divides.
                map.put("36", changePerValue = StringUtil.formatChgPer(((nominalDouble - prevClose) * 100) / prevClose, 2, true, false));
            }
        }
        applyCommonQuote(map);
    }

    public void _refreshData(List<QuoteItem> list) {
        if (list != null && list.size() > 0) {
            Map<String, Object> map = new HashMap<String, Object>();
            String tempCode;
            for (Object obj : list) {
                if (obj instanceof QuoteQueue) {
                    QuoteQueue quote = (QuoteQueue) obj;
                    if (quote != null) {
                        List<QuoteStruct> quoteCache = quote.getQueue();

                        for (QuoteStruct struct : quoteCache) {
                            tempCode = struct.getCode();
                            if (tempCode.startsWith("US")) {
                                setreturnDataUS(tempCode, struct.getFieldValueMap(), map);
                            } else {
                                setreturnData(tempCode, struct.getFieldValueMap(), map);
                            }
                        }
                    }
                }
            }
            if (map.size() > 0) {
                applyQuoteMap(map);
            }
        }
    }

    public void clear() {
        queueStruct = null;
        sellBidAskMap.clear();
        buyBidAskMap.clear();
        buyAdapter.clearOtherData();
        sellAdapter.clearOtherData();
        buyAdapter.setBidAskMap(buyBidAskMap);
        sellAdapter.setBidAskMap(buyBidAskMap);

        transList.clear();
        detailAdapter.setList(transList);
        detailList.setFooterViewVisibility(false);

        nominalText.setText("");
        changeText.setText("");
        changePerText.setText("");
        highText.setText("");
        lowText.setText("");
        openText.setText("");
        closeText.setText("");
        currencyText.setText("");
        currentPrice.setText(LibUiUtils.getString(StringIds.com_talrotia_chart_cur_price, "", ""));
        for (LibTransTextView view : valueLabels) {
            view.setText("");
        }
        arrowImage.setVisibility(View.GONE);
    }

    public void initQuoteView(View contentView) {
        quotePanel = contentView.findViewById(ViewIds.quote_panel);
        chartRtLine = contentView.findViewById(ViewIds.chart_rt_line);
        quoteLine = contentView.findViewById(ViewIds.quote_line);
        btnBackground = contentView.findViewById(ViewIds.btn_bg);
        titleImage = (ImageView) contentView.findViewById(ViewIds.title_img);
        LibUiUtils.reSizeView(titleImage, 12, 7);
        quoteLine.setVisibility(View.VISIBLE);
        // The panel is restored to the shared expanded state each time the view is built.
        if (!expanded) {
            titleImage.setImageResource(arrowIconRes);
            quotePanel.setVisibility(View.GONE);
        } else {
            titleImage.setImageResource(expandArrowRes);
            quotePanel.setVisibility(View.VISIBLE);
        }

        quoteFieldList.clear();
        contentUrl = String.format(ApiUrls.chartQuotePath, ConfigurationUtils.isHkQuoteTypeSs() ? "content" : "content_dl");
        for (String key : quoteFields) {
            quoteFieldList.add(key);
        }
        requestExtra.clear();
        requestExtra.add("292");
        // The list is replaced with a fixed-size view of the field array.
        quoteFieldList = Arrays.asList(quoteFields);
        //labels
        stockLabels = new String[]{
                LibUiUtils.getString(StringIds.com_talrotia_fid_turnover_short),
                LibUiUtils.getString(StringIds.com_talrotia_fid_volume_short),
                LibUiUtils.getString(StringIds.com_talrotia_fid_no_of_tr_short)
        };
        futureLabels = new String[]{
                LibUiUtils.getString(StringIds.com_talrotia_fid_prem_short),
                LibUiUtils.getString(StringIds.com_talrotia_fid_volume_short_future),
                LibUiUtils.getString(StringIds.com_talrotia_fid_no_of_tr_short)
        };
        indexLabels = new String[]{
                LibUiUtils.getString(StringIds.com_talrotia_fid_onemthhigh_1),
                LibUiUtils.getString(StringIds.com_talrotia_fid_onemthlow_1),
                ""
        };

        //labels
        nominalText = (LibTransTextView) quotePanel.findViewById(ViewIds.nominal);
        changeText = (LibTransTextView) quotePanel.findViewById(ViewIds.chg);
        changePerText = (LibTransTextView) quotePanel.findViewById(ViewIds.chg_per);
        highText = (LibTransTextView) quotePanel.findViewById(ViewIds.high);
        lowText = (LibTransTextView) quotePanel.findViewById(ViewIds.low);
        highNameText = (LibTransTextView) quotePanel.findViewById(ViewIds.high_name);
        lowNameText = (LibTransTextView) quotePanel.findViewById(ViewIds.low_name);
        openText = (LibTransTextView) quotePanel.findViewById(ViewIds.open);
        closeText = (LibTransTextView) quotePanel.findViewById(ViewIds.close);
        valueLabels = new LibTransTextView[]{
                (LibTransTextView) contentView.findViewById(ViewIds.turnover),
                (LibTransTextView) contentView.findViewById(ViewIds.volume),
                (LibTransTextView) contentView.findViewById(ViewIds.no_of_tr)
        };
        nameLabels = new LibTransTextView[]{
                (LibTransTextView) contentView.findViewById(ViewIds.name_turnover),
                (LibTransTextView) contentView.findViewById(ViewIds.name_volume),
                (LibTransTextView) contentView.findViewById(ViewIds.name_trans)
        };
        turnoverLayout = contentView.findViewById(ViewIds.turnover_ly);
        noTransLayout = contentView.findViewById(ViewIds.no_Trans_ly);
        arrowImage = (ImageView) contentView.findViewById(ViewIds.arrow);
        LibUiUtils.reSizeView(arrowImage, 9, 9);
        currencyText = (LibTransTextView) contentView.findViewById(ViewIds.currency);
        btnBackground = contentView.findViewById(ViewIds.btn_bg);
        chartRtBg = contentView.findViewById(ViewIds.chart_rt_bg);
        btnTitleText = (LibTransTextView) contentView.findViewById(ViewIds.btn_title);
        LibTransTextView chgName = (LibTransTextView) contentView.findViewById(ViewIds.name_chg);
        LibTransTextView cpgPerName = (LibTransTextView) contentView.findViewById(ViewIds.name_chg_per);
        LibTransTextView closeName = (LibTransTextView) contentView.findViewById(ViewIds.name_close);
        LibTransTextView openName = (LibTransTextView) contentView.findViewById(ViewIds.name_open);

        // Index 2 is the close label, which other methods retitle.
        allLabels = new LibTransTextView[]{chgName, cpgPerName, closeName, openName,
                nameLabels[0], nameLabels[1], nameLabels[2], currencyText};
        coloredLabels = new LibTransTextView[]{
                changeText, changePerText, closeText, openText,
                valueLabels[0], valueLabels[1], valueLabels[2]
        };

        btnBackground.setOnClickListener(arrowClickListener);
        titleImage.setOnClickListener(arrowClickListener);

        bindViews(contentView);
    }

    public void removeRequest() {
        if (LibUiUtils.getAppStatus() != null)
            LibUiUtils.getAppStatus().unRegCCOG(code);
        if (LibUiUtils.useDynamicToken) {
            // The same field set that was subscribed is removed, so US codes use the US list.
            if (requestCodes != null && requestCodes.contains("US")) {
                RequestCommand.removeQuoteRequestTcp(requestCodes, Arrays.asList(usQuoteFields), true);
            } else {
                RequestCommand.removeQuoteRequestTcp(requestCodes, quoteFieldList);
            }
            RequestCommand.removeQuoteRequestTcp(requestCodes, quoteRequestFields);
        }
    }

    public void sendRequest() {
        // Old quote data and bid/ask levels are cleared before the new subscription, so values
        // from the previous code never show.
        clear();
        requestCodes.clear();

        // This local variable shadows the field. The field is reset to false below and is set to
        // true only by a successful regCCOG for non-HK codes, and it is the field that controls
        // how later pushes are applied.
        boolean realtime = isRealtimeAvailable();
        if (realtime) {
            detailBgLayout.setVisibility(View.GONE);

            btnTitleText.setText(LibUiUtils.getString(StringIds.com_talrotia_realtime));
            updateTitleText.setText("");
            requestCodes.add(this.code);
            if (ChartDataUtil.isUSStockIndex(this.code)) {
                // The "US" entry is a marker. removeRequest checks for it to choose the US field
                // set.
                requestCodes.add("US");

                RequestCommand.sendQuoteRequestTcp(requestCodes, Arrays.asList(usQuoteFields), requestType, true);
            } else {
                RequestCommand.sendQuoteRequestTcp(requestCodes, quoteFieldList, requestType);
            }
        } else {
            detailBgLayout.setVisibility(View.VISIBLE);
            if ("content".equals(contentType)) {
                btnTitleText.setText(LibUiUtils.getString(StringIds.com_talrotia_realtime));
                updateTitleText.setText(LibUiUtils.getString(StringIds.com_talrotia_chart_update));
            } else if ("content_dl".equals(contentType)) {
                btnTitleText.setText(LibUiUtils.getString(StringIds.com_talrotia_dl));
                updateTitleText.setText(LibUiUtils.getString(StringIds.com_talrotia_chart_update_delay));
            }
            if (ChartDataUtil.isUSStockIndex(this.code)) {
                RequestCommand.sendQuoteRequestBmp(new TimeResponseListener() {
                                                       @Override
                                                       public void handleTime(String[] times) {
                                                           if (times != null && times.length > 1) {
                                                               try {
                                                                   // The second time string is expected as "a/b time
                                                                   // suffix". The date parts are swapped around a dash
                                                                   // and the last three characters of the time are
                                                                   // dropped, so "10:30:15" shows as "10:30". If
                                                                   // parsing fails, the raw text is shown.
                                                                   String[] parts = times[1].split(" ");
                                                                   String date = parts[0];
                                                                   String time = parts[1];
                                                                   String suffix = parts[2];
                                                                   String[] dateParts = date.split("/");
                                                                   updateTimeText.setText(dateParts[1] + "-" + dateParts[0] + " " + time.substring(0, time.length() - 3) + " " + suffix);
                                                               } catch (Exception e) {
                                                                   e.printStackTrace();
                                                                   updateTimeText.setText(times[1]);
                                                               }
                                                           }
                                                       }

                                                       @Override
                                                       public void errorResponse() {
                                                       }
                                                   }, String.format(ApiUrls.usChartQuotePath, contentType), "US," + code,
                        "");
            } else {
                RequestCommand.send4CodesData(String.format(ApiUrls.chartQuotePath, contentType),
                        code, new Handler(Looper.getMainLooper()) {
                            @Override
                            public void handleMessage(Message msg) {
                                int what = msg.what;
                                switch (what) {
                                    case 7859631:
                                        String[] data = (String[]) msg.obj;
                                        // The message must carry exactly two strings; the update
                                        // date is the first comma-separated field of the second
                                        // string, and any other shape leaves the time text
                                        // unchanged.
                                        if (data.length != 2) {
                                            return;
                                        }
                                        String[] res = data[1].split(",");
                                        String dataDate = res[0];
                                        if (updateTimeText != null) {
                                            updateTimeText.setText(dataDate);
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }, "", false);
            }
        }
        this.realtime = false;
        if (ChartDataUtil.isUSStockIndex(code)) {
            titleLayout.setVisibility(View.GONE);
            selectTab(1);
            panels[1].setClickable(false);
        } else {
            if (chartType == ReqTypeOfChart.Stock) { //stock
                btnTitleText.setText(ConfigurationUtils.isHkQuoteTypeSs() ?
                        LibUiUtils.getString(StringIds.com_talrotia_chart_summary_title) : LibUiUtils.getString(StringIds.com_talrotia_chart_summary_title_dl));
                currencyText.setText("");

                titleLayout.setVisibility(View.VISIBLE);
                selectTab(selectedTab);

                quoteRequestFields.clear();

                if (codeType == 0) {//stock
                    detailAdapter.setAShare(false);
                    buyAdapter.setAShare(false);
                    sellAdapter.setAShare(false);
                    // The buy/sell bar is shown only for realtime HK stocks, and the delayed view
                    // shows the remark instead.
                    if (realtime) {
                        remarkView.setVisibility(View.GONE);
                        updownLayout.setVisibility(View.VISIBLE);
                    } else {
                        remarkView.setVisibility(View.VISIBLE);
                        updownLayout.setVisibility(View.GONE);
                    }
                } else {
                    btnTitleText.setText(LibUiUtils.getString(StringIds.com_talrotia_chart_summary_title_dl));
                    if (LibUiUtils.getAppStatus() != null)
                        this.realtime = LibUiUtils.getAppStatus().regCCOG(code);
                    currencyText.setText(this.realtime ? LibUiUtils.getString(StringIds.com_talrotia_RT) :
                            LibUiUtils.getString(StringIds.com_talrotia_DL));
                    remarkView.setVisibility(View.VISIBLE);
                    updownLayout.setVisibility(View.GONE);
                    detailAdapter.setAShare(true);
                    buyAdapter.setAShare(true);
                    sellAdapter.setAShare(true);
                }
                updateTradeLabels();

                // send quote request
                if (realtime) {
                    quoteRequestFields.add("88");
                    List<String> fieldForRequest = new ArrayList<String>();
                    fieldForRequest.add("82S1");
                    quoteRequestFields.addAll(LibUiUtils.reformToRealFieldID(fieldForRequest, false, requestCodes));
                    RequestCommand.sendQuoteRequestTcp(requestCodes, quoteRequestFields, requestType);
                } else {
                    transList.clear();
                    detailAdapter.setList(transList);
                    detailList.setFooterViewVisibility(false);
                    requestTransRecords(null);
                }
                panels[1].setClickable(true);
            } else {//future and index
                titleLayout.setVisibility(View.GONE);
                selectTab(1);
                panels[1].setClickable(false);
            }
        }
    }

    public void setChart(ChartRenderer chart) {
        chartListener = chart;
    }

    public void setCode(String code) {
        this.code = code;
        chartType = ChartCommand.getTypeForChart(code);

        updateLabelsForType();
    }

    /**
     * initColors must run first, because the loops and applyTheme below read the colours it sets.
     */
    public void setColor(int upDownColorMode) {
        initColors(upDownColorMode);
        for (LibTransTextView tv : allLabels) {
            tv.setTextColor(mainTextColor);
        }
        for (LibTransTextView tv : coloredLabels) {
            tv.setTextColor(valueTextColor);
        }

        chartRtLine.setBackgroundColor(panelBgColor);
        quoteLine.setBackgroundColor(panelBgColor);
        btnBackground.setBackgroundColor(buttonBgColor);
        btnTitleText.setTextColor(titleTextColor);

        LibUiUtils.handleHigh(highNameText, StringIds.com_talrotia_fid_high, highText, highValue, highDate, highTrade, mainTextColor, valueTextColor);
        LibUiUtils.handleLow(lowNameText, StringIds.com_talrotia_fid_low, lowText, lowValue, lowDate, lowTrade, mainTextColor, valueTextColor);

        // The colour mode is passed here, so changing the theme also rebuilds the up/down palette.
        final int[] colors = getUpDownColors(changePerValue, upDownColorMode);
        if (colors != null) {
            nominalText.setTextColor(colors[0]);
            arrowImage.setBackgroundResource(colors[1]);
            arrowImage.setVisibility(colors[2]);
        }
        if (!expanded) {
            titleImage.setImageResource(arrowIconRes);
        } else {
            titleImage.setImageResource(expandArrowRes);
        }

        applyTheme();
    }

    private String formatFuturePremium(String objValue) {
        if (chartType == ReqTypeOfChart.Future) {
            objValue = formatByType(objValue, chartType);
            String type = LibUiUtils.getString(StringIds.com_talrotia_future_water_premium);
            int labelTextColor = mainTextColor;
            int valueTextColor = this.valueTextColor;
            if (!TextUtils.isEmpty(objValue)) {
                // The formatted text is parsed again. The future formatting may add thousands
                // separators, and a value that does not parse throws here.
                double value = Double.parseDouble(objValue);
                if (value > 0) {//premium
                    // A premium gets a plus sign only in English. A discount loses its minus sign
                    // in other languages, where the label carries the direction.
                    if ("eng".equals(SettingLibHelper.getLang())) {
                        objValue = "+" + objValue;
                    }
                    type = LibUiUtils.getString(StringIds.com_talrotia_future_water_high);
                    labelTextColor = LibUiUtils.getColorByUpDown(true);
                    valueTextColor = LibUiUtils.getColorByUpDown(true);
                } else if (value < 0) {//discount
                    if (!"eng".equals(SettingLibHelper.getLang())) {
                        objValue = objValue.replace("-", "");
                    }
                    type = LibUiUtils.getString(StringIds.com_talrotia_future_water_low);
                    labelTextColor = LibUiUtils.getColorByUpDown(false);
                    valueTextColor = LibUiUtils.getColorByUpDown(false);
                }
            }
            nameLabels[0].setTextColor(labelTextColor);
            valueLabels[0].setTextColor(valueTextColor);
            nameLabels[0].setText(type);
            valueLabels[0].setText(objValue);
        }
        return objValue;
    }

    public void setreturnData(String tempCode, Map<String, Object> valueMap, Map<String, Object> map) {
        // SH. and SZ. codes show changes with two decimals, and other codes with three.
        int decimalToDisplay = tempCode.startsWith("SH.") || tempCode.startsWith("SZ.") ? 2 : 3;

        if (tempCode.equals(code)) {
            boolean needCal = false;
            if (valueMap.containsKey("86")) {
                String spread = (String) valueMap.get("86");
                if (!TextUtils.isEmpty(spread)) {
                    String[] spreadAry = spread.split("[|]");
                    if (spreadAry != null && spreadAry.length == 2) {
                        buyAdapter.setSpread(StringUtil.parseDouble(spreadAry[0]));
                        sellAdapter.setSpread(StringUtil.parseDouble(spreadAry[1]));
                    }
                } else {
                    buyAdapter.setSpread(-1);
                    sellAdapter.setSpread(-1);
                }
            }
            if (valueMap.containsKey("49")) {
                // A null close becomes NaN rather than -1, and the adapters receive it either way.
                prevClose = valueMap.get("49") == null ? Double.NaN : StringUtil.parseDouble(valueMap.get("49").toString());
                updatePrevClose();
                map.put("49", formatByType(valueMap.get("49"), chartType));
            }

            // In realtime mode these fields are skipped, and applyQuoteMap leaves the matching
            // views alone.
            if (!realtime) {

                if (valueMap.containsKey("53")) {
                    // The value is cast straight to Double, so a different boxed type throws
                    // ClassCastException. Null maps to -1.
                    double buyOriginalPrice = valueMap.get("53") == null ? -1 : ((Double) (valueMap.get("53"))).doubleValue();
                    buyAdapter.setOriginalPrice(buyOriginalPrice);
                }
                if (valueMap.containsKey("52")) {
                    double sellOriginalPrice = valueMap.get("52") == null ? -1 : ((Double) (valueMap.get("52"))).doubleValue();
                    sellAdapter.setOriginalPrice(sellOriginalPrice);
                }
                if (valueMap.containsKey("85")) {
                    currencyCode = LibUiUtils.getCurrencyFromMap(valueMap, "85");
                    map.put("85", currencyCode);
                }
                if (valueMap.containsKey("34")) {

                    nominalPrice = formatByType(valueMap.get("34"), chartType);
                    // An empty nominal falls back to whatever the close text shows at that moment.
                    if (chartType == ReqTypeOfChart.Stock || codeType == 0) {
                        nominalPrice = getNominalText(nominalPrice, closeText.getText());
                    }
                    map.put("34", nominalPrice);
                }

                if (valueMap.containsKey("36")) {

                    changePerValue = StringUtil.formatChgPer(valueMap.get("36"), 2, true, false);
                    map.put("36", changePerValue);
                }
                if (valueMap.containsKey("40")) {
                    String tempValue;
                    if (this.chartType == ReqTypeOfChart.Future) {
                        tempValue = formatByType(valueMap.get("40"), chartType);
                    } else if (this.chartType == ReqTypeOfChart.Index) {
                        tempValue = StringUtil.formateChg(valueMap.get("40"), 2, false);
                    } else {
                        tempValue = StringUtil.formateChg(valueMap.get("40"), decimalToDisplay, false);
                    }
                    if (!TextUtils.isEmpty(tempValue) && Double.parseDouble(tempValue) > 0) {
                        tempValue = "+" + tempValue;
                    }
                    map.put("40", tempValue);
                }
                if (valueMap.containsKey("37")) {
                    turnover = StringUtil.formatNumberToStringWithSuffix((Long) (valueMap.get("37")), 2);
                }
                if (valueMap.containsKey("38")) {
                    if (chartType.equals(ReqTypeOfChart.Future)) {
                        volume = StringUtil.formatRoundNumber(valueMap.get("38"), 0);
                    } else {
                        volume = StringUtil.formatNumberToStringWithSuffix((Long) (valueMap.get("38")), 2);
                    }
                }
                if (valueMap.containsKey("41")) {
                    highValue = formatByType(valueMap.get("41"), chartType);
                    highText.setText(highValue);
                    needCal = true;
                }
                if (valueMap.containsKey("42")) {
                    lowValue = formatByType(valueMap.get("42"), chartType);
                    lowText.setText(lowValue);
                    needCal = true;
                }
            }

            if (valueMap.containsKey("409")) {
                String tempPremium = valueMap.get("409") == null ? "" : valueMap.get("409").toString();
                map.put("409", tempPremium);
            }


            if (valueMap.containsKey("39")) {
                tradeCount = StringUtil.formatRoundNumber(valueMap.get("39"), 0);

            }
            if (valueMap.containsKey("9")) {
                highTrade = formatByType(valueMap.get("9"), chartType);
                needCal = true;
            }
            if (valueMap.containsKey("10")) {
                lowTrade = formatByType(valueMap.get("10"), chartType);
                needCal = true;
            }
            if (valueMap.containsKey("11")) {
                highDate = LibUiUtils.getStringFromMap(valueMap, "11");
                needCal = true;
            }
            if (valueMap.containsKey("12")) {
                lowDate = LibUiUtils.getStringFromMap(valueMap, "12");
                needCal = true;
            }

            if (valueMap.containsKey("54")) {
                map.put("54", formatByType(valueMap.get("54"), chartType));
            }

            if (needCal) {
                map.put("isNeedCalulate", true);
            }
            if (chartType == ReqTypeOfChart.Stock) {
                if (valueMap.containsKey("82S1")) {
                    if (valueMap.get("82S1") != null) {
                        if (valueMap.get("82S1") instanceof TransactionQueue) {
                            TransactionQueue queueStruct = (TransactionQueue) valueMap.get("82S1");
                            if (queueStruct != null && queueStruct.getTransQueueStruct() != null) {
                                Vector<Trade> newlist = queueStruct.getTransQueueStruct();
                                if (newlist != null && !newlist.isEmpty()) {
                                    Trade lastModel = null;
                                    if (transList != null && transList.size() > 0) {
                                        lastModel = (Trade) transList.get(transList.size() - 1);
                                    }
                                    // Streamed records are appended after the newest one held.
                                    // When the stream overlaps it, the scan runs back from the
                                    // newest streamed entry and keeps only numbers above the last
                                    // held one. For example, with the last held at 100 and a
                                    // stream of 98..103, it collects 103, 102, 101 and then adds
                                    // them back in ascending order.
                                    if (lastModel != null && StringUtil.parseToInt(lastModel.getTransNo()) >= StringUtil.parseToInt(newlist.get(0).getTransNo())) {
                                        //补
                                        List temps = new ArrayList();
                                        for (int i = newlist.size() - 1; i >= 0; i--) {
                                            if (StringUtil.parseToInt(newlist.get(i).getTransNo()) > StringUtil.parseToInt(lastModel.getTransNo())) {
                                                temps.add(newlist.get(i));
                                            } else {
                                                break;
                                            }
                                        }
                                        for (int i = temps.size() - 1; i >= 0; i--) {
                                            transList.add((Trade) temps.get(i));
                                        }
                                    } else {//从最新
                                        // With nothing held, or with no overlap, the whole stream
                                        // is appended, and the footer follows the same "oldest is
                                        // 1 or lower" rule as paging.
                                        transList.addAll(newlist);
                                        if (transList != null && transList.size() > 0
                                                && StringUtil.parseToInt(((Trade) transList.get(0)).getTransNo()) <= 1) {
                                            detailList.setFooterViewVisibility(false);
                                        } else {
                                            detailList.setFooterViewVisibility(true);
                                        }
                                    }
                                    // The flag is set only when records were held before this
                                    // update, so the first fill marks no entry.
                                    if (lastModel != null) {
                                        if (transList != null && transList.size() > 0) {
                                            ((Trade) transList.get(transList.size() - 1)).setLasted(true);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    map.put("82S1", transList);

                }
                if (valueMap.containsKey("88")) {

                    queueStruct = (PercentQuote) valueMap.get("88");
                    map.put("88", queueStruct);
                }
                // Only HK stocks, where codeType is 0, merge the bid/ask key, and only the first
                // ten levels are read.
                if (codeType == 0 &&
                        valueMap.containsKey(F.getBidAsk()) &&
                        valueMap.get(F.getBidAsk()) != null &&
                        valueMap.get(F.getBidAsk()) instanceof SpreadStructCache) {
                    //handle ask bid record
                    SpreadStructCache bidAskQueue = (SpreadStructCache) valueMap.get(F.getBidAsk());
                    // Only levels 0 to 9 are read, so any deeper levels are ignored.
                    for (int i = 0; i < 10; i++) {
                        if (bidAskQueue.containKey(i)) {
                            mergeBidAsk(i, bidAskQueue.getStruct(i), buyBidAskMap);
                        }
                    }
                    map.put(F.getBidAsk(), "");
                }
                // Code types 1 and 2 take their queue from key "318" into the separate map. Only
                // the presence of the key is signalled, with an empty value.
                if ((codeType == 1 || codeType == 2) &&
                        valueMap.containsKey("318") &&
                        valueMap.get("318") != null &&
                        valueMap.get("318") instanceof SpreadStructCache) {
                    //handle bid ask record
                    SpreadStructCache askQueue = (SpreadStructCache) valueMap.get("318");
                    for (int i = 0; i < 10; i++) {
                        if (askQueue.containKey(i)) {
                            mergeBidAsk(i, askQueue.getStruct(i), sellBidAskMap);
                        }
                    }
                    map.put("318", "");
                }
            }
        }
    }

    /**
     * This updates the stored level in place, copying only the fields the update carries, so a
     * partial update keeps the earlier values.
     */
    private void mergeBidAsk(final int index, final SpreadQuote dataModule, final Map map) {
        SpreadQuote tempDataModule = (SpreadQuote) map.get(index);
        if (tempDataModule != null) {
            if (dataModule.getAskNumber() != null) {
                tempDataModule.setAskNumber(dataModule.getAskNumber());
            }
            if (dataModule.getBidNumber() != null) {
                tempDataModule.setBidNumber(dataModule.getBidNumber());
            }
            if (dataModule.getAskPrice() != null) {
                tempDataModule.setAskPrice(dataModule.getAskPrice());
            }
            if (dataModule.getBidPrice() != null) {
                tempDataModule.setBidPrice(dataModule.getBidPrice());
            }
            if (dataModule.getAskVolume() != null) {
                tempDataModule.setAskVolume(dataModule.getAskVolume());
            }
            if (dataModule.getBidVolume() != null) {
                tempDataModule.setBidVolume(dataModule.getBidVolume());
            }
        } else {
            // A null update for an unseen level stores an empty quote, so the level exists from
            // then on.
            map.put(index, dataModule == null ? new SpreadQuote() : dataModule);
        }
    }

    /**
     * An empty nominal falls back to the close text, and a null close gives an empty string.
     */
    public static String getNominalText(String nominalPrice, String closeText) {
        return TextUtils.isEmpty(nominalPrice) ? (closeText == null ? "" : closeText) : nominalPrice;
    }


    public void setreturnDataUS(String tempCode, Map<String, Object> valueMap, Map<String, Object> map) {
        // The pseudo code "US" carries the market trade status. Unknown or empty status codes show
        // the UNKNOWN text.
        if ("US".equals(tempCode) && valueMap.containsKey("302")) {
            final String tradeStatus = (String) valueMap.get("302");

            if (tradeStatusText != null) {
                tradeStatusText.post(new Runnable() {
                    @Override
                    public void run() {
                        String value = LibUiUtils.getString(StringIds.com_talrotia_tip_trade_status_UNKNOWN);
                        if (!TextUtils.isEmpty(tradeStatus)) {
                            switch (tradeStatus) {
                                case "C":
                                    value = LibUiUtils.getString(StringIds.com_talrotia_tip_trade_status_C);
                                    break;
                                case "R":
                                    value = LibUiUtils.getString(StringIds.com_talrotia_tip_trade_status_R);
                                    break;
                                case "P":
                                    value = LibUiUtils.getString(StringIds.com_talrotia_tip_trade_status_P);
                                    break;
                                case "O":
                                    value = LibUiUtils.getString(StringIds.com_talrotia_tip_trade_status_O);
                                    break;
                                case "N":
                                    value = LibUiUtils.getString(StringIds.com_talrotia_tip_trade_status_N);
                                    break;
                            }
                        }
                        tradeStatusText.setText(value);
                    }
                });
            }
        }

        if (tempCode.equals(code)) {
            String tempValue = "";
            if (valueMap.containsKey("85")) {
                this.currencyText.setText(LibUiUtils.getCurrencyFromMap(valueMap, "85"));
            }
            if (valueMap.containsKey("49")) {
                closeText.setText(LibUiUtils.formatUsQuotePrice(valueMap.get("49")));
            }
            if (valueMap.containsKey("34")) {
                tempValue = LibUiUtils.formatUsQuotePrice(valueMap.get("34"));
                nominalPrice = tempValue;
                if (chartType == ReqTypeOfChart.Stock || codeType == 0) {
                    nominalText.setText(getNominalText(tempValue, closeText.getText()));
                } else {
                    nominalText.setText(tempValue);
                }
                // An empty nominal also clears the close text.
                if (TextUtils.isEmpty(nominalPrice)) {
                    if (!TextUtils.isEmpty(closeText.getText())) {
                        closeText.setText("");
                    }
                }
            }
            if (valueMap.containsKey("36")) {
                changePerValue = StringUtil.formatChgPer(valueMap.get("36"), 2, true, false);

                final int[] colors = getUpDownColors(changePerValue, upDownColorMode);
                if (colors != null) {
                    nominalText.setTextColor(colors[0]);
                    arrowImage.setBackgroundResource(colors[1]);
                    arrowImage.setVisibility(colors[2]);
                }
                changePerText.setText(changePerValue);
            }
            if (valueMap.containsKey("38")) {
                volume = StringUtil.formatToKBMVolume((Long) valueMap.get("38"), 2);
            }
            if (valueMap.containsKey("40")) {
                String tempChg;
                if (chartType == ReqTypeOfChart.Index) {
                    tempChg = StringUtil.formateChg(valueMap.get("40"), 2, false);
                    if (!TextUtils.isEmpty(tempChg) && Double.parseDouble(tempChg) > 0) {
                        tempChg = "+" + tempChg;
                    }
                } else {
                    tempChg = LibUiUtils.formatUsQuoteChg(valueMap.get("40"));
                }

                changeText.setText(tempChg);
            }
            boolean needCal = false;
            if (valueMap.containsKey("9")) {
                highTrade = LibUiUtils.formatUsPrice(valueMap.get("9"));
                needCal = true;
            }
            if (valueMap.containsKey("10")) {
                lowTrade = LibUiUtils.formatUsPrice(valueMap.get("10"));
                needCal = true;
            }
            if (valueMap.containsKey("11")) {
                highDate = LibUiUtils.getStringFromMap(valueMap, "11");
                needCal = true;
            }
            if (valueMap.containsKey("12")) {
                lowDate = LibUiUtils.getStringFromMap(valueMap, "12");
                needCal = true;
            }
            if (valueMap.containsKey("41")) {
                highValue = LibUiUtils.formatUsQuotePrice(valueMap.get("41"));
                highText.setText(highValue);
                needCal = true;
            }
            if (valueMap.containsKey("42")) {
                lowValue = LibUiUtils.formatUsQuotePrice(valueMap.get("42"));
                lowText.setText(lowValue);
                needCal = true;
            }
            if (valueMap.containsKey("54")) {
                openText.setText(LibUiUtils.formatUsQuotePrice(valueMap.get("54")));
            }
            if (needCal) {
                if (!TextUtils.isEmpty(this.highValue)) {
                    LibUiUtils.handleHigh(highNameText, StringIds.com_talrotia_fid_high, highText, highValue, highDate, highTrade, mainTextColor, valueTextColor);
                } else {
                    highText.setTextColor(valueTextColor);
                    highNameText.setTextColor(mainTextColor);
                    highNameText.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_high));
                }
                if (!TextUtils.isEmpty(this.lowValue)) {
                    LibUiUtils.handleLow(lowNameText, StringIds.com_talrotia_fid_low, lowText, lowValue, lowDate, lowTrade, mainTextColor, valueTextColor);
                } else {
                    lowText.setTextColor(valueTextColor);
                    lowNameText.setTextColor(mainTextColor);
                    lowNameText.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_low));
                }

            }

            if (chartType == ReqTypeOfChart.Stock) {
                valueLabels[0].setTextColor(valueTextColor);
                nameLabels[0].setTextColor(mainTextColor);
                valueLabels[0].setText(this.turnover);
                valueLabels[1].setText(this.volume);
                valueLabels[2].setText(this.tradeCount);
            } else if (chartType == ReqTypeOfChart.Index) {
                valueLabels[0].setTextColor(valueTextColor);
                nameLabels[0].setTextColor(mainTextColor);
                valueLabels[0].setText(this.highTrade);
                valueLabels[1].setText(this.lowTrade);
            }
        }
    }

    private int upDownColorMode = -1;
}
