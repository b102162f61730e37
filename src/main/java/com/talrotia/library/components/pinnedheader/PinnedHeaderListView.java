package com.talrotia.library.components.pinnedheader;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.resources3.AnimationIds;
import app.resources3.AttrIds;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.talrotia.widget.LoadingMoreListener;
import com.talrotia.library.components.PullToRefreshLayout;

/**
 * List of a SectionedBaseAdapter whose current section header stays pinned at the top while its
 * rows scroll under it, pushed away by the next section's header. It has the load-more footer of
 * the other lists of the app, and lets a PullToRefreshLayout pull only while it is at its top.
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

    private OnScrollListener scrollListener;
    private SectionedBaseAdapter sectionedAdapter;
    private View pinnedHeader;
    private int pinnedSection = -1;
    private float headerOffset;
    /** Set when the pinned header must be bound again: new adapter or changed data. */
    private boolean pinnedDirty = true;
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            pinnedDirty = true;
        }

        @Override
        public void onInvalidated() {
            pinnedDirty = true;
        }
    };

    private PullToRefreshLayout pullToRefreshLayout;

    private View footerView;
    private RelativeLayout footerLayout;
    private TextView loadingText;
    private View loadingIcon;
    private String footerText;
    private RotateAnimation rotateAnimation;
    private LoadingMoreListener loadingMoreListener;
    private boolean loading = false;

    public PinnedHeaderListView(Context context) {
        super(context);
        super.setOnScrollListener(this);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (sectionedAdapter != null) {
            sectionedAdapter.unregisterDataSetObserver(dataObserver);
        }
        sectionedAdapter = adapter instanceof SectionedBaseAdapter ? (SectionedBaseAdapter) adapter : null;
        if (sectionedAdapter != null) {
            sectionedAdapter.registerDataSetObserver(dataObserver);
        }
        pinnedHeader = null;
        pinnedSection = -1;
        pinnedDirty = true;
        super.setAdapter(adapter);
    }

    /**
     * The list listens to its own scrolling to move the pinned header; a listener set here is told
     * of the scrolling too, and null removes it.
     */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        scrollListener = l;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        super.setOnItemClickListener(listener);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        updatePinnedHeader(firstVisibleItem, visibleItemCount);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE || scrollState == OnScrollListener.SCROLL_STATE_FLING) {
            // The last position is the footer: reaching it asks for more rows.
            if (footerView != null && view.getLastVisiblePosition() == view.getCount() - 1) {
                setLoadingView(true);
            }
        }
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    private void updatePinnedHeader(int firstVisibleItem, int visibleItemCount) {
        int position = firstVisibleItem - getHeaderViewsCount();
        if (sectionedAdapter == null || position < 0 || position >= sectionedAdapter.getCount()) {
            pinnedHeader = null;
            pinnedSection = -1;
            headerOffset = 0;
            invalidate();
            return;
        }
        int section = sectionedAdapter.getSectionForPosition(position);
        if (section < 0) {
            pinnedHeader = null;
            pinnedSection = -1;
            invalidate();
            return;
        }
        // The header is bound only when the section or the adapter's data changed.
        if (pinnedDirty || section != pinnedSection || pinnedHeader == null) {
            pinnedHeader = sectionedAdapter.getSectionHeaderView(section, pinnedHeader, this);
            pinnedSection = section;
            pinnedDirty = false;
        }
        measurePinnedHeader(pinnedHeader);

        // The next section's header pushes the pinned one up as it reaches it.
        headerOffset = 0;
        int headerHeight = pinnedHeader.getMeasuredHeight();
        for (int i = 1; i < visibleItemCount; i++) {
            int next = position + i;
            if (next >= sectionedAdapter.getCount()) {
                break;
            }
            if (sectionedAdapter.isSectionHeader(next)) {
                View child = getChildAt(i);
                if (child != null && child.getTop() < headerHeight) {
                    headerOffset = child.getTop() - headerHeight;
                }
                break;
            }
        }
        invalidate();
    }

    private void measurePinnedHeader(View header) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (header.isLayoutRequested() || header.getMeasuredWidth() != width) {
            int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            ViewGroup.LayoutParams params = header.getLayoutParams();
            int heightSpec = params != null && params.height > 0
                    ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            header.measure(widthSpec, heightSpec);
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pinnedHeader == null || sectionedAdapter == null) {
            return;
        }
        int saved = canvas.save();
        canvas.translate(getPaddingLeft(), headerOffset);
        canvas.clipRect(0, 0, getWidth(), pinnedHeader.getMeasuredHeight());
        pinnedHeader.draw(canvas);
        canvas.restoreToCount(saved);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (pullToRefreshLayout != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    pullToRefreshLayout.setPullable(isTop());
                    break;
                case MotionEvent.ACTION_UP:
                    pullToRefreshLayout.setPullable(true);
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isTop() {
        if (getFirstVisiblePosition() != 0) {
            return false;
        }
        View top = getChildAt(0);
        return top == null || top.getTop() >= 0;
    }

    public void setSwipe(PullToRefreshLayout pullToRefreshLayout) {
        this.pullToRefreshLayout = pullToRefreshLayout;
    }

    /**
     * How far the list is scrolled from its top, in pixels; 0 at the top.
     */
    public int getScroll() {
        View first = getChildAt(0);
        if (first == null) {
            return 0;
        }
        return getFirstVisiblePosition() * first.getHeight() - first.getTop();
    }

    /**
     * Adds the load-more footer; must be called before setLoadingView and setFooterVisibility.
     */
    public void initFooterView() {
        footerText = getContext().getString(StringIds.com_talrotia_dividend_more);
        footerView = View.inflate(getContext(), LayoutIds.com_talrotia_dividend_foot, null);
        loadingIcon = footerView.findViewById(ViewIds.refreshing_icon);
        loadingText = (TextView) footerView.findViewById(ViewIds.tv);
        loadingText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        loadingText.setText(footerText);
        TypedArray ta = getContext().obtainStyledAttributes(new int[]{
                AttrIds.com_talrotia_loading_txt2,
                AttrIds.com_talrotia_loading_more_bg2
        });
        loadingText.setTextColor(ta.getColor(0, Color.WHITE));
        footerView.setBackgroundColor(ta.getColor(1, Color.WHITE));
        ta.recycle();
        footerLayout = (RelativeLayout) footerView.findViewById(ViewIds.relativelayout);
        footerLayout.setVisibility(View.VISIBLE);
        addFooterView(footerView);
        rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(getContext(), AnimationIds.rotating);
        rotateAnimation.setInterpolator(new LinearInterpolator());
    }

    public void SetOnLoadingMoreListener(LoadingMoreListener listener) {
        this.loadingMoreListener = listener;
    }

    /**
     * Shows or hides the load-more footer; a hidden footer takes no space and asks for nothing.
     * The news lists call it from their request threads: the change is posted to the UI thread.
     */
    public void setFooterVisibility(final boolean show) {
        if (footerView == null) {
            return;
        }
        post(() -> {
            if (show) {
                footerView.setVisibility(View.VISIBLE);
                footerView.setPadding(0, 0, 0, 0);
            } else {
                footerView.setVisibility(View.GONE);
                footerView.setPadding(0, -footerView.getHeight(), 0, 0);
            }
        });
    }

    /**
     * true starts a load-more (once, until false is given) when a listener is set; false stops the
     * spinner and puts the footer's text back.
     */
    public void setLoadingView(boolean show) {
        if (show) {
            if (!loading && footerView != null && footerView.getVisibility() == View.VISIBLE
                    && getFooterViewsCount() > 0 && loadingMoreListener != null) {
                loading = true;
                footerLayout.setVisibility(View.VISIBLE);
                loadingText.setText(StringIds.com_talrotia_dividend_loading);
                loadingIcon.setVisibility(View.VISIBLE);
                loadingIcon.startAnimation(rotateAnimation);
                loadingMoreListener.onLoadingMore();
            }
        } else if (footerView != null) {
            loadingIcon.clearAnimation();
            loadingIcon.setVisibility(View.GONE);
            loadingText.setText(footerText);
            loading = false;
        }
    }

    /**
     * Click listener told of the section and the row in it that were tapped. A tap on a header or
     * footer view of the list gives an id of -1.
     */
    public static abstract class OnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int rawPosition, long id) {
            ListAdapter adapter = (ListAdapter) adapterView.getAdapter();
            int headers = 0;
            if (adapter instanceof HeaderViewListAdapter) {
                headers = ((HeaderViewListAdapter) adapter).getHeadersCount();
                adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
            }
            if (!(adapter instanceof SectionedBaseAdapter)) {
                return;
            }
            SectionedBaseAdapter sectioned = (SectionedBaseAdapter) adapter;
            int position = rawPosition - headers;
            if (position < 0 || position >= sectioned.getCount()) {
                onItemClick(adapterView, view, -1, -1, -1);
                return;
            }
            int section = sectioned.getSectionForPosition(position);
            int row = sectioned.getPositionInSectionForPosition(position);
            if (row == -1) {
                onSectionClick(adapterView, view, section, id);
            } else {
                onItemClick(adapterView, view, section, row, id);
            }
        }

        public abstract void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id);

        public void onSectionClick(AdapterView<?> adapterView, View view, int section, long id) {
        }
    }
}
