/*
 * Inflates a fixed layout into itself and exposes the list view found in it, so a caller can
 * attach a ListAdapter through initAdapter or reach the list directly.
 */
package com.talrotia.library.android.search.recent_search;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import app.resources3.LayoutIds;
import app.resources3.ViewIds;

public class RecentSearchView extends LinearLayout {
    private static final int layoutRes = LayoutIds.com_talrotia_search_recent_search;
    ListView resultListView;

    public RecentSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Inflate must run before the lookup below, since findViewById only finds children already
        // attached to this view.
        inflate(context, layoutRes, this);
        resultListView = findViewById(ViewIds.lv_recent_search_result);
    }

    public ListView getResultListView() {
        return resultListView;
    }

    public void initAdapter(ListAdapter adapter) {
        resultListView.setAdapter(adapter);
    }
}
