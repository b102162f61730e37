/*
 * A drag-sortable list that can be locked and can hold a pending row state kept in its
 * DragListAdapter. While locked, the list takes every touch and uses the first one to unlock
 * through the listener. While the adapter's isHidden is set, touches outside deletePos are taken,
 * the row is restored and the gesture is cancelled.
 */
package com.talrotia.library.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;

import app.resources3.ColorIds;
import app.resources3.ViewIds;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.dragsortlistview.DragListAdapter;
import com.talrotia.library.components.dragsortlistview.DragSortController;
import com.talrotia.library.components.dragsortlistview.DragSortListView;

public class DragListView extends DragSortListView {

	private UnlockListener unlockListener;

	private void sendCancelEvent(MotionEvent evt) {
		// obtain returns a pooled copy, so it is recycled once the cancel has been handled.
		MotionEvent canc = MotionEvent.obtain(evt);
		canc.setAction(MotionEvent.ACTION_CANCEL);
		onTouchEvent(canc);
		canc.recycle();
	}

	private boolean	locked	= false;

	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// One controller serves both as the float-view manager and as the touch listener, and
		// starts drags only from the drag_handle view.
		DragSortController controller = new DragSortController(this);
		controller.setDragHandleId(ViewIds.drag_handle);
		setFloatViewManager(controller);
		setOnTouchListener(controller);
		setSelector(LibUiUtils.getDrawable(ColorIds.com_talrotia_transparent));
	}

	public void setLock(boolean lock) {
		locked = lock;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The input adapter must be a DragListAdapter, or this cast throws.
		DragListAdapter adapter = (DragListAdapter) getInputAdapter();
		int touchPosition = this.pointToPosition((int) ev.getX(), (int) ev.getY());
		if (locked) {
			return true;
		}
		// Touches on row deletePos fall through to normal handling; touches on any other row are
		// taken so that onTouchEvent can reset the row.
		if (adapter.isHidden && touchPosition != adapter.deletePos) {
			return true;
		} else {
			return super.onInterceptTouchEvent(ev);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		DragListAdapter adapter = (DragListAdapter) this.getInputAdapter();
		if (locked) {
			// With no listener set, the list stays locked and keeps consuming touches.
			if (unlockListener != null) {
				// The flag is cleared before the cancel is sent, so the cancel event passes to the
				// superclass instead of coming back into this branch.
				locked = false;
				unlockListener.unlock();
				sendCancelEvent(ev);
			}
			return true;
		}

		if (adapter.isHidden) {
			// Cleared before the cancel for the same reason: otherwise the cancel would come back
			// into this branch.
			adapter.isHidden = false;
			if (adapter.deletePos != -1) {
				// Children only cover the visible rows, so the adapter position is offset by the
				// first visible position.
				ViewGroup viewItem = (ViewGroup) this.getChildAt(adapter.deletePos - this.getFirstVisiblePosition());
				viewItem.findViewById(ViewIds.check_del).setVisibility(View.VISIBLE);
				viewItem.findViewById(ViewIds.click_remove).setVisibility(View.INVISIBLE);
				viewItem.findViewById(ViewIds.drag_handle).setVisibility(adapter.disabledrag?View.INVISIBLE:View.VISIBLE);
			}
			sendCancelEvent(ev);
			return true;

		}
		return super.onTouchEvent(ev);
	}

	public void setUnlockListener(UnlockListener unlockListener) {
		this.unlockListener = unlockListener;
	}

	@Keep
	public interface UnlockListener {
		void unlock();
	}
}
