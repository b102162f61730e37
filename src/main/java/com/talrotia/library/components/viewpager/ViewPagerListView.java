/*
 * A ListView that works with an attached PullToRefreshLayout and with shared flags on LibUiUtils.
 * dispatchTouchEvent lets the layout pull only while the list is scrolled to its top.
 * onInterceptTouchEvent stops the list from intercepting once a gesture has travelled further
 * horizontally than vertically. The touch and scroll callbacks keep LibUiUtils.isTouching and
 * isScrolling current, and they call BatchQuoteProcessor.refreshScreen when a touch ends or
 * scrolling goes idle. Pull control only starts after setSwipe attaches a layout; until then it is
 * skipped.
 */
package com.talrotia.library.components.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.PullToRefreshLayout;

import app.quote.process.BatchQuoteProcessor;

public class ViewPagerListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * Null until setSwipe is called; dispatchTouchEvent checks for null before each use.
     */
    private PullToRefreshLayout pullToRefreshLayout;

    public ViewPagerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The list registers itself, so onScrollStateChanged receives its scroll states; setting
        // another scroll listener later would stop the isScrolling updates.
        setOnScrollListener(this);
    }

    public void setSwipe(PullToRefreshLayout pullToRefreshLayout) {
        this.pullToRefreshLayout = pullToRefreshLayout;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (pullToRefreshLayout != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Checked again on DOWN and on every MOVE, so pulling stays allowed only while
                    // the first row is fully in view; scrolling away from the top in the middle of
                    // a gesture turns it off.
                    pullToRefreshLayout.setPullable(isTop());
                    break;
                case MotionEvent.ACTION_UP:
                    // After the finger lifts, pulling is allowed again, and the next DOWN checks
                    // isTop afresh.
                    pullToRefreshLayout.setPullable(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    pullToRefreshLayout.setPullable(isTop());
                    break;
                default:
                    break;
            }
        }

        // Any exception thrown during dispatch is printed and swallowed, and the event is reported
        // as not handled.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * True when row 0 is the first visible row and its top edge is at or below the list's top, or
     * when there is no child view at all. For example, a first child with top -12 (partly scrolled
     * off) gives false, and a top of 0 gives true.
     */
    public boolean isTop() {
        boolean isTop = false;
        if (getFirstVisiblePosition() == 0) {
            final View touchView = getChildAt(0);
            if (touchView == null || touchView.getTop() >= 0) {
                isTop = true;
            }
        }
        return isTop;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            // Only the change to idle calls refreshScreen; touch scrolling and fling only set the
            // flag.
            case OnScrollListener.SCROLL_STATE_IDLE:
                LibUiUtils.isScrolling = false;
                BatchQuoteProcessor.refreshScreen();
                break;
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                LibUiUtils.isScrolling = true;
                break;
            case OnScrollListener.SCROLL_STATE_FLING:
                LibUiUtils.isScrolling = true;
                break;

            default:
                break;
        }
    }

    /**
     * Sums of the absolute per-MOVE deltas since the last DOWN; onInterceptTouchEvent compares
     * them to decide which direction the gesture takes.
     */
    private float horizontalDistance;
    private float verticalDistance;

    private float lastX;
    private float lastY;

    /**
     * 根据累计滑动距离 横滑和竖滑屏蔽一个
     * <p>
     * {@inheritDoc}
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Because absolute steps accumulate, a zig-zag still adds up. Moves of (+10,+3) and then
        // (-8,+4) give 18 horizontal against 7 vertical, so the method returns false at once
        // without asking ListView.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                horizontalDistance = verticalDistance = 0;
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float currentX = event.getX();
                float currentY = event.getY();
                horizontalDistance += Math.abs(currentX - lastX);
                verticalDistance += Math.abs(currentY - lastY);
                lastX = currentX;
                lastY = currentY;
                if (horizontalDistance > verticalDistance) {
                    return false;// 禁止ListView滑动
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            default:
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A press sets isTouching; UP or CANCEL clears it and calls refreshScreen. ListView then
        // handles the event as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            LibUiUtils.isTouching = true;
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            LibUiUtils.isTouching = false;
            BatchQuoteProcessor.refreshScreen();
        } else if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
            LibUiUtils.isTouching = false;
            BatchQuoteProcessor.refreshScreen();
        }
        return super.onTouchEvent(ev);
    }
}
