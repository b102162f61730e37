/*
 * List with a load-more footer, pull-to-refresh gating and the shared LibUiUtils touch and scroll
 * flags. initFooterView builds and attaches the footer. When the list goes idle or flings with its
 * last position showing, setLoadingView(true) starts the footer spinner and asks the
 * LoadingMoreListener for more, and the caller ends the load with setLoadingView(false). On each
 * touch it tells the PullToRefreshLayout set by setSwipe whether a pull may start; isTop allows
 * this only at the very top. Exceptions from drawing and touch dispatch are printed and swallowed.
 */
package com.talrotia.library.components;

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

import app.quote.process.BatchQuoteProcessor;
import app.resources3.AnimationIds;
import app.resources3.AttrIds;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import com.talrotia.library.android.util.LibUiUtils;
import app.talrotia.widget.LoadingMoreListener;

public class MyListViewItemNoMove extends ListView implements AbsListView.OnScrollListener {
    private View footerView ;
    private String footerText = null;
    private RelativeLayout footerLayout;
    private TextView loadingText;
    private View loadingIcon;
    private LoadingMoreListener loadingMoreListener;
    /**
     * True from the start of a load until setLoadingView(false), and it blocks further load
     * requests in between.
     */
    private boolean loading = false;
    RotateAnimation rotateAnimation;
    public MyListViewItemNoMove(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }
    private PullToRefreshLayout pullToRefreshLayout;

    public void SetOnLoadingMoreListener(LoadingMoreListener mp){
        this.loadingMoreListener =mp;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        try{
            super.dispatchDraw(canvas);
        }
        catch(IndexOutOfBoundsException e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(pullToRefreshLayout!=null){
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Pulling is allowed only while the list sits at its top, checked again on
                    // every down and move; an up resets it to allowed.
                    pullToRefreshLayout.setPullable(isTop());
                    break;
                case MotionEvent.ACTION_MOVE:
                    pullToRefreshLayout.setPullable(isTop());
                    break;
                case MotionEvent.ACTION_UP:
                    pullToRefreshLayout.setPullable(true);
                    break;
            }
        }
        try{
            return super.dispatchTouchEvent(ev);
        }
        catch(Exception e){
            e.printStackTrace();
        }
        // Reached only after an exception, and reports the event as not handled.
        return false;
    }

    /**
     * Must run before setLoadingView, which uses the footer views set up here. footer_text is put
     * back as the footer label whenever a load ends.
     */
    public void initFooterView(int textSize, String footer_text) {
        this.footerText = footer_text;
        footerView = View.inflate(getContext(), LayoutIds.com_talrotia_dividend_foot, null);
        loadingIcon = footerView.findViewById(ViewIds.refreshing_icon);
        loadingText = (TextView) footerView.findViewById(ViewIds.tv);
        LibUiUtils.setTextSize(loadingText, textSize);
        LibUiUtils.reSizeView(loadingIcon, 12, 12);

        // The colours come from the current activity's theme: index 0 is the label colour and
        // index 1 the footer background, each white if unset.
        TypedArray ta = LibUiUtils.currentActivity.obtainStyledAttributes(new int[]{
                AttrIds.com_talrotia_loading_txt2,
                AttrIds.com_talrotia_loading_more_bg2
        });

        loadingText.setTextColor(ta.getColor(0,Color.WHITE));
		footerView.setBackgroundColor(ta.getColor(1,Color.WHITE));
        ta.recycle();
        footerLayout = (RelativeLayout) footerView.findViewById(ViewIds.relativelayout);
        footerLayout.setVisibility(View.VISIBLE);
        this.addFooterView(footerView);
        rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(getContext(), AnimationIds.rotating);
        // A linear interpolator keeps the spin at a constant speed across repeats.
        rotateAnimation.setInterpolator(new LinearInterpolator());
    }

    public boolean isTop() {
        if (getFirstVisiblePosition() == 0) {
            View topChildView = getChildAt(0);
            // With no children the list counts as at the top. A first row whose top is at -5 px
            // has scrolled, so the list is not at the top.
            return (null==topChildView)||(topChildView.getTop() >= 0) ;
        } else {
            return false;
        }
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            // getCount includes header and footer views. With 20 rows plus the footer the count is
            // 21, so the check fires when position 20, the footer, is visible.
            if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                setLoadingView(true);
            }
        }
        // Touch scrolling and flinging set reconnectFlag; only the idle state clears it and
        // refreshes the screen.
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                LibUiUtils.reconnectFlag = true;
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                LibUiUtils.reconnectFlag = false;
                BatchQuoteProcessor.refreshScreen();
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                LibUiUtils.reconnectFlag = true;
                break;
        }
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
    
    public void removeFooterView(){
        this.removeFooterView(footerView);
    }

    public void setFooterViewVisibility(boolean show){
        if(footerView != null){
            if(show){
                footerView.setVisibility(View.VISIBLE);
                footerView.setPadding(0, 0, 0, 0);
            }else{
                footerView.setVisibility(View.GONE);
                footerView.setPadding(0, -footerView.getHeight(), 0, 0);
            }
        }
    }
    public void setLoadingView(boolean bb) {
        if (bb) {
            if (!loading) {
                // Needs an attached footer. loading is set even when no listener is registered, so
                // later calls do nothing until setLoadingView(false).
                if (footerView != null && this.getFooterViewsCount() > 0) {
                    loading = true;
                    // Jumps to the last position, which is the footer, so the spinner is in view.
                    this.setSelection(getCount() - 1);
                    if (loadingMoreListener != null) {
                        footerLayout.setVisibility(View.VISIBLE);
                        loadingText.setText(StringIds.com_talrotia_dividend_loading);
                        loadingIcon.setVisibility(View.VISIBLE);
                        loadingIcon.startAnimation(rotateAnimation);
                        loadingMoreListener.onLoadingMore();

                    }
                }
            }
        } else {
            // Requires initFooterView to have run, since the footer views are used here without a
            // null check.
            loadingIcon.clearAnimation();
            loadingIcon.setVisibility(View.GONE);
            loadingText.setText(footerText);
            loading = false;
        }

    }


    public void setSwipe(PullToRefreshLayout pullToRefreshLayout) {
        this.pullToRefreshLayout = pullToRefreshLayout;
    }

}
