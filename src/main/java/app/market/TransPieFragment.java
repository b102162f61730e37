/*
 * Shows trading statistics for one fixed code: a pie of today's buy/sell split, a pie of the
 * five-day average, and a bar chart of daily net cash flow. Today's figures come from a streaming
 * subscription or from a one-off snapshot request, depending on
 * ConfigurationUtils.isHkQuoteTypeSs(). handleQuoteStruct keeps fields "455" and "456", and
 * handleUI draws them. History arrives through requestHistoryPie and becomes the average pie and
 * the bars in setTransData. Both paths share cashFlow, firstTrans, labels and dates, so whichever
 * result arrives second is merged into what the first left behind.
 */
package app.market;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.chart.BarChartDrawable;
import app.chart.data.ChartDataUtil;
import app.talrotia.model.MarketFlow;
import app.talrotia.model.PercentQuote;
import app.talrotia.url.QuoteRequestCodes;
import app.talrotia.url.RequestApi;
import app.news.MoneyFlowParser;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;

import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.PieChatView;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.RefreshContentLibFragment;
import com.talrotia.library.mq.basefragments.RealtimeRequestFragment;
import com.talrotia.library.mq.quote.cnapp.QuoteUtils;
import com.talrotia.library.storage.struct.QuoteQueue;
import com.talrotia.library.storage.struct.QuoteStruct;
import com.talrotia.library.volley.Response;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 成交統計
 */
public class TransPieFragment extends RealtimeRequestFragment {
    private View rootView;
    private PieGroup todayPie, avgPie;
    private String stockCode = "HSIS.AOI";
    /**
     * currentQuote holds the last "455" value and previousQuote the last "456" value; both are
     * kept across updates, so a batch that carries only one field still draws with the other's
     * last value.
     */
    private PercentQuote currentQuote, previousQuote;
    // 1E300 marks "no cash flow value yet"
    private double cashFlow = 1E300;
    /**
     * The first entry in the history list with non-zero turnover; updateVsPreText compares today's
     * cash flow against it.
     */
    private MarketFlow firstTrans;
    /**
     * labels and dates are parallel lists handed to the bar chart: one bar each, with the label
     * either a plain-number string or null for a day without trading.
     */
    private List labels = new ArrayList();
    private List dates = new ArrayList();
    private SimpleDateFormat formatter5 = StringUtil.getSimpleDateFormat("MM-dd");
    private BarChartDrawable chart;
    private View barChart;
    private TransTextView timeText;
    /**
     * Today's date as MM-dd; it stays empty until ChartDataUtil.getToday returns a date that
     * parses.
     */
    private String lastDate = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutIds.com_talrotia_quote_trans_pie_layout, null);
        code108 = new String[]{"17", "65","75"};
        this.initViews();
        return createView(rootView);
    }

    private void initViews() {
        initPullToRefresh(rootView);

        // The assignment inside the argument runs before bindPie, so the group == todayPie test in
        // bindPie already sees the new object.
        bindPie(todayPie = new PieGroup(), rootView.findViewById(ViewIds.pie1));
        bindPie(avgPie = new PieGroup(), rootView.findViewById(ViewIds.pie2));

        View blockSellView = rootView.findViewById(ViewIds.in_mark);

        LibUiUtils.reSizeView(blockSellView, 13, 13);
        // The sell marker takes the colour QuoteUtils gives for 1 and the buy marker the colour
        // for -1.
        blockSellView.setBackgroundColor(QuoteUtils.getColorByUpDown(1));
        View blockBuyView = rootView.findViewById(ViewIds.out_mark);
        LibUiUtils.reSizeView(blockBuyView, 13, 13);
        blockBuyView.setBackgroundColor(QuoteUtils.getColorByUpDown(-1));


        barChart = rootView.findViewById(ViewIds.barChart);
        LibUiUtils.reSizeView(barChart, 0, 180);

        // The chart is drawn as the background drawable of barChart, so each barChart.invalidate()
        // after setData repaints the bars.
        chart = new BarChartDrawable(barChart);
        chart.setNeedRemark(false);
        LibUiUtils.setBackgroundDrawable(barChart, chart);

        View time_ll = rootView.findViewById(ViewIds.time_ll);
        timeText = (TransTextView) time_ll.findViewById(ViewIds.time);
        // Only handleTime of the snapshot request fills this row, and that request is never sent
        // in this mode, so the row is hidden.
        time_ll.setVisibility(ConfigurationUtils.isHkQuoteTypeSs()?View.GONE:View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Goes through BigDecimal so that large doubles print without an exponent: 1.5E7 becomes
     * "15000000". NaN or infinite values would throw NumberFormatException.
     */
    private String formatPlain(Object value) {
        return new BigDecimal(value.toString()).toPlainString();
    }

    /**
     * Blanks one pie and its texts and sets the net-flow text to the neutral colour. For the today
     * pie it also clears firstTrans and sets cashFlow back to the 1E300 marker, so the comparison
     * text falls back to "--".
     */
    private void resetPie(PieGroup group) {
        PieGroup.getPieChart(group).clear();
        PieGroup.getNetFlow(group).setText("");
        PieGroup.getBlockSell(group).setText("");
        PieGroup.getPrivateSell(group).setText("");
        PieGroup.getPrivateBuy(group).setText("");
        PieGroup.getBlockBuy(group).setText("");
        PieGroup.getNetFlow(group).setTextColor(QuoteUtils.getColorByUpDown(0));
        if (group == todayPie) {
            firstTrans = null;
            cashFlow = 1E300;
            updateVsPreText();
        } else if (group == avgPie) {
            PieGroup.getVspre(group).setText("");
        }
    }

    @Override
    public void removeRequest() {
        // A subscription exists only in this mode; the snapshot path has nothing to cancel.
        if(ConfigurationUtils.isHkQuoteTypeSs()){
            QuoteRequestCodes.removeMarketTransPie(stockCode);
        }
    }

    @Override
    public void sendRequest(boolean isRefresh) {
        if (ConfigurationUtils.isHkQuoteTypeSs()) {
            // The subscription is opened only on the first send and a refresh reuses it, while the
            // snapshot path is fetched again every time. History is requested in both modes.
            if (!isRefresh) {
                QuoteRequestCodes.requestMarketTransPie(stockCode);
            }
        }else{
            requestTodayPie(stockCode);
        }
        requestHistoryPie(stockCode);
    }

    private void requestTodayPie(String stkCode) {
        RequestApi.requestMarketTransPieToday(new RefreshContentLibFragment.DataCallback() {
            @Override
            public void handleQuoteData(QuoteQueue quoteQueue) {
                // Every struct in the batch writes into one shared map; the UI is touched only if
                // some struct supplied a wanted field, and that work is posted to mHandler.
                if (quoteQueue.size() > 0) {
                    final HashMap<String, Object> map = new HashMap<>();
                    for (QuoteStruct quoteStruct : quoteQueue.getQueue()) {
                        handleQuoteStruct(quoteStruct, map);
                    }
                    if (map.size() > 0) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                handleUI(map);
                            }
                        });
                    }
                }
            }

            @Override
            public void errorResponse() {

            }

            @Override
            public void handleTime(String[] times) {
                getTimeText(TransPieFragment.this).setText(LibUiUtils.getString(StringIds.com_talrotia_tip_dl15) + QuoteUtils.getAllRefreshTime(times, "HK") + LibUiUtils.getComma() + LibUiUtils.getString(StringIds.remark_provided_by_talrotia));
            }
        }, stockCode);
    }

    @Override
    public boolean isAllStreaming() {
        return false;
    }

    private void requestHistoryPie(String stkCode) {
        try {
            // lastDate is today's yyyyMMdd date reformatted as MM-dd; if parsing fails, lastDate
            // keeps its earlier value.
            DateFormat yyyyMMdd = StringUtil.getSimpleDateFormat("yyyyMMdd");
            String today = ChartDataUtil.getToday(stockCode);
            if (!TextUtils.isEmpty(today)) {
                lastDate = formatter5.format(yyyyMMdd.parse(today));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        RequestApi.requestMarketTransPieHistory(new Response.Listener<List<String>>() {

            @Override
            public void onResponse(List<String> datas) {
                // The loading indicator and any pull-to-refresh in progress are finished before
                // the response is parsed.
                setLoadingVisibility(false);
                if(isRefreshing){
                    compeleteRefresh();
                }
                List<MarketFlow> mMarketFlowList = MoneyFlowParser.format(datas);
                applyTransData(TransPieFragment.this, mMarketFlowList);
            }

        }, stockCode);
    }

    /**
     * Rebuilds the bars and the five-day pie from the history list: up to five bars counting
     * today's slot, and an average over the first five entries that have non-zero turnover.
     */
    private void setTransData(List<MarketFlow> datas) {
        firstTrans = null;
        labels.clear();
        dates.clear();

        String flowDate = "";
        int totalDays = 0;
        double buy = 0.0, sell = 0.0, blockBuy = 0.0, blockSell = 0.0, amCsh = 0.0, pmCsh = 0.0;

        // The date of the list's first entry decides whether the history already contains today.
        String firstDate = datas.size() > 0 ? formatter5.format(new Date(datas.get(0).getTime())) : "";
        int daysCount = 0;
        // A slot for today is put in front when the history does not start with today and there is
        // something to show: either history or a live cashFlow. Its label stays null until
        // handleUI sets it.
        if (!lastDate.equals(firstDate)&&(datas.size()>0 || cashFlow != 1E300 )) {
            labels.add(cashFlow != 1E300  ? formatPlain(cashFlow) : null);
            dates.add(lastDate);
            daysCount++;
        }
        for (MarketFlow flow : datas) {
            // Only the first entry of each run of entries with the same date is used; later
            // entries with that date are skipped entirely.
            if (!flowDate.equals(formatter5.format(new Date(flow.getTime())))) {
                flowDate = formatter5.format(new Date(flow.getTime()));
                // Once five bars exist, further dates only feed the average, and the loop stops at
                // the next new date after five trading days are summed. Example: today's slot and
                // history D1 to D7, with no trading on D3. D1 to D4 become bars (D3 null), D5 and
                // D6 add averaging days four and five, and D7 ends the loop.
                if (daysCount < 5) {
                    labels.add(flow.getTurnOver() != 0  ? formatPlain(flow.getCashFlow()) : null);
                    dates.add(flowDate);
                    daysCount++;
                } else {
                    if (totalDays == 5) {
                        break;
                    }
                }
                // A day with zero turnover gets a null bar but counts toward neither the average
                // nor firstTrans.
                if (flow.getTurnOver() == 0.0) {
                    continue;
                }
                if (firstTrans == null) {
                    firstTrans = flow;
                    updateVsPreText();
                }
                buy = buy + flow.getAmBuy() + flow.getPmBuy();
                sell = sell + flow.getAmSell() + flow.getPmSell();
                blockBuy = blockBuy + flow.getBlockAmBuy() + flow.getBlockPmBuy();
                blockSell = blockSell + flow.getBlockAmSell() + flow.getBlockPmSell();
                amCsh += flow.getTurnOver();
                pmCsh += flow.getCashFlow();
                totalDays++;
                // Each sum becomes a five-day average; for example, cash flows of 10, 20, 30, 40
                // and 50 give a net flow of 30.
                if (totalDays == 5) {
                    buy /= 5.0;
                    sell /= 5.0;
                    blockBuy /= 5.0;
                    blockSell /= 5.0;
                    amCsh /= 5.0;
                    pmCsh /= 5.0;
                    // Slice order is block sell, private sell, private buy, block buy, where the
                    // private part is the total minus the block part; this matches getBuySellTexts
                    // and the legend colours.
                    QuoteUtils.updateBuySellPieChart(PieGroup.getPieChart(avgPie), new double[]{blockSell, sell - blockSell, buy - blockBuy, blockBuy}, avgPie.getBuySellTexts());
                    PieGroup.getNetFlow(avgPie).setText(StringUtil.formatNumberToStringWithSuffix(Double.valueOf(pmCsh), 2, true));
                    PieGroup.getNetFlow(avgPie).setTextColor(QuoteUtils.getColorByUpDown(pmCsh));
                }
            }
        }
        // With fewer than five trading days the average pie is cleared instead of showing a
        // partial average.
        if (totalDays < 5) {
            resetPie(avgPie);
        }

        chart.setData(labels, dates);
        barChart.invalidate();

    }

    /**
     * Shows today's cash flow minus firstTrans's cash flow, or "--" until both exist, wrapped as
     * "(label：value)" on the today pie.
     */
    private void updateVsPreText() {
        String vsPreText = "--";
        if (firstTrans != null && cashFlow != 1E300) {
            vsPreText = StringUtil.formatNumberToStringWithSuffix(cashFlow - firstTrans.getCashFlow(), 2, true);
        }
        vsPreText = "(" + LibUiUtils.getString(StringIds.com_talrotia_quote_trans_vspre) + "：" + vsPreText + ")";
        PieGroup.getVspre(todayPie).setText(vsPreText);
    }

    /**
     * Copies one pie layout's views into the group. Only the average pie gets a two-line centre
     * text and has its comparison text blanked.
     */
    private void bindPie(PieGroup group, View pieLayout) {
        PieGroup.setPieChart(group, (PieChatView) pieLayout.findViewById(ViewIds.pieChart));
        PieGroup.setNetFlow(group, (TransTextView) pieLayout.findViewById(ViewIds.net_flow));
        PieGroup.setVspre(group, (TransTextView) pieLayout.findViewById(ViewIds.vspre));
        PieGroup.setBlockBuy(group, (TransTextView) pieLayout.findViewById(ViewIds.block_buy));
        PieGroup.setPrivateBuy(group, (TransTextView) pieLayout.findViewById(ViewIds.private_buy));
        PieGroup.setBlockSell(group, (TransTextView) pieLayout.findViewById(ViewIds.block_sell));
        PieGroup.setPrivateSell(group, (TransTextView) pieLayout.findViewById(ViewIds.private_sell));
        if (group == todayPie) {
            PieGroup.getPieChart(group).setCenterText(LibUiUtils.getString(StringIds.com_talrotia_quote_trans_todays));
        } else {
            PieGroup.getVspre(group).setText("");
            PieGroup.getPieChart(group).setCenterText(LibUiUtils.getString(StringIds.com_talrotia_quote_trans_avg));
            PieGroup.getPieChart(group).setCenterTextSize(14);
            PieGroup.getPieChart(group).setCenterText2(LibUiUtils.getString(StringIds.com_talrotia_quote_trans_5day));
            PieGroup.getPieChart(group).setCenterTextSize2(14);
        }
        TransTextView[] mTransTextView = new TransTextView[]{
            (TransTextView) pieLayout.findViewById(ViewIds.blk_s_txt),
            (TransTextView) pieLayout.findViewById(ViewIds.pri_s_txt),
            (TransTextView) pieLayout.findViewById(ViewIds.pri_b_txt),
            (TransTextView) pieLayout.findViewById(ViewIds.blk_b_txt),};
        // The four legend swatches take the first four pie colours in slice order, so
        // getPieChartColors must return at least four.
        int[] pieChartColors = QuoteUtils.getPieChartColors();
        for (int i = 0; i < 4; i++) {
            mTransTextView[i].setBackgroundColor(pieChartColors[i]);
        }
    }

    @Override
    public void handleQuoteStruct(QuoteStruct quoteStruct, HashMap<String, Object> map) {
        // Structs for any other code are ignored, and nothing is added to the map for them.
        String code = quoteStruct.getCode();
        if (!stockCode.equals(code)) {
            return;
        }
        Map<String, Object> fvMap = quoteStruct.getFieldValueMap();
        if (fvMap.containsKey("455")) {
            currentQuote = (PercentQuote) fvMap.get("455");
            map.put("455", currentQuote);
        }
        if (fvMap.containsKey("456")) {
            previousQuote = (PercentQuote) fvMap.get("456");
            map.put("456", previousQuote);
        }
        // Because the map is shared by the whole batch, this stays true once any earlier struct
        // has added a field.
        isNeedRefresh = map.size() > 0;
    }

    @Override
    public void handleUI(HashMap<String, Object> map) {
        // Nothing is drawn until a current value has arrived, because every branch below reads
        // currentQuote.
        if (currentQuote == null) {
            return;
        }
        if (map.containsKey("456")) {
            if (previousQuote != null) {
                // The slices are the previous ask, the growth of the ask, the growth of the bid
                // and the previous bid, in the same slice order as the average pie.
                QuoteUtils.updateBuySellPieChart(PieGroup.getPieChart(todayPie), new double[]{previousQuote.getAsk(), currentQuote.getAsk() - previousQuote.getAsk(), currentQuote.getBid() - previousQuote.getBid(), previousQuote.getBid()}, todayPie.getBuySellTexts());
            } else {
                // A "456" key with a null value blanks the today pie, which also clears cashFlow
                // and firstTrans.
                resetPie(todayPie);
            }
        }
        if (map.containsKey("455")) {
            if (previousQuote != null) {
                QuoteUtils.updateBuySellPieChart(PieGroup.getPieChart(todayPie), new double[]{previousQuote.getAsk(), currentQuote.getAsk() - previousQuote.getAsk(), currentQuote.getBid() - previousQuote.getBid(), previousQuote.getBid()}, todayPie.getBuySellTexts());
            }

            // Net flow is bid minus ask: a bid of 120 and an ask of 80 give 40, shown in the up
            // colour.
            cashFlow = currentQuote.getBid() - currentQuote.getAsk();
            PieGroup.getNetFlow(todayPie).setText(StringUtil.formatNumberToStringWithSuffix(Double.valueOf(cashFlow), 2, true));
            PieGroup.getNetFlow(todayPie).setTextColor(QuoteUtils.getColorByUpDown(cashFlow));
            updateVsPreText();
            // When setTransData has produced bars, index 0 is today's slot and is overwritten.
            // With no bars, lastDate is added so that dates and labels keep the same length.
            if (labels.size() > 0) {
                labels.remove(0);
            } else {
                dates.add(lastDate);
            }
            labels.add(0, formatPlain(cashFlow));
            chart.setData(labels, dates);
            barChart.invalidate();
        }
    }

    /**
     * Holds the views of one pie layout; the static accessors take the group explicitly, and
     * bindPie fills every field.
     */
    private static class PieGroup {
        private PieChatView pieChart;
        private TransTextView netFlow, vspre, blockBuy, privateBuy, blockSell, privateSell;

        static TransTextView getBlockBuy(PieGroup pieGroup) {
            return pieGroup.blockBuy;
        }

        static TransTextView getBlockSell(PieGroup pieGroup) {
            return pieGroup.blockSell;
        }

        static TransTextView getNetFlow(PieGroup pieGroup) {
            return pieGroup.netFlow;
        }

        static PieChatView getPieChart(PieGroup pieGroup) {
            return pieGroup.pieChart;
        }

        static TransTextView getPrivateBuy(PieGroup pieGroup) {
            return pieGroup.privateBuy;
        }

        static TransTextView getPrivateSell(PieGroup pieGroup) {
            return pieGroup.privateSell;
        }

        static TransTextView getVspre(PieGroup pieGroup) {
            return pieGroup.vspre;
        }

        static void setBlockBuy(PieGroup pieGroup, TransTextView blockBuy) {
            pieGroup.blockBuy = blockBuy;
        }

        static void setBlockSell(PieGroup pieGroup, TransTextView blockSell) {
            pieGroup.blockSell = blockSell;
        }

        static void setNetFlow(PieGroup pieGroup, TransTextView netFlow) {
            pieGroup.netFlow = netFlow;
        }

        static void setPieChart(PieGroup pieGroup, PieChatView pieChart) {
            pieGroup.pieChart = pieChart;
        }

        static void setPrivateBuy(PieGroup pieGroup, TransTextView privateBuy) {
            pieGroup.privateBuy = privateBuy;
        }

        static void setPrivateSell(PieGroup pieGroup, TransTextView privateSell) {
            pieGroup.privateSell = privateSell;
        }

        static void setVspre(PieGroup pieGroup, TransTextView vspre) {
            pieGroup.vspre = vspre;
        }

        /**
         * The order must match the value arrays given to updateBuySellPieChart.
         */
        TransTextView[] getBuySellTexts() {
            return new TransTextView[]{blockSell, privateSell, privateBuy, blockBuy};
        }
    }

    /**
     * Static bridges used from the anonymous request callbacks to reach timeText and setTransData.
     */
    static TransTextView getTimeText(TransPieFragment fragment) {
        return fragment.timeText;
    }

    static void applyTransData(TransPieFragment fragment, List<MarketFlow> mMarketFlowList) {
        fragment.setTransData(mMarketFlowList);
    }
}
