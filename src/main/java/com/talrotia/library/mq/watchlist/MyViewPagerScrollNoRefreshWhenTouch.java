/*
 * ViewPager whose canScroll returns false unless setCanChildScroll(true) was called. Returning
 * false means a horizontal drag is not handed to a scrollable child, so the drag pages instead. On
 * touch-down it raises the shared LibUiUtils.sessionActiveFlag. On release or cancel it lowers the
 * flag and calls BatchQuoteProcessor.refreshScreen.
 */
package com.talrotia.library.mq.watchlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.quote.process.BatchQuoteProcessor;

import com.talrotia.library.android.util.LibUiUtils;

public class MyViewPagerScrollNoRefreshWhenTouch extends ViewPager {
	public MyViewPagerScrollNoRefreshWhenTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private boolean canChildScroll = false;

	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		if(canChildScroll){
			return super.canScroll(v, checkV, dx, x, y);
		}else{
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			LibUiUtils.sessionActiveFlag = true;  //触摸时不refresh
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			LibUiUtils.sessionActiveFlag = false;
			BatchQuoteProcessor.refreshScreen();
		}else if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
			LibUiUtils.sessionActiveFlag = false;
			BatchQuoteProcessor.refreshScreen();
		}
		return super.onTouchEvent(ev);
	}

	public void setCanChildScroll(boolean canChildScroll) {
		this.canChildScroll = canChildScroll;
	}
}
