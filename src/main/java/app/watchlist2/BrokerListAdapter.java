/*
 * Lists brokers from a list of two-element string arrays, with the code at index 0 and the name at
 * index 1, recycling row views through a holder. setData copies the list and refreshes, while
 * setCodeVisibility only stores the flag, so the change applies from the next refresh.
 */
package app.watchlist2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.resources3.LayoutIds;
import app.resources3.ViewIds;

import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.TransTextView;

import java.util.ArrayList;
import java.util.List;

public class BrokerListAdapter extends BaseAdapter {
    /**
     * Each element is a String[] with the code at 0 and the name at 1; getView and getItem both
     * cast to that.
     */
    public List data = new ArrayList();
    private boolean codeVisible;

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int index, View v, ViewGroup parent) {
        BrokerViewHolder h;
        if (v == null) {
            h = new BrokerViewHolder();
            v = LayoutInflater.from(LibUiUtils.currentActivity).inflate(LayoutIds.com_talrotia_broker_stock_listitem, null);
            h.nameView = (TransTextView) v.findViewById(ViewIds.broker_list_name);
            h.codeView = (TransTextView) v.findViewById(ViewIds.broker_list_code);
            // The add icon in the item layout is hidden for every broker row.
            v.findViewById(ViewIds.ll_add_icon).setVisibility(View.GONE);
            v.setTag(h);
        } else {
            h = (BrokerViewHolder) v.getTag();
        }
        // With code display off, the code view is cleared, so a recycled row does not keep the text
        // it had before.
        if (codeVisible) {
            h.codeView.setText(((String[]) data.get(index))[0]);
        } else {
            h.codeView.setText("");
        }
        h.nameView.setText(((String[]) data.get(index))[1]);
        return v;
    }

    public void setCodeVisibility(boolean codeVisible) {
        this.codeVisible = codeVisible;
    }

    public void setData(List<String[]> data) {
        // The list is copied, so later changes to the caller's list do not affect the rows.
        this.data = new ArrayList<String[]>(data);
        notifyDataSetChanged();
    }

    @Override
    public String[] getItem(int position) {
        return (String[]) data.get(position);
    }

    class BrokerViewHolder {
        TransTextView nameView;
        TransTextView codeView;
    }
}
