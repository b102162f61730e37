/*
 * A scroll container that gives up horizontal drags. It sums absolute movement from the moment the
 * finger goes down, and once the horizontal total exceeds the vertical total it stops
 * intercepting, so children receive the gesture.
 */
package com.talrotia.library.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPagerScrollView extends MyScrollView {
    private float lastX, lastY;
    private float totalDeltaX, totalDeltaY;

    public ViewPagerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                totalDeltaY = 0;
                totalDeltaX = 0;
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - lastX);
                float dy = Math.abs(ev.getY() - lastY);
                // The running totals decide, not the last step: moves of (6,2) then (5,3) give 11
                // against 5. When the totals tie, the superclass decides.
                totalDeltaX += dx;
                totalDeltaY += dy;
                lastX = ev.getX();
                lastY = ev.getY();
                // X 轴滑动距离大于 Y 轴时，不拦截事件
                if (totalDeltaX > totalDeltaY) {
                    return false;
                }

                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
