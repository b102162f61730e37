/*
 * Shows the top 20 SH or SZ stocks under one of eight sort and filter options, chosen by
 * tankIndex. onCreate sets the market parameters and initViews fixes the option through
 * applySortOption. sendRequest asks for sorted codes on mHandler, and the codes message fills the
 * list and starts a CurCodesThread for on-screen codes. Quote results come back through
 * quoteListener and post message 2 to redraw, while refresh times are shown in a list footer.
 */
package app.chart;

import app.talrotia.storage.PorDataStruct;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.talrotia.url.RequestApi;
import app.watchlist2.WatchListAdapter;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.MyListViewItemNoMove;
import com.talrotia.library.components.PullToRefreshLayout;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.RefreshContentLibFragment;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.mq.basefragments.BaseFragment;
import com.talrotia.library.mq.basefragments.StaticChartListFragment;
import com.talrotia.library.mq.basefragments.TabbedFragment;
import com.talrotia.library.mq.quote.cnapp.QuoteUtils;
import com.talrotia.library.storage.struct.QuoteQueue;
import com.talrotia.library.storage.struct.QuoteStruct;

import java.util.List;
import java.util.Map;

public class MarketRankFragment extends StaticChartListFragment {

	private View rootView;
	private WatchListAdapter adapter;
	private View footerView;
	private TransTextView timeText;
	private LinearLayout shHint;
	private LinearLayout szHint;
	private TransTextView hintText;
	private int marketType;
	private String exchangeCode;

	private String tipText = "";
	private String sortUrl;
	/**
	 * Stays "1" unless onCreate sets "9" for SH or "11" for SZ.
	 */
	private String sortType = "1";

	/**
	 * Chooses the sort option: 0 to 7 are handled, and any other value keeps the field defaults
	 * below.
	 */
	private int tankIndex;

	private final String ascOrder = "A";
	private final String descOrder = "D";
	/**
	 * Default sort, descending on "37", kept unless applySortOption picks another option.
	 */
	public String sortField = "37";
	public String sortOrder = descOrder;

	/**
	 * An empty string means no filter; it is the last argument of the sorted-codes request.
	 */
	private String filterExpr = "";

	public static MarketRankFragment newInstance(int type, int tankIndex) {
		MarketRankFragment fragment = new MarketRankFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		bundle.putInt("tank_index", tankIndex);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = this.getArguments();
		// Missing arguments leave marketType and tankIndex at 0 and sortUrl unset.
		if (b == null) {
			return;
		}
		marketType = b.getInt("type");
		tankIndex = b.getInt("tank_index");

		// A type other than 0 or 1 leaves exchangeCode, sortKey and sortUrl unset and keeps
		// sortType "1".
		if (marketType == 0) {
			sortType = "9";
			exchangeCode = "SH";
			tipText = LibUiUtils.getString(StringIds.com_talrotia_tip_dl15);
			sortKey = "&type=csistock" + RequestCommand.groupIdParam +"=dl";
			sortUrl = LibUiUtils.getString(StringIds.com_talrotia_sort_url, "content_dl");
		} else if (marketType == 1) {
			sortType = "11";
			exchangeCode = "SZ";
			tipText = LibUiUtils.getString(StringIds.com_talrotia_tip_dl15);
			sortKey = "&type=szstock" + RequestCommand.groupIdParam +"=dl";
			sortUrl = LibUiUtils.getString(StringIds.com_talrotia_sort_url, "content_dl");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(LayoutIds.com_talrotia_market_rank, null);
		initViews();
		return super.createView(rootView);
	}

	private void initViews() {
		AppUtil.initHeaderTitle(rootView);
		swipe = (PullToRefreshLayout) rootView.findViewById(ViewIds.refresh_layout);
		swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				isRefreshing = true;
				performRequest(SettingLibHelper.updateType == SettingLibHelper.SS);
			}
		});

		listView = (MyListViewItemNoMove) rootView.findViewById(ViewIds.list);
		adapter = new WatchListAdapter(codes, resultMap, bitmapCache);

		// The footer holds the refresh time and market hints. It is added before setAdapter, which
		// older ListView versions require for footers.
		footerView = LayoutInflater.from(LibUiUtils.currentActivity).inflate(LayoutIds.com_talrotia_time_remark, null);
		timeText = (TransTextView) footerView.findViewById(ViewIds.time);
		shHint = (LinearLayout) footerView.findViewById(ViewIds.ashare_hint);
		szHint = (LinearLayout) footerView.findViewById(ViewIds.ashare_sz_hint);
		hintText = (TransTextView) footerView.findViewById(ViewIds.ashare_hint_tv);

		((MyListViewItemNoMove) listView).addFooterView(footerView);
		listView.setAdapter(adapter);
		setSwipeToListView(swipe);
		listView.setOnScrollListener(this);
		// The sort option is fixed when the view is built, and sendRequest reads the fields it
		// sets.
		applySortOption(tankIndex);
	}

	@Override
	public void setReturnData(String code, PorDataStruct pdata, Map<String, Object> data) {
		QuoteDataFiller.setReturnCodeData(code, pdata, data);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void _refreshUI(Message msg) {
		switch (msg.what) {
			case 8575494: {
				String curCodesStr = (String) msg.obj;
				// The payload is a comma-separated string of codes. An empty result only hides the
				// loading view.
				codes.clear();
				codes.addAll(QuoteUtils.convertStringToList(curCodesStr, ","));
				adapter.setList(codes);
				if (codes.size() == 0) {
					setLoadingVisibility(false);
				} else {
					structureDataForSort(codes);
					// Quotes are requested only for the subset returned by
					// getTempListWithScreenCache with 50.
					new CurCodesThread(QuoteUtils.getTempListWithScreenCache(listView, codes, 50)).start();
				}
				break;
			}
			case 7859631: {
				String[] refreshTime = (String[]) msg.obj;
				// The footer becomes visible here, once refresh times have arrived.
				timeText.setText(tipText + QuoteUtils.getAllRefreshTime(refreshTime, exchangeCode));
				footerView.setVisibility(View.VISIBLE);
				break;
			}

			case 2:
				// Sent after quote data is applied or a quote request fails. It finishes a pending
				// pull-to-refresh once, then clears loading and rebinds.
				if (isRefreshing) {
					isRefreshing = false;
					swipe.refreshFinish(PullToRefreshLayout.REFRESH_SUCCEED);
				}
				setLoadingVisibility(false);
				adapter.setList(codes);
				break;

			case UIREADY: {
				// The shared tab header rows are hidden only when the tabbed host has created
				// them.
				if (TabbedFragment.firstLayout != null){
					TabbedFragment.firstLayout.setVisibility(View.GONE);
					TabbedFragment.secondLayout.setVisibility(View.GONE);
				}
				// The SH hint shows for both markets; the SZ hint is added only for marketType
				// other than 0.
				shHint.setVisibility(View.VISIBLE);
				if (marketType == 0) {
					hintText.setText(LibUiUtils.getString(StringIds.com_talrotia_ashare_connect_remark_ec_sh));
				} else { // SZ
					szHint.setVisibility(View.VISIBLE);
					hintText.setText(LibUiUtils.getString(StringIds.com_talrotia_ashare_connect_remark_ec_sz));
				}
				BaseFragment view = (BaseFragment) this.getParentFragment();
				if (view != null)
					view.refresh.setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	@Override
	public void sendRequest(boolean isForced) {
		// Requests the first 20 codes (offset 0, limit 20) ordered by sortField and sortOrder,
		// limited by filterExpr.
		RequestCommand.send4SortedCodes(mHandler, sortUrl, "6", sortType, sortField, sortOrder, 0, 20, "", filterExpr);
	}

	private void applySortOption(int tankIndex) {
		// The filter is reset first, so only options 0, 1, 6 and 7 send one. For example,
		// tankIndex 1 gives field "36", ascending order and filter "36<0". Options 2 to 5 sort
		// descending on their own field with no filter. An index outside 0 to 7 keeps the current
		// field and order with no filter.
		filterExpr = "";
		switch (tankIndex) {
			case 0: {
				sortField = "36";
				sortOrder = descOrder;
				filterExpr = "36>0"; // 36 UP
                break;
			}
			case 1: {
				sortField = "36";
				sortOrder = ascOrder;
				filterExpr = "36<0"; // 36 DOWN
                break;
			}
			case 2: {
				sortField = "37";
				sortOrder = descOrder;
                break;
			}
			case 3: {
				sortField = "38";
				sortOrder = descOrder;
                break;
			}
			case 4: {
				sortField = "95";
				sortOrder = descOrder;
                break;
			}
			case 5: {
				sortField = "96";
				sortOrder = descOrder;
                break;
			}
			case 6: {
				sortField = "1";
				sortOrder = ascOrder;
				filterExpr = "327=1";
                break;
			}
			case 7: {
				sortField = "1";
				sortOrder = ascOrder;
				filterExpr = "327=2";
				break;
			}
		}
	}




	@Override
	public void sendCurCodesData(List<String> curCodes) {
		// The selectedTab of app.market.QuoteUtils, a class other than the imported QuoteUtils,
		// picks which quote request to send. Both pass the codes as CSV to quoteListener.
		if(app.market.QuoteUtils.selectedTab==0){
			RequestApi.requestMarketAShareRank(quoteListener, QuoteUtils.convertToCsvString(curCodes));
		} else {
			RequestApi.requestAStockExpand(quoteListener, QuoteUtils.convertToCsvString(curCodes));
		}
	}

	RefreshContentLibFragment.DataCallback quoteListener = new RefreshContentLibFragment.DataCallback() {
		@Override
		public void errorResponse() {
			mHandler.sendEmptyMessage(2);
		}

		@Override
		public void handleQuoteData(QuoteQueue quoteQueue) {
			// Only quotes for listed codes that already have a resultMap entry are applied. A
			// batch posts at most one redraw message.
			int size = quoteQueue.size();
			if (size > 0) {
				for (QuoteStruct struct : quoteQueue.getQueue()) {
					String code = struct.getCode();
					Map<String, Object> data = struct.getFieldValueMap();
					if (!TextUtils.isEmpty(code)) {
						if (codes.contains(code)) {
							PorDataStruct pdata = (PorDataStruct) resultMap.get(code);
							if (pdata != null) {
								setReturnData(code, pdata, data);
								needRefresh = true;
							}
						}
					}
				}
			}
			if (needRefresh) {
				needRefresh = false;
				mHandler.sendEmptyMessage(2);
			}
		}

		@Override
		public void handleTime(String[] times) {
			mHandler.sendMessage(Message.obtain(mHandler, 7859631, times));
		}
	};
}
