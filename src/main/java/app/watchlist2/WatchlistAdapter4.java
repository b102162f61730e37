/*
 * Shows a sectioned watchlist of quote codes, one row per code, for a pinned-header list. The
 * caller supplies the sections as lists of codes, plus shared maps from code to quote record and
 * from code to chart drawable, and a list type that picks how prices, reminders and extra rows are
 * shown. getItemView looks up each row's code in the data map, clears the recycled row, then
 * either binds it or hides its price views. A tap opens the quote screen, a long tap opens an edit
 * popup with delete and optional pin actions, and a tap on the chart opens the chart page.
 * setList, setTimes and setRemarks replace the data that later layout passes read.
 */
package app.watchlist2;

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

import app.chart.QuoteDataFiller;
import app.talrotia.storage.PorDataStruct;
import app.resources3.IntegerIds;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.stock2.StockCodeCache;
import app.watchlist.WatchlistManager;

import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.components.pinnedheader.SectionedBaseAdapter;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.mq.quote.cnapp.QuoteUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The pinned-header base class drives the list by calling getSectionCount, getCountForSection,
 * getSectionHeaderView and getItemView.
 */
public class WatchlistAdapter4 extends SectionedBaseAdapter {
    private LayoutInflater inflater;
    /**
     * Holds one list of code strings per section. The constructor stores the caller's list as
     * given, while setList stores a shallow copy.
     */
    private List sections;
    private PopupWindow popupWindow;
    /**
     * Set by a long tap that opens the edit popup. The next row tap only clears it instead of
     * opening a quote, and quitEdit also clears it.
     */
    private boolean editing = false;
    private boolean headerHidden = false;
    /**
     * Maps a code to its chart drawable. A code with no entry shows a progress bar in place of the
     * chart.
     */
    private Map imageMap;
    /**
     * Maps a code to its PorDataStruct quote record. A row whose code has no entry stays cleared
     * and cannot be tapped.
     */
    private Map dataMap;
    private View.OnClickListener itemClickListener, chartClickListener;
    private View.OnLongClickListener itemLongClickListener;
    /**
     * Indexed by section number, for the header's time and remark texts.
     */
    private String[] times, remarks;
    private String[] expandNames;
    private View footerView;
    private WatchlistManager.OrderActions editCallBack;
    /**
     * Set from the long-tapped row's holder so that callers can tell which entry the edit popup
     * refers to.
     */
    public int selectedItem;
    public int selectedSection;
    /**
     * A numeric list kind from 10001 to 10009. The is...Type helpers and the popup test it to
     * choose formatting, reminder source, extra rows and the pin action.
     */
    private int listType;

    /**
     * The three listeners are built once here and shared by every row. Each reads its row from the
     * view tag, so one instance serves all recycled rows.
     */
    public WatchlistAdapter4(List<List<String>> sections, Map<String, Object> dataMap, Map<String, Drawable> imageMap, LayoutInflater inflater,int listType) {
        this.sections = sections;
        this.dataMap = dataMap;
        this.imageMap = imageMap;
        this.inflater = inflater;
        this.listType= listType;
        itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ItemHolder holder = (ItemHolder) v.getTag();
                if (holder != null) {
                    // While the edit popup flag is set, the first tap only leaves edit mode. This
                    // stops a tap that dismisses the popup from also opening the quote screen.
                    if (editing) {
                        editing = false;
                    } else {
                        if (!TextUtils.isEmpty(holder.code)) {
                            // Passes the whole section list together with the tapped code, then
                            // starts the common activity with id 1.
                            QuoteUtils.InitQuoteData(((List) WatchlistAdapter4.this.sections.get(holder.sectionIndex)), holder.code);
                            AppUtil.startCommonAct(1);
                        }
                    }
                }
            }
        };
        chartClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chart image's tag is set to the row's code in getItemView, so the tag is
                // always the code of the row last bound.
                final String code = (String) v.getTag();
                LibUiUtils.flagJ1=true;
                LibUiUtils.jumpToChartPage(LibUiUtils.currentActivity, code, "I5");
            }
        };
        itemLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Long tap does nothing unless hkViewMode is 1. Returning true still consumes the
                // event, so no click follows.
                if (WatchlistManager.hkViewMode!=1)
                    return true;
                ItemHolder holder = (ItemHolder) v.getTag();
                if (holder != null && !TextUtils.isEmpty(holder.code)) {
                    editing = true;
                    selectedSection = holder.sectionIndex;
                    selectedItem = holder.itemIndex;
                    showEditPopup(holder, WatchlistAdapter4.this.listType);
                }
                return true;
            }
        };
        // The four labels line up with expandValueViews 0 to 3, which bindItem fills with
        // turnover, volume, one-month high and one-month low.
        expandNames = new String[]{LibUiUtils.getString(StringIds.com_talrotia_fid_turnover_short),
                LibUiUtils.getString(StringIds.com_talrotia_fid_volume_short),
                LibUiUtils.getString(StringIds.com_talrotia_fid_onemthhigh_short),
                LibUiUtils.getString(StringIds.com_talrotia_fid_onemthlow_short)};
    }


    @Override
    public int getCountForSection(int section) {
        // An out-of-range section reports -1 rather than 0.
        if (section >= sections.size())
            return -1;
        return ((List) sections.get(section)).size();
    }

    @Override
    public Object getItem(int section, int position) {
        return null;
    }

    /**
     * Builds a flat id in which each earlier section counts one slot for its header plus one per
     * item. For example, with section sizes [2, 3], section 1 position 0 gives 1 + 2 = 3, then 3 +
     * 0 + 1 = 4.
     */
    @Override
    public long getItemId(int section, int position) {
        int result = 0;
        for (int i = 0; i < section; i++) {
            result++;
            for (int j = 0; j < ((List) sections.get(i)).size(); j++) {
                result++;
            }
        }
        return result + position + 1;
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        ItemHolder holder = null;
        PorDataStruct itemInfo = null;
        // Only a new row inflates the layout and wires up its listeners. A recycled row reuses the
        // holder stored in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(LayoutIds.com_talrotia_watchlist_us_listitem, parent, false);
            holder = new ItemHolder();
            holder.itemView = convertView.findViewById(ViewIds.item);
            holder.expandView = convertView.findViewById(ViewIds.expand_view);
            holder.expandView1 = convertView.findViewById(ViewIds.expand_view1);
            holder.progressBar = (ProgressBar) convertView.findViewById(ViewIds.progressBar1);
            holder.codeView = (TransTextView) convertView.findViewById(ViewIds.code);
            holder.nameView = (TextView) convertView.findViewById(ViewIds.name);
            LibUiUtils.setTextSize(holder.nameView, 16);
            holder.nominalView = (TransTextView) convertView.findViewById(ViewIds.nominal);
            holder.tagView = convertView.findViewById(ViewIds.tag_view);
            holder.changeView = (TransTextView) convertView.findViewById(ViewIds.change);
            holder.changePerView = (TransTextView) convertView.findViewById(ViewIds.change_per);
            holder.monthHighLowLayout = (LinearLayout) convertView.findViewById(ViewIds.mth_high_low);
            holder.remindView = (TransTextView) convertView.findViewById(ViewIds.remind);
            holder.suspendView = (TransTextView) convertView.findViewById(ViewIds.suspend);
            holder.highLowView = (TransTextView) convertView.findViewById(ViewIds.high_low);
            holder.vcmView = (TransTextView) convertView.findViewById(ViewIds.vcm);
            holder.finStatusView = (TransTextView) convertView.findViewById(ViewIds.fin_status);
            holder.arrowImage = (ImageView) convertView.findViewById(ViewIds.arrow_img);
            holder.normalLayout = convertView.findViewById(ViewIds.nomal_ly);
            holder.chartImage = (ImageView) convertView.findViewById(ViewIds.chart);
            holder.expandNameViews = new TransTextView[]{(TransTextView) convertView.findViewById(ViewIds.expand_name1),
                    (TransTextView) convertView.findViewById(ViewIds.expand_name2),
                    (TransTextView) convertView.findViewById(ViewIds.expand_name3),
                    (TransTextView) convertView.findViewById(ViewIds.expand_name4),};
            holder.expandValueViews = new TransTextView[]{(TransTextView) convertView.findViewById(ViewIds.expand_value1),
                    (TransTextView) convertView.findViewById(ViewIds.expand_value2),
                    (TransTextView) convertView.findViewById(ViewIds.expand_value3),
                    (TransTextView) convertView.findViewById(ViewIds.expand_value4),};
            // The name labels are fixed per row, so they are set once at inflation. Assumes
            // expandNames has at least as many entries as the four name views.
            for (int i = 0, j = holder.expandNameViews.length; i < j; i++)
                holder.expandNameViews[i].setText(expandNames[i]);
            holder.expandValue5 = (TransTextView) convertView.findViewById(ViewIds.expand_value5);
            holder.expandValue6 = (TransTextView) convertView.findViewById(ViewIds.expand_value6);
            holder.expandValue7 = (TransTextView) convertView.findViewById(ViewIds.expand_value7);
            holder.expandValue8 = (TransTextView) convertView.findViewById(ViewIds.expand_value8);
            holder.changeLayout = (LinearLayout) convertView.findViewById(ViewIds.ly_chg);
            holder.chartImage.setOnClickListener(chartClickListener);
            holder.itemView.setOnClickListener(itemClickListener);
            holder.itemView.setOnLongClickListener(itemLongClickListener);
            // The item view carries the holder so that the shared click and long-click listeners
            // can find the row's code and indexes.
            holder.itemView.setTag(holder);
            convertView.setTag(holder);
            // Names in non-US lists shrink uniformly from 16 dp down to 1 dp in 1 dp steps so that
            // long names fit. US lists keep the fixed size of 16.
            if (!isUsType()) {
                TextViewCompat.setAutoSizeTextTypeWithDefaults(holder.nameView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(holder.nameView, 1, 16, 1, TypedValue.COMPLEX_UNIT_DIP);
            }

        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        // Restores visibility that an earlier unavailable code may have turned off on this
        // recycled row. It also makes expandView visible, which the next lines then override.
        setItemVisibility(true, holder);
        if(isUsType()){ //US
            holder.expandView.setVisibility(View.GONE);
        }else {
            holder.expandView.setVisibility(WatchlistManager.hkViewMode == 2 ? View.VISIBLE : View.GONE);
        }
        // The second extra row and the arrow start hidden. Only bindItem and bindExpandValues show
        // them again.
        holder.expandView1.setVisibility(View.GONE);
        holder.arrowImage.setVisibility(View.GONE);
        // Guards against a stale or empty section list. Setting code to null makes taps on this
        // blank row do nothing.
        if (sections == null || sections.size() == 0 || section >= sections.size() || ((List) sections.get(section)).size() == 0 || position >= ((List) sections.get(section)).size()) {
            holder.code = null;
            return convertView;
        }
        String code = (String) ((List) sections.get(section)).get(position);
        // A chart is loaded only when the extra row is showing, which needs a non-US list and
        // hkViewMode 2.
        if (holder.expandView.getVisibility() == View.VISIBLE) {
            if (imageMap.containsKey(code)) {
                holder.chartImage.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
                holder.chartImage.setImageDrawable((Drawable) imageMap.get(code));
            } else {
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.chartImage.setVisibility(View.GONE);
                holder.chartImage.setImageDrawable(null);
            }
        }

        if (dataMap.get(code) != null) {
            itemInfo = (PorDataStruct) dataMap.get(code);
            // When a recycled row now shows a different code, the change-flash tag from the old
            // code is hidden so it does not carry over.
            if (!itemInfo.getCode().equals(holder.code))
                holder.tagView.setVisibility(View.GONE);
            holder.code = itemInfo.getCode();
            holder.chartImage.setTag(itemInfo.getCode());
            holder.sectionIndex = section;
            holder.itemIndex = position;
        } else {
            holder.code = null;
        }
        // Clears every text before binding, so a row without data, or with fields that bindItem
        // skips, shows no values left from a previous code.
        clearItemViews(holder);
        if (itemInfo == null)
            return convertView;
        // US lists show the code through StockCodeCache. Every other list shows QuoteUtils'
        // formatted code.
        holder.codeView.setText(isUsType()?StockCodeCache.getUSIBCode(itemInfo.getCode()):QuoteUtils.formatCodeByRealCode(itemInfo.getCode()));
        // An unavailable code keeps its code text but hides its name-side labels and price views.
        if (isCodeAvailable(itemInfo.getCode())) {
            bindItem(holder, itemInfo);
        } else {
            setItemVisibility(false, holder);
        }

        return convertView;
    }

    @Override
    public int getSectionCount() {
        // Runs as a side effect of each layout pass. The footer is shown only while the sections
        // together hold at least one code.
        if (footerView != null) {
            int itemCount = 0;
            for (List list : (List<List>) sections) {
                itemCount += list.size();
            }
            WatchlistManager.setShowFooter(footerView, itemCount > 0);
        }
        return sections.size();
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        // A hidden header or an empty section gets a new zero-width, 1-pixel-high placeholder view
        // in place of the inflated layout.
        if (headerHidden || sections.size() == 0 || ((List) sections.get(section)).size() == 0) {
            convertView = new View(LibUiUtils.appContext);
            convertView.setLayoutParams(new AbsListView.LayoutParams(0, 1));
        } else {
            HeaderHolder holder = new HeaderHolder();
            convertView = inflater.inflate(LayoutIds.com_talrotia_watchlist_title_remark, parent, false);
            holder.remarkView = (TextView) convertView.findViewById(ViewIds.remark);
            holder.timeView = (TextView) convertView.findViewById(ViewIds.time);
            LibUiUtils.setTextSize(holder.remarkView, LibUiUtils.resources.getInteger(IntegerIds.com_talrotia_remark_tv));
            LibUiUtils.setTextSize(holder.timeView, LibUiUtils.resources.getInteger(IntegerIds.com_talrotia_remark_tv));
            // A time is shown only when the times array covers this section and holds a non-null
            // entry there.
            if (times != null && times.length > section) {
                String time = times[section];
                if (time != null)
                    holder.timeView.setText(time);
            }
            // The remark is read by section index whenever the remarks array is set.
            if (remarks != null) {
                String remark = remarks[section];
                if (remark != null)
                    holder.remarkView.setText(remark);
            }
        }
        return convertView;
    }

    /**
     * Resets text fields, the month high/low labels and the arrow. Visibility is left to
     * setItemVisibility and the binding code.
     */
    private void clearItemViews(final ItemHolder holder) {
        holder.codeView.setText("");
        holder.nameView.setText("");
        holder.nominalView.setText("");
        holder.highLowView.setText("");
        holder.remindView.setText("");
        holder.monthHighLowLayout.removeAllViews();
        holder.changeView.setText("");
        holder.changePerView.setText("");
        for (TransTextView textView : holder.expandValueViews)
            textView.setText("");
        holder.arrowImage.setVisibility(View.GONE);
        holder.expandValue5.setText("");
        holder.expandValue6.setText("");
        holder.expandValue7.setText("");
        holder.expandValue8.setText("");
    }

    // Codes of type 10005 or 10006 are not shown; all others are
    private boolean isCodeAvailable(String code) {
        // Only types 10005 and 10006 reach the nested test, where type is never 0, so they keep
        // the flag from the lines above. That flag is false for them because they are neither 1
        // nor 2.
        int type = LibUiUtils.checkCodevalid(code);
        boolean flag = type == 1 && ConfigurationUtils.isShQuoteTypeSs();
        flag = type == 2 && ConfigurationUtils.isSzQuoteTypeSs() ? true : flag;
        if (type == 10005 || type == 10006)
            flag = type == 0 ? true : flag;
        else
            flag = true;
        return flag;
    }

    /**
     * Lists 10003, 10004 and 10006 take their reminder from the A-share event instead of the HK
     * event and IPO date.
     */
    private boolean isAshareType(){
        return listType == 10003 || listType == 10004 || listType == 10006;
    }

    /**
     * Lists 10001, 10002 and 10005 show a nominal price built from the nominal and the previous
     * close instead of the raw nominal.
     */
    private boolean isNominalTextType(){
        return listType == 10001 || listType == 10002 || listType == 10005;
    }

    private boolean isUsType() {
        return listType == 10007 || listType == 10008 || listType == 10009;
    }

    private void bindItem(ItemHolder holder, final PorDataStruct itemInfo) {
        // The name is the A-share event text followed by the name. In English, when the event is
        // non-empty, a space separates them. For example, event "X" and name "ABC" give "X ABC".
        String ashareEvent = (SettingLibHelper.checkLan(SettingLibHelper.ENG)&&!TextUtils.isEmpty(itemInfo.getAshareEvent())?" ":"")+itemInfo.getName();
        holder.nameView.setText(itemInfo.getAshareEvent()+ashareEvent);
        AppUtil.checkVCM(holder.vcmView, itemInfo.getVcmIndicator(), false);
        AppUtil.checkMth52HighLow(itemInfo, holder.monthHighLowLayout, false);
        AppUtil.checkSuspend(itemInfo.getSuspend(), holder.suspendView);
        if (isAshareType()) {
            AppUtil.checkReminder(false, itemInfo.getAshareEvent(), holder.remindView, true);
        } else {
            AppUtil.checkReminder(true, QuoteUtils.getEventHK(itemInfo.getEvent(), itemInfo.getHk_ip_date()), holder.remindView, true);
        }

        if(isUsType()){
            AppUtil.checkFinStatus(holder.finStatusView,itemInfo.getFin_status(), false);
        }
        // Runs after all the label checks so that it sees the final state of the suspend, month
        // high/low, reminder, VCM and financial-status views.
        AppUtil.checkLabels(holder.suspendView, holder.monthHighLowLayout, holder.remindView,holder.vcmView,holder.finStatusView);

        String nominal = isNominalTextType() ? QuoteUtils.getNominalText(itemInfo.getNominal(), itemInfo.getPrvClose()) : itemInfo.getNominal();
        holder.nominalView.setText(nominal);
        holder.highLowView.setText(LibUiUtils.getLow_High(itemInfo.getLow(), itemInfo.getHigh()));
        holder.changeView.setText(itemInfo.getChg());
        holder.changePerView.setText(itemInfo.getChgPercent());
        holder.expandValueViews[0].setText(itemInfo.getTurnover());
        holder.expandValueViews[1].setText(itemInfo.getVolume());
        holder.expandValueViews[2].setText(itemInfo.getMthHigh());
        holder.expandValueViews[3].setText(itemInfo.getMthLow());
        // Uses slot 0 as the nominal text colour, slot 1 as the arrow drawable, slot 2 as the
        // arrow visibility and slot 4 as the change background colour. With a null result the
        // cleared defaults stay.
        Object[] result = AppUtil.getCurColorSource(itemInfo.getChg());
        if (result != null) {
            holder.nominalView.setTextColor((int) result[0]);
            holder.arrowImage.setImageDrawable((Drawable) result[1]);
            holder.arrowImage.setVisibility((int) result[2]);
            holder.changeLayout.setBackgroundColor((Integer) result[4]);
            LibUiUtils.reSizeView(holder.arrowImage, LibUiUtils.smallPadding, LibUiUtils.mediumPadding);
        }
        QuoteDataFiller.checkLimitUpAndDown(itemInfo.getLimitState(), holder.arrowImage);
        // The change flag is cleared here, so the flash plays once per data change and not again
        // on later rebinds of the same record.
        if (itemInfo.isChange() && LibUiUtils.isStreaming(itemInfo.getCode())) {
            itemInfo.setChange(false);
            WatchlistManager.startAniFIFO(holder.tagView);
            holder.tagView.setVisibility(View.VISIBLE);
        }
        // The holding row is built only when the record has a share-holding value. Otherwise the
        // second extra row stays hidden.
        if (!TextUtils.isEmpty(itemInfo.getShrHld())) {
            bindExpandValues(holder, itemInfo);
        } else {
            holder.expandView1.setVisibility(View.GONE);
        }
    }

    private void bindExpandValues(ItemHolder holder, final PorDataStruct stock) {
        int visible;
        // Only lists 10005 and 10006 can show the holding row, and only when hkViewMode is 2.
        // Every other list hides it and skips the number formatting.
        switch (listType){
            case 10005:
                visible =WatchlistManager. hkViewMode==2?View.VISIBLE:View.GONE;
                holder.expandView1.setVisibility(visible);
                break;
            case 10006:
                visible =WatchlistManager.hkViewMode==2?View.VISIBLE:View.GONE;
                holder.expandView1.setVisibility(visible);
                break;
            default:
                holder.expandView1.setVisibility(View.GONE);
                return;
        }
        String change = stock.getLpl();
        Object[] result = AppUtil.getCurrentColorArrowInt(LibUiUtils.appContext, change);
        if (result != null)
            holder.expandValue5.setTextColor(((int) result[0]));
        // Colours the profit value from its raw string first, then formats it to two decimals with
        // a suffix when it is present.
        if (!TextUtils.isEmpty(change))
            change = StringUtil.formatNumberToStringWithSuffix(Double.valueOf(change), 2, true);
        String ksl = StringUtil.formatNumberToStringWithSuffix(Double.valueOf(stock.getShrHld()), 2);
        String ksl1 = WatchlistManager.getPL(stock);
        String cost1 = WatchlistManager.getCost(stock.getShrHld(), stock.getPriceAvg());
        // The percent comes from getPL_Per applied to the profit from getPL and the cost from the
        // held quantity and average price, rounded to 2 places with "%" added.
        String plPercent = StringUtil.formatRoundNumber(WatchlistManager.getPL_Per(ksl1, cost1), 2, true) + "%";

        String diluteEps1 = StringUtil.formatRoundNumber(stock.getPriceAvg(), 3);

        String formatNominal = StringUtil.formatNumberToStringWithSuffix(Double.valueOf(WatchlistManager.getRealPresentValue(stock.getNominal(),stock.getShrHld())), 2);

        // The profit text appears only when both the current and previous profit values exist.
        // Otherwise the cell is blanked.
        if (!TextUtils.isEmpty(stock.getLpl()) && !TextUtils.isEmpty(stock.getLplPre()))
            holder.expandValue5.setText(change + "(" + plPercent + ")");
        else
            holder.expandValue5.setText("");
        holder.expandValue6.setText(diluteEps1);
        holder.expandValue7.setText(formatNominal);
        holder.expandValue8.setText(ksl);
    }

    /**
     * Toggles the price, high/low, change, reminder, month high/low, suspend and extra-row views
     * together. The code, name, VCM and financial-status views are not affected.
     */
    private void setItemVisibility(boolean visible, ItemHolder holder) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        holder.nominalView.setVisibility(visibility);
        holder.highLowView.setVisibility(visibility);
        holder.changeView.setVisibility(visibility);
        holder.changePerView.setVisibility(visibility);
        holder.expandView.setVisibility(visibility);
        holder.remindView.setVisibility(visibility);
        holder.monthHighLowLayout.setVisibility(visibility);
        holder.suspendView.setVisibility(visibility);
    }

    public boolean isEdit() {
        return editing;
    }

    /**
     * Lets the host end edit mode from outside, for example when the list is left. It dismisses
     * the popup only if one is showing.
     */
    public void quitEdit() {
        editing = false;
        if (popupWindow != null && popupWindow.isShowing())
            popupWindow.dismiss();
    }

    /**
     * A new popup is built on every long tap. Its delete and pin buttons act on the code that the
     * holder has when they are pressed.
     */
    private void showEditPopup(final ItemHolder holder, int listType) {
        popupWindow = new PopupWindow();
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);
        // The width is 70% of the display height. For example, a height of 1920 gives 1344 pixels.
        popupWindow.setWidth((int) (LibUiUtils.displayHeight * 0.7));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(LibUiUtils.currentActivity).inflate(LayoutIds.com_talrotia_watchlist_edit_pop, null);
        TransTextView delBtn = (TransTextView) view.findViewById(ViewIds.btn_del);
        delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editCallBack != null)
                    editCallBack.delete(holder.code);
                popupWindow.dismiss();
            }
        });
        // Pin is offered only for the user's own list, when the callback says so, and only for
        // list types 10002, 10004, 10005, 10006, 10008 and 10009.
        if (editCallBack != null && editCallBack.isMyOrder() && (listType == 10002 || listType == 10004 || listType == 10008 || listType == 10005|| listType == 10006|| listType == 10009)) {
            TransTextView pinBtn = (TransTextView) view.findViewById(ViewIds.btn_pin);
            View pinDivider = view.findViewById(ViewIds.divider_pin);
            pinDivider.setVisibility(View.VISIBLE);
            pinBtn.setVisibility(View.VISIBLE);
            pinBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (editCallBack != null)
                        editCallBack.pin(holder.code);
                    popupWindow.dismiss();
                }
            });
        }
        popupWindow.setContentView(view);
        // Centred over the primary fragment's root view. That view must exist when the long tap
        // happens.
        popupWindow.showAtLocation(LibUiUtils.primaryFragment.getView(), Gravity.CENTER, 0, 0);
    }

    public void setFooter(View footerView) {
        this.footerView = footerView;
    }

    /**
     * Caches a row's views and records which code, section and position the row last showed, so
     * the shared listeners know what to act on.
     */
    private class ItemHolder {
        TextView nameView;
        TransTextView codeView, remindView, vcmView, highLowView, nominalView, changeView,changePerView, expandValue5, expandValue6, expandValue7, expandValue8,suspendView,finStatusView;
        TransTextView[] expandNameViews;
        TransTextView[] expandValueViews;
        LinearLayout monthHighLowLayout,changeLayout;
        ImageView arrowImage, chartImage;
        View tagView, itemView, expandView,expandView1, normalLayout;
        ProgressBar progressBar;
        /**
         * Null when the row shows no data. Both the tap and long-tap listeners ignore a row with
         * an empty code.
         */
        private String code;
        private int sectionIndex;
        private int itemIndex;
    }

    private class HeaderHolder {
        TextView remarkView;
        TextView timeView;
    }

    public void setList(List<List<String>> sectionsList) {
        // Stores a copy of the outer list so that later changes to the caller's outer list do not
        // change the sections, then asks the list to redraw.
        sections = new ArrayList(sectionsList);
        notifyDataSetChanged();
    }

    public void setTimes(String[] times) {
        this.times = times;
    }

    public void setRemarks(String[] remarks) {
        this.remarks = remarks;
    }

    public void setmEditCallBack(WatchlistManager.OrderActions editCallBack) {
        this.editCallBack = editCallBack;
    }


}
