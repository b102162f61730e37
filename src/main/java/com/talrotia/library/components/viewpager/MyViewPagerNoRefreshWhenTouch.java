/*
 * Extends ViewPager so that its touch handling also keeps the shared LibUiUtils.isTouching flag,
 * which ViewPagerListView sets the same way. A press sets the flag, and a release or cancel clears
 * it and calls BatchQuoteProcessor.refreshScreen, so that call happens once the gesture ends.
 * Every event then goes to ViewPager unchanged, so paging works as in the base class.
 */
package com.talrotia.library.components.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.talrotia.library.android.util.LibUiUtils;

import app.quote.process.BatchQuoteProcessor;

public class MyViewPagerNoRefreshWhenTouch extends ViewPager {
    public MyViewPagerNoRefreshWhenTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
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
