/*
 * Scrolls horizontally in step with other views that share a ScrollSyncManager, and keeps the
 * LibUiUtils touch and fling flags current. A touch down makes this view the manager's master.
 * Only the master passes its offset on through syncScroll, while the other views are moved through
 * onScrollChangedOther. A fling sets reconnectFlag and starts a 200 ms poll that clears the flag
 * and calls refreshScreen once the offset stops changing. Touches are also passed to the parent,
 * with a drag sent as a cancel.
 */
package com.talrotia.library.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import app.quote.process.BatchQuoteProcessor;
import com.talrotia.library.android.util.LibUiUtils;

public class MyHScrollView extends HorizontalScrollView implements ScrollSyncManager.ScrollListener {


    private ScrollSyncManager scrollViewObserver;
    private int lastScrollX;
    /**
     * Stops a second fling from posting the poll again while one is already being watched.
     */
    private boolean flinging = false;
    private int touchDownX;
    private boolean moved = false;

    public MyHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    // polls every 200 ms until the fling has stopped, then refreshes the screen
    private Runnable scrollChecker = new Runnable() {
        @Override
        public void run() {
            // The fling counts as over when two readings 200 ms apart match, for example 800 and
            // then 800.
            if (flinging && getScrollX() == lastScrollX) {
                LibUiUtils.reconnectFlag = false;
                BatchQuoteProcessor.refreshScreen();
                flinging = false;
                MyHScrollView.this.removeCallbacks(this);
            } else {
                lastScrollX = getScrollX();
                MyHScrollView.this.postDelayed(this, 200);
            }
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                LibUiUtils.sessionActiveFlag = true;
                if (scrollViewObserver != null)
                    scrollViewObserver.setMaster(this);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                LibUiUtils.sessionActiveFlag = false;
                BatchQuoteProcessor.refreshScreen();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void fling(int velocityX) {
        super.fling(velocityX);
        if (!flinging) {
            flinging = true;
            LibUiUtils.reconnectFlag = true;
            post(scrollChecker);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Views that are not the master skip the base handling and do not call syncScroll, so a
        // scroll driven by syncing is never passed back into the manager.
        if (scrollViewObserver == null || this == scrollViewObserver.getMaster()) {
            super.onScrollChanged(l, t, oldl, oldt);
            if (scrollViewObserver != null)
                scrollViewObserver.syncScroll(this, l);
        }
    }

    @Override
    public void onScrollChangedOther(int l) {
        smoothScrollTo(l, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The base class handles the scroll first; the switch below only decides what the parent
        // receives and what is returned.
        super.onTouchEvent(ev);
        ViewGroup parent = (ViewGroup) this.getParent();
        switch (ev.getAction() & ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                touchDownX = (int) ev.getX();
                if (null != parent) {
                    parent.onTouchEvent(ev);
                }
                // Claims the gesture only when there is content to scroll.
                return (getChildCount() > 0);
            case MotionEvent.ACTION_MOVE: {
                int diffDown = touchDownX - (int) ev.getX();
                // More than 8 px of travel from the down point marks the gesture as a drag, and it
                // stays one until the next down.
                if (!moved && Math.abs(diffDown) > 8) {
                    moved = true;
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
                if (moved) {
                    // after a drag the parent gets a cancel instead of an up
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
            // An up falls through to here and then to the default, so the parent gets the up or
            // the cancel and true is returned.
            case MotionEvent.ACTION_CANCEL:
                if (null != parent) {
                    parent.onTouchEvent(ev);
                }
            default:
                return true;
        }
    }

    public void setScrollViewObserver(ScrollSyncManager scrollViewObserver) {
        this.scrollViewObserver = scrollViewObserver;
        if (this.scrollViewObserver != null)
            this.scrollViewObserver.addListener(this);
    }
}
