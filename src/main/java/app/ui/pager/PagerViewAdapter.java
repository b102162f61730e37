/*
 * Supplies a fixed list of views to a ViewPager, mapping each page position to view position %
 * list size, so a count larger than the list repeats the views. Each view is tagged with the page
 * position it was last placed at, and destroyItem uses that tag to tell whether the view now
 * belongs to another page.
 */
package app.ui.pager;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class PagerViewAdapter extends PagerAdapter {
	private List mViewList;
	private int mTotCount = Integer.MAX_VALUE;

	/**
	 * 使用List持有View的构造器
	 */
	public PagerViewAdapter(List<View> pList) {
		mViewList = pList;
		if (null == mViewList) {
			throw new ClassCastException("mViewList's null");
		} else {
			// The count equals the list size, so pages do not repeat; a null list throws.
			mTotCount = mViewList.size();
		}
	}

	/**
	 * 增加 了mTotCounts的构造器
	 * 
	 * @param index
	 *            页面总数
	 */
	public PagerViewAdapter(List<View> pList, int index) {
		mViewList = pList;
		if (null == mViewList || mViewList.size() < 3) {
			throw new ClassCastException("mViewList's size must above 3");
		} else {
			// The caller sets the count, which may exceed the list, e.g. with 3 views and count 9,
			// view 1 is shown at positions 1, 4 and 7.
			mTotCount = index;
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (null == mViewList || mViewList.size() == 0) return;
		// 如果滑动过的TAG和想出栈的页面正好是这个位置的，则移出这个View
		View view = (View) mViewList.get(position % mViewList.size());
		if (((Integer) view.getTag()).intValue() == position) {
			container.removeView(view);
		}
		// 如果当前页面是满出栈的，则重新加载这个页面
		int i = ((ViewPager) container).getCurrentItem() % mViewList.size();
		// If the current page maps to the same view, it is removed and added again so the shown
		// page is not left empty, e.g. with 3 views, current item 4 and destroyed position 1 both
		// map to view 1.
		if (i == position % mViewList.size()) {
			view = (View) mViewList.get(i);
			container.removeView(view);
			container.addView(view);
		}
	}

	@Override
	public int getCount() {
		return mTotCount;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// 如果大于总长度的话，从头开始显示
		final View view = (View) mViewList.get(position % mViewList.size());
		if (null != instantsListener) {
			view.post(new Runnable() {
				@Override
				public void run() {
					instantsListener.doSome(position);
				}
			});
		}
		// A view can have only one parent, so a view still attached for another position is
		// detached before it is added here.
		ViewGroup vp = (ViewGroup) view.getParent();
		if (vp != null) {
			vp.removeView(view);
		}
		// 设置TAG为了更改
		view.setTag(Integer.valueOf(position));
		container.addView(view);
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	private InstantsListener instantsListener;

	public interface InstantsListener {
		public void doSome(int position);
	}

	public void setInstantsListener(InstantsListener pListener) {
		instantsListener = pListener;
	}
}
