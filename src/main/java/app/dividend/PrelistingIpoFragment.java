/*
 * Shows pre-listing IPO entries in a sortable table with clickable column titles and
 * pull-to-refresh. sendRequest copies the response into list, resets the static default sort to
 * good_til with ORDER_ASC set to ORDER_DESC, re-marks the titles and posts message 0. _refreshUI
 * then ends any refresh and calls sendSortRequest, which sorts list with an IpoSortComparator
 * chosen by the tapped title and gives it to the adapter. The sort field and order are static on
 * SortableTitleFragment, so onDestroyView puts them back to the same default. IpoSortComparator
 * orders items by posting dates, board, nature, list status or display name.
 */
package app.dividend;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.core.OrderComparator;
import app.talrotia.storage.PorDataStruct;
import app.talrotia.url.RequestApi;
import app.news.PreListingItem;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.watchlist2.ScrollColumnHelper;

import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.MyListViewItemNoMove;
import com.talrotia.library.components.PullToRefreshLayout;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.mq.basefragments.SortableTitleFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrelistingIpoFragment extends SortableTitleFragment {
	private View view;
	private IpoPrelistingAdapter adapter;
	private ArrayList list = new ArrayList();
	/**
	 * Its only use is as the third argument of LibUiUtils.reSizeView for the header.
	 */
	public final int pageSize = 40;

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		clearListenerForTitle(view);
		// These statics are shared by every SortableTitleFragment, so the next view starts from
		// the good_til default rather than from the last tapped column.
		SortableTitleFragment.DEFAULT_SORT_FIELD = "good_til";
		SortableTitleFragment.ORDER_ASC = SortableTitleFragment.ORDER_DESC;
	}

	@Override
	public void _refreshUI(Message msg) {
		switch (msg.what) {
		case 0:
			setLoadingVisibility(false);
			if (isRefreshing) {
				isRefreshing = false;
				swipe.refreshFinish(0);
			}
			// Each response is sorted by the current title before the adapter sees it;
			// sendSortRequest ends by calling adapter.setList.
			sendSortRequest();
			break;
		}

	}

	@Override
	public void handleUI(HashMap<String, Object> data) {
		adapter.notifyDataSetChanged();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(LayoutIds.com_talrotia_calendar_ipo_main, null);
		initViews();
		return createView(view);
	}

	private void initViews() {
		initPullToRefresh(view);

		// The title row is shown only when the inflated layout contains it; the same layout is
		// also used by IpoMainFragment.
		if (view.findViewById(ViewIds.prelisting_title_layout) != null)
			view.findViewById(ViewIds.prelisting_title_layout).setVisibility(View.VISIBLE);

		TextView llipoDisclamier = (TextView) view.findViewById(ViewIds.talrotia_remark);
        llipoDisclamier.setText(getString(StringIds.com_talrotia_prelistingipo_tip_support));

        llipoDisclamier.setTextSize(12.0f);
        
		AppUtil.initPrelistingIpoHeaderTitle(view);
        // Marks the title that matches the static sort field and order, which onDestroyView and
        // sendRequest reset.
        findTitleAndSetClick(view, DEFAULT_SORT_FIELD, ORDER_ASC);
        
		swipe = (PullToRefreshLayout) view.findViewById(ViewIds.refresh_layout);
		swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				isRefreshing = true;
				performRequest(SettingLibHelper.updateType == SettingLibHelper.SS);
			}
		});
		listView = (MyListViewItemNoMove) view.findViewById(ViewIds.list);

		list = new ArrayList();
		Map<String, Object> content = new HashMap<String, Object>();
		for (Object object : list) {
			PreListingItem item = (PreListingItem) object;
			content.put(item.getHkexid(), object);
		}

		adapter = new IpoPrelistingAdapter(content, list);
		adapter.fixHeaderWidth = 170;
		TransTextView emptyView = (TransTextView) view.findViewById(ViewIds.empty_tv);
		listView.setEmptyView(emptyView);
		listView.setAdapter(adapter);
		
		// The list is linked to the swipe layout only when the layout allows pulling.
		if(swipe.getPullable()){
			setSwipeToListView(swipe);
		}
		// This fragment is the scroll listener, so onScrollStateChanged below sees touch scrolls.
		listView.setOnScrollListener(this);
		View header = view.findViewById(ViewIds.header);
		LibUiUtils.reSizeView(header, 0, pageSize);
		adapter.setScCount(2);
		adapter.setHeader(header);
	}

	@Override
	public void sendRequest(boolean update) {
		RequestApi.requestPrelistingIPO(new RequestApi.ResponseCallback<List<PreListingItem>>() {
			@Override
			public void onResponse(List<PreListingItem> response) {
				setLoadingVisibility(false);
				list.clear();
				// A null response leaves the list empty instead of keeping the old rows.
				if (response != null)
					list.addAll(new ArrayList(response));

				// Every response resets the sort to good_til with ORDER_ASC set to ORDER_DESC, so
				// a column chosen earlier is dropped on reload.
				SortableTitleFragment.DEFAULT_SORT_FIELD = "good_til";
				SortableTitleFragment.ORDER_ASC = SortableTitleFragment.ORDER_DESC;
				findTitleAndSetClick(view, DEFAULT_SORT_FIELD, ORDER_ASC);
				mHandler.sendEmptyMessage(0);
			}
		}, new LibUiUtils.VolleyErrorListener());
	}

	@Override
	public void sendSortRequest() {
		// No title tapped (sortTitleId -1): when myOrderSortOrder is A, the list is reversed
		// before it is sorted by latest posting date (102).
		if (sortTitleId == -1) {
			if ("A".equals(myOrderSortOrder)) {
				Collections.reverse(list);
			}
			IpoSortComparator comparator = new IpoSortComparator(102, sortOrder);
			Collections.sort(list, comparator);
		} else if (sortTitleId == ViewIds.tt_name) {
			IpoSortComparator comparator = new IpoSortComparator(90, sortOrder);
			Collections.sort(list, comparator);
		} else if (sortTitleId == ViewIds.tt_industry) {
			IpoSortComparator comparator = new IpoSortComparator(110, sortOrder);
			Collections.sort(list, comparator);
		}else if (sortTitleId == ViewIds.tt_firstpostingdate) {
			IpoSortComparator comparator = new IpoSortComparator(100, sortOrder);
			Collections.sort(list, comparator);
		}else if (sortTitleId == ViewIds.tt_board) {
			IpoSortComparator comparator = new IpoSortComparator(101, sortOrder);
			Collections.sort(list, comparator);
		}else if (sortTitleId == ViewIds.tt_latestpostingdate) {
			IpoSortComparator comparator = new IpoSortComparator(102, sortOrder);
			Collections.sort(list, comparator);
		}else if (sortTitleId == ViewIds.tt_liststatus) {
			IpoSortComparator comparator = new IpoSortComparator(103, sortOrder);
			Collections.sort(list, comparator);
		}
		// list is filled only from the PreListingItem response in sendRequest, which the cast
		// relies on.
		adapter.setList((ArrayList<PreListingItem>) list);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		super.onScrollStateChanged(view, scrollState);
		// tell the adapter's scroll observer that touch scrolling has started
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			if (adapter != null && adapter instanceof IpoPrelistingAdapter) {
				((ScrollColumnHelper) adapter).getObserver().notifyOnScrollChanged();
			}
		}
	}

	/**
	 * Sorts PreListingItem rows by one field chosen by sortType, passing the display names along
	 * as references to compareLongAndRef and compareStringAndRef.
	 */
	class IpoSortComparator extends OrderComparator implements Comparator {

		int sortType = 0;
		/**
		 * Dates are parsed as year/month/day separated by slashes; text that does not fit this
		 * pattern makes dateToStamp throw ParseException.
		 */
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");

		public IpoSortComparator(int sortType, String ORDER_ASC) {
			this.sortType = sortType;
			// Only the exact string A gives setAsc(true); null or any other value gives false.
			if ("A".equals(ORDER_ASC)) {
				this.setAsc(true);

			} else {
				this.setAsc(false);
			}

		}
		
		@Override
		public int compare(Object o1, Object o2) {
			return compare((PreListingItem)o1, (PreListingItem)o2);
		}

		public Long dateToStamp(String s) throws ParseException {
			Date date = dateFormat.parse(s);
			return date.getTime();
		}

		/**
		 * Used only after a ParseException, so that one bad date in a pair still lets the other be
		 * compared by its real time.
		 */
		private Long stampOrMin(String s) {
			try {
				return dateToStamp(s);
			} catch (ParseException e) {
				return Long.MIN_VALUE;
			}
		}

		public int compare(PreListingItem data1, PreListingItem data2) {
			int result = 0;
			// Display name chosen by language: getNameeng when ENG is set, getNamechi otherwise;
			// appending an empty string turns a null name into the text null.
			String reference1 = (SettingLibHelper.checkLan(SettingLibHelper.ENG) ? data1.getNameeng() : data1.getNamechi()) + "";
			String reference2 = (SettingLibHelper.checkLan(SettingLibHelper.ENG) ? data2.getNameeng() : data2.getNamechi()) + "";
			if (data1 != null && data2 != null) {
				switch (sortType) {
				case 100: {
					// If a date does not parse, it is ordered before every date that parses, for
					// both 100 and 102.
					try {
						Long data1Value = dateToStamp(data1.getFirstpostingdate());
						Long data2Value = dateToStamp(data2.getFirstpostingdate());
						result = compareLongAndRef(data1Value, data2Value, reference1, reference2);
						break;
					} catch (ParseException e) {
						e.printStackTrace();
						// Parsing is retried per item, so only the failing date becomes
						// Long.MIN_VALUE.
						result = compareLongAndRef(stampOrMin(data1.getFirstpostingdate()), stampOrMin(data2.getFirstpostingdate()), reference1, reference2);
						break;
					}
				}
				case 101: {
					String data1Value = data1.getBoard();
					String data2Value = data2.getBoard();
					result = compareStringAndRef(data1Value, data2Value, reference1, reference2);
					break;
				}
				case 90: {
					Object data1Value2 = reference1;
					Object data2Value2 = reference2;
					// The name sort compares the display names themselves, so value and reference
					// are the same strings.
					result = compareStringAndRef(data1Value2 + "", data2Value2 + "", reference1, reference2);
					break;
				}
				case 110: {
					String data1Value = data1.getNature();
					String data2Value = data2.getNature();
					result = compareStringAndRef(data1Value, data2Value, reference1, reference2);
					break;
				}
				case 102: {
					try {
						Long data1Value = dateToStamp(data1.getLatestpostingdate());
						Long data2Value = dateToStamp(data2.getLatestpostingdate());
						result = compareLongAndRef(data1Value, data2Value, reference1, reference2);
						break;
					} catch (ParseException e) {
						e.printStackTrace();
						result = compareLongAndRef(stampOrMin(data1.getLatestpostingdate()), stampOrMin(data2.getLatestpostingdate()), reference1, reference2);
						break;
					}
				}
				case 103: {
					String data1Value = data1.getListstatus();
					String data2Value = data2.getListstatus();
					result = compareStringAndRef(data1Value, data2Value, reference1, reference2);
					break;
				}
			}
		}
		return result;
	}
	}


	@Override
	public void setReturnData(String key, PorDataStruct data,
			Map<String, Object> datas) {
		
	}
}
