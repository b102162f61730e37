/*
 * Lists a month-by-month history of quota figures. setData copies rows into the adapter's own list
 * and refreshes it. Each row is a string map keyed by date, bt, st, tt, abt, ast and att. A row
 * whose tt is at or below zero shows a no-quota message, chosen by the southbound flag. Other rows
 * show each amount formatted, plus a capital flow of bt minus st coloured by its sign.
 */
package app.watchlist2;

import android.annotation.SuppressLint;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.TransTextView;

import app.resources3.AttrIds;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuotaHistoryAdapter extends BaseAdapter {

    /**
     * Replaced in the constructor by the theme's list background. Gray is used only if the
     * attribute is missing.
     */
    private int backgroundColor = Color.GRAY;
    private List items = new ArrayList();
    /**
     * Chooses between the southbound and northbound no-quota messages.
     */
    private boolean southbound;
    public QuotaHistoryAdapter(boolean southbound) {
        this.southbound = southbound;
        // Needs LibUiUtils.currentActivity to be set when the adapter is built.
        TypedArray ta = LibUiUtils.currentActivity.obtainStyledAttributes(new int[] { AttrIds.com_talrotia_list_bg });
        backgroundColor = ta.getColor(0, Color.GRAY);

        ta.recycle();
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        QuotaRowHolder holder = null;
        if (convertView == null) {
            holder = new QuotaRowHolder();
            convertView = LayoutInflater.from(LibUiUtils.currentActivity).inflate(LayoutIds
                    .com_talrotia_ashare_quota_history_12m_list_item, null);
            holder.monthText = convertView.findViewById(ViewIds.quota_month);
            holder.capFlowText = convertView.findViewById(ViewIds.quota_cap_flow);
            holder.btText = convertView.findViewById(ViewIds.quota_bt);
            holder.stText = convertView.findViewById(ViewIds.quota_st);
            holder.ttText = convertView.findViewById(ViewIds.quota_tt);
            holder.abtText = convertView.findViewById(ViewIds.quota_abt);
            holder.astText = convertView.findViewById(ViewIds.quota_ast);
            holder.attText = convertView.findViewById(ViewIds.quota_att);
            holder.noQuotaText = convertView.findViewById(ViewIds.no_quota_tv);

            convertView.setTag(holder);
        } else {
            holder = (QuotaRowHolder) convertView.getTag();
        }

        // Positions count from 0, so the first, third and later odd-numbered rows get the theme
        // background.
        if (position % 2 == 0) {
            convertView.setBackgroundColor(backgroundColor);
        } else {
            convertView.setBackgroundColor(0xFFFFFF);
        }
        Map row = (Map) items.get(position);
        if (row != null) {
            holder.monthText.setText((String) row.get("date"));
            double totalTurnover = StringUtil.parseDouble((String) row.get("tt"));
            // When tt is at or below zero, only the month and the message are set. The amount
            // views are not touched.
            if (totalTurnover <= 0) {
                holder.noQuotaText.setVisibility(View.VISIBLE);
                if(southbound)
                    holder.noQuotaText.setText(LibUiUtils.getString(StringIds.com_talrotia_connect_quota_no_south_tr));
                else
                    holder.noQuotaText.setText(LibUiUtils.getString(StringIds.com_talrotia_connect_quota_no_north_tr));
            } else {
                holder.noQuotaText.setVisibility(View.GONE);
                String bt = (String) row.get("bt");
                String st = (String) row.get("st");
                String tt = (String) row.get("tt");
                String abt = (String) row.get("abt");
                String ast = (String) row.get("ast");
                String att = (String) row.get("att");
                // A missing or unparsable value counts as 0. For example, bt "500" and st "320"
                // give a flow of 180.
                double capFlow = StringUtil.parseDouble(bt, 0) - StringUtil.parseDouble(st, 0);
                String capFlowStr = StringUtil.formatNumberToStringWithSuffix(capFlow, 2, true);
                holder.capFlowText.setText(capFlowStr);
                holder.btText.setText(StringUtil.formatNumberToStringWithSuffix(StringUtil.parseDouble
                        (bt, 0), 2));
                holder.stText.setText(StringUtil.formatNumberToStringWithSuffix(StringUtil.parseDouble
                        (st, 0), 2));
                holder.ttText.setText(StringUtil.formatNumberToStringWithSuffix(StringUtil.parseDouble
                        (tt, 0), 2));
                // The abt, ast and att amounts are shown in parentheses beside bt, st and tt.
                holder.abtText.setText("("+StringUtil.formatNumberToStringWithSuffix(StringUtil.parseDouble
                        (abt, 0), 2)+")");
                holder.astText.setText("("+StringUtil.formatNumberToStringWithSuffix(StringUtil.parseDouble
                        (ast, 0), 2)+")");
                holder.attText.setText("("+StringUtil.formatNumberToStringWithSuffix(StringUtil.parseDouble
                        (att, 0), 2)+")");
                // A zero flow leaves the text colour unchanged. A positive flow gets the up colour
                // and a negative flow gets the down colour.
                if(capFlow!=0)
                    holder.capFlowText.setTextColor(LibUiUtils.getColorByUpDown(capFlow>0));
            }
        }

        return convertView;
    }

    /**
     * Copies the rows, so later changes to the caller's list do not reach the adapter until
     * setData is called again.
     */
    public void setData(List<HashMap<String, String>> quotaList) {
        items.clear();
        items.addAll(quotaList);
        notifyDataSetChanged();
    }

    class QuotaRowHolder {
        TransTextView monthText;

        TransTextView capFlowText;
        TransTextView stText;
        TransTextView btText;
        TransTextView ttText;
        TransTextView astText;
        TransTextView abtText;
        TransTextView attText;
        TransTextView noQuotaText;
    }

}
