/*
 * Grid adapter that shows up to nine popular stocks from a StockListResponse. It reuses
 * RecentSearchAdapter's cell layout, sizing and click handling, but reads from its own stockData
 * instead of the parent's item list. setPopularityListData replaces that data and refreshes the
 * grid, and a null response empties it.
 */
package app.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrotia.library.android.util.LibUiUtils;

import app.resources3.LayoutIds;
import app.resources3.ViewIds;
import app.stock.popular.StockListResponse;

public class PopularityAdapter extends RecentSearchAdapter {

    StockListResponse stockData;

    public PopularityAdapter(CodeChangeListener listener, int padding, int width) {
        super(listener, padding, width);
    }

    @Override
    public int getCount() {
        // With no data the count is zero, so getView is never called before setPopularityListData
        // supplies a response.
        if (stockData == null) {
            return 0;
        }
        // The grid is capped at nine cells: 15 stocks give 9 cells, and 4 stocks give 4.
        return Math.min(stockData.getStock().size(), 9);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(LibUiUtils.currentActivity).inflate(LayoutIds.com_talrotia_search_recent_search_gv_item, parent, false);
            holder.root = convertView;
            holder.iconView = convertView.findViewById(ViewIds.icon);
            holder.tagView = convertView.findViewById(ViewIds.tag);
            holder.nameView = convertView.findViewById(ViewIds.name);
            // The shared click listener reads holder.code through the view tag, so the code must
            // be set on the holder when the cell is bound below.
            holder.root.setOnClickListener(clickListener);
            holder.nameView.setPadding(0, itemPadding / 2, itemPadding / 2, itemPadding / 2);
            LibUiUtils.setTextSize(holder.nameView, 14);
            LibUiUtils.reSizeView(holder.iconView, itemSize, 0);
            LibUiUtils.reSizeView(holder.tagView, itemSize, 0);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        StockListResponse.StockItem item = stockData.getStock().get(position);

        if(item != null) {

            // This is stored on the holder so that a tap on a recycled cell reports the stock the
            // cell now shows.
            holder.code = item.getCode();

            // Popular stocks always show the tag view and never the market icon. Both visibilities
            // are set because a recycled cell may still carry the parent's icon state.
            holder.iconView.setVisibility(View.GONE);
            holder.tagView.setVisibility(View.VISIBLE);

           // processCodeName picks the displayed name from the three name variants the item
           // carries.
           String name = LibUiUtils.processCodeName(item.getNametc(), item.getNamesc(), item.getNameeng());

            holder.nameView.setText(name);
        }

        return convertView;
    }
    public void setPopularityListData(StockListResponse stockResponse) {

        stockData=stockResponse;

        notifyDataSetChanged();
    }
}
