/*
 * Shows stock search results in a list and lets the user add a result to a watchlist from its row.
 * getView inflates a row once, caches its views in a ViewHolder, and then binds the StockInfo at
 * the given position: a market tag chosen by checkCodevalid, the code, the name, and either an
 * "added" label or an add icon. Clicking the add icon runs markAdded, which calls addToWatchList.
 * addToWatchList picks the target list and its 50-entry limit from the same checkCodevalid result
 * and shows a toast for each outcome. isInWatchList uses that result too when it decides which
 * label a row starts with.
 */
package app.watchlist2;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.talrotia.model.StockInfo;
import app.resources3.DrawableIds;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.watchlist.WatchlistManager;

import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.component.TalrotiaCustomToast;
import com.talrotia.library.components.TransTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class SearchResultAdapter extends BaseAdapter {
    /**
     * Indexed by list position in getCount, getItem and getView; setStockList replaces the whole
     * vector rather than editing it.
     */
    private Vector stocks = new Vector();
    /**
     * Written by addToWatchList in each market case and joined into the toast text; every case
     * that sets listSuffix stores an empty string.
     */
    private String listTitle, listSuffix;


    /**
     * Kept in the row view's tag so that a recycled row skips the findViewById lookups.
     */
    private class ViewHolder {
        ImageView codeTagView;
        TextView codeTextView;
        TextView nameTextView;
        ImageView addIconView;
        TransTextView addedView;
    }

    @Override
    public int getCount() {
        return stocks.size();
    }

    @Override
    public Object getItem(int position) {
        return stocks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable when setStockList reorders or
        // replaces the data.
        return position;
    }

    public List<StockInfo> getStockList() {
        // Returns the live vector, not a copy, so changes made through it reach the adapter
        // without any notifyDataSetChanged call.
        return stocks;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Sizing, padding and view lookups run only when a row is first inflated; a recycled row
        // reuses them through its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(LibUiUtils.currentActivity).inflate(LayoutIds.com_talrotia_search_listview_item, parent, false);
            holder.codeTagView = (ImageView) convertView.findViewById(ViewIds.code_tag);
            holder.codeTextView = (TextView) convertView.findViewById(ViewIds.keypad_code);
            holder.nameTextView = (TextView) convertView.findViewById(ViewIds.keypad_name);
            LibUiUtils.setTextSize(holder.codeTextView, 12.0F);
            LibUiUtils.setTextSize(holder.nameTextView, 14.0F);
            // For example, getResize() 1.0 and scaleFactor 1.5 give a maximum name width of 250 *
            // 1.5 = 375 pixels.
            holder.nameTextView.setMaxWidth((int) (LibUiUtils.getResize() * 250 * LibUiUtils.scaleFactor));
            holder.addIconView = (ImageView) convertView.findViewById(ViewIds.add_icon);
            holder.addedView = (TransTextView) convertView.findViewById(ViewIds.added_tv);
            LibUiUtils.reSizeView(holder.addIconView, 0, 35);
            LibUiUtils.reSizeView(holder.codeTagView, 20, 0);
            // The cast happens before the multiplication by 5, so a product of 1.5 truncates to 1
            // and gives 5 pixels of padding, not 7.
            int padding = (int) (LibUiUtils.getResize() * LibUiUtils.scaleFactor) * 5;
            convertView.setPadding(padding, padding, padding, padding);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Guards against a position past the end of the data, for example after setStockList
        // shrinks the list; the row is then returned with its old contents.
        if (stocks.size() <= position) {
            return convertView;
        }
        final StockInfo stock = (StockInfo) stocks.get(position);
        if (stock != null) {
            // A result of 1 or 2 shows the matching label drawable, and any other result hides the
            // tag with GONE so that it takes no space.
            switch (LibUiUtils.checkCodevalid(stock.getCode())) {
                case 1:
                    holder.codeTagView.setVisibility(View.VISIBLE);
                    holder.codeTagView.setImageResource(DrawableIds.com_talrotia_label_sh);
                    break;
                case 2:
                    holder.codeTagView.setVisibility(View.VISIBLE);
                    holder.codeTagView.setImageResource(DrawableIds.com_talrotia_label_sz);
                    break;
                default:
                    holder.codeTagView.setVisibility(View.GONE);
                    break;
            }
            // Codes that carry a global exchange code are shown raw; the others go through
            // formatCodeByRealCode.
            if (stock.getGlobalExchangeCode() != null) {
                holder.codeTextView.setText(stock.getCode());
            } else {
                holder.codeTextView.setText(StringUtil.formatCodeByRealCode(stock.getCode()));
            }
            holder.nameTextView.setText(stock.getName());
            // Rows with a global exchange code get no add controls, and their listener is not
            // replaced.
            if (stock.getGlobalExchangeCode() != null) {
                holder.addedView.setVisibility(View.INVISIBLE);
                holder.addIconView.setVisibility(View.INVISIBLE);
            } else {
                if (isInWatchList(stock.getCode())) {
                    holder.addedView.setVisibility(View.VISIBLE);
                    holder.addIconView.setVisibility(View.INVISIBLE);
                } else {
                    holder.addedView.setVisibility(View.INVISIBLE);
                    holder.addIconView.setVisibility(View.VISIBLE);
                }
                // The listener is set again on every bind, so a recycled row always adds the stock
                // it shows now and not the stock it showed before.
                final ViewHolder viewHolder = holder;
                holder.addIconView.setOnClickListener(v -> markAdded(stock, viewHolder, v));
            }
        }
        return convertView;
    }

    /**
     * Copies the caller's elements into a new vector, so the caller's later edits to its own
     * vector do not reach this adapter.
     */
    public void setStockList(Vector<StockInfo> arrayList) {
        stocks = new Vector<StockInfo>();
        stocks.addAll(arrayList);
        this.notifyDataSetChanged();
    }

    /**
     * Returns true only when the code was added. A result of -1 shows a toast and returns false. A
     * result outside -1 to 3 leaves maxItemCount at 0 and the list empty, so the size check, 0 >=
     * 0, reports the list as full.
     */
    private boolean addToWatchList(String code) {
        boolean flag = true;
        List<String> list = new ArrayList<String>();
        int maxItemCount = 0;
        switch (LibUiUtils.checkCodevalid(code)) {
            case 0:
                maxItemCount = 50;
                listTitle = LibUiUtils.getString(StringIds.com_talrotia_hk_watchlist);
                listSuffix = "";
                list = WatchlistManager.getHKWatchListCode();
                break;
            case 1:
                maxItemCount = 50;
                listTitle = LibUiUtils.getString(StringIds.com_talrotia_title_edit_watchlsit_a);
                listSuffix = "";
                list = WatchlistManager.getAWatchListCode();
                break;
            case 2:
                maxItemCount = 50;
                listTitle = LibUiUtils.getString(StringIds.com_talrotia_title_edit_watchlsit_a);
                listSuffix = "";
                list = WatchlistManager.getAWatchListCode();
                break;
            case 3:
                maxItemCount = 50;
                listTitle = LibUiUtils.getString(StringIds.com_talrotia_title_edit_watchlsit_us);
                listSuffix = "";
                list = WatchlistManager.getUSWatchListCode();
                break;
            case -1:
                new TalrotiaCustomToast(LibUiUtils.currentActivity).setText(LibUiUtils.getString(StringIds.com_talrotia_keyboard_can_not_add_code)).setDrawable(LibUiUtils.getDrawable(DrawableIds.com_talrotia_error_sign)).setTint(Color.WHITE).show();
                return false;
        }
        // With maxItemCount 50, a list of 49 codes accepts the new one, and a list of 50 is
        // refused with the "full" toast.
        if (list.size() >= maxItemCount) {
            String fullMessage = LibUiUtils.getString(StringIds.com_talrotia_portfolio_full);
            new TalrotiaCustomToast(LibUiUtils.currentActivity).setText(listTitle + listSuffix + fullMessage).setDrawable(LibUiUtils.getDrawable(DrawableIds.com_talrotia_error_sign)).setTint(Color.WHITE).show();
            flag = false;
        } else {
            // The success toast is formatted with the title of the chosen list.
            WatchlistManager.addWatchList(code);
            new TalrotiaCustomToast(LibUiUtils.currentActivity).setText(LibUiUtils.getString(StringIds.com_talrotia_suc2, listTitle + listSuffix)).setDrawable(LibUiUtils.getDrawable(DrawableIds.com_talrotia_success_sign)).setTint(Color.WHITE).show();
        }
        return flag;
    }

    /**
     * For results 1 and 2, the code is given the "SH." or "SZ." prefix before the A-share list is
     * searched. Any other result outside 0 to 3 counts as not listed.
     */
    private boolean isInWatchList(String code) {
        boolean flag = false;
        switch (LibUiUtils.checkCodevalid(code)) {
            case 0:
                flag = WatchlistManager.getHKWatchListCode().contains(code);
                break;
            case 1:
                // For example, "123456" is looked up as "SH.123456", while "SH.123456" is used as
                // it is.
                String shCode = (!code.startsWith("SH.")) ? "SH." + code : code;
                flag = WatchlistManager.getAWatchListCode().contains(shCode);
                break;
            case 2:
                String szCode = (!code.startsWith("SZ.")) ? "SZ." + code : code;
                flag = WatchlistManager.getAWatchListCode().contains(szCode);
                break;
            case 3:
                flag = WatchlistManager.getUSWatchListCode().contains(code);
                break;
        }
        return flag;
    }

    /**
     * Switches the row to the "added" state only when addToWatchList succeeds, so a refusal leaves
     * the add icon visible.
     */
    private void markAdded(StockInfo stock, ViewHolder viewHolder, View v) {
        if (addToWatchList(stock.getCode())) {
            viewHolder.addedView.setVisibility(View.VISIBLE);
            viewHolder.addIconView.setVisibility(View.INVISIBLE);
        }
    }

}
