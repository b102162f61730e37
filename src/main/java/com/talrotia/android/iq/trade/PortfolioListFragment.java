/*
 * Base for portfolio list screens: ends a pull-to-refresh, detaches the list's scroll listener
 * when the view is destroyed, and returns the list to its top on refresh.
 */
package com.talrotia.android.iq.trade;

import android.widget.AbsListView;

import com.talrotia.library.components.MyListViewItemNoMove;
import com.talrotia.library.mq.basefragments.QuoteIntegrate;

public abstract class PortfolioListFragment extends QuoteIntegrate implements
        AbsListView.OnScrollListener {
    protected MyListViewItemNoMove listView;

    @Override
    protected void compeleteRefresh() {
        // Clears the flag before telling swipe that the refresh has finished.
        isRefreshing = false;
        swipe.refreshFinish(0);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (listView != null) {
            // Removes the scroll listener so the list holds no reference back to this fragment.
            listView.setOnScrollListener(null);
        }
    }

    @Override
    public boolean refreshChildAndScrollTop() {
        super.refreshChildAndScrollTop();

        if (listView != null) {
            listView.setSelection(0);
            return true;
        } else {
            return false;
        }
    }
}
