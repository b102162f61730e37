/*
 * Shows one ranking list for a security group and a ranking index, both given as arguments.
 * sendRequest asks for sorted codes using the field, direction and filter chosen by configureSort.
 * The reply arrives in _refreshUI as message 8575494, which fills codes and the adapter, shows
 * either the list or the no-data layout, and starts a CurCodesThread. sendCurCodesData picks a
 * quote request by tab, type and index. The replies reach callback, which fills resultMap entries
 * through setReturnData and posts message 2 to redraw the list; handleTime posts the footer time
 * text.
 */
package app.market;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.talrotia.storage.PorDataStruct;
import app.talrotia.url.RequestApi;
import app.watchlist2.WatchlistAdapter3;

import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.MyListViewItemNoMove;
import com.talrotia.library.components.PullToRefreshLayout;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.RefreshContentLibFragment;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.mq.basefragments.StaticChartListFragment;
import com.talrotia.library.storage.struct.QuoteQueue;
import com.talrotia.library.storage.struct.QuoteStruct;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MarketRankFragment extends StaticChartListFragment {
	/**
	 * Set from the arguments: 0, 1 or 2 selects sortGroup, the quote request and the setReturnData
	 * variant.
	 */
	private int type;
	private View rootView;
	private WatchlistAdapter3 adapter;
	private LinearLayout noDataLayout;
	/**
	 * contentKey fills the sort URL and is "content_dl" for indices 4 to 6, otherwise "content".
	 */
	private String sortGroup, contentKey;
	private String filter = "";
	public String sortDir;
	public String sortField;
	private final String sortDirDown = "A";
	private final String sortDirUp = "D";
	private TransTextView timeText;
	/**
	 * Prefix of the footer time text, chosen together with contentKey.
	 */
	private String tipText;
	private String url;
	/**
	 * Ranking index from the arguments. Values outside 0 to 6 keep the constructor's "235" and "D"
	 * with no filter.
	 */
	private int index;

	/**
	 * Defaults apply when the arguments are missing or configureSort has no case for the index.
	 */
	public MarketRankFragment() {
		sortDir = sortDirUp;
		sortField = "235";
		sortGroup = "1";
	}

	private void initViews() {
		AppUtil.initHeaderTitle(rootView);
		noDataLayout = (LinearLayout) rootView.findViewById(ViewIds.nodata);
		swipe = (PullToRefreshLayout) rootView.findViewById(ViewIds.refresh_layout);
		// isRefreshing stays set until message 2 reaches _refreshUI, which then ends the pull
		// refresh.
		swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				isRefreshing = true;
				performRequest(SettingLibHelper.updateType == SettingLibHelper.SS);
			}
		});
		listView = (MyListViewItemNoMove) rootView.findViewById(ViewIds.list);
		adapter = new WatchlistAdapter3(codes, resultMap, bitmapCache);
		View footerView = LayoutInflater.from(LibUiUtils.currentActivity).inflate(LayoutIds.com_talrotia_time_remark, null);
		timeText = (TransTextView) footerView.findViewById(ViewIds.time);
		((MyListViewItemNoMove) listView).addFooterView(footerView);
		listView.setAdapter(adapter);
		setSwipeToListView(swipe);
		listView.setOnScrollListener(this);
		// The list stays hidden until a sort reply with at least one code arrives.
		listView.setVisibility(View.GONE);
		configureSort(index);
	}

	/**
	 * Example: index 1 gives field "36", direction "A" and filter "36<0". Index 4 gives field
	 * "78", direction "D", no filter and the "dl" group.
	 */
	private void configureSort(int index) {
		// The filter is reset first, because only indices 0 and 1 set it.
		filter = "";
		switch (index) {
		case 0:
			sortField = "36";
			sortDir = sortDirUp;
			filter = "36>0";
			break;
		case 1:
			sortField = "36";
			sortDir = sortDirDown;
			filter = "36<0";
			break;
		case 2:
			sortField = "235";
			sortDir = sortDirUp;
			break;
		case 3:
			sortField = "38";
			sortDir = sortDirUp;
			break;
		case 4:
			sortField = "78";
			sortDir = sortDirUp;
			break;
		case 5:
			sortField = "95";
			sortDir = sortDirUp;
			break;
		case 6:
			sortField = "96";
			sortDir = sortDirUp;
			break;
		}
		if (index == 5 || index == 6 || index == 4) {
			contentKey = "content_dl";
			sortKey = RequestCommand.groupIdParam + "=dl";
			tipText = LibUiUtils.getString(StringIds.com_talrotia_tip_dl15);
		} else {
			contentKey = "content";
			sortKey = RequestCommand.groupIdParam + "=rt";
			tipText = LibUiUtils.getString(StringIds.com_talrotia_tip_realtime);
		}
		// The URL is built from the sort URL string with contentKey inserted.
		url = LibUiUtils.getString(app.resources.StringIds.com_talrotia_sort_url, contentKey);
	}

	public static final MarketRankFragment newInstance(int type, int index) {
		MarketRankFragment fragment = new MarketRankFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		bundle.putInt("index", index);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void _refreshUI(Message msg) {
		// Message 2 ends the loading state and any pull refresh, then rebinds the adapter. Message
		// 7859631 sets the footer time.
		switch (msg.what) {
		case 2:
			setLoadingVisibility(false);
			if (isRefreshing) {
				isRefreshing = false;
				swipe.refreshFinish(PullToRefreshLayout.REFRESH_SUCCEED);
			}
			adapter.setList(codes);
			break;
		case 8575494:// set sort code result.
			// msg.obj is a comma-separated string of codes, split into a list.
			String sortCodeResult = (String) msg.obj;
			codes.clear();
			List tempList = com.talrotia.library.mq.quote.cnapp.QuoteUtils.convertStringToList(sortCodeResult, ",");
			codes.addAll(tempList);
			adapter.setList(codes);
			if (codes.size() == 0) {
				listView.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.VISIBLE);
				setLoadingVisibility(false);
			} else {
				listView.setVisibility(View.VISIBLE);
				noDataLayout.setVisibility(View.GONE);
				structureDataForSort(codes);
				// The thread receives the list from getTempListWithScreenCache, not all of codes.
				new CurCodesThread(com.talrotia.library.mq.quote.cnapp.QuoteUtils.getTempListWithScreenCache(listView,codes)).start();
			}
			break;
		case 7859631:
			String[] times = (String[]) msg.obj;
			timeText.setText(tipText + com.talrotia.library.mq.quote.cnapp.QuoteUtils.getAllRefreshTime(times, "HK"));
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			type = bundle.getInt("type");
			index = bundle.getInt("index");
			// Type 0 maps to group "1", 1 to "3" and 2 to "2"; any other type keeps "1".
			switch (type) {
			case 0:
				sortGroup = "1";
				break;
			case 1:
				sortGroup = "3";
				break;
			case 2:
				sortGroup = "2";
				break;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(LayoutIds.com_talrotia_market_rank, null);
		initViews();
		return createView(rootView);
	}

	@Override
	public void sendCurCodesData(List<String> codes) {
		// Tab 0 uses only two requests: stocks with index 4, 5 or 6 use the DL variant, and
		// everything else, warrants and CBBCs included, uses the plain request. Example: on
		// another tab, type 0 with index 5 uses requestMarketRankHKStockDL.
		if (QuoteUtils.selectedTab == 0) {
			if(type==0&&(index==5||index==6||index==4)){
				RequestApi.requestMarketHKStockUnexpandDL(callback, com.talrotia.library.mq.quote.cnapp.QuoteUtils.convertToCsvString(codes));
			} else {
				RequestApi.requestMarketHKStockUnexpand(callback, com.talrotia.library.mq.quote.cnapp.QuoteUtils.convertToCsvString(codes));
			}
		}else{
			switch (type) {
			case 0:// Stocks
				if(index==4) {
					RequestApi.requestMarketRankShortSell(callback, com.talrotia.library.mq.quote.cnapp.QuoteUtils.convertToCsvString(codes));
				} else if(index==5||index==6) {
						RequestApi.requestMarketRankHKStockDL(callback, com.talrotia.library.mq.quote.cnapp.QuoteUtils.convertToCsvString(codes));
				} else {
					RequestApi.requestMarketRankHKStock(callback, com.talrotia.library.mq.quote.cnapp.QuoteUtils.convertToCsvString(codes));
				}
				break;
			case 1:// Warrant
				RequestApi.requestMarketRankWarrant(callback, com.talrotia.library.mq.quote.cnapp.QuoteUtils.convertToCsvString(codes));
				break;
			case 2:// CBBC
				RequestApi.requestMarketRankCbbc(callback, com.talrotia.library.mq.quote.cnapp.QuoteUtils.convertToCsvString(codes));
				break;
			}
		}
	}

	@Override
	public void sendRequest(boolean isMulti) {
		// The adapter type follows the fragment type, except that the stock short-sell ranking,
		// index 4, uses 3.
		adapter.setType(type);
		if(type==0&&index==4) {
			adapter.setType(3); //short sell adapter
		}
		// The result comes back through mHandler and is handled in _refreshUI under the
		// sort-result message.
		RequestCommand.send4SortedCodes(mHandler, url, "6", sortGroup, sortField, sortDir, 0, 20, "", filter);
	}

	@Override
	public void setReturnData(String code, PorDataStruct entity, Map<String, Object> map) {
		// Common fields are set first, then the fields for the type. Types other than 0 to 2 get
		// only the common ones.
		QuoteUtils.setReturnCodeData(code, entity, map);
		switch (type) {
		case 0:// Stocks
			if(index==4){					// short sell ranking
				QuoteUtils.setReturnCodeDataShortSell(code, entity, map);
			}else{
				QuoteUtils.setReturnCodeDataHK(code, entity, map);
			}
			break;
		case 1:// Warrant
			QuoteUtils.setReturnCodeDataWarrant(code, entity, map);
			break;
		case 2:// CBBC
			QuoteUtils.setReturnCodeDataCbbc(code, entity, map);
			break;
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// Posted, so the screen is reported after the current work on mHandler. Types other
			// than 0 to 2 report nothing.
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					if (getType(MarketRankFragment.this) == 0) {
						AppUtil.setGAscreen("HKStock_Ranking_Stock");
					} else if (getType(MarketRankFragment.this) == 1) {
						AppUtil.setGAscreen("HKStock_Ranking_Warrant");
					} else if (getType(MarketRankFragment.this) == 2) {
						AppUtil.setGAscreen("HKStock_Ranking_CBBC");
					}
				}
			});
			
		}
	}

	static int getType(MarketRankFragment instance) {
		return instance.type;
	}

	/**
	 * Updates only codes that are non-empty, in the current list and already in resultMap.
	 * needRefresh is reset before message 2 is sent, so each batch posts at most one redraw.
	 */
	RefreshContentLibFragment.DataCallback callback = new RefreshContentLibFragment.DataCallback() {

		@Override
		public void handleQuoteData(QuoteQueue dataQueue) {
			if (dataQueue.size() > 0) {
				Iterator<QuoteStruct> iterator = dataQueue.getQueue().iterator();
				while (iterator.hasNext()) {
					QuoteStruct quote = iterator.next();
					String code = quote.getCode();
					Map<String, Object> map = quote.getFieldValueMap();
					if (!TextUtils.isEmpty(code)) {
						if (codes.contains(code)) {
							PorDataStruct entity = (PorDataStruct) resultMap.get(code);
							if (entity != null) {
								setReturnData(code, entity, map);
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
		public void errorResponse() {
			// An error still sends message 2, so the loading indicator and any pull refresh end.
			mHandler.sendEmptyMessage(2);
		}

		@Override
		public void handleTime(String[] times) {
			// The times array is forwarded as message 7859631 for the footer.
			mHandler.sendMessage(Message.obtain(mHandler, 7859631, times));
		}
	};
}
