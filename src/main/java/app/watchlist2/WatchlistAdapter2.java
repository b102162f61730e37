/*
 * Binds a sectioned watchlist where each section is a list of stock codes. Quote data comes from
 * quoteMap, chart thumbnails from iconMap, and the header text from remarks. setList and
 * setRemarks replace the data without refreshing, so callers must notify afterwards. getItemView
 * looks up each code's PorDataStruct and fills the row, clearing every field when no quote exists.
 * An expanded panel with summary figures and a chart appears only in market view mode 1. Row
 * clicks load the clicked section's code list into the quote screen, and chart clicks jump to the
 * chart page for that code.
 */
package app.watchlist2;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.components.pinnedheader.SectionedBaseAdapter;
import com.talrotia.library.mq.quote.cnapp.QuoteUtils;

import com.talrotia.deltaasia.R;
import app.resources3.AttrIds;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.talrotia.storage.PorDataStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WatchlistAdapter2 extends SectionedBaseAdapter {
    /**
     * Holds one List of code strings per section. Its contents are replaced in place by setList.
     */
    private List sections = new ArrayList();
    /**
     * This map and iconMap are the caller's maps held by reference, so entries the caller adds
     * appear on the next bind.
     */
    private Map quoteMap = new HashMap();
    private Map iconMap = new HashMap();
    /**
     * Labels for the four expanded columns, in the same order as expandValues: turnover, volume,
     * P/E ratio, yield.
     */
    private String[] summaryLabels;
    private LayoutInflater inflater;
    private int defaultColor = R.color.com_talrotia_black;
    /**
     * One header text per section index. When non-null, it must have an entry for every section.
     */
    private String[] remarks;
    int emptyColor;
    /**
     * Filled on each bind from AppUtil.getCurrentColorArrowInt: index 0 is the text colour, 1 the
     * arrow drawable, and 2 the arrow visibility.
     */
    Object[] colorArrowInfo = null;
    public WatchlistAdapter2(Map<String, Object> quoteMap, Map<String, Drawable> iconMap, LayoutInflater inflater) {
        this.quoteMap = quoteMap;
        this.iconMap = iconMap;
        this.inflater = inflater;
        emptyColor = LibUiUtils.getColor(defaultColor);;
        summaryLabels = new String[]{  LibUiUtils.resources.getString(StringIds.com_talrotia_fid_turnover_short),
                                    LibUiUtils.resources.getString(StringIds.com_talrotia_fid_volume_short),
                                    LibUiUtils.resources.getString(StringIds.com_talrotia_fid_peratio_short),
                                    LibUiUtils.resources.getString(StringIds.com_talrotia_fid_yield_short)
        };
    }
    @Override
    public int getCountForSection(int section) {
        // A section index past the end returns -1 instead of a size.
        if( section >= sections.size()) {
            return -1;
        }
        return ((List)sections.get(section)).size();
    }

    @Override
    public Object getItem(int section, int position) {
        return null;
    }

    /**
     * Produces a flat index that counts one header slot per earlier section. For example, with
     * sections of sizes 3 and 2, section 1 position 0 gives (1 + 3) + 0 = 4.
     */
    @Override
    public long getItemId(int section, int position) {
        long val = 0;
        for (int i = 0; i < section && i < sections.size() ; i++) {
            val += 1 + ((List)sections.get(i)).size();
        }
        val += position;
        return val;
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        ItemHolder holder = null;
        PorDataStruct item;

        if (null == convertView) {
            convertView = LayoutInflater.from(LibUiUtils.currentActivity).inflate(LayoutIds.com_talrotia_watchlist_listitem, parent, false);

            holder = new ItemHolder();
            holder.expandView = convertView.findViewById(ViewIds.expand_view);
            holder.code = (TransTextView) convertView.findViewById(ViewIds.code);
            holder.name = (TransTextView) convertView.findViewById(ViewIds.name);

            holder.nominal = (TransTextView) convertView.findViewById(ViewIds.nominal);
            holder.changes = new TransTextView[]{
                    (TransTextView) convertView.findViewById(ViewIds.change),
                    (TransTextView) convertView.findViewById(ViewIds.change_per) };

            holder.mthHighLow = (LinearLayout) convertView.findViewById(ViewIds.mth_high_low);
            holder.remind = (TransTextView)convertView.findViewById(ViewIds.remind);
            holder.highLow = (TransTextView)convertView.findViewById(ViewIds.high_low);
            holder.suspend = (TransTextView)convertView.findViewById(ViewIds.suspend);
            holder.vcm = (TransTextView)convertView.findViewById(ViewIds.vcm);
            holder.normalLayout = convertView.findViewById(ViewIds.nomal_ly);
            holder.chartImg = (ImageView) convertView.findViewById(ViewIds.chart);
            holder.progressBar= (ProgressBar) convertView.findViewById(ViewIds.progressBar1);

            int colorArrowRed;
            // Resolves the high/low text colour from the theme once per inflated row, falling back
            // to 0xff00.
            TypedArray a = LibUiUtils.currentActivity.obtainStyledAttributes(new int[]{AttrIds.com_talrotia_list_hilo,AttrIds.com_talrotia_list_hilo});
            colorArrowRed = a.getColor(0, 0xff00);
            a.recycle();
            holder.highLow.setTextColor(colorArrowRed);

            holder.arrowImg = (ImageView)convertView.findViewById(ViewIds.arrow_img);
            holder.expandNames = new TransTextView[]{
                    (TransTextView)convertView.findViewById(ViewIds.expand_name1),
                    (TransTextView)convertView.findViewById(ViewIds.expand_name2),
                    (TransTextView)convertView.findViewById(ViewIds.expand_name3),
                    (TransTextView)convertView.findViewById(ViewIds.expand_name4)
            };

            holder.expandValues = new TransTextView[]{
                    (TransTextView)convertView.findViewById(ViewIds.expand_value1),
                    (TransTextView)convertView.findViewById(ViewIds.expand_value2),
                    (TransTextView)convertView.findViewById(ViewIds.expand_value3),
                    (TransTextView)convertView.findViewById(ViewIds.expand_value4)
            };

            // These are single shared listeners. Each finds its row through tags: the chart tag
            // holds the code, and the row tag holds the holder.
            holder.chartImg.setOnClickListener(chartClickListener);
            convertView.setOnClickListener(itemClickListener);

            convertView.setTag(holder);
        } else {
            holder = (ItemHolder)convertView.getTag();
        }

        // Labels are rewritten on every bind, including for recycled views.
        for (int i = 0, length = summaryLabels.length; i < length; i++) {
            holder.expandNames[i].setText(summaryLabels[i]);
        }
        // The expanded panel shows only when QuoteUtils.selectedTab (market view mode) is 1; chart
        // state below is refreshed only in that case.
        holder.expandView.setVisibility(app.market.QuoteUtils.selectedTab == 1 ? View.VISIBLE : View.GONE);

        // Assumes section and position are in range for sections. Otherwise the get calls throw.
        String itemCode = (String)((List)sections.get(section)).get(position);
        // Stores the section index so the row click can pass that section's full code list.
        holder.position = section;
        // A cached icon is shown if present. Otherwise a spinner shows until iconMap has the icon
        // and the row is bound again.
        if (holder.expandView.getVisibility() == View.VISIBLE) {
            if (iconMap.containsKey(itemCode)) {
                holder.chartImg.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
                holder.chartImg.setImageDrawable((Drawable) iconMap.get(itemCode));
            } else {
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.chartImg.setVisibility(View.GONE);
                holder.chartImg.setImageDrawable(null);
            }
        }
        holder.itemCode = itemCode;
        // Re-tagged on every bind so that a recycled chart opens the code it currently shows.
        holder.chartImg.setTag(itemCode);

        if (quoteMap.get(itemCode) != null)
            item = (PorDataStruct) quoteMap.get(itemCode);
        else
            item = null;
        // When there is no quote, every field is cleared and colours are reset so a recycled row
        // does not show the previous stock.
        if (item != null) {
            AppUtil.checkVCM(holder.vcm, item.getVcmIndicator(), false);
            AppUtil.checkMth52HighLow(item, holder.mthHighLow, false);
            AppUtil.checkSuspend(item.getSuspend(), holder.suspend);
            AppUtil.checkReminder(true,QuoteUtils.getEventHK(item.getEvent(),item.getHk_ip_date()),holder.remind,true);
            // Runs after the individual label checks, because it works from the suspend, 52-week,
            // reminder and VCM views they have just set.
            AppUtil.checkLabels(holder.suspend,holder.mthHighLow,holder.remind,holder.vcm);
            holder.code.setText(QuoteUtils.formatCodeByRealCode(item.getCode()));
            holder.name.setText(item.getName());
            holder.nominal.setText(QuoteUtils.getNominalText(item.getNominal(), item.getPrvClose()));
            LibUiUtils.reSizeView(holder.arrowImg, LibUiUtils.smallPadding, LibUiUtils.mediumPadding);
            holder.highLow.setText(LibUiUtils.getLow_High(item.getLow(), item.getHigh()));
            holder.changes[0].setText(item.getChg());
            holder.changes[1].setText(item.getChgPercent());

            holder.expandValues[0].setText(item.getTurnover());
            holder.expandValues[1].setText(item.getVolume());
            holder.expandValues[2].setText(item.getPeRatio());
            holder.expandValues[3].setText(item.getYield());
            // The colour and arrow come from the sign of the change string.
            colorArrowInfo = AppUtil.getCurrentColorArrowInt(LibUiUtils.appContext, item.getChg());
            if (colorArrowInfo != null) {
                holder.nominal.setTextColor((Integer) colorArrowInfo[0]);
                holder.changes[0].setTextColor((Integer) colorArrowInfo[0]);
                holder.changes[1].setTextColor((Integer) colorArrowInfo[0]);
                holder.arrowImg.setImageDrawable((Drawable) colorArrowInfo[1]);
                holder.arrowImg.setVisibility((Integer) colorArrowInfo[2]);
            }
        } else {
            holder.code.setText("");
            holder.name.setText("");
            holder.nominal.setText("");
            holder.highLow.setText("");
            holder.remind.setText("");
            holder.suspend.setText("");
            holder.mthHighLow.removeAllViews();
            holder.nominal.setTextColor(emptyColor);
            holder.arrowImg.setVisibility(View.GONE);
            for (TransTextView tv : holder.changes) {
                tv.setTextColor(emptyColor);
                tv.setText("");
            }
            for (TransTextView tv : holder.expandValues) {
                tv.setText("");
            }
        }
        return convertView;
    }

    @Override
    public int getSectionCount() {
        return sections == null ? 0 : sections.size();
    }

    /**
     * A fresh header is inflated on each call and convertView is ignored. It is sized to full
     * width with 14-size remark text.
     */
    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        SectionHolder sectionHolder = new SectionHolder();
        convertView = inflater.inflate(LayoutIds.com_talrotia_watchlist_title_remark, parent, false);
        TextView remarkTv = (TextView)convertView.findViewById(ViewIds.remark);
        sectionHolder.remarkView = remarkTv;
        com.talrotia.library.android.util.LibUiUtils.setTextSize(remarkTv, 14.0f );
        com.talrotia.library.android.util.LibUiUtils.reSizeView(convertView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT );
        if (remarks != null)
            remarkTv.setText(remarks[section]);

        return convertView;
    }

    /**
     * A row with an empty code is ignored. Otherwise the section's whole code list and the clicked
     * code are handed to QuoteUtils before opening the common activity with mode 1.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ItemHolder holder = (ItemHolder)v.getTag();
            if (!TextUtils.isEmpty(holder.itemCode)) {
                QuoteUtils.InitQuoteData((List)sections.get(holder.position), holder.itemCode);
                AppUtil.startCommonAct(1);
            }
        }
    };

    /**
     * Sets chartJumpFlag before jumping, so the chart page opens for the tagged code.
     */
    private View.OnClickListener chartClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String code = (String) v.getTag();
            if(!TextUtils.isEmpty(code)){
                LibUiUtils.chartJumpFlag = true;
                LibUiUtils.jumpToChartPage(LibUiUtils.currentActivity, code, "I5");
            }
        }
    };

    class ItemHolder {
        String itemCode;
        int position;
        View expandView, normalLayout;
        TransTextView code, name, nominal, vcm, remind, highLow, suspend;
        TransTextView[] changes, expandNames, expandValues;
        LinearLayout mthHighLow;
        ProgressBar progressBar;
        ImageView arrowImg, chartImg;
    }

    class SectionHolder {
        TextView remarkView;
    }

    /**
     * Copies the outer list's elements, while the inner code lists stay shared with the caller. No
     * refresh is triggered.
     */
    public void setList(List<List<String>> list) {
        sections.clear();
        sections.addAll(list);
    }

    public void setRemarks(String[] remarks) {
        this.remarks = remarks;
    }
}
