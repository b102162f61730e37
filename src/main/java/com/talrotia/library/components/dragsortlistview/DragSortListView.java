package com.talrotia.library.components.dragsortlistview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * List whose rows can be dragged to another place. A DragSortController, set as the float view
 * manager and touch listener, starts a drag when a row's drag handle is touched; the row then
 * follows the finger as a floating image, the list scrolls near its edges, and on release the
 * DropListener is told where the row went.
 */
public class DragSortListView extends ListView {

    /**
     * Told of a finished drag, with the row's old and new positions in the adapter.
     */
    public interface DropListener {
        void drop(int from, int to);
    }

    private ListAdapter inputAdapter;
    private DropListener dropListener;
    private DragSortController floatViewManager;
    private boolean dragEnabled = true;

    private boolean dragging = false;
    private View floatView;
    private int srcPos = INVALID_POSITION;
    private int floatPos = INVALID_POSITION;
    private final Point floatLoc = new Point();
    private final Point touchLoc = new Point();
    private int touchOffsetX;
    private int touchOffsetY;

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        inputAdapter = adapter;
        super.setAdapter(adapter);
    }

    /**
     * The adapter given to setAdapter, not the one that wraps it with header and footer views.
     */
    public ListAdapter getInputAdapter() {
        return inputAdapter;
    }

    public void setDropListener(DropListener listener) {
        dropListener = listener;
    }

    public void setFloatViewManager(DragSortController manager) {
        floatViewManager = manager;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
        if (!enabled && dragging) {
            stopDrag(false);
        }
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    public boolean isDragging() {
        return dragging;
    }

    /**
     * Lifts the row at the list position (header views counted) under the touch at x, y.
     */
    boolean startDrag(int position, int x, int y) {
        if (dragging || !dragEnabled || inputAdapter == null) {
            return false;
        }
        int adapterPos = position - getHeaderViewsCount();
        if (adapterPos < 0 || adapterPos >= inputAdapter.getCount()) {
            return false;
        }
        View row = getChildAt(position - getFirstVisiblePosition());
        if (row == null || row.getWidth() <= 0 || row.getHeight() <= 0) {
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(bitmap));
        ImageView image = new ImageView(getContext());
        image.setImageBitmap(bitmap);
        image.measure(MeasureSpec.makeMeasureSpec(row.getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(row.getHeight(), MeasureSpec.EXACTLY));
        image.layout(0, 0, row.getWidth(), row.getHeight());
        floatView = image;
        touchOffsetX = x - row.getLeft();
        touchOffsetY = y - row.getTop();
        srcPos = position;
        floatPos = position;
        dragging = true;
        requestDisallowInterceptTouchEvent(true);
        moveFloatView(x, y);
        return true;
    }

    /**
     * Moves the floating row with the touch, lets the manager adjust its place, finds the row it
     * would drop on and scrolls the list when the row nears the top or bottom edge.
     */
    void dragTo(int x, int y) {
        if (!dragging) {
            return;
        }
        moveFloatView(x, y);
        int height = getHeight();
        int edge = height / 6;
        int step = floatView.getHeight() / 3 + 1;
        if (y < edge && getFirstVisiblePosition() > 0) {
            smoothScrollBy(-step, 0);
        } else if (y > height - edge && getLastVisiblePosition() < getCount() - 1) {
            smoothScrollBy(step, 0);
        }
    }

    private void moveFloatView(int x, int y) {
        floatLoc.set(x - touchOffsetX, y - touchOffsetY);
        touchLoc.set(x, y);
        if (floatViewManager != null) {
            floatViewManager.onDragFloatView(floatView, floatLoc, touchLoc);
        }
        int top = getPaddingTop();
        int bottom = getHeight() - getPaddingBottom() - floatView.getHeight();
        if (floatLoc.y < top) {
            floatLoc.y = top;
        } else if (floatLoc.y > bottom) {
            floatLoc.y = Math.max(top, bottom);
        }
        int centerY = floatLoc.y + floatView.getHeight() / 2;
        int pos = pointToPosition(getWidth() / 2, centerY);
        if (pos == INVALID_POSITION) {
            pos = centerY < getPaddingTop() + floatView.getHeight() ? getFirstVisiblePosition() : getLastVisiblePosition();
        }
        int first = getHeaderViewsCount();
        int last = first + inputAdapter.getCount() - 1;
        floatPos = Math.max(first, Math.min(last, pos));
        invalidate();
    }

    /**
     * Puts the floating row down; with drop true the DropListener is told of the move.
     */
    void stopDrag(boolean drop) {
        if (!dragging) {
            return;
        }
        dragging = false;
        int headers = getHeaderViewsCount();
        int from = srcPos - headers;
        int to = floatPos - headers;
        srcPos = INVALID_POSITION;
        floatPos = INVALID_POSITION;
        floatView = null;
        invalidate();
        if (drop && dropListener != null && from >= 0 && to >= 0 && from != to) {
            dropListener.drop(from, to);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (dragging) {
            return true;
        }
        if (floatViewManager != null && dragEnabled && ev.getActionMasked() == MotionEvent.ACTION_DOWN
                && floatViewManager.onTouch(this, ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragging && floatViewManager != null) {
            floatViewManager.onTouch(this, ev);
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // The lifted row is drawn only as the floating image.
        if (dragging && indexOfChild(child) == srcPos - getFirstVisiblePosition()) {
            return false;
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragging && floatView != null) {
            View target = getChildAt(floatPos - getFirstVisiblePosition());
            if (target != null && floatPos != srcPos) {
                // A line marks where the row will be put down.
                int lineY = floatPos > srcPos ? target.getBottom() : target.getTop();
                canvas.drawRect(0, lineY - 1, getWidth(), lineY + 1, getDividerPaint());
            }
            int saved = canvas.save();
            canvas.translate(floatLoc.x, floatLoc.y);
            floatView.draw(canvas);
            canvas.restoreToCount(saved);
        }
    }

    private Paint dividerPaint;

    private Paint getDividerPaint() {
        if (dividerPaint == null) {
            dividerPaint = new Paint();
            dividerPaint.setColor(0xff888888);
        }
        return dividerPaint;
    }
}
