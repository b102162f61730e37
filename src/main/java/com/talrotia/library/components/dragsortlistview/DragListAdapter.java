package com.talrotia.library.components.dragsortlistview;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import com.talrotia.library.components.TransTextView;

/**
 * Adapter of a DragSortListView whose rows can be reordered by dragging and deleted in two taps:
 * the row's check button puts it in delete state (deletePos, isHidden), its delete button then
 * removes it. Subclasses bind the rows from mData and say how a row is removed.
 */
public abstract class DragListAdapter extends BaseAdapter {

    protected List mData = new ArrayList();
    /** The row in delete state, or -1. */
    public int deletePos = -1;
    /** True while the row at deletePos shows its delete button. */
    public boolean isHidden = false;
    /** True where the rows have no drag handle. */
    public boolean disabledrag = false;
    /** Set once the order or content changed, so that the screen saves it. */
    public boolean isChanged = false;

    public DragListAdapter() {
    }

    public void setList(List list) {
        mData.clear();
        mData.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Moves the row at from to the place to, the rows between shifting by one.
     */
    public void exChange(int from, int to) {
        if (from == to || from < 0 || from >= mData.size() || to < 0 || to >= mData.size()) {
            return;
        }
        Object item = mData.remove(from);
        mData.add(to, item);
        isChanged = true;
    }

    protected void remove(int position) {
        if (position < 0 || position >= mData.size()) {
            return;
        }
        mData.remove(position);
        deletePos = -1;
        isHidden = false;
        isChanged = true;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class Holder {
        public ImageView check_del;
        public TransTextView tv;
        public ImageView drag;
        public TransTextView del;
    }

    /**
     * The click of a row's check button (puts the row in delete state) or delete button (removes
     * it).
     */
    public class onClickListener implements View.OnClickListener {
        private final Holder holder;
        private final int position;

        public onClickListener(Holder holder, int position) {
            this.holder = holder;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (v == holder.del) {
                remove(position);
            } else if (v == holder.check_del) {
                deletePos = position;
                isHidden = true;
                holder.check_del.setVisibility(View.INVISIBLE);
                holder.del.setVisibility(View.VISIBLE);
                if (holder.drag != null) {
                    holder.drag.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
}
