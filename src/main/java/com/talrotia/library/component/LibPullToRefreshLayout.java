package com.talrotia.library.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;

import androidx.annotation.Keep;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talrotia.library.android.util.LibUiUtils;

import app.quote.process.BatchQuoteProcessor;

/**
 * Swipe-to-refresh layout with a fixed four-colour spinner. It uses a list set through setTarget
 * to decide whether a pull may start, gives up intercepting a gesture once it moves mostly
 * sideways by more than the touch slop, and updates LibUiUtils.sessionActiveFlag and
 * BatchQuoteProcessor on touch events. Pulling is enabled or disabled through the layout's enabled
 * state.
 */
public class LibPullToRefreshLayout extends SwipeRefreshLayout {
	public LibPullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_orange_light,android.R.color.holo_green_light, android.R.color.holo_red_light);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}
	/**
	 * Set once a gesture is judged horizontal, so the rest of that gesture is never intercepted.
	 * It resets on DOWN, UP and CANCEL.
	 */
	private boolean ignoreTouch;
	private float lastTouchY;
	/**
	 * Device-scaled distance a finger must move before a drag counts.
	 */
	private final int touchSlop;
	private float lastTouchX;
	public boolean getPullable() {
		return isEnabled();
	}

	public void setPullable(boolean pullable) {
		setEnabled(pullable);
	}

	/**
	 * View checked by canChildScrollUp; cleared on detach, so it has to be set again after
	 * reattaching.
	 */
	private View target;
	/**
	 * Only stored and returned by its accessors here.
	 */
	private boolean canTouch = true;
	// 刷新成功
	@Keep
	public static final int REFRESH_SUCCEED = 0;

	/**
	 * For a list, it can scroll up when it has children and either its first visible position is
	 * past 0 or its first child's top is above the top padding. Example: position 0 with a top of
	 * 0 against padding 0 gives false, so a pull may start. An empty list also gives false.
	 */
	@Override
	public boolean canChildScrollUp() {
		if (target instanceof AbsListView) {
			final AbsListView absListView = (AbsListView) target;
			return absListView.getChildCount() > 0
					&& (absListView.getFirstVisiblePosition() > 0 || absListView
							.getChildAt(0).getTop() < absListView
							.getPaddingTop());
		} else {
			return super.canChildScrollUp();
		}
	}

	@Keep
	public void  refreshFinish(int refreshResult) {
		setRefreshing(false);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		target = null;
	}

	public void setTarget(View target) {
		this.target = target;
	}

	public void setCanTouch(boolean canTouch) {
		this.canTouch = canTouch;
	}
	public boolean isCanTouch() {
		return canTouch;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();

		switch (action) {
			case MotionEvent.ACTION_DOWN:
				lastTouchY = ev.getY();
				lastTouchX = ev.getX();
				ignoreTouch = false;
				break;

			case MotionEvent.ACTION_MOVE:
				if (ignoreTouch)
					return false;

				final float eventY = ev.getY();
				final float eventX = ev.getX();
				final float xDiff = Math.abs(eventX - lastTouchX);
				final float yDiff = Math.abs(eventY - lastTouchY);
				// Example: a slop of 16, xDiff 30 and yDiff 10 count as horizontal. Returning
				// false lets the child, such as a pager, keep the gesture.
				if (xDiff > touchSlop && xDiff > yDiff) {
					ignoreTouch = true;
					return false;
				}

				break;

			case MotionEvent.ACTION_UP:
				ignoreTouch = false;
				break;
			case MotionEvent.ACTION_CANCEL:
				ignoreTouch = false;
				break;
		}

		return super.onInterceptTouchEvent(ev);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Unlike the list, CANCEL here also triggers a quote refresh, and MOVE keeps the session
		// flag set.
		switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				LibUiUtils.sessionActiveFlag = true;
				break;
			case MotionEvent.ACTION_UP:
				LibUiUtils.sessionActiveFlag = false;
			    BatchQuoteProcessor.refreshScreen();
				break;
			case MotionEvent.ACTION_DOWN:
				LibUiUtils.sessionActiveFlag = true;
				break;
			case MotionEvent.ACTION_CANCEL:
				LibUiUtils.sessionActiveFlag = false;
			    BatchQuoteProcessor.refreshScreen();
				break;
			default:
				break;
		}
		return super.onTouchEvent(event);
	}
}
