/*
 * List view that drives a "load more" footer and coordinates with an enclosing pull-to-refresh
 * layout. It listens to its own scroll events: reaching the last row when scrolling stops or
 * flings shows the footer spinner and calls LoadingMoreListener once. That call stays blocked
 * until setLoadingView(false) resets the loading flag. Touch handling enables the swipe layout's
 * pull only while the list is scrolled to the top. It also toggles the shared LibUiUtils flags and
 * asks BatchQuoteProcessor to refresh when a touch or scroll ends. initFooterView must run before
 * the footer can be used.
 */
package com.talrotia.library.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.resources3.AnimationIds;
import app.resources.LayoutIds;
import app.resources.StringIds;
import app.resources3.AttrIds;
import app.resources.ViewIds;

import app.talrotia.widget.LoadingMoreListener;

import app.quote.process.BatchQuoteProcessor;

import com.talrotia.library.android.util.LibUiUtils;

public class LibMyListViewItemNoMove extends ListView implements AbsListView.OnScrollListener {
	private View footerView;
	private RelativeLayout footerLayout;
	private TextView footerText;
	private View loadingIcon;
	private RotateAnimation rotateAnimation;
	/**
	 * Footer text restored when loading ends.
	 */
	private String idleText = null;

	/**
	 * Guards against repeated onLoadingMore calls while a load is in progress.
	 */
	private boolean loading = false;

	private LoadingMoreListener loadingMoreListener;
	private LibPullToRefreshLayout swipeLayout;

	public LibMyListViewItemNoMove(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The list is its own scroll listener; setting another one replaces it and stops the
		// load-more trigger.
		setOnScrollListener(this);
	}

	public void SetOnLoadingMoreListener(LoadingMoreListener listener) {
		this.loadingMoreListener = listener;
	}

	@Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            super.dispatchDraw(canvas);
        } catch (IndexOutOfBoundsException e) {
            // 忽略绘制时的越界异常，防止崩溃
            e.printStackTrace();
        }
    }

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On DOWN and MOVE the swipe layout may pull only if the list is at its top. UP re-enables
		// it for the next gesture.
		if (swipeLayout != null) {
			int motionCode = ev.getAction();
			switch (motionCode) {
			case MotionEvent.ACTION_MOVE:// 移动事件
				swipeLayout.setPullable(isTop());
				break;
			case MotionEvent.ACTION_DOWN:// 点击事件
				swipeLayout.setPullable(isTop());
				break;
			case MotionEvent.ACTION_UP:
				swipeLayout.setPullable(true);
				break;
			}
		}
		// Any exception from normal dispatch is printed and the event is reported as not consumed.
		try {
			return super.dispatchTouchEvent(ev);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Must be called once before setLoadingView, whose false branch uses the icon and text views
	 * created here.
	 */
	public void initFooterView(int textSize, String idleText) {
		this.idleText = idleText;
		footerView = View.inflate(getContext(),LayoutIds.com_talrotia_dividend_foot, null);
		loadingIcon = (View) footerView.findViewById(ViewIds.refreshing_icon);
		footerText = (TextView) footerView.findViewById(ViewIds.tv);
		LibUiUtils.setTextSize(footerText, textSize);
		LibUiUtils.reSizeView(loadingIcon, 12, 12);
		// Theme colours from LibUiUtils.currentActivity: index 0 is the text colour and index 1
		// the background. Each falls back to white if the attribute is missing.
		TypedArray a = LibUiUtils.currentActivity.obtainStyledAttributes(new int[]{AttrIds.com_talrotia_loading_txt2, AttrIds.com_talrotia_loading_more_bg2});
		footerText.setTextColor(a.getColor(0, Color.WHITE));
		footerView.setBackgroundColor(a.getColor(1, Color.WHITE));

		footerLayout = (RelativeLayout) footerView.findViewById(ViewIds.relativelayout);
		addFooterView(footerView);
		rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(getContext(),AnimationIds.rotating);
		rotateAnimation.setInterpolator(new LinearInterpolator());
	}

	/**
	 * True when position 0 is visible and its top is not above the list's top edge, or when there
	 * are no children yet. Example: first position 0 with a child top of -5 gives false.
	 */
	public boolean isTop() {
		boolean returnVar = false;
		if (getFirstVisiblePosition() == 0) {
			final View topChildView = getChildAt(0);
			if (topChildView != null) {
				returnVar = topChildView.getTop() >= 0;
			} else {
				returnVar = true;
			}
		}
		return returnVar;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// IDLE clears reconnectFlag and refreshes quotes, TOUCH_SCROLL and FLING set it. Stopping
		// or flinging at the bottom starts a load.
		switch (scrollState) {
		case SCROLL_STATE_IDLE:
			// getCount includes the footer, so with 20 items and a footer the count is 21, and the
			// condition holds when position 20 is visible.
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				setLoadingView(true);
			}
			LibUiUtils.reconnectFlag = false;
            BatchQuoteProcessor.refreshScreen();
			break;
		case SCROLL_STATE_TOUCH_SCROLL:
			LibUiUtils.reconnectFlag = true;
			break;
		case SCROLL_STATE_FLING:
			//添加上拉加载更多
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				setLoadingView(true);
			}
			LibUiUtils.reconnectFlag = true;
			break;
		}
	}

	@Override
	public boolean onTouchEvent(android.view.MotionEvent event) {
		// sessionActiveFlag is true while a finger is down. UP clears it and refreshes, while
		// CANCEL only clears it.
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

	public void setFooterViewVisibility(boolean visible) {
		if (footerView != null) {
			footerView.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Starting needs an idle state and an attached footer. It scrolls to the last row so the
	 * footer shows. With no listener the flag is still set, so nothing starts again until
	 * setLoadingView(false).
	 */
	public void setLoadingView(boolean isLoading) {
		if (isLoading) {
			if (!loading && footerView != null && getFooterViewsCount() > 0) {
				loading = true;
				setSelection(getCount() - 1);
				if (loadingMoreListener != null) {
					footerLayout.setVisibility(View.VISIBLE);
					footerText.setText(StringIds.com_talrotia_dividend_loading );
					loadingIcon.setVisibility(View.VISIBLE);
					loadingIcon.startAnimation(rotateAnimation);
					loadingMoreListener.onLoadingMore();
				}
			}
		} else {
			// Stops the spinner, restores the idle text and allows the next load.
			loadingIcon.clearAnimation();
			loadingIcon.setVisibility(View.GONE);
			footerText.setText(idleText);
			loading = false;
		}
	}


	public void setSwipe(LibPullToRefreshLayout mSwipe) {
		this.swipeLayout = mSwipe;
	}
}
