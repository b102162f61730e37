/*
 * Shows a sortable list of stocks for one industry of the SH or SZ market, picked from a spinner,
 * plus a bar filled from a separate per-industry request. The work runs through handler messages.
 * sendRequest posts sortMessage, whose case fills the spinner, settles industryCode, requests the
 * bar data and asks for sorted codes. The codes message then fills the list and starts a
 * CurCodesThread, and quote results reach quoteListener, which posts message 2 to redraw.
 * structList must have filled industryCodes and industryNames before sortMessage runs, because the
 * spinner and setIndustryCode read them.
 */
package app.chart;

import app.talrotia.model.TradeCountBucket;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.formatter.TradeCountFormatter;
import app.stock2.StockCodeCache;
import app.talrotia.storage.PorDataStruct;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.talrotia.url.RequestApi;
import app.watchlist2.WatchListAdapter;

import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.CustomSpinner;
import com.talrotia.library.components.MyListViewItemNoMove;
import com.talrotia.library.components.PullToRefreshLayout;
import com.talrotia.library.components.QuoteADUIBar;
import com.talrotia.library.external.RefreshContentLibFragment;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.mq.basefragments.BaseFragment;
import com.talrotia.library.mq.basefragments.SortableQuoteFragment;
import com.talrotia.library.mq.basefragments.StaticChartListFragment;
import com.talrotia.library.mq.basefragments.TabbedFragment;
import com.talrotia.library.mq.quote.cnapp.QuoteUtils;
import com.talrotia.library.storage.struct.QuoteQueue;
import com.talrotia.library.storage.struct.QuoteStruct;
import com.talrotia.library.volley.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IndustryOverviewFragment extends SortableQuoteFragment {

	private View rootView;
	private WatchListAdapter adapter;
	/**
	 * Message id for the sort step; sendSortRequest posts it and _refreshUI handles it.
	 */
	private final int sortMessage = 100056;
	private int marketType;
	private CustomSpinner industrySpinner;
	private String industryCode;
	private String exchangeCode;
	/**
	 * Parallel to industryNames: index i of each list describes the same industry, and spinner
	 * positions are these indexes. Both lists are refilled by structList.
	 */
	private List industryCodes = new ArrayList<>();
	private List industryNames = new ArrayList<>();
	/**
	 * Can become -1 when setIndustryCode gets a code that is not in industryCodes; it is clamped
	 * to 0 before the spinner uses it.
	 */
	private int selectedIndex = 0;
	private String sortUrl;
	private String sortType;
	/**
	 * Passed as the row count to send4SortedCodes, starting at offset 0.
	 */
	private int dataLimit = 2000;
	private QuoteADUIBar aduiBar;
	private TradeCountBucket aduiData;

	/**
	 * Type 0 configures SH in onCreate; any other value configures SZ.
	 */
	public static IndustryOverviewFragment newInstance(int type) {
		IndustryOverviewFragment fragment = new IndustryOverviewFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = this.getArguments();
		// Without arguments marketType stays 0 while exchangeCode, sortKey, sortType and sortUrl
		// stay unset.
		if (b == null) {
			return;
		}

		marketType = b.getInt("type");
		// The market decides the exchange label, the inherited sortKey and code108, and sortType;
		// sortUrl is the same in both branches.
		if (marketType == 0) {
			exchangeCode = "SH";
			sortKey = "&type=csistock" + RequestCommand.groupIdParam + "=dl";
			sortType = "15";
			code108 = new String[]{"78"};
			sortUrl = LibUiUtils.getString(StringIds.com_talrotia_sort_url, "content_dl");
		} else { // SZ
			exchangeCode = "SZ";
			sortKey = "&type=szstock" + RequestCommand.groupIdParam + "=dl";
			sortType = "17";
			code108 = new String[]{"79"};
			sortUrl = LibUiUtils.getString(StringIds.com_talrotia_sort_url, "content_dl");
		}
	}

	/**
	 * A null or empty code falls back to the first industry, which needs industryCodes to be
	 * non-empty. Otherwise the index comes from indexOf; for example, with codes [A,B,C], "B"
	 * gives 1 and "X" gives -1 with industryCode "X".
	 */
	public void setIndustryCode(String code) {
		industryCode = code;
		if (TextUtils.isEmpty(code)) {
			selectedIndex = 0;
			industryCode = (String) industryCodes.get(0);
		} else {
			selectedIndex = industryCodes.indexOf(industryCode);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(LayoutIds.com_talrotia_market_industryoverview, null);
		initViews();
		// Sent only after initViews, so the UIREADY case can use the views and spinner it touches.
		mHandler.sendEmptyMessage(UIREADY);
		return super.createView(rootView);
	}

	private void initViews() {
		swipe = (PullToRefreshLayout) rootView.findViewById(ViewIds.refresh_layout);
		swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Lets case 2 end the pull-to-refresh animation. The argument is true only when
				// updateType equals SS.
				isRefreshing = true;
				performRequest(SettingLibHelper.updateType == SettingLibHelper.SS);
			}
		});

		listView = (MyListViewItemNoMove) rootView.findViewById(ViewIds.list);
		// The adapter gets the inherited codes and resultMap, so quote updates written into
		// resultMap show once case 2 rebinds the list.
		adapter = new WatchListAdapter(codes, resultMap, bitmapCache);
		listView.setAdapter(adapter);
		setSwipeToListView(swipe);
		listView.setOnScrollListener(this);

		// Both arrays must be set before findTitleAndSetClick, which wires the header titles from
		// them.
		headerViewIds = new int[]{ViewIds.code, ViewIds.name, ViewIds.nominal, ViewIds.change, ViewIds.changePer};
		sortNames = new String[]{"1", "2", "34", "40", "36", "37", "38", "43"};
		findTitleAndSetClick(rootView);
		industrySpinner = (CustomSpinner) rootView.findViewById(ViewIds.spinner);
		industrySpinner.setPopupWidth(LibUiUtils.displayHeight);
		industrySpinner.setListViewPadding(CustomSpinner.padding, CustomSpinner.padding, CustomSpinner.padding, CustomSpinner.padding);
		industrySpinner.setOnItemClickListener(new CustomSpinner.OnItemClickedListener() {
			@Override
			public void onItemClick(int pos) {
				selectedIndex = pos;
				// setIndustryCode recomputes selectedIndex from the code, so for a list entry the
				// result matches pos. The list then reloads and scrolls to the top.
				setIndustryCode((String) industryCodes.get(pos));
				performRequest(false);
				listView.setSelection(0);
			}
		});
		aduiBar = (QuoteADUIBar) rootView.findViewById(ViewIds.bar_ll);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void _refreshUI(Message msg) {
		switch (msg.what) {
			case 8575494: {
				// The payload is one comma-separated string of codes. An empty result only hides
				// the loading view and starts no quote thread.
				String curCodesStr = (String) msg.obj;
				codes.clear();
				codes.addAll(QuoteUtils.convertStringToList(curCodesStr, ","));
				adapter.setList(codes);
				if (codes.size() == 0) {
					setLoadingVisibility(false);
				} else {
					structureDataForSort(codes);
					// Quotes are fetched only for the subset returned by
					// getTempListWithScreenCache with 50, not for the whole list.
					new StaticChartListFragment.CurCodesThread(QuoteUtils.getTempListWithScreenCache(listView, codes, 50)).start();
				}
				break;
			}
			case 7859631: {
				// The time text goes into the shared TabbedFragment.firstLabel, not into a view of
				// this fragment.
				String tipText = (marketType == 0 ? LibUiUtils.getString(StringIds.com_talrotia_tip_dl15) : LibUiUtils.getString(StringIds.com_talrotia_tip_dl15));
				String[] refreshTime = (String[]) msg.obj;
				TabbedFragment.firstLabel.setText(tipText + QuoteUtils.getAllRefreshTime(refreshTime, exchangeCode));
				break;
			}

			case 2:
				// Sent after quote data is applied or a quote request fails. It clears loading,
				// finishes a pending pull-to-refresh once, and rebinds the list.
				setLoadingVisibility(false);
				if (isRefreshing) {
					isRefreshing = false;
					swipe.refreshFinish(PullToRefreshLayout.REFRESH_SUCCEED);
				}
				adapter.setList(codes);
				break;

			case sortMessage: {
				String[] industryNamesArray = new String[industryNames.size()];
				// This local adapter shadows the list adapter field. The spinner gets a fresh
				// adapter from industryNames on every sort step.
				CustomSpinner.StringArrayAdapter adapter = new CustomSpinner.StringArrayAdapter((String[]) industryNames.toArray(industryNamesArray));
				industrySpinner.setAdapter(adapter);
				// setIndustryCode runs first so that an empty code falls back to the first
				// industry. A pending preselected industry from restoreSelectedIndustry then
				// overrides it. The bar code and both requests below all use the industryCode that
				// results.
				setIndustryCode(industryCode);
				restoreSelectedIndustry();
				aduiBar.setCode(industryCode);
				RequestApi.requestMarketIndustryADUI(new Response.Listener<List<String>>() {
					@Override
					public void onResponse(List<String> result) {
						// The response needs at least four entries: entry 2 is a comma list of
						// keys and entry 3 the matching CSV values, aligned by index. Only a
						// non-empty value under key "160" is parsed into aduiData and shows the
						// bar. Any exception in parsing is printed, and the bar keeps its previous
						// state.
						if (result.size() > 3) {
							String[] cSVKeys = result.get(2).split(",");
							try {
								String[] cSVValues = StringUtil.buildCsvArray(result.get(3));
								for (int i = 0; i < cSVKeys.length; i++) {
									if ("160".equals(cSVKeys[i]) && !TextUtils.isEmpty(cSVValues[i])) {
										aduiBar.setVisibility(View.VISIBLE);
										aduiData = (TradeCountBucket) TradeCountFormatter.getInstance().formatString(cSVValues[i]);
										aduiBar.update(aduiData);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}, industryCode);

				// Clamps the -1 that indexOf can return for an unknown code.
				industrySpinner.setSelection(selectedIndex >= 0 ? selectedIndex : 0);
				// Uses the inherited sortField and sortOrder. The returned codes arrive on
				// mHandler.
				RequestCommand.send4SortedCodes(mHandler, sortUrl, sortType, industryCode, sortField, sortOrder, 0, dataLimit, "", "");
				break;
			}
			case UIREADY: {
				// Sets the arrow on the header column that indexByField maps to sortField,
				// defaulting to column 0, and syncs the sort popup. The market then decides
				// whether the shared thirdLayout shows and which remark text is used.
				TabbedFragment.secondLayout.setVisibility(View.VISIBLE);
				resetArrow();
				lastSortIndex = sortIndex;
				if (indexByField.get(sortField) != null) {
					sortIndex = (Integer) indexByField.get(sortField);
				} else {
					sortIndex = 0;
				}
				changeArrow(sortIndex, lastSortIndex);
				sortPopup.setSortFieldOrder(sortField, sortOrder);
				TabbedFragment.secondLayout.setVisibility(View.VISIBLE);
				if (marketType == 0) { // SH
					TabbedFragment.thirdLayout.setVisibility(View.GONE);
					TabbedFragment.fourthLabel.setText(LibUiUtils.getString(StringIds.com_talrotia_ashare_connect_remark_ec_sh));
				} else if (marketType == 1) { // SZ
					TabbedFragment.thirdLayout.setVisibility(View.VISIBLE);
					TabbedFragment.fourthLabel.setText(LibUiUtils.getString(StringIds.com_talrotia_ashare_connect_remark_ec_sz));
				}

				BaseFragment view = (BaseFragment) this.getParentFragment();
				// The parent's refresh control is shown only when this fragment is nested in a
				// BaseFragment.
				if (view != null)
					view.refresh.setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// When a preselected industry is pending, the spinner jumps to it on becoming visible.
			if (restoreSelectedIndustry()) {
				industrySpinner.setSelection(selectedIndex);
			}
			// Posted to the handler, so the screen name is reported after the message being
			// handled now.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					switch (marketType) {
						case 0: {
							AppUtil.setGAscreen("AShare_Industry_SH");
							break;
						}
						case 1: {
							AppUtil.setGAscreen("AShare_Industry_SZ");
							break;
						}
					}
				}
			});
		}
	}

	@Override
	public void structList() {
		// Clears both lists first so that repeated calls do not add duplicates. SH reads industry
		// group 1 and SZ group 2, with names in the current language. Any other marketType leaves
		// both lists empty.
		super.structList();
		industryCodes.clear();
		industryNames.clear();
		if (marketType == 0) {
			industryCodes.addAll(StockCodeCache.getIndustryCodes(1));
			for (String code : (List<String>) industryCodes) {
				industryNames.add(StockCodeCache.getIndustryName(1, code, SettingLibHelper.globalLan));
			}
		} else if (marketType == 1) {
			industryCodes.addAll(StockCodeCache.getIndustryCodes(2));
			for (String code : (List<String>) industryCodes) {
				industryNames.add(StockCodeCache.getIndustryName(2, code, SettingLibHelper.globalLan));

			}
		}
	}

	// Applies an industry preselected elsewhere, if one is pending
	private boolean restoreSelectedIndustry() {
		// The flag is cleared on the first call even if no code matches, so a pending choice is
		// applied at most once. It returns true only on a match, after setting industryCode and
		// selectedIndex. The pending code is read from refreshTimeText.
		if (QuoteUtils.isRtMode) {
			QuoteUtils.isRtMode = false;
			String pendingCode = QuoteUtils.refreshTimeText;
			for (int i = 0; i < industryCodes.size(); i++) {
				if (((String) industryCodes.get(i)).equals(pendingCode)) {
					industryCode = pendingCode;
					selectedIndex = i;
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void sendRequest(boolean isForced) {
		// isForced is ignored; every load goes through the sort step on the handler.
		sendSortRequest();
	}

	public void sendSortRequest() {
		mHandler.sendEmptyMessage(sortMessage);
	}

	@Override
	public void sendCurCodesData(List<String> curCodes) {
		// The selectedTab of app.market.QuoteUtils, a class other than the imported QuoteUtils,
		// picks the quote request. Both requests send the codes as CSV to quoteListener.
		if (app.market.QuoteUtils.selectedTab == 0) {
			RequestApi.requestMarketAShareRank(quoteListener, QuoteUtils.convertToCsvString(curCodes));
		} else {
			RequestApi.requestAStockExpand(quoteListener, QuoteUtils.convertToCsvString(curCodes));
		}
	}

	@Override
	public void setReturnData(String code, PorDataStruct pdata, Map<String, Object> data) {
		QuoteDataFiller.setReturnCodeData(code, pdata, data);
	}

	RefreshContentLibFragment.DataCallback quoteListener = new RefreshContentLibFragment.DataCallback() {
		@Override
		public void errorResponse() {
			// Posting message 2 on error still ends loading and a pending pull-to-refresh.
			mHandler.sendEmptyMessage(2);
		}

		@Override
		public void handleQuoteData(QuoteQueue quoteQueue) {
			// A quote is applied only when its code is non-empty, is in codes, and already has a
			// resultMap entry. A batch posts at most one redraw, however many quotes it updates.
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
