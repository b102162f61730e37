package com.talrotia.library.components.dragsortlistview;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

/**
 * Starts, moves and ends the drags of a DragSortListView: set on the list both as its float view
 * manager and as its touch listener. A drag starts when the touch goes down on a row's drag handle
 * (the view with the drag handle id; the whole row when the id is 0).
 */
public class DragSortController implements View.OnTouchListener {

    private final DragSortListView listView;
    private int dragHandleId;
    private final Rect handleRect = new Rect();

    public DragSortController(DragSortListView dslv) {
        this(dslv, 0, 0, 0);
    }

    /**
     * dragInitMode 0 starts a drag as soon as the handle is touched; removeMode 0 leaves removing
     * rows to the adapter's own delete buttons. These are the modes the lists use.
     */
    public DragSortController(DragSortListView dslv, int dragHandleId, int dragInitMode, int removeMode) {
        this.listView = dslv;
        this.dragHandleId = dragHandleId;
    }

    public void setDragHandleId(int id) {
        dragHandleId = id;
    }

    /**
     * Called as the floating row moves; position is its top left corner in the list, touch the
     * finger. A subclass may change position to hold the row within bounds.
     */
    public void onDragFloatView(View floatView, Point position, Point touch) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (listView.isDragging()) {
                    return true;
                }
                if (!listView.isDragEnabled()) {
                    return false;
                }
                int position = handlePosition(x, y);
                return position != DragSortListView.INVALID_POSITION && listView.startDrag(position, x, y);
            case MotionEvent.ACTION_MOVE:
                if (listView.isDragging()) {
                    listView.dragTo(x, y);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (listView.isDragging()) {
                    listView.stopDrag(true);
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (listView.isDragging()) {
                    listView.stopDrag(false);
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * The list position whose visible drag handle is under x, y, or INVALID_POSITION.
     */
    private int handlePosition(int x, int y) {
        int position = listView.pointToPosition(x, y);
        if (position == DragSortListView.INVALID_POSITION) {
            return position;
        }
        View row = listView.getChildAt(position - listView.getFirstVisiblePosition());
        if (row == null) {
            return DragSortListView.INVALID_POSITION;
        }
        View handle = dragHandleId == 0 ? row : row.findViewById(dragHandleId);
        if (handle == null || handle.getVisibility() != View.VISIBLE) {
            return DragSortListView.INVALID_POSITION;
        }
        handle.getDrawingRect(handleRect);
        listView.offsetDescendantRectToMyCoords(handle, handleRect);
        return handleRect.contains(x, y) ? position : DragSortListView.INVALID_POSITION;
    }
}
