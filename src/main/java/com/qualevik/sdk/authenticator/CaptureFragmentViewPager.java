package com.qualevik.sdk.authenticator;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swipe handling can be switched off.
 */
public class CaptureFragmentViewPager extends ViewPager {

    private boolean swipingEnabled = true;

    public CaptureFragmentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * True to configure control to allow swipe to switch between fragments, false to disable
     * @param enabled whether swiping is enabled
     */
    public void setSwipingEnabled(boolean enabled) {
        this.swipingEnabled = enabled;
    }

    /**
     * When swiping is disabled, touches are neither intercepted nor consumed, so paging by gesture
     * stops while child views still receive input.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (this.swipingEnabled) {
            return super.onInterceptTouchEvent(event);
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.swipingEnabled) {
            return super.onTouchEvent(event);
        }

        return false;
    }
}
