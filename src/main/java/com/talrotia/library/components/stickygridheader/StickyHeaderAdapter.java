package com.talrotia.library.components.stickygridheader;

import android.view.View;
import android.view.ViewGroup;

/**
 * Implemented by the adapter of a StickyGridHeadersGridView: consecutive items with the same
 * header id form a group opened by one header view across the grid; -1 is an item with no header.
 */
public interface StickyHeaderAdapter {

    long getHeaderId(int position);

    View getHeaderView(int position, View convertView, ViewGroup parent);
}
