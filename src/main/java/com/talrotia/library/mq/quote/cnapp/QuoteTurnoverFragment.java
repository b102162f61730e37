/*
 * Shows daily turnover for one instrument as a list of up to 21 rows and a three-part bar chart,
 * with the instrument code taken from the parent StockDetailFragment. sendRequest resets state,
 * prepares an empty record dated by the trade date and requests history. The history response
 * fills the dates list, the per-date row strings in dataMap and three bar series, all kept
 * index-aligned with history. When history lacks the trade date, today's figures come from
 * realtime quotes, which handleQuoteStruct copies into todayRecord and handleUI merges at index 0,
 * or from a one-off snapshot request. The adapter and the chart read the same dates and dataMap.
 */
package com.talrotia.library.mq.quote.cnapp;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.chart.data.ChartDataUtil;
import app.talrotia.model.MarketFlow;
import app.talrotia.model.PercentQuote;
import app.talrotia.url.QuoteRequestCodes;
import app.talrotia.url.RequestApi;
import app.market.TurnoverChart;
import app.news.MoneyFlowParser;
import com.talrotia.deltaasia.R;

import com.talrotia.library.android.util.Bmp108Manager;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.MyListView;
import com.talrotia.library.components.MyScrollView;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.mq.basefragments.RealtimeRequestFragment;
import com.talrotia.library.storage.struct.QuoteStruct;
import com.talrotia.library.volley.Response;
import com.talrotia.library.volley.VolleyError;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class QuoteTurnoverFragment extends RealtimeRequestFragment {

    /**
     * Supplies the instrument code in onCreate and is asked for its name bar after each request;
     * it is cleared in onDestroy.
     */
    private StockDetailFragment parentFragment;
    /**
     * Kept from onCreateView so the adapter can inflate rows; it is set to null in onDestroyView,
     * so rows can only be built while the view exists.
     */
    private LayoutInflater inflater;

    /**
     * Instrument code used as the request parameter and as the filter for incoming quote updates.
     */
    private String code;

    // header
    private TransTextView timeView;
    // scroll
    private MyScrollView scrollView;
    // list
    private MyListView listView;
    // chart
    private View chartView;
    /**
     * Index i of each legend array (swatch, visibility flag, text) refers to series i: 0 is buy, 1
     * is sell, 2 is the remainder of turnover.
     */
    private View[] colorViews;
    /**
     * The whole array is handed to the chart on each toggle to choose which bar parts are drawn;
     * all three parts start visible.
     */
    private boolean[] legendVisible = new boolean[]{true, true, true};
    private TransTextView[] legendViews;

    // colors
    private int[] barColors;
    /**
     * Swatch color used while a series is hidden, in place of its bar color.
     */
    private int hideBarColor;
    /**
     * Legend text colors for shown and hidden states, read from theme attributes in initViews with
     * white as the fallback.
     */
    private int showColor;
    private int hideColor;

    //chart
    private TurnoverChart turnoverChart;

    /**
     * Read once in onCreateView to decide whether the refresh-time header is shown.
     */
    private boolean isSsQuote;

    private TurnoverAdapter adapter;

    /**
     * Newest-first list of MarketFlow records: index 0 is the most recent day, and the average and
     * difference for index i only look at later, older entries.
     */
    List history = new ArrayList<>();

    /**
     * dates and each list in series are kept parallel to history, so position i in all of them is
     * the same day.
     */
    private List dates = new ArrayList<>();
    /**
     * Maps a formatted day string to {date, turnover, difference to previous day, five-day
     * average}; two records that format to the same day share one entry.
     */
    private Map<String, String[]> dataMap = new HashMap<>();
    private List[] series = {new ArrayList(), new ArrayList(), new ArrayList()};
    /**
     * Built fresh by initTodayRecord on each request and filled from quote updates while
     * todayPending is true.
     */
    private MarketFlow todayRecord;
    /**
     * Set only after the history response shows the trade date is missing; handleQuoteStruct
     * ignores updates until then.
     */
    boolean todayPending = false;

    /**
     * Day format for row keys and labels; it is null outside onCreateView to onDestroyView, and
     * formatTime returns null then.
     */
    SimpleDateFormat dateFormat;

    /**
     * Acts only when the holder has the "today" key, which handleQuoteStruct puts with a null
     * value, so only the key's presence matters.
     */
    @Override
    public void handleUI(HashMap<String, Object> holder) {
        if (holder == null || !holder.containsKey("today")) {
            return;
        }

        MarketFlow first = null;
        if (history != null && history.size() > 0)
            first = (MarketFlow) history.get(0);

        boolean newAdd = false;
        // If the newest stored day has the same time as todayRecord, today is already in the list
        // and is replaced; otherwise today is prepended and becomes index 0.
        if (first != null && first.getTime() == todayRecord.getTime()) {
            history.set(0, todayRecord);
        } else {
            newAdd = true;
            if (history == null) {
                history = new ArrayList();
            }
            history.add(0, todayRecord);
        }

        // Only index 0 is recomputed, because the average and difference of each older row depend
        // only on entries after it, which prepending does not change.
        first = (MarketFlow) history.get(0);
        String date = formatTime(first.getTime());
        double average = computeAverageTurnover(history, 0);
        double lastDayDiff = computeLastDayDiff(history, 0);
        String turnOver = StringUtil.formatNumberToStringWithSuffix(first.getTurnOver(), 2, false);
        // Double.MAX_VALUE is the sentinel for a value that cannot be computed and is shown as
        // "--".
        String diff = lastDayDiff == Double.MAX_VALUE ? "--" : StringUtil.formatNumberToStringWithSuffix(Double.valueOf(lastDayDiff), 2, true);
        String avg = average == Double.MAX_VALUE ? "--" : StringUtil.formatNumberToStringWithSuffix(Double.valueOf(average), 2, false);
        dataMap.put(date, new String[]{date, turnOver, diff, avg});

        // A new day is inserted at the front of dates and every series to keep them aligned with
        // history; an existing day overwrites position 0, which assumes the series already hold an
        // entry there.
        if (newAdd) {
            dates.add(0, date);
            Double[] levelOneEntries = splitTurnover(first);
            if (levelOneEntries != null && levelOneEntries.length >= 3) {
                series[0].add(0, levelOneEntries[0]);
                series[1].add(0, levelOneEntries[1]);
                series[2].add(0, levelOneEntries[2]);
            }
        } else {
            Double[] levelOneEntries = splitTurnover(first);
            if (levelOneEntries != null && levelOneEntries.length >= 3) {
                series[0].set(0, levelOneEntries[0]);
                series[1].set(0, levelOneEntries[1]);
                series[2].set(0, levelOneEntries[2]);
            }
        }

        updateChart();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    // Average of the next five non-zero turnovers after index; MAX_VALUE if there are fewer than five.
    private double computeAverageTurnover(List<MarketFlow> history, int index) {
        double total = 0;
        int avgCount = 0;
        if (history == null || history.size() < index)
            return Double.MAX_VALUE;

        // Zero-turnover days are skipped rather than counted, so they do not pull the average
        // down. Example: later turnovers 10, 0, 20, 30, 40, 50, 60 take 10, 20, 30, 40, 50 and
        // give 30.
        for (int i = index + 1; i < history.size(); i++) {
            if ((history.get(i)).getTurnOver() != 0) {
                total += (history.get(i)).getTurnOver();
                avgCount++;
            }

            if (avgCount == 5)
                break;
        }
        // The loop stops at five values, so the sum is divided by the fixed five.
        return avgCount != 5 ? Double.MAX_VALUE : total / 5;
    }

    /**
     * Splits turnover into bought amount (morning plus afternoon), sold amount, and the rest.
     * Example: turnover 100, buys 20 and 10, sells 15 and 5 give {30, 20, 50}; a null record
     * yields three null entries.
     */
    private Double[] splitTurnover(MarketFlow mf) {
        if (mf == null)
            return new Double[3];

        Double buy = mf.getAmBuy() + mf.getPmBuy();
        Double sell = mf.getAmSell() + mf.getPmSell();
        Double other = mf.getTurnOver() - buy - sell;
        return new Double[]{buy, sell, other};
    }

    // Difference to the next non-zero turnover after index; MAX_VALUE if none can be compared.
    private double computeLastDayDiff(List<MarketFlow> history, int index) {
        // An empty list returns 0 rather than the sentinel.
        if (history == null || history.size() <= 0)
            return 0;

        MarketFlow mf = history.get(index);
        if (mf == null)
            return Double.MAX_VALUE;

        // A day with zero turnover of its own has no difference and shows "--".
        if (mf.getTurnOver() == 0)
            return Double.MAX_VALUE;

        double lastDayTurnover = 0.0;
        // Takes the first older day with non-zero turnover. Example: a day at 120 followed by 0
        // and 100 gives 120 - 100 = 20.
        for (int i = index + 1; i < history.size(); i++) {
            lastDayTurnover = (history.get(i)).getTurnOver();
            if (lastDayTurnover != 0)
                break;
        }

        if (lastDayTurnover == 0)
            return Double.MAX_VALUE;
        else
            return mf.getTurnOver() - lastDayTurnover;
    }

    private String formatTime(long time) {
        Date date = new Date(time);
        return dateFormat != null ? dateFormat.format(date) : null;
    }

    /**
     * Passes the 21 newest days to the chart, the same limit the adapter uses, reversed so the
     * chart receives them oldest first.
     */
    private void updateChart() {
        List dateList = new ArrayList();
        if (dates != null) {
            // The entries are copied into dateList, so reversing it does not reorder the shared
            // dates list that the adapter reads.
            if (dates.size() > 21)
                dateList.addAll(dates.subList(0, 21));
            else
                dateList.addAll(dates);

        }
        Collections.reverse(dateList);

        List[] seriesList = {new ArrayList(), new ArrayList(), new ArrayList()};
        if (series != null) {
            for (int i = 0; i < series.length; i++) {
                if (series[i] != null && series[i].size() > 21) {
                    // Copies the sub-list because reversing a subList view would reorder the
                    // stored series itself.
                    seriesList[i] = new ArrayList(series[i].subList(0, 21));
                } else {
                    seriesList[i] = new ArrayList(series[i]);
                }

                Collections.reverse(seriesList[i]);
            }
        }

        // turnoverChart and chartView are created in initViews, so this may only run after the
        // view is built.
        this.turnoverChart.setChartData(dateList, seriesList);
        chartView.invalidate();
    }

    /**
     * Resets the pending flag and creates a zero-valued record whose time is the start of the
     * trade day from ChartDataUtil. That time is compared with history times to tell whether today
     * is already listed; if the trade date is empty or unparsable, the time is left unset.
     */
    private void initTodayRecord() {
        todayPending = false;
        todayRecord = new MarketFlow();
        try {
            SimpleDateFormat dateFormat = StringUtil.getSimpleDateFormat("yyyyMMdd");
            String tradeDate = ChartDataUtil.getToday(code);
            if (!TextUtils.isEmpty(tradeDate)) {
                Date day = dateFormat.parse(tradeDate);
                todayRecord.setTime(day.getTime());
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void initViews(View v) {
        initPullToRefresh(v);
        // The two theme attributes give the legend text colors for shown and hidden series.
        TypedArray ta = LibUiUtils.currentActivity.obtainStyledAttributes(new int[]{R.attr.com_talrotia_market_trans_legend_txt_show, R.attr.com_talrotia_market_trans_legend_txt_hide});
        showColor = ta.getColor(0, Color.WHITE);
        hideColor = ta.getColor(1, Color.WHITE);
        ta.recycle();

        timeView = (TransTextView) v.findViewById(R.id.time);
        if (isSsQuote) {
            timeView.setVisibility(View.GONE);
        } else {
            timeView.setVisibility(View.VISIBLE);
        }

        scrollView = (MyScrollView) v.findViewById(R.id.scrollView);
        // The scroll view is linked to pull-to-refresh only when the swipe layout allows pulling.
        if (swipe.getPullable())
            scrollView.setSwipe(swipe);

        listView = (MyListView) v.findViewById(R.id.listview);
        // The adapter holds the same dates and dataMap instances, so these must be cleared and
        // filled in place, never reassigned, for the list to follow changes.
        adapter = new TurnoverAdapter(dates, dataMap);
        listView.setAdapter(adapter);
        listView.setFocusable(false);

        chartView = v.findViewById(R.id.chart_view);
        LibUiUtils.reSizeView(chartView, -1, 160);

        View[] btnViews = new View[]{v.findViewById(R.id.btn1),
                v.findViewById(R.id.btn2),
                v.findViewById(R.id.btn3)
        };
        legendViews = new TransTextView[]{(TransTextView) v.findViewById(R.id.legend1),
                (TransTextView) v.findViewById(R.id.legend2),
                (TransTextView) v.findViewById(R.id.legend3)
        };
        colorViews = new View[]{v.findViewById(R.id.colorView1),
                v.findViewById(R.id.colorView2),
                v.findViewById(R.id.colorView3)};
        barColors = new int[]{LibUiUtils.getColor(R.color.com_talrotia_trans_tr_chart_buy),
                LibUiUtils.getColor(R.color.com_talrotia_trans_tr_chart_sell),
                LibUiUtils.getColor(R.color.com_talrotia_trans_tr_chart_other)};
        hideBarColor = LibUiUtils.getColor(R.color.com_talrotia_trans_tr_chart_hide);

        // Button, legend text, swatch, bar color and series all share index i, so the three arrays
        // must stay in the same order.
        for (int i = 0; i < 3; i++) {
            LibUiUtils.reSizeView(colorViews[i], 5, 15);
            btnViews[i].setOnClickListener(new LegendClickListener(i));
            legendViews[i].setTextColor(showColor);
        }

        // The chart draws as the background drawable of chartView, which is why updates call
        // chartView.invalidate().
        turnoverChart = new TurnoverChart(barColors, chartView, true);
        LibUiUtils.setBackgroundDrawable(chartView, turnoverChart);
    }

    /**
     * Fills todayRecord from a quote update for this code while today is pending. Each present
     * field marks resultMap with the "today" key, and the inherited isNeedRefresh flag is then
     * set.
     */
    @Override
    public void handleQuoteStruct(QuoteStruct quote, HashMap<String, Object> resultMap) {
        String instCode = quote.getCode();
        if (!todayPending || !instCode.equals(code))
            return;

        Map<String, Object> map = quote.getFieldValueMap();
        // Field "88" sets only the morning buy and sell amounts and their difference as cash flow;
        // afternoon amounts keep their defaults, so splitTurnover sums them unchanged.
        if (map.containsKey("88")) {
            PercentQuote percentQuote = (PercentQuote) map.get("88");
            if (todayRecord != null && percentQuote != null) {
                todayRecord.setAmBuy(percentQuote.getBid());
                todayRecord.setAmSell(percentQuote.getAsk());
                todayRecord.setCashFlow(percentQuote.getBid() - percentQuote.getAsk());
                resultMap.put("today", null);
            } else {
                todayRecord.setAmBuy(0.0);
                todayRecord.setAmSell(0.0);
                todayRecord.setCashFlow(0.0);
                resultMap.put("today", null);
            }
        }

        // Field "37" is parsed as the day's turnover, and a null value resets it to zero.
        if (map.containsKey("37")) {
            if (map.get("37") != null) {
                todayRecord.setTurnOver(StringUtil.parseDouble(map.get("37").toString()));
                resultMap.put("today", null);
            } else {
                todayRecord.setTurnOver(0.0);
                resultMap.put("today", null);
            }
        }

        if (resultMap != null && resultMap.containsKey("today")) {
            isNeedRefresh = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parentFragment = (StockDetailFragment) getParentFragment();
        if (parentFragment != null)
            code = parentFragment.code;
    }

    /**
     * isSsQuote and dateFormat are set before initViews, because initViews uses the flag for the
     * header and later row formatting needs the format.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.com_talrotia_quote_trans_turnover_main, null);
        code108 = new String[]{"17", "65", "75"};
        this.inflater = inflater;
        isSsQuote = ConfigurationUtils.isHkQuoteTypeSs();
        dateFormat = StringUtil.getSimpleDateFormat("yyyy-MM-dd");
        initViews(v);
        return createView(v);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        parentFragment = null;
    }

    /**
     * Shared lists are cleared in place so the adapter shows no rows, and the chart is detached
     * and its popup dismissed before the views go away.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dateFormat = null;
        dataMap.clear();
        dates.clear();
        series = new List[]{new ArrayList(), new ArrayList(), new ArrayList()};
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        if (chartView != null) {
            LibUiUtils.setBackgroundDrawable(chartView, null);
        }

        if (turnoverChart != null) {
            turnoverChart.dismissPop();
        }
        this.inflater = null;
    }

    /**
     * Unsubscribes only in the configuration where sendRequest subscribed through
     * QuoteRequestCodes; otherwise there is nothing to remove.
     */
    @Override
    public void removeRequest() {
        if (!ConfigurationUtils.isHkQuoteTypeSs())
            return;

        super.removeRequest();
        QuoteRequestCodes.removeQuoteTransTurnover(code);
    }

    /**
     * Resets stored data and the today record, then requests history; each later step runs from
     * the history response.
     */
    @Override
    public void sendRequest(boolean preOpen) {
        history.clear();
        dates.clear();
        dates.clear();
        series = new List[]{new ArrayList(), new ArrayList(), new ArrayList()};

        initTodayRecord();

        RequestApi.requestQuoteTransTurnoverHistory(new Response.Listener<List<String>>() {
            @Override
            public void onResponse(List<String> response) {
                setLoadingVisibility(false);
                // The parsed list replaces history outright; the loop below appends to dates and
                // series in the same order, so their indexes match history.
                history = MoneyFlowParser.format(response);

                long newestTime = 0;
                if (history != null && history.size() > 0) {
                    MarketFlow newHis = (MarketFlow) history.get(0);
                    newestTime = newHis.getTime();
                }

                if (history != null) {
                    for (int i = 0; i < history.size(); i++) {
                        MarketFlow mf = (MarketFlow) history.get(i);
                        String date = formatTime(mf.getTime());
                        double average = computeAverageTurnover(history, i);
                        double lastDayDiff = computeLastDayDiff(history, i);
                        dates.add(date);
                        dataMap.put(date, new String[]{date, StringUtil.formatNumberToStringWithSuffix(mf.getTurnOver(), 2, false),
                                lastDayDiff == Double.MAX_VALUE ? "--" : StringUtil.formatNumberToStringWithSuffix(Double.valueOf(lastDayDiff), 2, true),
                                average == Double.MAX_VALUE ? "--" : StringUtil.formatNumberToStringWithSuffix(average, 2, false)});
                        Double[] levelOneEntries = splitTurnover(mf);
                        if (levelOneEntries != null && levelOneEntries.length >= 3 && series != null) {
                            series[0].add(levelOneEntries[0]);
                            series[1].add(levelOneEntries[1]);
                            series[2].add(levelOneEntries[2]);
                        }
                    }
                }

                // A newest time that differs from the trade-day time means today is not in history
                // yet, so today is marked pending.
                if (newestTime != todayRecord.getTime()) {
                    todayPending = true;
                    // In this configuration today arrives as realtime updates through
                    // handleQuoteStruct; otherwise a one-off snapshot is requested.
                    if (ConfigurationUtils.isHkQuoteTypeSs()) {
                        QuoteRequestCodes.requestQuoteTransTurnover(code);
                    } else {
                        RequestApi.requestQuoteTransTurnoverToday(new Response.Listener<List<String>>() {
                            @Override
                            public void onResponse(List<String> response) {
                                final String[] updateTimes = new String[2];
                                if (response == null || response.size() <= 0) {
                                    updateChart();
                                    if (adapter != null) {
                                        adapter.notifyDataSetChanged();
                                    }
                                } else {
                                    // The first two response lines are update times; the rest
                                    // follow a fixed leading line and are processed on the thread
                                    // pool.
                                    final Vector<String> data = new Vector<>();
                                    data.add("1,1,1");
                                    for (int i = 0; i < response.size(); i++) {
                                        if (i == 0) {
                                            updateTimes[0] = response.get(0);
                                        } else if (i == 1) {
                                            updateTimes[1] = response.get(1);
                                        } else
                                            data.add(response.get(i));
                                    }
                                    Bmp108Manager.initBmpBrokerNameSender();
                                    LibUiUtils.threadPool.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            Bmp108Manager.getBmpProcess().processData(data);
                                        }
                                    });
                                }
                                // The header shows a tip string followed by the refresh time built
                                // from the two update times, which stay null if the response was
                                // empty.
                                String date = LibUiUtils.getString(R.string.com_talrotia_tip_dl15);
                                timeView.setText(date + QuoteUtils.getAllRefreshTime(updateTimes, "HK"));
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // On error the chart and list still show the history already
                                // loaded.
                                updateChart();
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }, code);
                    }
                } else {
                    // Today is already in history, so the loaded data is shown directly.
                    updateChart();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }, code);

        if (parentFragment != null) {
            parentFragment.getNameBar();
        }

    }

    @Override
    public boolean isAllStreaming() {
        return false;
    }

    /**
     * Toggles one series, recolors its swatch and legend text, and redraws the chart with the full
     * visibility array.
     */
    private class LegendClickListener implements View.OnClickListener {
        private int index;

        public LegendClickListener(int legendIndex) {
            index = legendIndex;
        }

        @Override
        public void onClick(View v) {
            legendVisible[index] = !legendVisible[index];
            if (legendVisible[index]) {
                colorViews[index].setBackgroundColor(barColors[index]);
                legendViews[index].setTextColor(showColor);
            } else {
                colorViews[index].setBackgroundColor(hideBarColor);
                legendViews[index].setTextColor(hideColor);
            }

            turnoverChart.setNeedDrawBar(legendVisible);
            chartView.invalidate();
        }
    }

    /**
     * Rows for at most the 21 newest dates; each row's strings come from dataMap by its date key.
     */
    class TurnoverAdapter extends BaseAdapter {
        private List dates = new ArrayList();
        private Map dataMap;
        private int stripeColor = Color.WHITE;

        public TurnoverAdapter(List<String> dates, Map<String, String[]> data) {
            dataMap = new HashMap();
            this.dates = dates;
            this.dataMap = data;
            TypedArray ta = LibUiUtils.currentActivity.obtainStyledAttributes(new int[]{R.attr.com_talrotia_list_bg});
            // Even rows are painted with this themed color and odd rows are cleared, giving
            // alternating stripes.
            stripeColor = ta.getColor(0, Color.BLACK);
            ta.recycle();
        }

        @Override
        public int getCount() {
            // Capped at 21 rows to match the chart.
            return dates.size() <= 21 ? dates.size() : 21;
        }

        @Override
        public Object getItem(int position) {
            return dates.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.com_talrotia_quote_trans_turnover_list_item, parent, false);
                holder = new ViewHolder();
                holder.dateView = (TransTextView) convertView.findViewById(R.id.date);
                holder.turnoverView = (TransTextView) convertView.findViewById(R.id.turnover);
                holder.lastDayView = (TransTextView) convertView.findViewById(R.id.last_day);
                holder.avgView = (TransTextView) convertView.findViewById(R.id.avg);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (dates != null && dates.size() > position) {
                String[] values = (String[]) dataMap.get(dates.get(position));
                if (values != null) {
                    holder.dateView.setText(values[0]);
                    // A formatted turnover of exactly "0" is shown as "--"; a date with no entry
                    // in dataMap gets blank cells.
                    holder.turnoverView.setText("0".equals(values[1]) ? "--" : values[1]);
                    holder.lastDayView.setText(values[2]);
                    holder.avgView.setText(values[3]);
                } else {
                    holder.dateView.setText("");
                    holder.turnoverView.setText("");
                    holder.lastDayView.setText("");
                    holder.avgView.setText("");
                }
            }

            // Both branches set the background because recycled row views keep the background of
            // their previous position.
            if (position % 2 == 0) {
                convertView.setBackgroundColor(stripeColor);
            } else {
                LibUiUtils.setBackgroundDrawable(convertView, null);
            }
            return convertView;
        }

        class ViewHolder {
            TransTextView dateView;
            TransTextView turnoverView;
            TransTextView lastDayView;
            TransTextView avgView;
        }
    }
}
