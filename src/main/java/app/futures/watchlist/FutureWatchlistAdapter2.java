/*
 * Binds a list of futures quote rows where each row is a two-page ViewPager: page one shows the
 * quote for the symbol in dataList at that position, and page two shows the one from
 * secondaryDataList if that list holds a non-empty symbol there. Theme colors are read once in the
 * constructor and then applied on every bind and on every swipe. getView builds or reuses a
 * ViewHolder, fixes the page count, fills both pages and marks the selected row. The selected row
 * is 2.5 times taller and hosts the shared topChartView and bottomChartView, which are moved
 * between rows' chart layouts. A swipe records the shown symbol in LibUiUtils.chartCode and the
 * page index in nightSparse, and getView replays that index.
 */
package app.futures.watchlist;

import app.talrotia.model.IndicatorHistory;
import app.talrotia.model.TradingIndicator;

import app.resources3.AttrIds;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;

import app.ui.pager.PageIndicator;
import app.ui.pager.PagerViewAdapter;
import app.ui.pager.PageSelectedListener;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.talrotia.library.mq.basefragments.RefreshContentFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FutureWatchlistAdapter2 extends FutureChartAdapter {
    /**
     * Raw map from the part of a contract code before its first '.' to the name shown in nameText;
     * it is set only by setShowName and read only while showName is true.
     */
    Map contractNames;
    private RefreshContentFragment contentFragment;
    private PullToRefreshLayout refreshLayout;
    private boolean showName = false;
    /**
     * itemHeight is the measured natural height of one pager page and becomes the pager's height
     * in every row, scaled by 2.5 for the selected row. The color fields are filled only in the
     * constructor.
     */
    private int itemHeight, activeDayBgColor, activeNightBgColor, inactiveDayBgColor, inactiveNightBgColor, wlActiveDayBgColor, wlActiveNightBgColor, wlInactiveDayBgColor, wlInactiveNightBgColor;
    private int monthTextColor, inactiveDayTextColor, inactiveNightTextColor, activeDayMainBgColor, activeNightMainBgColor, inactiveDayMainBgColor, inactiveNightMainBgColor;
    /**
     * Text given to each page's chartRemark when its ItemViewHolder is built; the view keeps that
     * text after creation.
     */
    private String remark;
    /**
     * Per-position text for each row's time label; while it is null the label is left as it was.
     */
    private SparseArray timeRemarks;

    /**
     * contentFragment must implement OnItemClickHandler or the cast below throws
     * ClassCastException. LibUiUtils.currentActivity must already be set, because both the
     * inflater and the theme lookup use it.
     */
    public FutureWatchlistAdapter2(Map<String, FutureQuote> nightMap, List<String> symbols, List<String> symbols2, String remark, RefreshContentFragment contentFragment, PullToRefreshLayout refreshLayout) {
        this.remark = remark;
        this.nightMap = nightMap;
        this.dataList.addAll(symbols);
        this.secondaryDataList.addAll(symbols2);
        this.contentFragment = contentFragment;
        controller = (OnItemClickHandler) contentFragment;
        this.refreshLayout = refreshLayout;
        inflater = LayoutInflater.from(LibUiUtils.currentActivity);
        // A spare page is inflated only to measure it. The name view's visibility is set first so
        // that the measured height includes the name line only for the two watchlist fragment
        // types. measure(0, 0) passes an UNSPECIFIED spec for both sides, which gives the page's
        // natural size.
        View v = inflater.inflate(LayoutIds.com_talrotia_future_quote_watchlist_viewpager_item, null);
        View nameVew = v.findViewById(ViewIds.name);
        if (contentFragment instanceof FutureWatchlistBmpFragment || contentFragment instanceof FutureWatchlistFragment) {
            nameVew.setVisibility(View.VISIBLE);
        } else
            nameVew.setVisibility(View.GONE);
        v.measure(0, 0);
        itemHeight = v.getMeasuredHeight();
        // The order of attributes in this array fixes the indices read below: getColor(i) reads
        // the i-th entry, so inserting an attribute shifts every later index. Any attribute the
        // theme lacks falls back to black. After recycle() the TypedArray must not be read again.
        TypedArray ta = LibUiUtils.currentActivity.obtainStyledAttributes(new int[]{AttrIds.com_talrotia_futures_active_day_bg, AttrIds.com_talrotia_futures_inactive_day_bg, AttrIds.com_talrotia_futures_active_night_bg, AttrIds.com_talrotia_futures_inactive_night_bg, AttrIds.com_talrotia_futures_mth_txt, AttrIds.com_talrotia_futures_inactive_day_txt, AttrIds.com_talrotia_futures_inactive_night_txt, AttrIds.com_talrotia_futureswl_active_day_bg, AttrIds.com_talrotia_futureswl_inactive_day_bg, AttrIds.com_talrotia_futureswl_active_night_bg, AttrIds.com_talrotia_futureswl_inactive_night_bg, AttrIds.com_talrotia_futures_active_day_main_bg, AttrIds.com_talrotia_futures_active_night_main_bg, AttrIds.com_talrotia_futures_inactive_day_main_bg, AttrIds.com_talrotia_futures_inactive_night_main_bg});
        this.activeDayBgColor = ta.getColor(0, Color.BLACK);
        this.inactiveDayBgColor = ta.getColor(1, Color.BLACK);
        this.activeNightBgColor = ta.getColor(2, Color.BLACK);
        this.inactiveNightBgColor = ta.getColor(3, Color.BLACK);
        this.monthTextColor = ta.getColor(4, Color.BLACK);
        this.inactiveDayTextColor = ta.getColor(5, Color.BLACK);
        this.inactiveNightTextColor = ta.getColor(6, Color.BLACK);
        this.wlActiveDayBgColor = ta.getColor(7, Color.BLACK);
        this.wlInactiveDayBgColor = ta.getColor(8, Color.BLACK);
        this.wlActiveNightBgColor = ta.getColor(9, Color.BLACK);
        this.wlInactiveNightBgColor = ta.getColor(10, Color.BLACK);
        this.activeDayMainBgColor = ta.getColor(11, Color.BLACK);
        this.activeNightMainBgColor = ta.getColor(12, Color.BLACK);
        this.inactiveDayMainBgColor = ta.getColor(13, Color.BLACK);
        this.inactiveNightMainBgColor = ta.getColor(14, Color.BLACK);
        ta.recycle();
    }

    @Override
    public int getCount() {
        // The row count follows dataList only. secondaryDataList may be shorter or hold empty
        // entries, and getView treats such rows as single-page.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        // The inherited getFutureDataStruct may return null, and getView then skips all binding
        // for that row.
        return getFutureDataStruct(dataList, position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View cv, ViewGroup parent) {
        ViewHolder holder = null;
        // Each new row gets two pages inflated from the same layout, a two-dot PageIndicator, a
        // PagerViewAdapter over the page list and one ItemViewHolder per page, all stored in the
        // tag.
        if (cv == null) {
            cv = inflater.inflate(LayoutIds.com_talrotia_future_quote_watchlist_item, parent, false);
            holder = new ViewHolder();
            holder.rootView = cv;
            holder.bottomView = (RelativeLayout) cv.findViewById(ViewIds.bottom_view);
            holder.timeText = (TransTextView) cv.findViewById(ViewIds.time);
            holder.picturePager = (ViewPager) cv.findViewById(ViewIds.picture_pager);
            holder.pages = new ArrayList();
            holder.firstPage = inflater.inflate(LayoutIds.com_talrotia_future_quote_watchlist_viewpager_item, null);
            holder.secondPage = inflater.inflate(LayoutIds.com_talrotia_future_quote_watchlist_viewpager_item, null);
            holder.pages.add(holder.firstPage);
            holder.pages.add(holder.secondPage);
            holder.circles = (LinearLayout) cv.findViewById(ViewIds.circles);
            final ViewHolder pageHolder = holder;
            holder.pageListener = new PageIndicator(2, new PageSelectedListener() {
                @Override
                public void onPageSelectedListener(int index) {
                    // A swipe records the shown symbol in LibUiUtils.chartCode and remembers the
                    // page per position in nightSparse, which is replayed at the end of getView.
                    if (index == 0) {
                        LibUiUtils.chartCode = (String) dataList.get(pageHolder.position);
                    } else {
                        LibUiUtils.chartCode = (String) secondaryDataList.get(pageHolder.position);
                    }
                    nightSparse.put(pageHolder.position, index);
                    setPageColors(pageHolder, index);

                }
            }, holder.circles, refreshLayout);
            holder.picturePager.setOnPageChangeListener(holder.pageListener);
            holder.pagerAdapter = new PagerViewAdapter(holder.pages);
            holder.picturePager.setAdapter(holder.pagerAdapter);
            holder.firstHolder = new ItemViewHolder(holder.firstPage);
            holder.secondHolder = new ItemViewHolder(holder.secondPage);
            cv.setTag(holder);
        } else {
            holder = (ViewHolder) cv.getTag();
        }
        holder.position = position;
        // Colors are reapplied before anything else because a recycled view may still carry the
        // colors of a selected or other-page row.
        setPageColors(holder, holder.picturePager.getCurrentItem());
        // A row has a second page only when secondaryDataList has a non-empty symbol at this
        // position. For example, with a size of 3 and a position of 5, the row keeps one page and
        // its dots are hidden.
        if (secondaryDataList == null || secondaryDataList.size() <= position || TextUtils.isEmpty((CharSequence) secondaryDataList.get(position))) {
            if (holder.pages.contains(holder.secondPage)) {
                // The pager is moved to page 0 before the second page is removed, so it is not
                // left on an index that disappears. A new adapter is then set because the page
                // list has changed.
                holder.picturePager.setCurrentItem(0, false);
                holder.pagerAdapter.notifyDataSetChanged();
                holder.pages.remove(holder.secondPage);
                holder.pagerAdapter = new PagerViewAdapter(holder.pages);
                holder.picturePager.setAdapter(holder.pagerAdapter);
                holder.circles.setVisibility(View.INVISIBLE);
            }

        } else if (!holder.pages.contains(holder.secondPage)) {
            holder.pages.add(holder.secondPage);
            holder.pagerAdapter = new PagerViewAdapter(holder.pages);
            holder.picturePager.setAdapter(holder.pagerAdapter);
            holder.circles.setVisibility(View.VISIBLE);
        }
        // When data is null, nothing below runs, and the recycled view keeps whatever it last
        // showed.
        FutureQuote data = (FutureQuote) getItem(position);
        if (data != null) {
            holder.firstHolder.chartViewFinder.setTextData(data);

            // Bid and ask are hidden with no fragment, a FutureQuoteFragment or a
            // FutureWatchlistBmpFragment, and shown in any other fragment.
            if (contentFragment == null || contentFragment instanceof FutureQuoteFragment || contentFragment instanceof FutureWatchlistBmpFragment) {
                holder.firstHolder.bidAskLayout.setVisibility(View.GONE);
                holder.firstHolder.bidAskLine.setVisibility(View.GONE);
            } else {
                holder.firstHolder.bidText.setText(data.getBid());
                holder.firstHolder.askText.setText(data.getAsk());
                holder.firstHolder.bidAskLayout.setVisibility(View.VISIBLE);
                holder.firstHolder.bidAskLine.setVisibility(View.VISIBLE);
            }
            if (null == contentFragment || contentFragment instanceof FutureQuoteFragment || data.getMonthIndex() <= 1)
            	holder.firstHolder.chartRemark.setVisibility(View.VISIBLE);
            else
            	holder.firstHolder.chartRemark.setVisibility(View.GONE);
            FutureQuote nightData = (FutureQuote) getFutureDataStruct(secondaryDataList, position);
            if (nightData != null) {
                holder.secondHolder.chartViewFinder.setTextData(nightData);
                if (contentFragment == null || contentFragment instanceof FutureQuoteFragment || contentFragment instanceof FutureWatchlistBmpFragment) {
                    holder.secondHolder.bidAskLayout.setVisibility(View.GONE);
                    holder.secondHolder.bidAskLine.setVisibility(View.GONE);
                } else {
                    holder.secondHolder.bidText.setText(nightData.getBid());
                    holder.secondHolder.askText.setText(nightData.getAsk());
                    holder.secondHolder.bidAskLayout.setVisibility(View.VISIBLE);
                    holder.secondHolder.bidAskLine.setVisibility(View.VISIBLE);
                }
                if (null == contentFragment || contentFragment instanceof FutureQuoteFragment || nightData.getMonthIndex() <= 1)
                	holder.secondHolder.chartRemark.setVisibility(View.VISIBLE);
                else
                	holder.secondHolder.chartRemark.setVisibility(View.GONE);
            }
            // changed records whether a shared chart view moved into this row during this bind.
            boolean changed = false;
            int height = itemHeight;
            if (selectedPosition == position) {
                // The cast truncates, so an itemHeight of 101 gives 252.
                height = (int) (height * 2.5);
                // topChartView can have only one parent. Clearing the previous host detaches it
                // before it is added to this row's first-page chartLayout, and the old host is
                // kept in drawLayout.
                if (holder.firstHolder.chartLayout != secondaryLayout) {
                    // The previous holders are kept in drawLayout and headerLayout
                    // before being replaced.
                    drawLayout = secondaryLayout;
                    if (secondaryLayout != null) {
                        secondaryLayout.removeAllViews();
                    }
                    secondaryLayout = holder.firstHolder.chartLayout;
                    secondaryLayout.addView(topChartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    holder.firstHolder.chartLayout.setVisibility(View.VISIBLE);
                    changed = true;
                } else {
                    holder.firstHolder.chartLayout.setVisibility(View.VISIBLE);
                }
                holder.firstHolder.chartRemark.setVisibility(View.GONE);
                holder.secondHolder.chartRemark.setVisibility(View.GONE);
                // The same move is made for bottomChartView into the second page's chartLayout,
                // with the old host kept in headerLayout.
                if (holder.secondHolder.chartLayout != footerLayout) {
                    headerLayout = footerLayout;
                    if (footerLayout != null) {
                        footerLayout.removeAllViews();
                    }
                    footerLayout = holder.secondHolder.chartLayout;
                    footerLayout.addView(bottomChartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    holder.secondHolder.chartLayout.setVisibility(View.VISIBLE);
                    changed = true;
                } else {
                    holder.secondHolder.chartLayout.setVisibility(View.VISIBLE);
                }
                // When monthIndex is above 1, the charts are hidden and the height goes back to
                // itemHeight, but the layouts still hold the chart views. Otherwise orientation
                // events are enabled and chartCode takes the symbol of the page now shown.
                if (data.getMonthIndex() > 1) {
                    holder.firstHolder.chartLayout.setVisibility(View.GONE);
                    holder.secondHolder.chartLayout.setVisibility(View.GONE);
                    height = itemHeight;
                    LibUiUtils.getmOrientationEventListener().disable();
                } else {
                    LibUiUtils.getmOrientationEventListener().enable();
                    LibUiUtils.chartCode = holder.picturePager.getCurrentItem() == 0 ? (String) dataList.get(position) : (String) secondaryDataList.get(position);
                }
            } else {
                holder.firstHolder.chartLayout.setVisibility(View.GONE);
                holder.secondHolder.chartLayout.setVisibility(View.GONE);
            }
            // Rebinding all rows updates the row that lost its chart. On that second pass this
            // row's layouts already equal secondaryLayout and footerLayout, so changed stays false
            // and the cycle ends.
            if (changed) {
                notifyDataSetChanged();
            }
            // The pager height is set on every bind because a recycled view may have been the
            // taller selected row.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
            holder.picturePager.setLayoutParams(params);
            // Indicators are bound per page with that quote's digit count, and for the second page
            // only when its quote exists.
            bindIndicators(data.getVts(), data.getDigit(), holder.firstHolder, position);
            if (nightData != null)
                bindIndicators(nightData.getVts(), nightData.getDigit(), holder.secondHolder, position);
            bindContractTitle(data, holder.firstHolder, showName);
            // nightData may be null here; bindContractTitle still sets the name visibility and
            // then returns.
            bindContractTitle(nightData, holder.secondHolder, showName);
            if (timeRemarks != null)
                holder.timeText.setText((String) timeRemarks.get(position));
            // needChangeBg is inherited. The first page uses day colors and the second uses night
            // colors, each in an active variant for the selected row and an inactive one for other
            // rows.
            if (needChangeBg) {
                if (position == selectedPosition) {
                    holder.firstHolder.topNameLayout.setBackgroundColor(activeDayBgColor);
                    holder.firstHolder.nameText.setTextColor(monthTextColor);
                    holder.firstHolder.monthText.setTextColor(monthTextColor);
                    holder.firstHolder.topNameRelLayout.setBackgroundColor(activeDayBgColor);
                    holder.firstHolder.monthText.setBackgroundColor(activeDayBgColor);
                    if (nightData != null) {
                        holder.secondHolder.topNameLayout.setBackgroundColor(activeNightBgColor);
                        holder.secondHolder.nameText.setTextColor(monthTextColor);
                        holder.secondHolder.monthText.setTextColor(monthTextColor);
                        holder.secondHolder.topNameRelLayout.setBackgroundColor(activeNightBgColor);
                        holder.secondHolder.monthText.setBackgroundColor(activeNightBgColor);
                    }
                } else {
                    holder.firstHolder.topNameLayout.setBackgroundColor(inactiveDayBgColor);
                    holder.firstHolder.nameText.setTextColor(inactiveDayTextColor);
                    holder.firstHolder.monthText.setTextColor(inactiveDayTextColor);
                    holder.firstHolder.topNameRelLayout.setBackgroundColor(inactiveDayBgColor);
                    holder.firstHolder.monthText.setBackgroundColor(inactiveDayBgColor);
                    if (nightData != null) {
                        holder.secondHolder.topNameLayout.setBackgroundColor(inactiveNightBgColor);
                        holder.secondHolder.nameText.setTextColor(inactiveNightTextColor);
                        holder.secondHolder.monthText.setTextColor(inactiveNightTextColor);
                        holder.secondHolder.topNameRelLayout.setBackgroundColor(inactiveNightBgColor);
                        holder.secondHolder.monthText.setBackgroundColor(inactiveNightBgColor);
                    }
                }
            }
            // New listeners are created on each bind so they carry this position and both quotes.
            // Without night data, the second page's listener is cleared so a recycled view does
            // not keep an old row's click.
            holder.firstPage.setOnClickListener(new ItemClickListener(position, data, nightData));
            if (nightData != null) {
                holder.secondPage.setOnClickListener(new ItemClickListener(position, data, nightData));
            } else
                holder.secondPage.setOnClickListener(null);
            // Replays the page chosen by a swipe for this position, without animation, after the
            // page count has been settled above.
            if (nightSparse != null && nightSparse.get(position) >= 0) {
                holder.picturePager.setCurrentItem(nightSparse.get(position), false);
            }
        }
        return cv;
    }

    /**
     * The root, pager and bottom view follow the shown page, with index 0 giving day colors and
     * any other index giving night colors. Each chart layout always keeps its own page's colors.
     * The active or inactive set depends on whether the row is selectedPosition.
     */
    private void setPageColors(ViewHolder pageHolder, int index) {
        if (pageHolder.position == selectedPosition) {
            pageHolder.rootView.setBackgroundColor(index == 0 ? activeDayBgColor : activeNightBgColor);
            pageHolder.picturePager.setBackgroundColor(index == 0 ? activeDayMainBgColor : activeNightMainBgColor);
            pageHolder.bottomView.setBackgroundColor(index == 0 ? activeDayMainBgColor : activeNightMainBgColor);
            pageHolder.firstHolder.chartLayout.setBackgroundColor(activeDayMainBgColor);
            pageHolder.secondHolder.chartLayout.setBackgroundColor(activeNightMainBgColor);
        } else {
            pageHolder.rootView.setBackgroundColor(index == 0 ? inactiveDayBgColor : inactiveNightBgColor);
            pageHolder.picturePager.setBackgroundColor(index == 0 ? inactiveDayMainBgColor : inactiveNightMainBgColor);
            pageHolder.bottomView.setBackgroundColor(index == 0 ? inactiveDayMainBgColor : inactiveNightMainBgColor);
            pageHolder.firstHolder.chartLayout.setBackgroundColor(inactiveDayMainBgColor);
            pageHolder.secondHolder.chartLayout.setBackgroundColor(inactiveNightMainBgColor);
        }

    }

    /**
     * Parses the quote code as a prefix, '.', a middle part, then two trailing characters. For
     * example, "X.2406" gives the name key "X", the contractCode "24" and the month "06". The
     * label is built as contractCode, the year string, a space, the month, then the T string in
     * parentheses.
     */
    private void bindContractTitle(FutureQuote data, ItemViewHolder holder, boolean showName) {
        if (showName)
            holder.nameText.setVisibility(View.VISIBLE);
        else
            holder.nameText.setVisibility(View.GONE);
        if (data == null)
            return;
        String code = data.getCode();
        if (!TextUtils.isEmpty(code)) {
            if (showName) {
                if (contractNames != null) {
                    // If the code has no '.', indexOf returns -1 and substring(0, -1) throws
                    // StringIndexOutOfBoundsException.
                    holder.nameText.setText((String) contractNames.get(code.substring(0, code.indexOf("."))));
                }
            }
            // Without a '.', the start index is 0, so contractCode is everything except the last
            // two characters. The code must be long enough that the start is not past length minus
            // 2.
            String contractCode = code.substring(code.indexOf(".") + 1, code.length() - 2);
            String date = "";
            // In English the last two characters go through Integer.valueOf, so they must be
            // digits or a NumberFormatException is thrown. Other languages append the month string
            // to those characters as they are.
            if ("eng".equals(SettingLibHelper.getLang()))
                date = FutureUtils.MonthEng(Integer.valueOf(code.substring(code.length() - 2)));
            else
                date = code.substring(code.length() - 2) + LibUiUtils.getString(StringIds.com_talrotia_future_mth);
            String t = "";
            // isTCode chooses which of the two T strings goes inside the parentheses.
            if (data.isTCode())
                t = LibUiUtils.getString(StringIds.com_talrotia_future_t);
            else
                t = LibUiUtils.getString(StringIds.com_talrotia_future_t_1);
            holder.monthText.setText(contractCode + LibUiUtils.getString(StringIds.com_talrotia_future_year) + " " + date + " (" + t + ")");
        }
    }

    /**
     * The adapter does not refresh itself here; the new flag and names apply from the next
     * getView.
     */
    public void setShowName(boolean showName, Map<String, String> namesMap) {
        this.showName = showName;
        contractNames = namesMap;
    }

    /**
     * Like setShowName, this takes effect on the next bind.
     */
    public void setTimeRemarkMap(SparseArray<String> remarks) {
        timeRemarks = remarks;
    }

    /**
     * Inner class, so the constructor can read the adapter's remark. Each instance wraps the views
     * of one pager page.
     */
    class ItemViewHolder {
        FutureDepthHolder chartViewFinder;
        LinearLayout chartLayout;
        TransTextView bidText, askText, nameText, monthText, vcmText, vcmTime, vcmUpDownLimit;
        FutureClickView chartRemark;

        View topNameLayout, bidAskLayout, bidAskLine, vcmLayout;
        RelativeLayout topNameRelLayout;

        public ItemViewHolder(View v) {
            chartViewFinder = new FutureDepthHolder();
            chartViewFinder.findViews(v);
            chartLayout = (LinearLayout) v.findViewById(ViewIds.future_chart);
            bidText = (TransTextView) v.findViewById(ViewIds.bid);
            askText = (TransTextView) v.findViewById(ViewIds.ask);
            bidAskLayout = v.findViewById(ViewIds.bid_ask_ly);
            bidAskLine = v.findViewById(ViewIds.ask_bid_line);
            nameText = (TransTextView) v.findViewById(ViewIds.name);
            monthText = (TransTextView) v.findViewById(ViewIds.month);
            chartRemark = (FutureClickView) v.findViewById(ViewIds.chart_remark);
            chartRemark.setText(remark);
            topNameLayout = v.findViewById(ViewIds.top_name_ly);
            topNameRelLayout = (RelativeLayout) v.findViewById(ViewIds.top_name_rely);
            vcmLayout = v.findViewById(ViewIds.vcm_ly);
            vcmText = (TransTextView) v.findViewById(ViewIds.vcm_txt);
            vcmTime = (TransTextView) v.findViewById(ViewIds.vcm_time);
            vcmUpDownLimit = (TransTextView) v.findViewById(ViewIds.vcm_up_down_limit);
        }
    }

    /**
     * position is rewritten on every bind and read by the swipe listener and setPageColors.
     */
    class ViewHolder {
        ItemViewHolder firstHolder, secondHolder;

        LinearLayout circles;
        TransTextView timeText;
        ViewPager picturePager;
        View firstPage, secondPage, rootView;
        List pages;
        PagerViewAdapter pagerAdapter;
        PageIndicator pageListener;
        public RelativeLayout bottomView;
        int position;
    }

    /**
     * The indicator views are hidden first so a recycled row does not keep stale indicator state.
     * Only the selected row shows the indicator block, and other rows show only the vcmText
     * marker, and only in fragments other than FutureQuoteFragment.
     */
    private void bindIndicators(IndicatorHistory history, int digit, ItemViewHolder holder, int position) {
        holder.vcmLayout.setVisibility(View.GONE);
        holder.vcmText.setVisibility(View.GONE);
        if (history == null) {
            return;
        } else {
            if (selectedPosition == position) {
                // the afternoon indicator takes precedence over the morning one
                TradingIndicator moringTime = history.getMoringIndicator(), afterTime = history.getAfternoonIndicator(), vcmTime = null;
                if (moringTime != null && moringTime.isIndicator())
                    vcmTime = moringTime;
                if (afterTime != null && afterTime.isIndicator())
                    vcmTime = afterTime;
                if (vcmTime != null) {
                    holder.vcmLayout.setVisibility(View.VISIBLE);
                    // The last three characters of the start time are dropped, so "09:30:00"
                    // becomes "09:30". A start time shorter than three characters throws
                    // StringIndexOutOfBoundsException.
                    holder.vcmTime.setText(vcmTime.getStartTime().substring(0, vcmTime.getStartTime().length() - 3));
                    // Both prices are rounded to the quote's digit count before being joined by
                    // LibUiUtils.getLow_High.
                    holder.vcmUpDownLimit.setText(LibUiUtils.getLow_High(StringUtil.formatRoundNumber(vcmTime.getLowPrice(), digit), StringUtil.formatRoundNumber(vcmTime.getUpperPrice(), digit)));
                }
            } else if (contentFragment != null && !(contentFragment instanceof FutureQuoteFragment)) {
                TradingIndicator moringTime = history.getMoringIndicator(), afterTime = history.getAfternoonIndicator();
                if ((moringTime != null && moringTime.isIndicator()) || (afterTime != null && afterTime.isIndicator())) {
                    AppUtil.checkVCM(holder.vcmText, true, true);
                }
            }
        }
    }
}
