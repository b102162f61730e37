/*
 * List that asks for more data before the end is reached, gates pull-to-refresh, and keeps the
 * LibUiUtils touch and scroll flags. When scrolling goes idle or starts a fling,
 * onScrollStateChanged compares the last visible position with a threshold taken from the page
 * size and calls setLoadingView(true). loadingMore then blocks repeat requests until
 * setLoadingView(false). On a down it also asks its parents not to intercept the gesture.
 * Exceptions from drawing and touch dispatch are printed and swallowed.
 */
package com.talrotia.library.components;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import app.quote.process.BatchQuoteProcessor;
import com.talrotia.library.android.util.LibUiUtils;
import app.talrotia.widget.LoadingMoreListener;

public class MyListViewItemNoMove2 extends ListView implements AbsListView.OnScrollListener {
    private View footerView ;
    private String footerText = null;
    private LoadingMoreListener loadingMoreListener;
    private boolean loadingMore = false;
    /**
     * Recomputed on every idle or fling, so the starting 10 is replaced before it is first used.
     */
    int preloadThreshold = 10;
    /**
     * Last visible position at the previous idle or fling, or -1 before the first one. A load is
     * asked for only while the list is moving further down.
     */
    int lastPosition = -1;
    public MyListViewItemNoMove2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }
    private PullToRefreshLayout pullToRefreshLayout;

    @Override
    protected void dispatchDraw(Canvas canvas) {
        try{
            super.dispatchDraw(canvas);
        }
        catch(IndexOutOfBoundsException e){
            e.printStackTrace();
        }
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Made during the down, this request holds for the rest of the gesture and keeps
                // ancestors from intercepting the moves that follow.
                requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
        }
    return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(pullToRefreshLayout!=null){
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Pulling is allowed only at the top, checked again on each down and move; an
                    // up resets it to allowed.
                    pullToRefreshLayout.setPullable(isTop());
                    break;
                case MotionEvent.ACTION_MOVE:
                    pullToRefreshLayout.setPullable(isTop());
                    break;
                case MotionEvent.ACTION_UP:
                    pullToRefreshLayout.setPullable(true);
                    break;
            }
        }
        try{
            return super.dispatchTouchEvent(ev);
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return false;
    }

    public boolean isTop() {
        if (getFirstVisiblePosition() == 0) {
            View topChildView = getChildAt(0);
            return (null==topChildView)||(topChildView.getTop() >= 0) ;
        } else {
            return false;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            // start loading more once the last visible item is within two thirds of a page from the end
            int lastItem = getLastVisiblePosition();
            // Two thirds of the visible span, in integer steps. First 10 and last 22 give 12 / 3 *
            // 2 = 8, so with 40 items a load is asked for once the last visible position reaches
            // 39 - 8 = 31.
            preloadThreshold = (lastItem - view.getFirstVisiblePosition()) / 3 * 2;
            // lastItem must also pass the previous reading, so going idle again at the same spot,
            // or after scrolling up, asks for nothing.
            if ((lastItem > lastPosition) && (lastItem >= (view.getCount() - 1) - preloadThreshold)) {
                setLoadingView(true);
            }
            lastPosition = lastItem;
        }

        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                LibUiUtils.reconnectFlag = true;
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                LibUiUtils.reconnectFlag = false;
                BatchQuoteProcessor.refreshScreen();
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                LibUiUtils.reconnectFlag = true;
                break;
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            LibUiUtils.sessionActiveFlag = true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            LibUiUtils.sessionActiveFlag = false;
            BatchQuoteProcessor.refreshScreen();
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            LibUiUtils.sessionActiveFlag = false;
        }
        return super.onTouchEvent(event);
    }

    public void setFooterViewVisibility(boolean show){
        if(footerView != null){
        	footerView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
    public void setLoadingView(boolean bb) {
        if (bb) {
            if (!loadingMore) {
                // Needs footerView and an attached footer. loadingMore is set even when no
                // listener is registered.
                if (footerView != null && this.getFooterViewsCount() > 0) {
                    loadingMore = true;
                    if(loadingMoreListener !=null)
                        loadingMoreListener.onLoadingMore();
                }
            }
        } else {
            loadingMore = false;
        }

    }


    public void setSwipe(PullToRefreshLayout pullToRefreshLayout) {
        this.pullToRefreshLayout = pullToRefreshLayout;
    }

}
