package com.talrotia.library.components.stickygridheader;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

import com.talrotia.library.components.PullToRefreshLayout;

/**
 * Grid of a StickyHeaderAdapter: each group of items (same header id) starts on a new row under
 * its header, which spans the whole grid; the header of the group at the top stays pinned there
 * until the next header pushes it away. Lets a PullToRefreshLayout pull only at its top.
 */
public class StickyGridHeadersGridView extends GridView {

    private static final int CELL_ITEM = 0;
    private static final int CELL_HEADER = 1;
    private static final int CELL_HEADER_FILLER = 2;
    private static final int CELL_ITEM_FILLER = 3;

    private int numColumns;
    private boolean headersIgnorePadding = false;
    private HeaderGridAdapter gridAdapter;
    private PullToRefreshLayout pullToRefreshLayout;

    private int pinnedHeaderCell = -1;
    private View pinnedHeader;

    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
    }

    @Override
    public void setNumColumns(int columns) {
        super.setNumColumns(columns);
        numColumns = Math.max(1, columns);
        if (gridAdapter != null) {
            gridAdapter.rebuild();
        }
    }

    /**
     * With true, the headers span the grid's full width, paddings included.
     */
    public void setHeadersIgnorePadding(boolean ignore) {
        headersIgnorePadding = ignore;
        setClipToPadding(!ignore);
        requestLayout();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (gridAdapter != null) {
            gridAdapter.release();
            gridAdapter = null;
        }
        pinnedHeader = null;
        pinnedHeaderCell = -1;
        if (adapter instanceof StickyHeaderAdapter) {
            gridAdapter = new HeaderGridAdapter(adapter);
            super.setAdapter(gridAdapter);
        } else {
            super.setAdapter(adapter);
        }
    }

    public void setSwipe(PullToRefreshLayout pullToRefreshLayout) {
        this.pullToRefreshLayout = pullToRefreshLayout;
    }

    /**
     * How far the grid is scrolled from its top, in pixels; 0 at the top.
     */
    public int getScroll() {
        View first = getChildAt(0);
        if (first == null) {
            return 0;
        }
        return getFirstVisiblePosition() / numColumns * first.getHeight() - first.getTop();
    }

    private boolean isTop() {
        if (getFirstVisiblePosition() != 0) {
            return false;
        }
        View top = getChildAt(0);
        return top == null || top.getTop() >= getPaddingTop();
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

    private int headerWidth() {
        return headersIgnorePadding ? getWidth() : getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int headerLeft() {
        return headersIgnorePadding ? 0 : getPaddingLeft();
    }

    private void measureHeader(View header) {
        ViewGroup.LayoutParams params = header.getLayoutParams();
        int heightSpec = params != null && params.height > 0
                ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        header.measure(MeasureSpec.makeMeasureSpec(headerWidth(), MeasureSpec.EXACTLY), heightSpec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (gridAdapter == null || getChildCount() == 0) {
            return;
        }
        int first = getFirstVisiblePosition();
        int headerCell = gridAdapter.headerCellFor(first);
        View firstChild = getChildAt(0);
        if (headerCell < 0 || (headerCell == first && firstChild.getTop() >= getPaddingTop())) {
            return;
        }
        if (headerCell != pinnedHeaderCell || pinnedHeader == null) {
            // A header is bound only when the pinned group changes.
            pinnedHeaderCell = headerCell;
            pinnedHeader = gridAdapter.headerView(headerCell, null);
        }
        if (pinnedHeader == null) {
            return;
        }
        int height;
        if (pinnedHeader.getParent() == null) {
            measureHeader(pinnedHeader);
            pinnedHeader.layout(0, 0, pinnedHeader.getMeasuredWidth(), pinnedHeader.getMeasuredHeight());
            height = pinnedHeader.getMeasuredHeight();
        } else {
            height = pinnedHeader.getHeight();
        }
        int top = getPaddingTop();
        int nextHeader = gridAdapter.nextHeaderCell(headerCell);
        if (nextHeader >= first && nextHeader <= getLastVisiblePosition()) {
            View next = getChildAt(nextHeader - first);
            if (next != null && next.getTop() < top + height) {
                top = next.getTop() - height;
            }
        }
        int saved = canvas.save();
        canvas.translate(headerLeft(), top);
        canvas.clipRect(0, 0, headerWidth(), height);
        pinnedHeader.draw(canvas);
        canvas.restoreToCount(saved);
    }

    /**
     * Lays the caller's items out in cells: a group's header takes a whole row (its first cell
     * holds the header, the others fill), and a group's last row is filled up with empty cells.
     */
    private class HeaderGridAdapter extends BaseAdapter {
        private final ListAdapter delegate;
        private final StickyHeaderAdapter headers;
        private final List<int[]> cells = new ArrayList<>();
        private View rowStart;
        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                pinnedHeader = null;
                rebuild();
            }

            @Override
            public void onInvalidated() {
                pinnedHeader = null;
                rebuild();
                notifyDataSetInvalidated();
            }
        };

        HeaderGridAdapter(ListAdapter adapter) {
            delegate = adapter;
            headers = (StickyHeaderAdapter) adapter;
            delegate.registerDataSetObserver(observer);
            build();
        }

        void release() {
            delegate.unregisterDataSetObserver(observer);
        }

        void rebuild() {
            build();
            notifyDataSetChanged();
        }

        private void build() {
            cells.clear();
            long lastId = Long.MIN_VALUE;
            int count = delegate.getCount();
            for (int i = 0; i < count; i++) {
                long id = headers.getHeaderId(i);
                if (i == 0 || id != lastId) {
                    padRow(CELL_ITEM_FILLER, i - 1);
                    if (id != -1) {
                        cells.add(new int[]{CELL_HEADER, i});
                        padRow(CELL_HEADER_FILLER, i);
                    }
                    lastId = id;
                }
                cells.add(new int[]{CELL_ITEM, i});
            }
            padRow(CELL_ITEM_FILLER, count - 1);
        }

        private void padRow(int kind, int position) {
            while (cells.size() % numColumns != 0) {
                cells.add(new int[]{kind, position});
            }
        }

        /** The header cell of the group that the cell is in, or -1. */
        int headerCellFor(int cell) {
            for (int i = Math.min(cell, cells.size() - 1); i >= 0; i--) {
                if (cells.get(i)[0] == CELL_HEADER) {
                    return i;
                }
            }
            return -1;
        }

        int nextHeaderCell(int headerCell) {
            for (int i = headerCell + 1; i < cells.size(); i++) {
                if (cells.get(i)[0] == CELL_HEADER) {
                    return i;
                }
            }
            return -1;
        }

        View headerView(int cell, View convertView) {
            return headers.getHeaderView(cells.get(cell)[1], convertView, StickyGridHeadersGridView.this);
        }

        @Override
        public int getCount() {
            return cells.size();
        }

        @Override
        public Object getItem(int position) {
            int[] cell = cells.get(position);
            return cell[0] == CELL_ITEM ? delegate.getItem(cell[1]) : null;
        }

        @Override
        public long getItemId(int position) {
            int[] cell = cells.get(position);
            return cell[0] == CELL_ITEM ? delegate.getItemId(cell[1]) : -1;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int[] cell = cells.get(position);
            return cell[0] == CELL_ITEM && delegate.isEnabled(cell[1]);
        }

        @Override
        public int getViewTypeCount() {
            return delegate.getViewTypeCount() + 3;
        }

        @Override
        public int getItemViewType(int position) {
            int[] cell = cells.get(position);
            if (cell[0] == CELL_ITEM) {
                return delegate.getItemViewType(cell[1]);
            }
            return delegate.getViewTypeCount() + cell[0] - 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int[] cell = cells.get(position);
            View view;
            switch (cell[0]) {
                case CELL_HEADER: {
                    HeaderCell headerCell = convertView instanceof HeaderCell ? (HeaderCell) convertView : new HeaderCell(getContext());
                    headerCell.setHeader(headerView(position, headerCell.header));
                    view = headerCell;
                    break;
                }
                case CELL_ITEM:
                    view = delegate.getView(cell[1], convertView, parent);
                    break;
                default: {
                    FillerCell filler = convertView instanceof FillerCell ? (FillerCell) convertView : new FillerCell(getContext());
                    filler.reference = rowStart;
                    view = filler;
                    break;
                }
            }
            // The grid makes a row's cells left to right: fillers take the height of the row's
            // first cell.
            if (position % numColumns == 0) {
                rowStart = view;
            }
            return view;
        }
    }

    /**
     * The first cell of a header row: as tall as the header, it draws the header across the whole
     * grid. The header view is not added to the grid (an adapter may hand out a view that another
     * list shows too); taps on it are handed to the clickable view under them.
     */
    private class HeaderCell extends View {
        View header;
        private View pressedView;

        HeaderCell(Context context) {
            super(context);
        }

        void setHeader(View view) {
            header = view;
            requestLayout();
            invalidate();
        }

        private boolean detached() {
            return header != null && header.getParent() == null;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int height = 0;
            if (header != null) {
                if (detached()) {
                    measureHeader(header);
                    height = header.getMeasuredHeight();
                } else {
                    height = header.getHeight();
                }
            }
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            if (detached()) {
                header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (header != null) {
                int saved = canvas.save();
                canvas.translate(headerLeft() - getLeft(), 0);
                header.draw(canvas);
                canvas.restoreToCount(saved);
            }
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            if (header == null) {
                return false;
            }
            float x = ev.getX() + getLeft() - headerLeft();
            float y = ev.getY();
            if (!detached()) {
                MotionEvent event = MotionEvent.obtain(ev);
                event.setLocation(x, y);
                boolean handled = header.dispatchTouchEvent(event);
                event.recycle();
                return handled;
            }
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    pressedView = clickableAt(header, (int) x, (int) y);
                    if (pressedView != null) {
                        pressedView.setPressed(true);
                        invalidate();
                    }
                    return pressedView != null;
                case MotionEvent.ACTION_UP:
                    if (pressedView != null) {
                        View target = pressedView;
                        target.setPressed(false);
                        pressedView = null;
                        invalidate();
                        if (clickableAt(header, (int) x, (int) y) == target) {
                            target.performClick();
                        }
                        return true;
                    }
                    return false;
                case MotionEvent.ACTION_CANCEL:
                    if (pressedView != null) {
                        pressedView.setPressed(false);
                        pressedView = null;
                        invalidate();
                    }
                    return false;
                default:
                    return pressedView != null;
            }
        }

        /** The deepest visible clickable view under x, y of the view (in its own coordinates). */
        private View clickableAt(View view, int x, int y) {
            if (view.getVisibility() != View.VISIBLE || x < 0 || y < 0 || x >= view.getWidth() || y >= view.getHeight()) {
                return null;
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = group.getChildCount() - 1; i >= 0; i--) {
                    View child = group.getChildAt(i);
                    View hit = clickableAt(child, x - child.getLeft() + group.getScrollX(), y - child.getTop() + group.getScrollY());
                    if (hit != null) {
                        return hit;
                    }
                }
            }
            return view.isClickable() && view.isEnabled() ? view : null;
        }
    }

    /**
     * An empty cell, as tall as the first cell of its row; in a header row it hands its touches to
     * the header, which lies over it.
     */
    private class FillerCell extends View {
        View reference;

        FillerCell(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int height = reference != null && reference != this ? reference.getMeasuredHeight() : 0;
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            if (reference instanceof HeaderCell) {
                MotionEvent event = MotionEvent.obtain(ev);
                event.offsetLocation(getLeft() - reference.getLeft(), getTop() - reference.getTop());
                boolean handled = reference.dispatchTouchEvent(event);
                event.recycle();
                return handled;
            }
            return super.dispatchTouchEvent(ev);
        }
    }
}
