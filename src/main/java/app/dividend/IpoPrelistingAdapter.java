/*
 * Binds pre-listing items to rows that have a fixed name column and a horizontally scrolling block
 * of data columns. ScrollColumnHelper supplies the shared observer and the width and padding
 * values. getView sizes the name block to fixHeaderWidth and registers the row's scroll view with
 * the observer. After the row's first layout, it scrolls the row to the observer's current x, so
 * new rows line up with rows already scrolled. Every bind reapplies the right padding and column
 * widths through setItemWidth before filling the text.
 */
package app.dividend;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.MyHScrollView;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.utils.SettingLibHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.news.PreListingItem;
import app.resources3.LayoutIds;
import app.resources3.ViewIds;
import app.talrotia.request.Logger;
import app.watchlist2.ScrollColumnHelper;

class IpoPrelistingAdapter extends ScrollColumnHelper {
	private List items;
	public IpoPrelistingAdapter(Map<String, Object> data, ArrayList<PreListingItem> prelisting) {
		super(data);
		this.items = prelisting;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PrelistingHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(LibUiUtils.currentActivity).inflate(LayoutIds.com_talrotia_calendar_ipo_prelisting_item, parent, false);
			holder = new PrelistingHolder();
			Logger.debug("test_item", "item name width = " + fixHeaderWidth);
			LibUiUtils.reSizeView(convertView.findViewById(ViewIds.stock_ll), fixHeaderWidth, 0);
			holder.name = (TextView) convertView.findViewById(ViewIds.name);
			holder.firstPostingDate = (TransTextView) convertView.findViewById(ViewIds.firstpostingdate);
			holder.board = (TransTextView) convertView.findViewById(ViewIds.board);
			holder.latestPostingDate = (TransTextView) convertView.findViewById(ViewIds.latestpostingdate);
			holder.listStatus = (TransTextView) convertView.findViewById(ViewIds.liststatus);
			holder.industry = (TransTextView) convertView.findViewById(ViewIds.industry);
			holder.scrollView = (MyHScrollView) convertView.findViewById(ViewIds.scroll_field);
			LibUiUtils.reSizeView(holder.scrollView, 0, 40);
			// Registers this row with the shared observer inherited from ScrollColumnHelper.
			holder.scrollView.setScrollViewObserver(observer);

			// sync the new row's scroll position with the shared observer once laid out
			final PrelistingHolder newHolder = holder;
			holder.scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					// The flag and the listener removal make the catch-up scroll happen only once
					// per holder, so later layout passes do not reset the position.
					if (!newHolder.isLayoutFinish()) {
						newHolder.setLayoutFinish(true);
						newHolder.scrollView.scrollTo(observer.getScrollX(), 0);
						newHolder.scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					}
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (PrelistingHolder) convertView.getTag();
		}
		// Padding is set only when paddingRight is positive, so at zero a recycled row keeps its
		// earlier padding.
		if (paddingRight > 0) {
			holder.scrollView.getChildAt(0).setPadding(0, 0, paddingRight, 0);
		}
		// Widths are reapplied on every bind because the helper's values can change after a view
		// was created.
		setItemWidth(holder.scrollView);
		PreListingItem item = (PreListingItem) items.get(position);
		// The name follows the language setting with no fallback, and the concatenation turns null
		// into "null".
		holder.name.setText("" + (SettingLibHelper.checkLan(SettingLibHelper.ENG) ? item.getNameeng() : item.getNamechi()) + "");
		holder.firstPostingDate.setText(item.getFirstpostingdate() + "");
		holder.board.setText(item.getBoard() + "");
		holder.latestPostingDate.setText(item.getLatestpostingdate() + "");
		holder.listStatus.setText(item.getListstatus() + "");
		holder.industry.setText(item.getNature() + "");
		return convertView;
	}

	@Override
	protected void setItemWidth(MyHScrollView scrollView) {
		ViewGroup scrollLayout = (ViewGroup) scrollView.getChildAt(0);
		// The placeholder child takes paddingRight as its width. Every other column takes
		// itemWidth, or 320 while itemWidth is not yet positive.
		for (int index = 0; index < scrollLayout.getChildCount(); index++) {
			View item = scrollLayout.getChildAt(index);
			if (ViewIds.placeholder == item.getId()) {
				item.getLayoutParams().width = paddingRight;
			} else {
				Logger.debug("test_width", "" + itemWidth);
				if (itemWidth > 0) {
					item.getLayoutParams().width = itemWidth;
				} else {
					item.getLayoutParams().width = 320;
				}
			}
		}
	}

	public void setList(ArrayList<PreListingItem> codeitem) {
		// Copies the input, so later changes to the caller's list do not reach the adapter.
		items = new ArrayList(codeitem);
		notifyDataSetChanged();
	}

	private class PrelistingHolder {
		TextView name;
		TransTextView firstPostingDate, board, latestPostingDate, listStatus, industry;
		MyHScrollView scrollView;
		/**
		 * Starts false and is set to true once the row's first-layout scroll has run.
		 */
		private boolean layoutFinish;

		public boolean isLayoutFinish() {
			return layoutFinish;
		}

		public void setLayoutFinish(boolean layoutFinish) {
			this.layoutFinish = layoutFinish;
		}
	}

}
