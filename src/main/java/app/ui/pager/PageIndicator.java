/*
 * Draws a row of dot images that tracks the selected page of a ViewPager, and ties pager scrolling
 * to a pull-to-refresh layout. The constructor scales the sizes, reads the two dot colors from the
 * theme and builds one ImageView per page; onPageSelected moves the active bitmap onto the
 * selected dot. Scroll-state callbacks turn pulling off during a drag and, once the pager is idle,
 * turn it back on and clear the reconnect flag.
 */
package app.ui.pager;

import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.PullToRefreshLayout;

import app.quote.process.BatchQuoteProcessor;
import app.resources3.AttrIds;

public class PageIndicator implements ViewPager.OnPageChangeListener {
	private ImageView[] dots;
	private boolean pullEnabled = true;
	private int dotSize;
	private int dotCenter;
	private int activeRadius;
	private int inactiveRadius;
	private int activeColor;
	private int inactiveColor;
	Bitmap inactiveBitmap;
	Bitmap activeBitmap;
	private PageSelectedListener pageSelectedListener;
	private LinearLayout dotContainer;
	private PullToRefreshLayout refreshLayout;

	public PageIndicator(int count, PageSelectedListener listener, LinearLayout container, PullToRefreshLayout pullLayout) {
		// Sizes are base pixel values times the resize and scale factors; with a product of 1 the
		// bitmap is 10 px square with circles centred at 6 px, radius 4 for active and 3 for
		// inactive, so the active circle spans 2 to 10 px.
		this.dotSize = (int) (10 * LibUiUtils.getResize() * LibUiUtils.scaleFactor);
		this.dotCenter = (int) (6 * LibUiUtils.getResize() * LibUiUtils.scaleFactor);
		this.activeRadius = (int) (4 * LibUiUtils.getResize() * LibUiUtils.scaleFactor);
		this.inactiveRadius = (int) (3 * LibUiUtils.getResize() * LibUiUtils.scaleFactor);
		this.pageSelectedListener = listener;
		dotContainer = container;
		refreshLayout = pullLayout;
		TypedArray array = LibUiUtils.currentActivity.obtainStyledAttributes(new int[]{AttrIds.com_talrotia_home_page_active, AttrIds.com_talrotia_home_page_inactive});
		// The theme colors fall back to opaque blue and grey when the attributes are not set.
		activeColor = array.getColor(0, 0xFF0000FF);
		inactiveColor = array.getColor(1, 0xFF888888);
		array.recycle();
		InitDots(count);
	}

	private void InitDots(int count) {
		// With no pages, dots stays null and the container keeps its existing views;
		// onPageSelected checks for that.
		if (count <= 0)
			return;
		dots = new ImageView[count];
		inactiveBitmap = Bitmap.createBitmap(dotSize, dotSize, Bitmap.Config.ARGB_8888);
		activeBitmap = Bitmap.createBitmap(dotSize, dotSize, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(inactiveColor);
		Canvas canvas = new Canvas(inactiveBitmap);
		canvas.drawCircle(dotCenter, dotCenter, inactiveRadius, paint);
		paint.setColor(activeColor);
		canvas = new Canvas(activeBitmap);
		canvas.drawCircle(dotCenter, dotCenter, activeRadius, paint);
		// Existing children are removed so building again on the same container does not stack
		// dots; the first dot starts active.
		dotContainer.removeAllViews();
		for (int index = 0; index < count; index++) {
			dots[index] = new ImageView(LibUiUtils.currentActivity);
			if (index == 0) {
				dots[index].setImageBitmap(activeBitmap);
			} else {
				dots[index].setImageBitmap(inactiveBitmap);
			}
			dots[index].setPadding((int) (5 * LibUiUtils.getResize() * LibUiUtils.scaleFactor), (int) (5 * LibUiUtils.getResize() * LibUiUtils.scaleFactor), (int) (5 * LibUiUtils.getResize() * LibUiUtils.scaleFactor), (int) (5 * LibUiUtils.getResize() * LibUiUtils.scaleFactor));
			dotContainer.addView(dots[index]);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			LibUiUtils.reconnectFlag = false;
			pullEnabled = true;
			if (refreshLayout != null) {
				refreshLayout.setPullable(true);
			}
			// Idle is the only state that clears the reconnect flag and turns pulling back on;
			// dragging and settling both set the flag.
			BatchQuoteProcessor.refreshScreen();
		} else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
			// While dragging pullEnabled is false, so pulling stays off until the pager is idle
			// again.
			pullEnabled = false;
			LibUiUtils.reconnectFlag = true;
		} else if (state == ViewPager.SCROLL_STATE_SETTLING) {
			LibUiUtils.reconnectFlag = true;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Dragging clears pullEnabled and settling leaves it unchanged, so after a drag, scroll
		// callbacks keep pulling disabled until the pager is idle.
		if (refreshLayout != null && pullEnabled == false) {
			refreshLayout.setPullable(false);
		}
	}

	@Override
	public void onPageSelected(int position) {
		if (pageSelectedListener != null)
			pageSelectedListener.onPageSelectedListener(position);
		// The listener is told first; a position at or beyond the dot count leaves every dot
		// inactive.
		if (null != dots && dots.length > 0) {
			for (int index = 0; index < dots.length; index++) {
				if (index == position)
					dots[index].setImageBitmap(activeBitmap);
				else
					dots[index].setImageBitmap(inactiveBitmap);
			}
		}
	}

	/**
	 * Releases both bitmaps shared by all dots; the isRecycled checks let this run more than once.
	 */
	public void recycleBitmap() {
		if (inactiveBitmap != null && inactiveBitmap.isRecycled() == false) inactiveBitmap.recycle();
		if (activeBitmap != null && activeBitmap.isRecycled() == false) activeBitmap.recycle();
	}
}
