/*
 * Supplies rows and section headers to a pinned-header sectioned list of quote items, where each
 * section is a list of item codes. Each code is looked up in a code-to-quote map to fill a row,
 * and in a code-to-drawable map for the chart shown in the expanded area. Rows are inflated once
 * and then recycled through an ItemHolder stored as the view tag; the shared click listeners read
 * that tag to find the row. A tap opens the quote page, and a long press sets the shared editMode
 * flag, records the row's indexes and shows a popup whose delete and pin buttons call the edit
 * callback. setList swaps in new sections and asks the list to redraw.
 */
package app.watchlist2;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.components.pinnedheader.SectionedBaseAdapter;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.mq.quote.cnapp.QuoteUtils;

import app.chart.QuoteDataFiller;
import app.talrotia.storage.PorDataStruct;
import app.resources3.IntegerIds;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.stock2.StockCodeCache;
import app.watchlist.WatchlistManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Watchlist Adapter
 */
public class WatchlistAdapter extends SectionedBaseAdapter {
    /**
     * The outer list holds the sections and each inner list holds item codes in display order;
     * these codes are the keys into itemMap and imageMap.
     */
    private List<List<String>> sections;
    /**
     * Maps a code to its quote data, which getItemView casts to PorDataStruct; a code that is
     * absent or mapped to null is shown as a cleared row.
     */
    private Map<String, Object> itemMap;
    /**
     * Maps a code to its chart drawable; when a code has no entry, the expanded row shows the
     * progress bar instead of the chart.
     */
    private Map<String, Drawable> imageMap;
    private LayoutInflater inflater;
    /**
     * May be null; both popup buttons check it before calling it.
     */
    private WatchlistManager.OrderActions editCallback;
    /**
     * Per-section header time texts, indexed by section number in getSectionHeaderView.
     */
    private String[] times;
    /**
     * Per-section header remark texts, indexed by section number in getSectionHeaderView.
     */
    private String[] remarks;

    /**
     * Only the most recent popup is kept, so that quitEdit can dismiss it.
     */
    private PopupWindow popupWindow;
    /**
     * Chooses the binding variants through isPrimaryListType and isSecondaryListType, and decides
     * whether the popup offers a pin button.
     */
    private int listType;

    /**
     * Four labels for the expanded area; their order matches the four values bindItem writes:
     * turnover, volume, one-month high, one-month low.
     */
    private String[] expandNames;

    /**
     * Set by a long press; cleared by a tap on any row or by quitEdit. Outside callers read it
     * through isEdit.
     */
    private boolean editMode = false;
    /**
     * Together with itemIndex, records the row last long-pressed; only the long-click listener
     * writes these two fields.
     */
    public int sectionIndex;
    public int itemIndex;

    /**
     * When true, every header becomes a one-pixel placeholder.
     */
    private boolean hideSectionHeaders = false;
    /**
     * Shown or hidden in getSectionCount according to whether any section holds items.
     */
    private View footerView;

    private View.OnClickListener onItemClickListener;
    private View.OnClickListener onChartClickListener;
    private View.OnLongClickListener onItemLongClickListener;

    /**
     * Watchlist Adapter constructor
     *  @param sections data
     * @param itemMap  mapping of data items
     * @param imageMap mapping of image with code
     * @param inflater inflate layout for item
     * @param listType determine type of the watchlist
     */
    public WatchlistAdapter(List<List<String>> sections, Map<String, Object> itemMap, Map<String, Drawable> imageMap, LayoutInflater inflater, int listType) {
        // The lists and maps are stored as references and not copied, so later changes the caller
        // makes to itemMap or imageMap appear the next time a row is bound.
        this.sections = sections;
        this.itemMap = itemMap;
        this.imageMap = imageMap;
        this.inflater = inflater;
        this.listType = listType;

        // Each listener is created once and shared by every row; it finds its row through the
        // ItemHolder that getItemView sets as the tag of itemRoot.
        onItemClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ItemHolder holder = (ItemHolder) v.getTag();
                if (holder != null) {
                    // In edit mode a tap only clears the flag; it opens nothing.
                    if (editMode) {
                        //edit mode, click item to exit
                        editMode = false;
                    } else {
                        // itemCode is null for rows bound without data, so taps on those rows do
                        // nothing.
                        if (!TextUtils.isEmpty(holder.itemCode)) {
                            //normal mode, click item to continue to view quote
                            QuoteUtils.InitQuoteData(sections.get(holder.getSectionIndex()), holder.itemCode);
                            AppUtil.startCommonAct(1);
                        }
                    }
                }
            }
        };

        onChartClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String code = (String) v.getTag();
                // Only a code that checkCodevalid classifies as 0 opens the chart page;
                // chartJumpFlag is set just before the jump.
                if ((LibUiUtils.checkCodevalid(code) == 0)) {
                    LibUiUtils.chartJumpFlag = true;
                    LibUiUtils.jumpToChartPage(LibUiUtils.currentActivity, code, "I5");
                }
            }
        };

        this.onItemLongClickListener = new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                // The long press is consumed by returning true in every case, so no click follows
                // it. Only when hkViewMode is 1 does it enter edit mode.
                if (WatchlistManager.hkViewMode != 1) {
                    return true;
                }
                ItemHolder itemHolder = (ItemHolder) view.getTag();
                if (itemHolder != null) {
                    editMode = true;
                    // The indexes are recorded before the popup opens, so they are already set
                    // when its buttons are pressed.
                    sectionIndex = itemHolder.getSectionIndex();
                    itemIndex = itemHolder.getItemIndex();
                    showEditPopup(itemHolder, listType);
                }
                return true;
            }
        };



        // The labels are resolved once per adapter and copied into each newly inflated row.
        expandNames = new String[]{LibUiUtils.getString(StringIds.com_talrotia_fid_turnover_short)
                , LibUiUtils.getString(StringIds.com_talrotia_fid_volume_short)
                , LibUiUtils.getString(StringIds.com_talrotia_fid_onemthhigh_short)
                , LibUiUtils.getString(StringIds.com_talrotia_fid_onemthlow_short)};
    }

    /**
     * view holder for a watchlist item
     */
    private class ItemHolder {
        View itemRoot;
        View normalLayout;
        View expandView;
        TransTextView codeView;
        TextView nameView;
        TransTextView nominalView;
        LinearLayout changeLayout;
        TransTextView changeView;
        TransTextView changePercentView;
        LinearLayout mthHighLowLayout;
        TransTextView remindView;
        TransTextView suspendView;
        TransTextView highLowView;
        TransTextView vcmView;
        TransTextView finStatusView;

        TransTextView[] expandNameViews;
        TransTextView[] expandValueViews;

        ImageView arrowImage;
        ImageView chartImage;
        ProgressBar progressBar;
        /**
         * The code from the bound quote data, or null after a cleared bind; the tap listener and
         * both popup buttons read it.
         */
        String itemCode;
        /**
         * Section and position of the last bind that had quote data.
         */
        private int sectionIndex;
        private int itemIndex;


        void setItemIndex(int value) {
            itemIndex = value;
        }

        void setSectionIndex(int sectionIndex) {
            this.sectionIndex = sectionIndex;
        }

        int getItemIndex() {
            return itemIndex;
        }

        int getSectionIndex() {
            return sectionIndex;
        }
    }

    /**
     * clear all labels views and reset common views to default
     */
    private void clearHolder(ItemHolder holder) {
        // Text colors and the visibility of the suspend, VCM and financial-status labels are not
        // touched here, so they keep whatever an earlier bind set.
        holder.nominalView.setText("");
        holder.nameView.setText("");
        holder.codeView.setText("");
        holder.highLowView.setText("");
        holder.remindView.setText("");
        holder.mthHighLowLayout.removeAllViews();
        holder.changeView.setText("");
        holder.changePercentView.setText("");
        holder.arrowImage.setVisibility(View.GONE);
        holder.arrowImage.setImageDrawable(null);
        for (TransTextView expandValueView : holder.expandValueViews) {
            expandValueView.setText("");
        }
    }

    /**
     * set item's background based on code type
     */
    private void setItemBackground(View convertView, String code) {
        // A code that checkCodevalid classifies as 2 gets a fixed opaque background color. Every
        // other result clears the background, so a recycled row does not carry over the color.
        switch (LibUiUtils.checkCodevalid(code)) {
            case 2:
                convertView.setBackgroundColor(0xff1a2c36);
                break;
            default:
                LibUiUtils.setBackgroundDrawable(convertView, null);
                break;
        }
    }

    private boolean isPrimaryListType() {
        // The primary and secondary sets share no value, so a list type is primary, secondary or
        // neither.
        return listType == 10003 || listType == 10004 || listType == 10006;
    }

    private boolean isSecondaryListType() {
        return listType == 10007 || listType == 10008 || listType == 10009;
    }

    /**
     * bind quote data and labels to the item views
     */
    private void bindItem(ItemHolder holder, PorDataStruct data) {
        // Each label view is configured first, and then checkLabels receives all five label views
        // together.
        AppUtil.checkVCM(holder.vcmView, data.getVcmIndicator(), false);
        AppUtil.checkMth52HighLow(data, holder.mthHighLowLayout, false);
        AppUtil.checkSuspend(data.getSuspend(), holder.suspendView);
        // Primary lists show the A-share event as the reminder. Other lists build it from getEvent
        // and getHk_ip_date through QuoteUtils.getEventHK.
        if (isPrimaryListType()) {
            AppUtil.checkReminder(false, data.getAshareEvent(), holder.remindView, true);
        } else {
            AppUtil.checkReminder(true, QuoteUtils.getEventHK(data.getEvent(), data.getHk_ip_date()), holder.remindView, true);
        }
        // The financial-status label is filled only for secondary list types.
        if (isSecondaryListType())
            AppUtil.checkFinStatus(holder.finStatusView, data.getFin_status(), false);
        AppUtil.checkLabels(holder.suspendView, holder.mthHighLowLayout, holder.remindView, holder.vcmView, holder.finStatusView);

        // Secondary lists show the code mapped through StockCodeCache.getUSIBCode; all others show
        // it formatted by QuoteUtils.formatCodeByRealCode.
        String code = isSecondaryListType() ? StockCodeCache.getUSIBCode(data.getCode()) : QuoteUtils.formatCodeByRealCode(data.getCode());
        String name;
        // The A-share event is put in front of the name, with a space only in the English setting
        // when the event is non-empty. For example, with event "X" and name "ABC", English gives
        // "X ABC" and other languages give "XABC".
        if (SettingLibHelper.checkLan(SettingLibHelper.ENG) && !TextUtils.isEmpty(data.getAshareEvent()))
            name = data.getAshareEvent() + " " + data.getName();
        else
            name = data.getAshareEvent() + data.getName();
        // Primary lists show the raw nominal; others pass it through getNominalText together with
        // the previous close.
        String nominal = isPrimaryListType() ? data.getNominal() : QuoteUtils.getNominalText(data.getNominal(), data.getPrvClose());

        holder.nameView.setText(name);
        holder.codeView.setText(code);
        holder.nominalView.setText(nominal);
        holder.highLowView.setText(LibUiUtils.getLow_High(data.getLow(), data.getHigh()));
        holder.changeView.setText(data.getChg());
        holder.changePercentView.setText(data.getChgPercent());

        // Indexes 0 to 3 must follow the same order as expandNames.
        holder.expandValueViews[0].setText(data.getTurnover());
        holder.expandValueViews[1].setText(data.getVolume());
        holder.expandValueViews[2].setText(data.getMthHigh());
        holder.expandValueViews[3].setText(data.getMthLow());

        // Array slots used here are 0 for the text color, 1 for the arrow drawable, 2 for the
        // arrow visibility and 4 for the change background. On null nothing is changed, so a
        // recycled row keeps its previous colors.
        Object[] curColorSource = AppUtil.getCurColorSource(data.getChg());
        if (curColorSource != null) {
            holder.nominalView.setTextColor((Integer) curColorSource[0]);
            holder.arrowImage.setImageDrawable((Drawable) curColorSource[1]);
            holder.arrowImage.setVisibility((Integer) curColorSource[2]);
            holder.changeLayout.setBackgroundColor((Integer) curColorSource[4]);
            LibUiUtils.reSizeView(holder.arrowImage, LibUiUtils.smallPadding, LibUiUtils.mediumPadding);
        }

        // Runs after the color step, so the limit state has the last word on arrowImage.
        QuoteDataFiller.checkLimitUpAndDown(data.getLimitState(), holder.arrowImage);
    }

    @Override
    public int getCountForSection(int section) {
        if (section >= sections.size()) return -1;
        return sections.get(section).size();
    }

    @Override
    public Object getItem(int section, int position) {
        // Any index out of range yields null, which getItemView renders as a cleared row.
        if (sections.size() <= section || sections.get(section).size() <= position) return null;
        return sections.get(section).get(position);
    }

    @Override
    public long getItemId(int section, int position) {
        // Each earlier section takes its size plus one slot for its header. For example, with
        // section sizes [3, 2], position 0 of section 1 gets (3+1)+0+1 = 5, while position 0 of
        // section 0 gets 1.
        int id = 0;
        for (int i = 0; i < section; i++) {
            id += (sections.get(i).size() + 1);
        }
        return id + position + 1;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        PorDataStruct data = null;
        // A new row is inflated and its views are cached in a holder; a recycled row takes its
        // holder back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(LayoutIds.com_talrotia_watchlist_us_listitem, parent, false);
            holder = new ItemHolder();

            holder.itemRoot = convertView.findViewById(ViewIds.item);
            holder.normalLayout = convertView.findViewById(ViewIds.nomal_ly);
            holder.expandView = convertView.findViewById(ViewIds.expand_view);
            holder.codeView = (TransTextView) convertView.findViewById(ViewIds.code);
            holder.nameView = (TextView) convertView.findViewById(ViewIds.name);
            LibUiUtils.setTextSize(holder.nameView, 16.0f);
            holder.nominalView = (TransTextView) convertView.findViewById(ViewIds.nominal);
            holder.changeView = (TransTextView) convertView.findViewById(ViewIds.change);
            holder.changePercentView = (TransTextView) convertView.findViewById(ViewIds.change_per);
            holder.mthHighLowLayout = (LinearLayout) convertView.findViewById(ViewIds.mth_high_low);
            holder.remindView = (TransTextView) convertView.findViewById(ViewIds.remind);
            holder.suspendView = (TransTextView) convertView.findViewById(ViewIds.suspend);
            holder.highLowView = (TransTextView) convertView.findViewById(ViewIds.high_low);
            holder.vcmView = (TransTextView) convertView.findViewById(ViewIds.vcm);
            holder.finStatusView = (TransTextView) convertView.findViewById(ViewIds.fin_status);
            holder.arrowImage = (ImageView) convertView.findViewById(ViewIds.arrow_img);
            holder.changeLayout = (LinearLayout) convertView.findViewById(ViewIds.ly_chg);
            holder.progressBar = (ProgressBar) convertView.findViewById(ViewIds.progressBar1);
            holder.chartImage = (ImageView) convertView.findViewById(ViewIds.chart);


            holder.expandNameViews = new TransTextView[]{
                    (TransTextView) convertView.findViewById(ViewIds.expand_name1)
                    , (TransTextView) convertView.findViewById(ViewIds.expand_name2)
                    , (TransTextView) convertView.findViewById(ViewIds.expand_name3)
                    , (TransTextView) convertView.findViewById(ViewIds.expand_name4)};
            holder.expandValueViews = new TransTextView[]{
                    (TransTextView) convertView.findViewById(ViewIds.expand_value1)
                    , (TransTextView) convertView.findViewById(ViewIds.expand_value2)
                    , (TransTextView) convertView.findViewById(ViewIds.expand_value3)
                    , (TransTextView) convertView.findViewById(ViewIds.expand_value4)};

            // The name labels are set only at inflation because they are the same for every row.
            for (int i = 0, len = holder.expandNameViews.length; i < len; i++) {
                holder.expandNameViews[i].setText(expandNames[i]);
            }

            holder.chartImage.setOnClickListener(onChartClickListener);
            holder.itemRoot.setOnClickListener(onItemClickListener);
            holder.itemRoot.setOnLongClickListener(onItemLongClickListener);
            // The holder is tagged on itemRoot for the listeners and on convertView for recycling.
            holder.itemRoot.setTag(holder);

            convertView.setTag(holder);

            // add auto size for nameView
            if (!isSecondaryListType()) {
                TextViewCompat.setAutoSizeTextTypeWithDefaults(holder.nameView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(holder.nameView, 1, 16, 1, TypedValue.COMPLEX_UNIT_DIP);
            }
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        // Visibility is recomputed on every bind because hkViewMode can change between binds of
        // the same recycled row.
        if (isSecondaryListType())
            holder.expandView.setVisibility(View.GONE);
        else
            holder.expandView.setVisibility(WatchlistManager.hkViewMode == 2 ? View.VISIBLE : View.GONE);

        String code = (String) getItem(section, position);
        if (code != null) {
            setItemBackground(convertView, code);
            // The chart or the progress bar is updated only while the expanded area is visible.
            if (holder.expandView.getVisibility() == View.VISIBLE) {
                if (imageMap.containsKey(code)) {
                    holder.chartImage.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.GONE);
                    holder.chartImage.setImageDrawable(imageMap.get(code));
                } else {
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.chartImage.setVisibility(View.GONE);
                    holder.chartImage.setImageDrawable(null);
                }
            }
            // The holder's code and indexes are updated only when quote data exists. A recycled
            // row with no data keeps the previous row's indexes, and its code and labels are
            // cleared.
            if (itemMap.get(code) != null) {
                data = (PorDataStruct) itemMap.get(code);
                holder.itemCode = data.getCode();
                holder.chartImage.setTag(data.getCode());
                holder.setSectionIndex(section);
                holder.setItemIndex(position);
            }
        }

        // data stays null when the position is out of range or the code has no quote data.
        if (data != null) {
            bindItem(holder, data);
        } else {
            holder.itemCode = null;
            clearHolder(holder);
        }
        return convertView;
    }

    @Override
    public int getSectionCount() {
        // Counting the rows here makes footer visibility follow every redraw; for example, section
        // sizes [0, 0] give 0 and hide the footer.
        if (footerView != null) {
            int totalCount = 0;
            for (List list : sections)
                totalCount += list.size();
            WatchlistManager.setShowFooter(footerView, totalCount > 0);
        }
        return sections.size();
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        SectionHolder holder;
        // Hidden or empty sections get a one-pixel-high placeholder view, because a view must
        // still be returned.
        if (hideSectionHeaders || sections.get(section).size() == 0 || sections.get(section).size() == 0) {
            convertView = new View(LibUiUtils.appContext);
            convertView.setLayoutParams(new AbsListView.LayoutParams(0, 1));
        } else {
            // A header is inflated fresh on every call; the convertView passed in is not reused.
            holder = new SectionHolder();
            convertView = inflater.inflate(app.resources3.LayoutIds.com_talrotia_watchlist_title_remark, parent, false);
            holder.remarkView = (TextView) convertView.findViewById(app.resources3.ViewIds.remark);
            holder.timeView = (TextView) convertView.findViewById(ViewIds.time);
            LibUiUtils.setTextSize(holder.remarkView, LibUiUtils.resources.getInteger(IntegerIds.com_talrotia_remark_tv));
            LibUiUtils.setTextSize(holder.timeView, LibUiUtils.resources.getInteger(IntegerIds.com_talrotia_remark_tv));

            // The time is set only when the array covers this section and the entry is non-null;
            // otherwise the layout's own text stays.
            if (times != null && times.length > section) {
                String time = times[section];
                if (time != null)
                    holder.timeView.setText(time);
            }
            if (remarks != null) {
                String text = remarks[section];
                if (text != null)
                    holder.remarkView.setText(text);
            }
        }
        return convertView;
    }

    /**
     * view holder for a section header
     */
    private class SectionHolder {
        TextView remarkView;
        TextView timeView;
    }

    /**
     * set edit callback. this callback will be invoked if user delete, pin item.
     */
    public void setmEditCallBack(WatchlistManager.OrderActions editCallback) {
        // The callback receives delete and pin requests, with the item code, from the popup.
        this.editCallback = editCallback;
    }

    /**
     * set the remark text of each section
     */
    public void setRemarks(String[] remarks) {
        // Indexed by section number; getSectionHeaderView reads it when a header is built.
        this.remarks = remarks;
    }

    /**
     * set the time text of each section
     */
    public void setTimes(String[] times) {
        // Indexed by section number; a shorter array leaves later headers without a time.
        this.times = times;
    }

    /**
     * set layout of footer
     */
    public void setFooter(View view) {
        // Once set, its visibility is updated each time getSectionCount runs.
        this.footerView = view;
    }

    @SuppressWarnings("SameParameterValue")
    private void showEditPopup(ItemHolder mHolder, int mListType) {
        // Each long press builds a new popup and replaces the stored reference.
        popupWindow = new PopupWindow();
        final ItemHolder holder = mHolder;
        // A background drawable together with outside-touchable makes a touch outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);
        // The width is 70% of displayHeight, truncated; for example, 1920 gives 1344.
        popupWindow.setWidth((int) (LibUiUtils.displayHeight * 0.7));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        View contentView = LayoutInflater.from(LibUiUtils.currentActivity).inflate(LayoutIds.com_talrotia_watchlist_edit_pop, null);
        TransTextView btn_del = (TransTextView) contentView.findViewById(app.resources3.ViewIds.btn_del);
        btn_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editCallback != null) {
                    // The code is read from the holder when the button is tapped, not when the
                    // popup opened.
                    editCallback.delete(holder.itemCode);
                }
                popupWindow.dismiss();
            }
        });
        // The pin button and its divider are shown only when the callback reports isMyOrder and
        // the list type is 10002, 10004 or 10008.
        if (editCallback != null && editCallback.isMyOrder() && (mListType == 10002 || mListType == 10004 || mListType == 10008)) {
            final TransTextView btn_pin = (TransTextView) contentView.findViewById(ViewIds.btn_pin);
            View dividerView = contentView.findViewById(ViewIds.divider_pin);
            dividerView.setVisibility(View.VISIBLE);
            btn_pin.setVisibility(View.VISIBLE);
            btn_pin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (editCallback != null) {
                        editCallback.pin(holder.itemCode);
                    }
                    popupWindow.dismiss();
                }
            });
        }
        popupWindow.setContentView(contentView);
        // The popup is centered over the primary fragment's root view.
        popupWindow.showAtLocation(LibUiUtils.primaryFragment.getView(), Gravity.CENTER, 0, 0);
    }

    /**
     * is in edit mode
     */
    public boolean isEdit() {
        // Callers use this to find out whether a long press has put the list into edit mode.
        return editMode;
    }

    /**
     * exit from edit mode
     */
    public void quitEdit() {
        // The popup is dismissed only if one exists and is showing.
        editMode = false;
        if (popupWindow != null && popupWindow.isShowing())
            popupWindow.dismiss();
    }

    /**
     * replace data for this adapter.
     */
    public void setList(List<List<String>> sections) {
        // The outer list is copied, but the inner code lists are shared with the caller;
        // notifyDataSetChanged then rebinds every visible row.
        this.sections = new ArrayList<>(sections);
        notifyDataSetChanged();
    }
}
