/*
 * Turns touches on this LinearLayout into TagScrollListener callbacks: a GestureDetector fed from
 * its own onTouch reports vertical flings as swipe up or down and single taps as clicks.
 * onInterceptTouchEvent takes over a gesture from children once it moves more than 20 px
 * vertically.
 */
package com.talrotia.library.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class TagScrollView extends LinearLayout implements View.OnTouchListener, GestureDetector.OnGestureListener {
	GestureDetector gestureDetector;
	public TagScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TagScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		gestureDetector = new GestureDetector(this);
		this.setOnTouchListener(this);
		// onDown returns false, so the detector does not consume ACTION_DOWN; being long-clickable
		// lets the view's own touch handling consume it, so later move and up events still reach
		// onTouch.
		this.setLongClickable(true);
	}
	public interface TagScrollListener {
		public void onSwipeUp();

		public void onSwipeDown();

		public void onClick();
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (e1 != null && e2 != null) {
			// A swipe up needs only more than 20 px of upward travel, with no speed check.
			if (e1.getY() - e2.getY() > 20.0F) {
				if (listener != null){
					listener.onSwipeUp();
				}
			}
			// A swipe down needs more than 20 px of downward travel and a vertical speed above
			// 200 px/s. The two travel tests exclude each other.
			if (e2.getY() - e1.getY() > 20.0F && Math.abs(velocityY) > 200.0F) {
				if (listener != null)
					listener.onSwipeDown();
			}
		}
		return false;
	}

	/**
	 * Y of the last ACTION_DOWN; moves are measured from it, not from the previous move.
	 */
	float lastTouchY;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastTouchY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (Math.abs(lastTouchY - event.getY()) > 20.0F) {
					// Returning true hands the rest of the gesture to this view, so children stop
					// receiving it.
					return true;
				}
				break;
		}
		
		return super.onInterceptTouchEvent(event);
	}
	
	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if (listener != null) {
			listener.onClick();
		}
		return false;
	}

	private TagScrollListener listener;

	public void setmCall(TagScrollListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}
}
