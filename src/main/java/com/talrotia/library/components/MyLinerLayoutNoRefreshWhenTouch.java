/*
 * Keeps LibUiUtils.sessionActiveFlag set while a touch on this layout is in progress: a down sets
 * it and an up or cancel clears it. Only an up also calls BatchQuoteProcessor.refreshScreen. The
 * layout sees only the events that reach its own onTouchEvent.
 */
package com.talrotia.library.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import app.quote.process.BatchQuoteProcessor;
import com.talrotia.library.android.util.LibUiUtils;

public class MyLinerLayoutNoRefreshWhenTouch extends LinearLayout {

    public MyLinerLayoutNoRefreshWhenTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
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

}
