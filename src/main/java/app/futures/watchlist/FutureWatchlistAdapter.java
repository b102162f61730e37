/*
 * Builds the rows of a futures watchlist, where each row is a two-page ViewPager: page one shows
 * the depth view for the code in dataList and page two the code in secondaryDataList, if there is
 * one. The constructor measures row heights and reads theme colours once. getView reuses a
 * PagerHolder per row view and binds each page through bindQuote, which fills prices, premium, ten
 * depth levels, the contract label and colours, then calls bindVcm. The row at selectedPosition
 * expands and takes over the shared chart views from the row that held them before, while other
 * rows collapse. The page chosen for each row is kept in nightSparse, and LibUiUtils.chartCode
 * follows the page shown in the selected row.
 */
package app.futures.watchlist;

import app.talrotia.model.IndicatorHistory;
import app.talrotia.model.LevelMap;
import app.talrotia.model.PriceLevel;
import app.talrotia.model.TradingIndicator;
import app.resources3.AttrIds;
import app.resources3.ColorIds;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.ui.pager.PageIndicator;
import app.ui.pager.PagerViewAdapter;
import app.ui.pager.PageSelectedListener;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.FutureClickView;
import com.talrotia.library.components.PullToRefreshLayout;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.utils.SettingLibHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Relies on inherited state (dataList, secondaryDataList, nightMap, selectedPosition, inflater,
 * controller, nightSparse and the shared chart layouts and views), which it reads and rewrites
 * during binding.
 */
public class FutureWatchlistAdapter extends FutureChartAdapter {


    /**
     * Height of the selected row when its chart is shown: the measured expanded height plus
     * chartHeight.
     */
    private int totalHeight;

    /**
     * One third of the display width. It sizes each DepthHolder's chart layout and the chart views
     * added to it.
     */
    private int chartHeight;

    /**
     * Measured height of a depth item with the expand section visible and the chart hidden. Used
     * for a selected row whose chart is hidden.
     */
    private int expandedHeight;
    /**
     * Measured height of a collapsed depth item, used for every row that is not selected.
     */
    private int itemHeight;
    /**
     * Passed to every PageIndicator created in getView.
     */
    private PullToRefreshLayout pullRefreshLayout;

    /**
     * Theme colours read once in the constructor. "active" pairs are for the selected row,
     * "inactive" for the others, and day/night picks between the two sets.
     */
    private int activeDayBg, activeDayMainBg, mthTextColor, inactiveDayBg, inactiveDayMainBg, inactiveDayTxt, activeNightBg, activeNightMainBg,  inactiveNightBg,
            inactiveNightMainBg, inactiveNightTxt;

    /**
     * Fills the inherited code lists and quote map and takes the click handler. It must run while
     * LibUiUtils.currentActivity is set, because inflation, measuring and theme lookups all use
     * it.
     */
    public FutureWatchlistAdapter(List<String> dataList, List<String> secondaryDataList, Map<String, FutureQuote> quoteMap,
                                  OnItemClickHandler controller, PullToRefreshLayout pullRefreshLayout){
        this.dataList.clear();
        this.secondaryDataList.clear();
        this.dataList.addAll(dataList);
        this.secondaryDataList.addAll(secondaryDataList);
        nightMap = quoteMap;
        this.pullRefreshLayout = pullRefreshLayout;
        this.controller = controller;
        inflater = LayoutInflater.from(LibUiUtils.currentActivity);
        // A throwaway depth item inflated with no parent, only so it can be measured.
        View depthView = inflater.inflate(LayoutIds.com_talrotia_future_depth_item, null);

        View expandView = depthView.findViewById(ViewIds.expand_view);
        View chartView = depthView.findViewById(ViewIds.chart_ly);

        // measure the collapsed item, then the item with the expanded section
        expandView.setVisibility(View.GONE);
        chartView.setVisibility(View.GONE);

        // Both measure specs are 0, which is MeasureSpec.UNSPECIFIED, so the view reports its
        // natural height with expand and chart both gone.
        depthView.measure(0, 0);
        itemHeight = depthView.getMeasuredHeight();

        // Measured a second time with only the expand section shown. The chart stays gone, so its
        // space is added later as chartHeight.
        expandView.setVisibility(View.VISIBLE);
        depthView.measure(0, 0);
        expandedHeight = depthView.getMeasuredHeight();

        // For example, a display width of 1080 gives a chartHeight of 360. With an expandedHeight
        // of 600, totalHeight becomes 960.
        chartHeight = (int) (LibUiUtils.displayWidth / 3f);

        totalHeight = expandedHeight + chartHeight;


        int[] attrs = new int[]{
                AttrIds.com_talrotia_futures_active_day_bg,
                AttrIds.com_talrotia_futures_active_day_main_bg,
                AttrIds.com_talrotia_futures_mth_txt,
                AttrIds.com_talrotia_futures_inactive_day_bg,
                AttrIds.com_talrotia_futures_inactive_day_main_bg,
                AttrIds.com_talrotia_futures_inactive_day_txt,
                AttrIds.com_talrotia_futures_active_night_bg,
                AttrIds.com_talrotia_futures_active_night_main_bg,
                AttrIds.com_talrotia_futures_inactive_night_bg,
                AttrIds.com_talrotia_futures_inactive_night_main_bg,
                AttrIds.com_talrotia_futures_inactive_night_txt};
        // Resolves the attrs against the current activity's theme. Index k of the TypedArray
        // matches position k of attrs, and any colour that can't be resolved falls back to black.
        TypedArray ta = LibUiUtils.currentActivity.obtainStyledAttributes(attrs);
        // Fills it so that it[k] == k, so the reads below take the colours in the same order as
        // attrs.
        int[] it = new int[ta.length()];
        for (int i = 0; i < it.length; i++) {
            it[i] = i;
        }
        activeDayBg = ta.getColor(it[0], Color.BLACK);
        activeDayMainBg = ta.getColor(it[1], Color.BLACK);
        mthTextColor = ta.getColor(it[2], Color.BLACK);
        inactiveDayBg = ta.getColor(it[3], Color.BLACK);
        inactiveDayMainBg = ta.getColor(it[4], Color.BLACK);
        inactiveDayTxt = ta.getColor(it[5], Color.BLACK);

        activeNightBg = ta.getColor(it[6], Color.BLACK);
        activeNightMainBg = ta.getColor(it[7], Color.BLACK);
        inactiveNightBg = ta.getColor(it[8], Color.BLACK);
        inactiveNightMainBg = ta.getColor(it[9], Color.BLACK);
        inactiveNightTxt = ta.getColor(it[10], Color.BLACK);

        // The TypedArray is released here and must not be read after this line.
        ta.recycle();
    }

    /**
     * Shows the volatility-control indicator for a page. It uses the afternoon indicator when that
     * one is flagged, otherwise the morning one, and hides everything when neither is flagged or
     * there is no history.
     */
    private void bindVcm(IndicatorHistory indicatorHistory, int digit, DepthHolder holder, int position) {

        // Both VCM views are hidden first, so a recycled holder never keeps the previous row's
        // indicator.
        holder.vcmLayout.setVisibility(View.GONE);
        holder.vcmText.setVisibility(View.GONE);

        if (indicatorHistory == null) {
            return;
        }

        TradingIndicator tradingIndicator;
        TradingIndicator morningIndicator = indicatorHistory.getMoringIndicator();
        TradingIndicator afternoonIndicator = indicatorHistory.getAfternoonIndicator();

        // the afternoon indicator takes precedence over the morning one
        if (morningIndicator != null && morningIndicator.isIndicator()) {
            tradingIndicator = morningIndicator;
        } else {
            tradingIndicator = null;
        }
        if (afternoonIndicator != null && afternoonIndicator.isIndicator()) {
            tradingIndicator = afternoonIndicator;
        }
        if (tradingIndicator == null) {
            return;
        }
        // The selected row shows the full block with time and low/upper limits. Other rows only
        // get the short marker set by AppUtil.checkVCM.
        if (selectedPosition == position) {
            holder.vcmLayout.setVisibility(View.VISIBLE);
            // Drops the last three characters of the start time. For example, "09:30:00" becomes
            // "09:30". This assumes the string has at least three characters.
            holder.vcmTime.setText(tradingIndicator.getStartTime().substring(0, tradingIndicator.getStartTime().length()-3));
            holder.vcmUpDownLimit.setText(LibUiUtils.getLow_High(StringUtil.formatRoundNumber(tradingIndicator.getLowPrice(), digit),
                    StringUtil.formatRoundNumber(tradingIndicator.getUpperPrice(), digit)));
        } else {
            AppUtil.checkVCM(holder.vcmText, true, true);
        }
    }


    /**
     * Colours the whole row and its bottom view. Page index 0 takes the day colours and any other
     * index the night colours, using the active set for the selected row and the inactive set for
     * the rest.
     */
    private void updatePageColors(PagerHolder holder, int currentItem) {
        if (holder.position == selectedPosition) {
            if (currentItem == 0) {
                holder.itemView.setBackgroundColor(activeDayBg);
                holder.bottomView.setBackgroundColor(activeDayMainBg);

            } else {
                holder.itemView.setBackgroundColor(activeNightBg);
                holder.bottomView.setBackgroundColor(activeNightMainBg);

            }
        } else {
            if (currentItem == 0) {
                holder.itemView.setBackgroundColor(inactiveDayBg);
                holder.bottomView.setBackgroundColor(inactiveDayMainBg);

            } else {
                holder.itemView.setBackgroundColor(inactiveNightBg);
                holder.bottomView.setBackgroundColor(inactiveNightMainBg);
            }
        }
    }

    /**
     * Fills one depth page from a quote, sets the selected or unselected colours and chart-remark
     * visibility, and hooks the chart click. It returns untouched when the quote is null, for
     * example on a row with no secondary code.
     */
    private void bindQuote(final int position, final FutureQuote data, DepthHolder dataHolder) {

        if (data == null) {
            return;
        }

        // Kept final so the chart click listener below can capture it.
        final String code = data.getCode();
        dataHolder.nominal.setText(data.getNominal());
        dataHolder.chg.setText(data.getChg() + "  " + data.getChgPer());

        // Returns a three-element array read by position: [0] the text colour, [1] the arrow
        // drawable, [2] the arrow's visibility.
        Object[] objs = AppUtil.getCurrentColorArrowInt(LibUiUtils.appContext, data.getChg());
        dataHolder.nominal.setTextColor((Integer) objs[0]);
        dataHolder.chg.setTextColor((Integer) objs[0]);
        dataHolder.arrow.setImageDrawable((Drawable) objs[1]);
        dataHolder.arrow.setVisibility((Integer) objs[2]);

        // Theme text colour used for the premium when it is zero or empty.
        int[] attrs = new int[]{AttrIds.com_talrotia_txt01};
        TypedArray ta = LibUiUtils.currentActivity.obtainStyledAttributes(attrs);
        int defaultTxtColor = ta.getColor(0, Color.BLACK);
        ta.recycle();

        dataHolder.premName.setText(data.getPremName());
        dataHolder.prem.setText(data.getPrem());
        if (!TextUtils.isEmpty(data.getPrem())) {
            dataHolder.premName.setVisibility(View.VISIBLE);
            // In English the premium keeps its sign. In other languages a "+" or "-" is removed
            // and only the colour shows the direction.
            if ("eng".equals(SettingLibHelper.getLang())) {
                dataHolder.prem.setText(data.getPrem());
            } else {
                // replace removes every "-", not only the leading one. For example, "-1.50" is
                // shown as "1.50".
                if (data.getPrem().startsWith("-")) {
                    dataHolder.prem.setText(data.getPrem().replace("-", ""));
                }
                if (data.getPrem().startsWith("+")) {
                    dataHolder.prem.setText(data.getPrem().replace("+", ""));
                }
            }

            // The colour is chosen from the original signed string. For example, "-1.50" parses
            // below 0 and takes the down colour, while "0" keeps defaultTxtColor.
            if (StringUtil.parseDouble(data.getPrem()) > 0) {
                dataHolder.premName.setTextColor(AppUtil.getColorByUpDown(true));
                dataHolder.prem.setTextColor(AppUtil.getColorByUpDown(true));
            } else if (StringUtil.parseDouble(data.getPrem()) < 0) {
                dataHolder.premName.setTextColor(AppUtil.getColorByUpDown(false));
                dataHolder.prem.setTextColor(AppUtil.getColorByUpDown(false));
            } else {
                dataHolder.premName.setTextColor(defaultTxtColor);
                dataHolder.prem.setTextColor(defaultTxtColor);
            }
        } else {
            dataHolder.premName.setVisibility(View.GONE);
            dataHolder.premName.setTextColor(defaultTxtColor);
            dataHolder.prem.setTextColor(defaultTxtColor);
        }
        dataHolder.prvVol.setText(data.getPrvVol());


        dataHolder.gol.setText(data.getGol());
        dataHolder.nol.setText(data.getNol());

        dataHolder.high.setText(data.getHigh());
        dataHolder.low.setText(data.getLow());
        dataHolder.open.setText(data.getOpen());
        dataHolder.close.setText(data.getClose());

        dataHolder.vol.setText(data.getVol());
        dataHolder.tick.setText(data.getTick());
        dataHolder.volTick.setText(data.getVolTick());

        LevelMap levelMap = data.getFutureDepthMap();
        // Keys run over i from 0 to 9, matching the ten depth lines built in DepthHolder.
        if (levelMap == null || levelMap.getMap() == null || levelMap.getMap().isEmpty()) {
            // Clears all ten levels when there is no depth map or it is empty. A level whose key is
            // absent is cleared below.
            for (int i = 0; i < dataHolder.askTexts.length; i++) {
                dataHolder.askTexts[i].setText("");
                dataHolder.bidTexts[i].setText("");
                dataHolder.askQtyTexts[i].setText("");
                dataHolder.bidQtyTexts[i].setText("");
            }
        } else {
            Map<String, PriceLevel> levelSendMap = levelMap.getMap();
            if (levelSendMap != null && levelSendMap.size() > 0) {
                // keys are "<level>A" for ask and "<level>B" for bid
                for (int i = 0; i < dataHolder.askTexts.length; i++) {
                    // For example, i = 0 reads key "0A" for the best ask and "0B" for the best
                    // bid.
                    String upTag = i + "A";
                    String downTag = i + "B";
                    if (levelSendMap.containsKey(upTag) && levelSendMap.get(upTag) != null) {
                        dataHolder.askTexts[i].setText(FutureUtils.formatBidAsk(levelSendMap.get(upTag).getAskPrice(), levelSendMap.get(upTag).getAskQty(), code));
                        // A non-empty quantity is shown in parentheses, so "120" becomes "(120)".
                        // An empty quantity clears the view with null text.
                        dataHolder.askQtyTexts[i].setText(levelSendMap.get(upTag).getAskQty().equals("") ? null : "(" + levelSendMap.get(upTag).getAskQty() + ")");
                    } else {
                        dataHolder.askTexts[i].setText("");
                        dataHolder.askQtyTexts[i].setText("");
                    }
                    if (levelSendMap.containsKey(downTag) && levelSendMap.get(downTag) != null) {
                        dataHolder.bidTexts[i].setText(FutureUtils.formatBidAsk(levelSendMap.get(downTag).getBidPrice(), levelSendMap.get(downTag).getBidQty(), code));
                        dataHolder.bidQtyTexts[i].setText(levelSendMap.get(downTag).getBidQty().equals("") ? null : "(" + levelSendMap.get(downTag).getBidQty() + ")");
                    } else {
                        dataHolder.bidTexts[i].setText("");
                        dataHolder.bidQtyTexts[i].setText("");
                    }
                }
            }
        }


        // The year is the text between the first "." and the last two characters, and the month is
        // the last two characters. For a code such as "AB.2406" the year part is "24" and the
        // month is "06", which becomes 6 for MonthEng in English. Without a ".", indexOf gives -1
        // and the year starts at index 0.
        String year = code.substring(code.indexOf(".") + 1, code.length() - 2) + LibUiUtils.getString(StringIds.com_talrotia_future_year);
        String month = "";
        if ("eng".equals(SettingLibHelper.getLang())) {
            month = FutureUtils.MonthEng(Integer.valueOf(code.substring(code.length() - 2)));
        } else {
            month = code.substring(code.length() - 2) + LibUiUtils.getString(StringIds.com_talrotia_future_mth);
        }
        // Chooses the label in the parentheses after the month from isTCode.
        String tCode = data.isTCode() ? LibUiUtils.getString(StringIds.com_talrotia_future_t) : LibUiUtils.getString(StringIds.com_talrotia_future_t_1);
        dataHolder.month.setText(year + " " + month + "(" + tCode + ")");

        // Here isTCode decides between the day and night colour sets, while updatePageColors
        // decides by page index.
        if (selectedPosition == position) {
            dataHolder.chartRemark.setVisibility(View.GONE);
            if (data.isTCode()) {
                dataHolder.mainBg.setBackgroundColor(activeDayMainBg);
                dataHolder.month.setBackgroundColor(activeDayBg);
                dataHolder.month.setTextColor(mthTextColor);
            } else {
                dataHolder.mainBg.setBackgroundColor(activeNightMainBg);
                dataHolder.month.setBackgroundColor(activeNightBg);
                dataHolder.month.setTextColor(mthTextColor);
            }

        } else {
            dataHolder.chartRemark.setVisibility(View.VISIBLE);
            if (data.isTCode()) {
                dataHolder.mainBg.setBackgroundColor(inactiveDayMainBg);
                dataHolder.month.setBackgroundColor(inactiveDayBg);
                dataHolder.month.setTextColor(inactiveDayTxt);
            } else {
                dataHolder.mainBg.setBackgroundColor(inactiveNightMainBg);
                dataHolder.month.setBackgroundColor(inactiveNightBg);
                dataHolder.month.setTextColor(inactiveNightTxt);
            }
        }
        dataHolder.chartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag and code are stored in LibUiUtils before the jump, so the chart page
                // can read them.
                LibUiUtils.chartJumpFlag = true;
                LibUiUtils.chartCode = code;
                LibUiUtils.jumpToChartPage(LibUiUtils.currentActivity, LibUiUtils.chartCode, "I5");
            }
        });

        // Runs last, after the quote fields are filled, and shows or hides the VCM views.
        bindVcm(data.getVts(), data.getDigit(), dataHolder,position);

    }

    @Override
    public int getCount() {
        // One row per primary code. The secondary list is read by the same index.
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Looks up the quote for the primary code at this position and returns null when the map
        // has no entry.
        return nightMap.get(dataList.get(position));
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View contentView;
        final PagerHolder holder;
        // First use of a row view: inflates the row and two depth pages, wires the page indicator
        // and adapter, and stores the holder as the view's tag.
        if (convertView == null) {
            holder = new PagerHolder();
            contentView = inflater.inflate(LayoutIds.com_talrotia_future_quote_watchlist_item, parent, false);
            holder.itemView = contentView;
            holder.bottomView = contentView.findViewById(ViewIds.bottom_view);
            holder.picturePager = contentView.findViewById(ViewIds.picture_pager);
            holder.pages = new ArrayList<View>();
            holder.depthView1 = inflater.inflate(LayoutIds.com_talrotia_future_depth_item, null);
            holder.depthView2 = inflater.inflate(LayoutIds.com_talrotia_future_depth_item, null);
            holder.pages.add(holder.depthView1);
            holder.pages.add(holder.depthView2);
            holder.circles = contentView.findViewById(ViewIds.circles);
            // When the page changes, the chosen code is recorded in chartCode, the page index is
            // stored per position in nightSparse, and the row is recoloured. holder.position is
            // read when the listener fires, so it follows view recycling.
            holder.pageIndicator = new PageIndicator(2, new PageSelectedListener() {
                @Override
                public void onPageSelectedListener(int index) {
                    LibUiUtils.chartCode = index == 0 ? (String) dataList.get(holder.position) : (String) secondaryDataList.get(holder.position);
                    nightSparse.put(holder.position, index);
                    updatePageColors(holder, index);
                }
            }, holder.circles, pullRefreshLayout);
            // PageIndicator also acts as the pager's page-change listener, so swiping both updates
            // the dots and runs the selection callback above.
            holder.picturePager.setOnPageChangeListener(holder.pageIndicator);

            holder.pagerAdapter = new PagerViewAdapter(holder.pages);
            holder.picturePager.setAdapter(holder.pagerAdapter);

            // Each page gets its own DepthHolder, and both receive the same row view as root.
            holder.holder1 = new DepthHolder(holder.depthView1, contentView);
            holder.holder2 = new DepthHolder(holder.depthView2, contentView);
            contentView.setTag(holder);
        } else {
            contentView = convertView;
            holder = (PagerHolder) convertView.getTag();
        }
        // Updated on every bind, because the page listener reads it to find the row's current
        // codes.
        holder.position = position;
        // Recolours the row straight away using the page the reused pager is currently showing.
        updatePageColors(holder, holder.picturePager.getCurrentItem());
        // the second page is only shown when there is a secondary code for this row
        if (secondaryDataList!=null && secondaryDataList.size()>position&&!TextUtils.isEmpty(secondaryDataList.get(position))) {
            // Changing the pages list needs a new PagerViewAdapter set on the pager. The check
            // keeps this from happening on every bind.
            if (!holder.pages.contains(holder.depthView2)) {
                holder.pages.add(holder.depthView2);
                holder.pagerAdapter = new PagerViewAdapter(holder.pages);
                holder.picturePager.setAdapter(holder.pagerAdapter);
                holder.circles.setVisibility(View.VISIBLE);
            }
        } else {
            if (holder.pages.contains(holder.depthView2)) {
                // Moves back to page 0 without animation before the second page is taken out.
                holder.picturePager.setCurrentItem(0, false);
                holder.pagerAdapter.notifyDataSetChanged();

                holder.pages.remove(holder.depthView2);
                holder.pagerAdapter = new PagerViewAdapter(holder.pages);
                holder.picturePager.setAdapter(holder.pagerAdapter);
                holder.circles.setVisibility(View.INVISIBLE);
            }
        }

        // Looks up both quotes for this position. bindQuote skips a null result, so a row without
        // a secondary code leaves page two unbound.
        FutureQuote futureData0 = getFutureDataStruct(dataList, position);
        bindQuote(position, futureData0, holder.holder1);
        FutureQuote futureData1 = getFutureDataStruct(secondaryDataList, position);
        bindQuote(position, futureData1, holder.holder2);

        int itemShowHeight;
        boolean requestLayout = false;
        // The selected row opens both expand sections and uses totalHeight, unless the month check
        // below lowers it to expandedHeight.
        if (selectedPosition == position) {
            itemShowHeight = totalHeight;
            holder.holder1.expandView.setVisibility(View.VISIBLE);
            holder.holder2.expandView.setVisibility(View.VISIBLE);

            // move the shared chart views into the selected row
            if (holder.holder1.chartLayout == secondaryLayout) {
                secondaryLayout.setVisibility(View.VISIBLE);
            } else {
                drawLayout = secondaryLayout;
                if (drawLayout != null) {
                    drawLayout.removeAllViews();
                }

                secondaryLayout = holder.holder1.chartLayout;
                secondaryLayout.addView(topChartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, chartHeight));
                holder.holder1.chartLayout.setVisibility(View.VISIBLE);
                requestLayout = true;
            }

            // Same handling for bottomChartView on the second page, with footerLayout as the
            // current holder and headerLayout for the previous one.
            if (holder.holder2.chartLayout == footerLayout) {
                footerLayout.setVisibility(View.VISIBLE);
            } else {
                headerLayout = footerLayout;
                if (headerLayout != null) {
                    headerLayout.removeAllViews();
                }
                footerLayout = holder.holder2.chartLayout;
                footerLayout.addView(bottomChartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, chartHeight));
                holder.holder2.chartLayout.setVisibility(View.VISIBLE);
                requestLayout = true;
            }
            // A month index above 1 hides the chart and turns orientation tracking off. Otherwise
            // orientation tracking stays on and chartCode follows the visible page.
            if (futureData0 != null && futureData0.getMonthIndex() > 1) {
                holder.holder1.chartLayout.setVisibility(View.GONE);
                holder.holder2.chartLayout.setVisibility(View.GONE);
                itemShowHeight = expandedHeight;
                LibUiUtils.getmOrientationEventListener().disable();
            } else {
                LibUiUtils.getmOrientationEventListener().enable();
                LibUiUtils.chartCode = holder.picturePager.getCurrentItem() == 0 ? dataList.get(position) : (String) secondaryDataList.get(position);
            }
        } else {
            // Rows that aren't selected hide the chart and expand sections on both pages and
            // collapse to itemHeight.
            holder.holder1.chartLayout.setVisibility(View.GONE);
            holder.holder1.expandView.setVisibility(View.GONE);
            holder.holder2.chartLayout.setVisibility(View.GONE);
            holder.holder2.expandView.setVisibility(View.GONE);
            itemShowHeight = itemHeight;
        }
        // Once the chart views have moved, the whole list is bound again, so the row that held
        // them before is redrawn in its collapsed state.
        if (requestLayout) {
            notifyDataSetChanged();
        }
        // The height goes on the pager, since the row's page content is sized by it.
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemShowHeight);
        holder.picturePager.setLayoutParams(layoutParams);
        // Both pages get a listener carrying both quotes. Page two's listener is cleared when it
        // has no quote.
        holder.depthView1.setOnClickListener(new ItemClickListener(position,futureData0,futureData1));
        if (futureData1 == null) {
            holder.depthView2.setOnClickListener(null);
        }else {
            holder.depthView2.setOnClickListener(new ItemClickListener(position,futureData0,futureData1));
        }

        // Puts back the page last chosen for this position, as recorded by the page listener.
        if (nightSparse != null && nightSparse.get(position)>=0)
            holder.picturePager.setCurrentItem(nightSparse.get(position), false);
        return contentView;
    }

    /**
     * Views and state for one row view, kept as the view's tag and reused whenever the row view is
     * recycled.
     */
    class PagerHolder {
        public RelativeLayout bottomView;
        PagerViewAdapter pagerAdapter;
        View itemView, depthView1, depthView2;
        ViewPager picturePager;
        List pages;
        PageIndicator pageIndicator;
        LinearLayout circles;
        DepthHolder holder1;
        DepthHolder holder2;
        /**
         * The row index this holder was last bound to.
         */
        int position;
    }

    /**
     * Looks up the views of one depth page once, so binding does not repeat findViewById.
     */
    class DepthHolder {
        View mLine, expandView;
        TransTextView name, month, nominal, chg, premName, prem, prvVol, gol, nol, high, low, open, close, vol, tick, volTick;
        View topBg, mainBg;
        TransTextView[] bidTexts = new TransTextView[10];
        TransTextView[] askTexts = new TransTextView[10];
        TransTextView[] bidQtyTexts = new TransTextView[10];
        TransTextView[] askQtyTexts = new TransTextView[10];
        FutureClickView chartRemark;
        LinearLayout chartLayout;
        ImageView arrow;
        View vcmLayout;
        TransTextView vcmTime;
        TransTextView vcmUpDownLimit;
        TransTextView vcmText;

        public DepthHolder(View depthView, View rootView) {
            vcmLayout = depthView.findViewById(ViewIds.vcm_ly);
            vcmText = depthView.findViewById(ViewIds.vcm_txt);
            vcmTime = depthView.findViewById(ViewIds.vcm_time);
            vcmUpDownLimit = depthView.findViewById(ViewIds.vcm_up_down_limit);
            vcmText = depthView.findViewById(ViewIds.vcm_txt);


            mLine = depthView.findViewById(ViewIds.m_line);
            // The divider and name views are hidden for every page in this list.
            mLine.setVisibility(View.GONE);
            name = depthView.findViewById(ViewIds.name);
            name.setVisibility(View.GONE);
            month = depthView.findViewById(ViewIds.month);
            expandView = depthView.findViewById(ViewIds.expand_view);
            chartRemark = depthView.findViewById(ViewIds.chart_remark);
            chartRemark.setText(LibUiUtils.getString(StringIds.com_talrotia_future_remark_show_depth));

            nominal = depthView.findViewById(ViewIds.nominal);
            chg = depthView.findViewById(ViewIds.chg);
            premName = depthView.findViewById(ViewIds.prem_name);
            prem = depthView.findViewById(ViewIds.prem);
            high = depthView.findViewById(ViewIds.high);
            low = depthView.findViewById(ViewIds.low);
            open = depthView.findViewById(ViewIds.open);
            close = depthView.findViewById(ViewIds.close);
            vol = depthView.findViewById(ViewIds.vol);
            tick = depthView.findViewById(ViewIds.tick);
            volTick = depthView.findViewById(ViewIds.vol_tick);

            arrow = depthView.findViewById(ViewIds.arrow);
            LibUiUtils.reSizeView(arrow, 12, 12);
            prvVol = depthView.findViewById(ViewIds.prv_vol);
            gol = depthView.findViewById(ViewIds.gol);
            nol = depthView.findViewById(ViewIds.nol);

            // Ten depth lines, each with its own bid, ask and quantity views, filling index 0 to 9
            // of the four arrays.
            int lineIdArray[] = {ViewIds.line0, ViewIds.line1, ViewIds.line2, ViewIds.line3, ViewIds.line4, ViewIds.line5, ViewIds.line6, ViewIds.line7, ViewIds.line8, ViewIds.line9,};
            for (int i = 0; i < lineIdArray.length; i++) {
                View item = depthView.findViewById(lineIdArray[i]);
                bidTexts[i] = item.findViewById(ViewIds.bid);
                bidQtyTexts[i] = item.findViewById(ViewIds.qty_bid);
                askTexts[i] = item.findViewById(ViewIds.ask);
                askQtyTexts[i] = item.findViewById(ViewIds.qty_ask);
            }
            // Only the top level (index 0) gets the bid and ask colours.
            bidTexts[0].setTextColor(LibUiUtils.getColor(ColorIds.com_talrotia_bid));
            bidQtyTexts[0].setTextColor(LibUiUtils.getColor(ColorIds.com_talrotia_bid));
            askTexts[0].setTextColor(LibUiUtils.getColor(ColorIds.com_talrotia_ask));
            askQtyTexts[0].setTextColor(LibUiUtils.getColor(ColorIds.com_talrotia_ask));

            topBg = depthView.findViewById(ViewIds.top_bg);

            mainBg = depthView.findViewById(ViewIds.main_bg);
            // Height is set to chartHeight, so the chart added in getView fits the height used for
            // totalHeight. It relies on chartHeight already being set by the adapter's
            // constructor.
            chartLayout = depthView.findViewById(ViewIds.chart_ly);
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, chartHeight);
            chartLayout.setLayoutParams(linearParams);

        }
    }
}
