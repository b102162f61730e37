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
import java.util.List;
import java.util.Map;

/**
 * Rows of the last ten trading days of a Stock Connect quota page, as CapitalFlowParser reads them:
 * date, daily quota (dq), buy (bt), sell (st) and total (tt) turnover and the market turnover (trv).
 * The 12-month rows are QuotaHistoryAdapter's.
 */
public class DailyQuotaAdapter extends BaseAdapter {

    private int backgroundColor = Color.GRAY;
    private List items = new ArrayList();
    private boolean southbound;

    public DailyQuotaAdapter(boolean southbound) {
        this.southbound = southbound;
        TypedArray ta = LibUiUtils.currentActivity.obtainStyledAttributes(new int[] { AttrIds.com_talrotia_list_bg });
        backgroundColor = ta.getColor(0, Color.GRAY);
        ta.recycle();
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DailyRowHolder holder;
        if (convertView == null) {
            holder = new DailyRowHolder();
            convertView = LayoutInflater.from(LibUiUtils.currentActivity).inflate(LayoutIds
                    .com_talrotia_ashare_quota_history_list_item, null);
            holder.dateText = convertView.findViewById(ViewIds.quota_date);
            holder.dqText = convertView.findViewById(ViewIds.quota_dq);
            holder.capFlowText = convertView.findViewById(ViewIds.quota_cap_flow);
            holder.btText = convertView.findViewById(ViewIds.quota_bt);
            holder.stText = convertView.findViewById(ViewIds.quota_st);
            holder.ttText = convertView.findViewById(ViewIds.quota_tt);
            holder.ofTotalText = convertView.findViewById(ViewIds.quota_of_total);
            holder.noQuotaText = convertView.findViewById(ViewIds.no_quota_tv);
            convertView.setTag(holder);
        } else {
            holder = (DailyRowHolder) convertView.getTag();
        }

        // Even rows get the theme background, odd rows are transparent, as in the 12-month list.
        if (position % 2 == 0) {
            convertView.setBackgroundColor(backgroundColor);
        } else {
            convertView.setBackgroundColor(0xFFFFFF);
        }
        Map row = (Map) items.get(position);
        if (row != null) {
            holder.dateText.setText((String) row.get("date"));
            double totalTurnover = StringUtil.parseDouble((String) row.get("tt"));
            // A day without trading through the link shows only the no-trading message.
            if (totalTurnover <= 0) {
                holder.noQuotaText.setVisibility(View.VISIBLE);
                if (southbound)
                    holder.noQuotaText.setText(LibUiUtils.getString(StringIds.com_talrotia_connect_quota_no_south_tr));
                else
                    holder.noQuotaText.setText(LibUiUtils.getString(StringIds.com_talrotia_connect_quota_no_north_tr));
            } else {
                holder.noQuotaText.setVisibility(View.GONE);
                double bt = StringUtil.parseDouble((String) row.get("bt"), 0);
                double st = StringUtil.parseDouble((String) row.get("st"), 0);
                double marketTurnover = StringUtil.parseDouble((String) row.get("trv"), 0);
                // Capital flow is buy minus sell, coloured like a price change.
                double capFlow = bt - st;
                holder.capFlowText.setText(StringUtil.formatNumberToStringWithSuffix(capFlow, 2, true));
                if (capFlow != 0)
                    holder.capFlowText.setTextColor(LibUiUtils.getColorByUpDown(capFlow > 0));
                holder.dqText.setText(StringUtil.formatNumberToStringWithSuffix(
                        StringUtil.parseDouble((String) row.get("dq"), 0), 2));
                holder.btText.setText(StringUtil.formatNumberToStringWithSuffix(bt, 2));
                holder.stText.setText(StringUtil.formatNumberToStringWithSuffix(st, 2));
                holder.ttText.setText(StringUtil.formatNumberToStringWithSuffix(totalTurnover, 2));
                // The link's share of the market turnover, e.g. tt 5 of trv 100 gives "5.00%".
                holder.ofTotalText.setText(marketTurnover > 0
                        ? String.format("%.2f%%", totalTurnover * 100 / marketTurnover) : "--");
            }
        }
        return convertView;
    }

    /**
     * The rows are copied into this adapter's own list.
     */
    public void setData(List quotaList) {
        items.clear();
        items.addAll(quotaList);
        notifyDataSetChanged();
    }

    class DailyRowHolder {
        TransTextView dateText;
        TransTextView dqText;
        TransTextView capFlowText;
        TransTextView btText;
        TransTextView stText;
        TransTextView ttText;
        TransTextView ofTotalText;
        TransTextView noQuotaText;
    }
}
