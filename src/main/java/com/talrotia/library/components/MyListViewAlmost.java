/*
 * List that measures to the height of all its rows and marks touch sessions in LibUiUtils.
 */
package com.talrotia.library.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import app.quote.process.BatchQuoteProcessor;
import com.talrotia.library.android.util.LibUiUtils;

public class MyListViewAlmost extends ListView {

    public MyListViewAlmost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Because this runs in dispatchTouchEvent, it sees every touch on the list or its rows
        // before the children handle it. An up and a cancel both clear the flag and refresh.
        switch(ev.getAction()){
            case MotionEvent.ACTION_CANCEL:
                LibUiUtils.sessionActiveFlag = false;
                BatchQuoteProcessor.refreshScreen();
                break;
            case MotionEvent.ACTION_UP:
                LibUiUtils.sessionActiveFlag = false;
                BatchQuoteProcessor.refreshScreen();
                break;
            case MotionEvent.ACTION_DOWN:
                LibUiUtils.sessionActiveFlag = true;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The large AT_MOST height lets the list measure every row instead of taking the parent's
        // height. The shift keeps the size within a MeasureSpec's size bits.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
