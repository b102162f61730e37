/*
 * Vertical nested scroll view that keeps the LibUiUtils touch and fling flags current and reports
 * each new vertical offset to an OnScrollListener. A down sets sessionActiveFlag, and an up or
 * cancel clears it and refreshes. A fling sets reconnectFlag and posts a 200 ms poll that clears
 * it and refreshes once scrollY stops changing.
 */
package com.talrotia.library.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Keep;
import androidx.core.widget.NestedScrollView;

import app.quote.process.BatchQuoteProcessor;
import com.talrotia.library.android.util.LibUiUtils;

@SuppressWarnings({"FieldCanBeLocal", "unused"})
public class MyScrollView extends NestedScrollView {
    private OnScrollListener scrollListener;
    private int lastScrollY;
    // Stops a second fling from posting the poll again while one is already being watched.
    private boolean flinging = false;

    // polls every 200 ms until the fling has stopped, then refreshes the screen
    private Runnable scrollChecker = new Runnable() {
        @Override
        public void run() {
            // The poll stops when two readings 200 ms apart match, for example 1200 and then 1200.
            if (flinging && getScrollY() == lastScrollY) {
                LibUiUtils.reconnectFlag = false;
                BatchQuoteProcessor.refreshScreen();
                flinging = false;
                MyScrollView.this.removeCallbacks(this);
            } else {
                lastScrollY = getScrollY();
                MyScrollView.this.postDelayed(this, 200);
            }
        }
    };

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                LibUiUtils.sessionActiveFlag = true;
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
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            // Only the new vertical offset t is passed on.
            scrollListener.onScroll(t);
        }
    }

    @Override
    public void fling(int velocityY) {
        super.fling(velocityY);
        if (!flinging) {
            flinging = true;
            LibUiUtils.reconnectFlag = true;
            post(scrollChecker);
        }
    }

    // Replaces any earlier listener; passing null stops the reports.
    public void setOnScrollListener(OnScrollListener onPullScrollListener) {
        this.scrollListener = onPullScrollListener;
    }

    private PullToRefreshLayout pullToRefreshLayout;

    public void setSwipe(PullToRefreshLayout pullToRefreshLayout) {
        this.pullToRefreshLayout = pullToRefreshLayout;
    }

    // @Keep stops code shrinkers from removing or renaming this interface.
    @Keep
    public interface OnScrollListener {
        void onScroll(int scrollY);
    }
}
