/*
 * Feeds a sectioned list with pinned headers showing alerts that have already fired. setAlertedMap
 * loads a map from section title to alert list, plus the section titles in order. A section index
 * picks a title from sectionKeys, and that title picks the list, so every title in sections must
 * be a key in the map. Each row shows the trigger time and date using the two formats passed in at
 * construction, a formatted code, the alert type mapped to a display name, the current and trigger
 * values, and a name looked up by code in nameMap. Tapping a row opens the common screen for that
 * code.
 */
package app.pricealert;

import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import app.alerts.AlertItem;
import app.resources3.AttrIds;
import app.resources3.LayoutIds;
import app.resources3.ViewIds;

import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.components.pinnedheader.SectionedBaseAdapter;
import com.talrotia.library.mq.quote.cnapp.QuoteUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlertedAdapter extends SectionedBaseAdapter {
    /**
     * This list sets the section order, because alertedMap is a HashMap with no order of its own.
     */
    private List sectionKeys = new ArrayList();
    int textColor;
    /**
     * setAlertedMap copies entries into this map, so the caller's map object is not kept, but the
     * alert lists themselves are shared with the caller.
     */
    Map alertedMap = new HashMap();
    HashMap typeNames;
    SimpleDateFormat timeFormat;
    Map nameMap;
    SimpleDateFormat dateFormat;
    /**
     * Each row view carries its ItemHolder as its tag, and holder.code is reset on every bind. The
     * click therefore reads the code of the item the view shows now, and an empty code does
     * nothing.
     */
    private OnClickListener rowClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            AlertedAdapter.ItemHolder holder = (AlertedAdapter.ItemHolder) view.getTag();
            if(!TextUtils.isEmpty(holder.code)) {
                LibUiUtils.setSearchCode(holder.code);
                AppUtil.startCommonAct(1);
            }
        }
    };

    public AlertedAdapter(HashMap<String, String> typeNames, SimpleDateFormat timeFormat, SimpleDateFormat dateFormat) {
        this.typeNames = typeNames;
        this.timeFormat = timeFormat;
        this.dateFormat = dateFormat;
        // This starts as the shared AlertManager cache; setNameMap can replace it later.
        this.nameMap = AlertManager.nameCache;
        TypedArray attributes = LibUiUtils.appContext.obtainStyledAttributes(new int[]{AttrIds.com_talrotia_txt01});
        // The color falls back to -1 if the theme lacks the attribute. The TypedArray is recycled
        // straight after reading it.
        this.textColor = attributes.getColor(0, -1);
        attributes.recycle();
    }

    @Override
    public int getCountForSection(int section) {
        // If a section title has no list in alertedMap, get returns null and size() throws here.
        return ((List) this.alertedMap.get(this.sectionKeys.get(section))).size();
    }

    @Override
    public Object getItem(int section, int position) {
        // No item object is exposed; getItemView reads rows straight from alertedMap.
        return null;
    }

    @Override
    public long getItemId(int section, int position) {
        return position;
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        View itemView;
        AlertedAdapter.ItemHolder holder;
        // Child views are looked up once when a row is inflated, and reused through the tag when
        // the row is recycled.
        if(convertView == null) {
            itemView = LayoutInflater.from(LibUiUtils.appContext).inflate(LayoutIds.com_talrotia_price_alerted_field_value, null);
            holder = new ItemHolder();
            holder.hourText = itemView.findViewById(ViewIds.hour);
            holder.dateText = itemView.findViewById(ViewIds.date);
            holder.codeText = itemView.findViewById(ViewIds.code);
            holder.nameText = itemView.findViewById(ViewIds.name);
            holder.triggerTypeText = itemView.findViewById(ViewIds.trigger_type);
            holder.valueText = itemView.findViewById(ViewIds.value);
            holder.alertedValueText = itemView.findViewById(ViewIds.alerted_val);
            // The listener is attached only at inflation, and recycled views keep it.
            itemView.setOnClickListener(this.rowClickListener);
            itemView.setTag(holder);
        }
        else {
            itemView = convertView;
            holder = (AlertedAdapter.ItemHolder) convertView.getTag();
        }

        AlertItem item = (AlertItem) ((List) this.alertedMap.get(this.sectionKeys.get(section))).get(position);
        if(item != null) {
            holder.code = item.getCode();
            String triggerTime = item.getTriggerTime();
            String value = item.getValue();
            String triggerValue = item.getTriggerValue();
            // Codes starting with SH. or SZ. get 2 decimal places in shortened volumes; all other
            // codes get 3.
            boolean mainlandCode = holder.code.startsWith("SH.") || holder.code.startsWith("SZ.") ? true : false;
            int digits = mainlandCode ? 2 : 3;
            // Alert type 38 carries volumes, shown in shortened form from 10000 upwards
            if(item.getAlerttype().equals("38")) {
                if(TextUtils.isEmpty(triggerValue)) {
                    triggerValue = "";
                }
                else if(StringUtil.formatKMBToDouble(triggerValue) >= 10000) {
                    // Example: a trigger value of 25000 is at least 10000, so it is replaced by
                    // the shortened form with digits places. A value of 9000 is kept as it was.
                    triggerValue = StringUtil.bigNumVolumeFormatEx4Double(StringUtil.formatKMBToDouble(triggerValue), digits, true, 10000);
                }

                if(TextUtils.isEmpty(value)) {
                    value = "";
                }
                else if(StringUtil.formatKMBToDouble(value) >= 10000) {
                    value = StringUtil.bigNumVolumeFormatEx4Double(StringUtil.formatKMBToDouble(value), digits, true, 10000);
                }
            }

            String alertType = item.getAlerttype();
            // The trigger time is a string of epoch milliseconds, and both labels come from this
            // one Date. A non-numeric string makes Long.valueOf throw NumberFormatException.
            Date triggerDate = new Date(Long.valueOf(triggerTime).longValue());
            String timeText = this.timeFormat.format(triggerDate);
            holder.hourText.setText(timeText);
            String dateText = this.dateFormat.format(triggerDate);
            holder.dateText.setText(dateText);
            holder.codeText.setText(QuoteUtils.formatCodeByRealCode(holder.code));
            // The name is cleared first so a recycled view does not keep an earlier row's name
            // when nameMap is null.
            holder.nameText.setText("");
            // Type codes with no entry in typeNames are shown as the raw code.
            if(this.typeNames.containsKey(alertType)) {
                alertType = (String) this.typeNames.get(alertType);
            }

            holder.triggerTypeText.setText(((String) alertType));
            holder.valueText.setText(value);
            holder.alertedValueText.setText(triggerValue);
            Map names = this.nameMap;
            if(names != null) {
                // A code missing from the map gives null text.
                holder.nameText.setText(((String) names.get(holder.code)));
            }
        }

        return itemView;
    }

    @Override
    public int getSectionCount() {
        int count;
        if(this.sectionKeys == null) {
            count = 0;
        }
        else {
            count = this.sectionKeys.size();
        }

        return count;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        AlertedAdapter.HeaderHolder holder;
        if(convertView == null) {
            holder = new HeaderHolder();
            convertView = LayoutInflater.from(LibUiUtils.appContext).inflate(LayoutIds.com_talrotia_common_news_item_header, null);
            holder.title = convertView.findViewById(ViewIds.header);
            convertView.setTag(holder);
        }
        else {
            holder = (AlertedAdapter.HeaderHolder) convertView.getTag();
        }

        // The size check keeps get from being called on an empty list.
        if(this.sectionKeys.size() != 0) {
            holder.title.setText((String) this.sectionKeys.get(section));
        }

        return convertView;
    }

    /**
     * Passing null sections leaves the list with no sections; AlertedFragment does this to clear
     * it.
     */
    public void setAlertedMap(Map<String, List<AlertItem>> map, List<String> sections) {
        this.alertedMap.clear();
        this.alertedMap.putAll(map);
        this.sectionKeys.clear();
        if(sections != null) {
            this.sectionKeys.addAll(sections);
        }

        this.notifyDataSetChanged();
    }

    public void setNameMap(Map<String, String> names) {
        this.nameMap = names;
        this.notifyDataSetChanged();
    }

    /**
     * code holds the raw item code for the click listener, while codeText shows its formatted
     * form.
     */
    class ItemHolder {
        TransTextView hourText;
        TransTextView dateText;
        TransTextView codeText;
        TransTextView nameText;
        TransTextView triggerTypeText;
        TransTextView valueText;
        TransTextView alertedValueText;
        String code;
    }

    private class HeaderHolder {
        TransTextView title;
    }

}
