/*
 * Shows a sortable quote list for one of four cross-market segments, chosen by the int "type"
 * argument (1 to 4), with a subtitle value, refresh times and a remark bar. onCreate reads the
 * type, and onCreateView then builds the list and sort headers in initViews before
 * configureSortParams sets the market codes, URLs and filter. sendRequest fetches the subtitle
 * figure and asks for the sorted code list. The handler's _refreshUI stores that list, and
 * sendCurCodesData requests quotes for the shown codes. quoteListener writes each answer into the
 * inherited resultMap through setReturnData and then posts message 2 to redraw the adapter.
 */
package app.chart;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.MyListViewItemNoMove;
import com.talrotia.library.components.PullToRefreshLayout;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.RefreshContentLibFragment;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.mq.basefragments.BaseFragment;
import com.talrotia.library.mq.basefragments.SortableQuoteFragment;
import com.talrotia.library.mq.basefragments.StaticChartListFragment;
import com.talrotia.library.mq.basefragments.TabbedFragment;
import com.talrotia.library.mq.quote.cnapp.QuoteUtils;
import com.talrotia.library.storage.struct.QuoteQueue;
import com.talrotia.library.storage.struct.QuoteStruct;

import app.talrotia.storage.PorDataStruct;
import app.talrotia.storage.QuoteItem;
import app.talrotia.url.QuoteRequestCodes;
import app.talrotia.url.RequestApi;
import app.resources3.DrawableIds;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.watchlist2.WatchListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NorthboundListFragment extends SortableQuoteFragment {
	/**
	 * Static, so it is shared by all instances; when true, setConnectMoreLabel picks the alternate
	 * label strings. It starts false.
	 */
	private static boolean ecMode = false;
	/**
	 * Set from the "type" argument: 1 gets the SH-north title, 3 and 4 the HK-south title, and any
	 * other value the SZ-north title.
	 */
	private int marketType;
	private WatchListAdapter adapter;
	private View rootView;
	private String quotaUrl;
	private TransTextView subtitleView;
	/**
	 * Passed as the last argument of send4SortedCodes; configureSortParams replaces it for type 4
	 * only.
	 */
	public String filterExpression = "(319=C|319=E)";
	/**
	 * Comma-separated codes sent to RequestApi.requestQuota when useMarketConnect is false.
	 */
	private String indexCodes = "";
	/**
	 * Filled only for types 1 and 2, the only types for which useMarketConnect can be true, so
	 * subscribing and removing both use the same list.
	 */
	private List connectCodes = new ArrayList();
	/**
	 * Passed to QuoteUtils.getAllRefreshTime to select this market's refresh times.
	 */
	private String marketCode = "";
	private String sortTypeCode,sortUrl;
	/**
	 * True only when ConfigurationUtils.isHkQuoteTypeSs() holds and the type is 1 or 2; it
	 * switches sendRequest to the market-connect subscription.
	 */
	private boolean useMarketConnect = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bd = getArguments();
		if(bd != null){
			// Without arguments marketType stays 0, which falls into the default SZ title branch
			// and matches no branch in configureSortParams.
			marketType = bd.getInt("type");
		}
		// Computed after marketType is read because it depends on it.
		useMarketConnect = ConfigurationUtils.isHkQuoteTypeSs() && (marketType == 1 || marketType == 2);
	}

	@Override
	protected void removeRequestsAndTimer(){
		super.removeRequestsAndTimer();
		// Removes the same connectCodes that sendRequest subscribed with, under the same
		// condition.
		if(useMarketConnect) {
			QuoteRequestCodes.removeMarketConnectQuota(connectCodes);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initViews must run before configureSortParams, because the latter calls adapter.setType
		// and the adapter is created in initViews.
		rootView = inflater.inflate(LayoutIds.com_talrotia_ashare_northbound,null);
		initViews();
		configureSortParams();
		return createView(rootView);
	}

	private void initViews() {
		swipe = (PullToRefreshLayout) rootView.findViewById(ViewIds.refresh_layout);
		swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Set so that the message-2 branch of _refreshUI ends the pull-to-refresh
				// animation once data arrives.
				isRefreshing = true;
				performRequest(SettingLibHelper.updateType == SettingLibHelper.SS);
			}
		});
		listView = (MyListViewItemNoMove) rootView.findViewById(ViewIds.list);
		// The adapter receives the fragment's codes and resultMap, so the quote callbacks that
		// fill resultMap feed what it draws.
		adapter= new WatchListAdapter(codes, resultMap, bitmapCache);
		listView.setAdapter(adapter);
		setSwipeToListView(swipe);
		listView.setOnScrollListener(this);
		TransTextView title = (TransTextView) rootView.findViewById(ViewIds.title);
		subtitleView = (TransTextView) rootView.findViewById(ViewIds.title1);
		// secondLayout is a static field of TabbedFragment and may not exist yet, hence the null
		// check.
		if(TabbedFragment.secondLayout!=null)TabbedFragment.secondLayout.setVisibility(View.VISIBLE);
		if(marketType == 1){
			title.setText(LibUiUtils.getString(StringIds.com_talrotia_ashare_sh_north) + ":");
		}else if(marketType == 3 || marketType == 4){
			title.setText(LibUiUtils.getString(StringIds.com_talrotia_ashare_hk_south) + ":");
		}else{
			title.setText(LibUiUtils.getString(StringIds.com_talrotia_ashare_sz_north) + ":");
		}

		headerViewIds = new int[]{ViewIds.code,ViewIds.name,ViewIds.nominal, ViewIds.change, ViewIds.changePer};
		// Type 3 gets a ninth sort field ("55"); the other types use the same first eight fields.
		if(marketType == 3){
			sortNames = new String[]{"1","2","34","40","36"
									,"37","38","43","55"};
		}else{
			sortNames = new String[]{"1","2","34","40","36"
					,"37","38","43"};
		}
		// Two entries that pair index by index with sortIconIds: entry 0 is the market-specific
		// label and entry 1 is a fixed sort label.
		sortTitles =  new String[2] ;
		setConnectMoreLabel();
		sortTitles[1] =  LibUiUtils.resources.getString(StringIds.com_talrotia_ashare_connect_more_sort);
		sortIconIds = new int[]{DrawableIds.com_talrotia_icon_connect,DrawableIds.com_talrotia_desc};
		// Runs last, after the header, sort name, title and icon arrays are all set.
		findTitleAndSetClick(rootView);
	}
	/**
	 * Called from initViews and again on UIREADY so that the current ecMode is used. Types 3 and 4
	 * get the same strings, and any other type leaves sortTitles[0] untouched.
	 */
	private void setConnectMoreLabel() {
		if(marketType == 4){
			if(ecMode){
				sortTitles[0] =  LibUiUtils.resources.getString(StringIds.com_talrotia_ashare_connect_more_ec_hk);
			}else{
				sortTitles[0] = 	LibUiUtils.resources.getString(StringIds.com_talrotia_ashare_connect_more_hk);
			}
		}else if(marketType == 3){
			if(ecMode){
				sortTitles[0] =  LibUiUtils.resources.getString(StringIds.com_talrotia_ashare_connect_more_ec_hk);
			}else{
				sortTitles[0] = 	LibUiUtils.resources.getString(StringIds.com_talrotia_ashare_connect_more_hk);
			}
		}else if(marketType == 2){
			if(ecMode){
				sortTitles[0] =  LibUiUtils.resources.getString(StringIds.com_talrotia_ashare_connect_more_ec_sz);
			}else{
				sortTitles[0] = 	LibUiUtils.resources.getString(StringIds.com_talrotia_ashare_connect_more_sz);
			}
		}else if(marketType == 1){
			if(ecMode){
				sortTitles[0] =  LibUiUtils.resources.getString(StringIds.com_talrotia_ashare_connect_more_ec_sh);
			}else{
				sortTitles[0] = 	LibUiUtils.resources.getString(StringIds.com_talrotia_ashare_connect_more_sh);
			}
		}
	}

	public static NorthboundListFragment newInstance(int type){
		NorthboundListFragment fragment = new NorthboundListFragment();
		Bundle b = new Bundle();
		b.putInt("type", type);
		fragment.setArguments(b);
		return fragment;
	}
	
	/**
	 * Must run after initViews, because it calls adapter.setType and the adapter is created there.
	 * An unknown marketType leaves requestParam, sortTypeCode and sortUrl unset.
	 */
	private void configureSortParams(){
		if(marketType == 1){
			marketCode = "SH";
			requestParam = RequestCommand.groupIdParam + "=dl&type=csistock";
			sortTypeCode = "9";
			adapter.setType(0);
			indexCodes = "HSIS.SDQ,GLOBAL.SDL";
			connectCodes.add("HSIS.SDQ");
			connectCodes.add("GLOBAL.SDL");
			sortUrl = LibUiUtils.getString(StringIds.com_talrotia_sort_url,"content_dl");
		}else if(marketType == 2){
			marketCode = "SZ";
			requestParam = RequestCommand.groupIdParam + "=dl&type=szstock";
			sortTypeCode = "11";
			adapter.setType(0);
			indexCodes = "HSIS.ZDQ,GLOBAL.ZDL";
			connectCodes.add("HSIS.ZDQ");
			connectCodes.add("GLOBAL.ZDL");
			sortUrl = LibUiUtils.getString(StringIds.com_talrotia_sort_url,"content_dl");
		}else if(marketType == 3){
			marketCode = "HK";
			requestParam = RequestCommand.groupIdParam + "=dl";
			sortTypeCode = "1";
			adapter.setType(1);
			indexCodes = "GLOBAL.HDQ,GLOBAL.HDL";
			sortUrl = LibUiUtils.getString(StringIds.com_talrotia_sort_url,"content_dl");
		}else if(marketType == 4){
			marketCode = "HK";
			requestParam = RequestCommand.groupIdParam + "=dl";
			sortTypeCode = "1";
			adapter.setType(2);
			indexCodes = "GLOBAL.KDQ,GLOBAL.KDL";
			sortUrl = LibUiUtils.getString(StringIds.com_talrotia_sort_url,"content_dl");
			filterExpression = "(437=C|437=E)";
		}
		quotaUrl = LibUiUtils.getString(app.resources.StringIds.com_talrotia_ashare_quota,"content_dl");
		// Defaults to field "1" in order "A" only when no sort is set, so an existing sort choice
		// is kept.
		if(sortField == null) sortField = "1";
		if(sortOrder == null) sortOrder = "A";
	}
	
	@Override
	public void sendRequest(final boolean isUpdate) {
		// The market-connect branch only subscribes to connectCodes; the other branch makes a
		// one-off quota request whose field "37" fills the subtitle.
		if(useMarketConnect){
			QuoteRequestCodes.requestMarketConnectQuota(connectCodes);
		}else {
			RequestApi.requestQuota(new RefreshContentLibFragment.DataCallback() {
				@Override
				public void handleQuoteData(QuoteQueue dataQueue) {
					if (dataQueue.size() > 0) {
						for (QuoteStruct data : dataQueue.getQueue()) {
							String code = data.getCode();
							// Only the first code of each type's indexCodes pair is used for the
							// subtitle.
							if (code.equals("HSIS.SDQ") || code.equals("GLOBAL.HDQ") || code.equals("HSIS.ZDQ") || code.equals("GLOBAL.KDQ")) {
								// Field "37" may be missing, which gives null here, and the
								// subtitle is then left unchanged.
								String tmp = data.getFieldValueMap().get("37") == null ? null : data.getFieldValueMap().get("37").toString();
								if (!TextUtils.isEmpty(tmp)) {
									// Drops the fraction before parsing; for example "12345.67"
									// becomes "12345", which parses to 12345 and is formatted with
									// a suffix and 2 decimals.
									if (tmp.contains(".")) {
										tmp = tmp.substring(0, tmp.indexOf("."));
									}
									final String text = StringUtil.formatNumberToStringWithSuffix(StringUtil.parseToLong(tmp), 2);
									// The TextView is updated inside a runnable posted to
									// mHandler, not directly in the callback.
									mHandler.post(new Runnable() {
										public void run() {
											subtitleView.setText(text);
										}
									});
								}
							}
						}
					}
				}

				@Override
				public void handleTime(String[] time) {
				}

				@Override
				public void errorResponse() {
				}
			}, indexCodes);
		}
		// Runs in both branches, so the sorted code list is requested on every sendRequest.
		sendSortRequest();
	}
	
	public void sendSortRequest(){
		RequestCommand.send4SortedCodes(mHandler, sortUrl,"6",sortTypeCode,sortField, sortOrder, 0, 2000,"", filterExpression);
	}
	
	@Override
	public void _refresh(List<QuoteItem> items) {
		for (QuoteItem item : items) {
			if (item instanceof QuoteQueue) {
				QuoteQueue dataQueue = (QuoteQueue) item;
				if(dataQueue.size() > 0){
					for (QuoteStruct data : dataQueue.getQueue()) {
						String code = data.getCode();
						Map<String, Object> fieldMap = data.getFieldValueMap();
						if((code.equals("HSIS.SDQ") || code.equals("GLOBAL.HDQ") ||  code.equals("HSIS.ZDQ") || code.equals("GLOBAL.KDQ"))&& fieldMap.containsKey("37")){
							final String text = StringUtil.formatNumberToStringWithSuffix((Long)fieldMap.get("37"), 2);
							mHandler.post(new Runnable() {
								public void run() {
									subtitleView.setText(text);
								}
							});
						}
					}
				}
				
			}
		}
	}
	
	@Override
	public void _refreshUI(Message msg) {
		switch (msg.what) {
			// sorted code list received as a comma separated string
			case 8575494:
				String codeList = (String) msg.obj;
				// The list is replaced in place rather than reassigned, because the adapter holds
				// this same list.
				codes.clear();
				codes.addAll(QuoteUtils.convertStringToList(codeList, ","));
				// With an empty list only the loading indicator is hidden; no quote request
				// follows.
				if (codes.size() == 0) setLoadingVisibility(false);
				else {
					structureDataForSort(codes);
					// Starts a thread over the codes that QuoteUtils.getTempListWithScreenCache
					// picks from the list view and code list.
					StaticChartListFragment.CurCodesThread thread = new StaticChartListFragment.CurCodesThread(QuoteUtils.getTempListWithScreenCache(listView, codes));
					thread.start();
				}
				break;
			// quote data updated, redraw the list
			case 2:
				// errorResponse also sends message 2, so a failed request still hides the loading
				// indicator and ends a pull-to-refresh.
				setLoadingVisibility(false);
				if (isRefreshing) {
					isRefreshing = false;
					swipe.refreshFinish(PullToRefreshLayout.REFRESH_SUCCEED);
				}
				adapter.setList(codes);
				break;
			// show the "more" bar and the market remark
			case UIREADY:
				setConnectMoreLabel();
				TabbedFragment.secondLayout.setVisibility(View.VISIBLE);
				// thirdLayout is hidden first and shown again only for type 2.
				TabbedFragment.thirdLayout.setVisibility(View.GONE);
				if(marketType == 1){
					TabbedFragment.fourthLabel.setText(LibUiUtils.getString(StringIds.com_talrotia_ashare_connect_remark_ec_sh));
				}else if(marketType == 2){
					TabbedFragment.fourthLabel.setText(LibUiUtils.getString(StringIds.com_talrotia_ashare_connect_remark_ec_sz));
					TabbedFragment.thirdLayout.setVisibility(View.VISIBLE);
				}else if(marketType == 3){
					TabbedFragment.fourthLabel.setText(LibUiUtils.getString(StringIds.com_talrotia_ashare_connect_remark_ec_hk));
				}else if(marketType == 4){
					TabbedFragment.fourthLabel.setText(LibUiUtils.getString(StringIds.com_talrotia_ashare_connect_remark_ec_hk));
				}
				// The parent's refresh control is shown only when this fragment is nested in a
				// parent fragment.
				BaseFragment parentFragment = (BaseFragment) getParentFragment();
				if(parentFragment != null){
					parentFragment.refresh.setVisibility(View.VISIBLE);
				}
				break;
			// refresh times of the market
			case 7859631:
				TabbedFragment.firstLayout.setVisibility(View.VISIBLE);
				String allTime = QuoteUtils.getAllRefreshTime((String[]) msg.obj, marketCode);
				TabbedFragment.firstLabel.setText(LibUiUtils.resources.getString(StringIds.com_talrotia_tip_dl15)+allTime);
				break;
		}
	}
	
	@Override
	public void setReturnData(String code,PorDataStruct data ,Map<String, Object> dataResponse) {
		// Types 3 and 4 use the HK filler and every other type the default one.
		if(marketType ==3 || marketType ==4)QuoteDataFiller.setReturnCodeDataForHK(code, data, dataResponse);
		else QuoteDataFiller.setReturnCodeData(code, data, dataResponse);
	}
	
	@Override
	public void sendCurCodesData(List<String> newSet) {
		super.sendCurCodesData(newSet);
		// Picks one of four requests by market group (3 or 4 against the rest) and by whether
		// selectedTab is 0; every request gets the codes joined as CSV.
		if(marketType ==3 || marketType == 4){
			if(app.market.QuoteUtils.selectedTab == 0){
				RequestApi.requestAShareHKStockCollapse(quoteListener, QuoteUtils.convertToCsvString(newSet));
			}else{
				RequestApi.requestAShareHKStockExpand(quoteListener, QuoteUtils.convertToCsvString(newSet));
			}
		}else{
			if(app.market.QuoteUtils.selectedTab == 0){
				RequestApi.requestAStockCollapse(quoteListener, QuoteUtils.convertToCsvString(newSet));
			}else{
				RequestApi.requestAStockExpand(quoteListener, QuoteUtils.convertToCsvString(newSet));
			}
		}
	}
	
	/**
	 * Skips entries with an empty code, codes no longer in the current list and codes with no
	 * PorDataStruct in resultMap. A redraw is sent only if at least one entry was filled.
	 */
	RefreshContentLibFragment.DataCallback quoteListener = new RefreshContentLibFragment.DataCallback() {
		@Override
		public void handleQuoteData(QuoteQueue dataQueue) {
			boolean updateScreen = false;
			if (dataQueue.size() > 0) {
				for (QuoteStruct data : dataQueue.getQueue()) {
					String code = data.getCode();
					Map<String, Object> fieldMap = data.getFieldValueMap();
					if (TextUtils.isEmpty(code)) continue;
					if (!codes.contains(code)) continue;
					PorDataStruct temp = (PorDataStruct) resultMap.get(code);
					if (temp == null) continue;
					setReturnData(code, temp, fieldMap);
					updateScreen = true;
				}
			}
			if (updateScreen) {
				mHandler.sendEmptyMessage(2);
			}
		}

		@Override
		public void handleTime(String[] times) {
			// Hands the time array to the handler; _refreshUI turns it into the first label's
			// text.
			mHandler.sendMessage(Message.obtain(mHandler, 7859631, times));
		}

		@Override
		public void errorResponse() {
			mHandler.sendEmptyMessage(2);
		}

	};

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// Posts a screen-tracking call named after the type; type 0 or an unknown type records
			// nothing.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (marketType == 1) {
						AppUtil.setGAscreen("AShare_StockConnect_ListSH");
					} else if (marketType == 2) {
						AppUtil.setGAscreen("AShare_StockConnect_ListSZ");
					} else if (marketType == 3 || marketType == 4) {
						AppUtil.setGAscreen("AShare_StockConnect_ListHK");
					}
				}
			});
		}
	}
}
