package com.talrotia.library.mq.bs.openacc.Common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * When scrolling is off, this view neither intercepts touches nor takes ACTION_DOWN, so the
 * gesture passes to other views.
 */
public class LockableScrollView extends ScrollView {
    private boolean scrollingEnabled = true;
    public LockableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            // Returning false on ACTION_DOWN while locked means no later events of that gesture
            // reach this view, so it cannot scroll.
            case MotionEvent.ACTION_DOWN:
                // if we can scroll pass the event to the superclass
                if (scrollingEnabled) { return super.onTouchEvent(ev); }
                // only continue to handle the touch event if scrolling enabled
                return scrollingEnabled; // scrollingEnabled is always false at this point
            default:
                return super.onTouchEvent(ev);
        }
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuits, so super is never asked to intercept while locked.
        return scrollingEnabled && super.onInterceptTouchEvent(ev);
    }
    public void setScrollingEnabled(boolean enabled) {
        scrollingEnabled = enabled;
    }
}
