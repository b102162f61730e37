/*
 * Grid adapter for up to nine stock shortcuts built from PorDataStruct items; tapping a cell
 * passes its stock code to a CodeChangeListener. Cells use a view holder: one holder is made per
 * inflated view, stored as the view's tag, and read back both when the view is recycled and when
 * it is clicked. setData replaces the list and refreshes the grid. PopularityAdapter reuses
 * clickListener, itemPadding and itemSize with its own data.
 */
package app.search;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.LibUiUtils;

import app.talrotia.storage.PorDataStruct;
import app.resources3.DrawableIds;
import app.resources3.LayoutIds;
import app.resources3.ViewIds;

import java.util.ArrayList;
import java.util.List;

public class RecentSearchAdapter extends BaseAdapter {

    protected final View.OnClickListener clickListener;
    /**
     * This is a raw list of PorDataStruct items; getView casts each entry.
     */
    private ArrayList items = new ArrayList<>();

    protected int itemPadding;
    protected int itemSize;

    public RecentSearchAdapter(RecentSearchAdapter.CodeChangeListener listener, int padding, int width) {
        // All cells share one listener, which finds the stock through the clicked view's tag
        // rather than its position.
        clickListener = view -> onItemClicked(listener, view);
        itemPadding = padding;
        itemSize = width;
    }

    private static void onItemClicked(CodeChangeListener listener, View view) {
        // The analytics event is sent on every tap, before the code is checked.
        AppUtil.setGAevent("Quote", "Search_Option_RecentSearchShortcut");
        ViewHolder holder = (ViewHolder) view.getTag();
        // A cell with no holder or an empty code is ignored.
        if (holder != null && !TextUtils.isEmpty(holder.code)) {
            // The code goes as the first argument and null as the second.
            listener.handleChangeCode(holder.code, null);
        }
    }

    @Override
    public int getCount() {
        // Capped at nine cells: 12 items give 9.
        return Math.min(items.size(), 9);
    }

    @Override
    public Object getItem(int i) {
        // This always returns null, so callers must take data from the list itself, not from
        // getItem.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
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
            holder.root.setOnClickListener(clickListener);
            // With a padding of 20, the name gets 10 on the top, right and bottom, and none on the
            // left.
            holder.nameView.setPadding(0, itemPadding / 2, itemPadding / 2, itemPadding / 2);
            LibUiUtils.setTextSize(holder.nameView, 14);
            LibUiUtils.reSizeView(holder.iconView, itemSize, 0);
            LibUiUtils.reSizeView(holder.tagView, itemSize, 0);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PorDataStruct item = (PorDataStruct) items.get(position);

        if (item != null) {

            holder.code = item.getCode();

            // Codes prefixed "SH." or "SZ." show the matching label image and hide the tag; all
            // other codes do the reverse. Every branch sets both visibilities because recycled
            // views keep their earlier state.
            if (item.getCode().startsWith("SH.")) {
                holder.iconView.setVisibility(View.VISIBLE);
                holder.tagView.setVisibility(View.GONE);
                holder.iconView.setImageResource(DrawableIds.com_talrotia_label_sh);
            } else if (item.getCode().startsWith("SZ.")) {
                holder.iconView.setVisibility(View.VISIBLE);
                holder.tagView.setVisibility(View.GONE);
                holder.iconView.setImageResource(DrawableIds.com_talrotia_label_sz);
            } else {
                holder.iconView.setVisibility(View.GONE);
                holder.tagView.setVisibility(View.VISIBLE);
            }

            holder.nameView.setText(item.getName());
        }

        return convertView;
    }

    public void setData(List<PorDataStruct> objs) {

        // A null list is ignored and the current items stay.
        if (objs == null) {
            return;
        }

        // The list is copied, so later changes to the caller's list do not reach the grid until
        // setData is called again.
        items = new ArrayList<>(objs);

        notifyDataSetChanged();

    }

    public interface CodeChangeListener {
        void handleChangeCode(String name, String code);
    }

    /**
     * Cached child views of one cell, plus the code of the stock the cell currently shows, which
     * is what the click handler reads.
     */
    static class ViewHolder {
        View root;
        ImageView iconView;
        View tagView;
        TextView nameView;
        String code;
    }
}
