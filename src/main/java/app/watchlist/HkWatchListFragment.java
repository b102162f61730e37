/*
 * Shows the Hong Kong watch list split into a real-time section and a delayed section. Both are
 * built from the stored codes in getCodesAndStruct: the grid adapter reads the flat codes list,
 * and the list adapter reads sectionLists, which holds the two section lists. When a sort column
 * is chosen, each non-empty section is sent as its own code-sort request. Each reply rebuilds that
 * section in sorted order, splices it into codes (real-time in front, delayed behind) and starts a
 * quote refresh. Handler messages carry the per-section refresh times, failures and the signal to
 * redraw the adapters.
 */
package app.watchlist;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrotia.delta_asia.DeltaAsiaWebViewUrl;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.PullToRefreshLayout;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.mq.basefragments.BaseFragment;
import com.talrotia.library.mq.quote.cnapp.MarketIndexPanel;
import com.talrotia.library.mq.quote.cnapp.QuoteUtils;
import com.talrotia.mq.setting.SettingHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.talrotia.request.CodeResponseListener;
import app.talrotia.storage.PorDataStruct;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.watchlist2.WatchlistAdapter;
import app.watchlist2.WatchlistGridAdapter;

public class HkWatchListFragment extends SortableQuoteFragment implements WatchlistManager.OrderActions {

	private View rootView;
	private LayoutInflater inflater;

	/**
	 * Comma-joined codes of each section, rebuilt in getCodesAndStruct and sent with the sort
	 * requests.
	 */
	private String realtimeCodesCsv = "";
	private String delayedCodesCsv = "";
	// holds the real-time section and the delayed section for the list adapter
	private final List sectionLists = new ArrayList<>();

	private void initViews(){
		if ( null != rootView) {
			// With batchSize 0 every code lands in the delayed section, for example 5 codes give
			// an empty real-time section and 5 delayed.
			batchSize = 0;
			maxBatchSize = 50;
			sortFieldOne = "content";
			sortFieldTwo = "content_dl";
			// Header texts for the real-time section, the delayed section and an empty third
			// label.
			headerLabels = new String[]{LibUiUtils.getString(StringIds.com_talrotia_tip_realtime), LibUiUtils.getString(StringIds.com_talrotia_tip_dl15), ""};

			View footerView = WatchlistManager.getWatchListFooter(getParentFragment());
			// Codes are loaded before the adapters are built, so the adapters start with filled
			// lists.
			getCodesAndStruct();



			swipe = (PullToRefreshLayout) rootView.findViewById(ViewIds.refresh_layout);
			swipe.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					refreshData();
				}
			});

			findTitleAndSetClick(rootView, WatchlistManager.hkOrderKey, WatchlistManager.hkOrderValue);

			gridView = rootView.findViewById(ViewIds.stickyGridHeadersGridView1);
			gridView.setNumColumns(SettingHelper.blockType);
			gridView.setSwipe(swipe);
			gridView.setHeadersIgnorePadding(true);
			// Here editHelper is the grid adapter over codes and adapter is the list adapter over
			// sectionLists.
			editHelper = new WatchlistGridAdapter(inflater, 10002, codes, resultMap);
			editHelper.setRemarks(headerLabels);
			editHelper.setFooter(footerView);

			gridView.setAdapter(editHelper);

			listView = rootView.findViewById(ViewIds.pinnedHeaderListView1);
			listView.setSwipe(swipe);
			listView.addFooterView(footerView);
			adapter = new WatchlistAdapter(sectionLists, resultMap, bitmapCache, inflater, 10002);
			adapter.setRemarks(headerLabels);
			adapter.setFooter(footerView);
			adapter.setmEditCallBack(this);

			listView.setAdapter(adapter);


			showListViewOrGridView(WatchlistManager.hkViewMode);
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(LayoutIds.com_talrotia_watchlist_bmp, null);


		this.inflater=inflater;
		initViews();
		// Set after initViews, which has already loaded the codes.
		code108 = new String[]{"18", "17", "7"};
		isDelayed = true;
		return createView(rootView);
	}

	private void refreshData(){
		isRefreshing=true;
		// With no codes there is nothing to request, so the pull-to-refresh is completed at once.
		if(codes.isEmpty()){
			compeleteRefresh();
		}else{
			// The flag passed tells performRequest whether the update type is SS.
			performRequest(SettingLibHelper.updateType == SettingLibHelper.SS);
		}

		BaseFragment parentFragment = (BaseFragment)getParentFragment();
		// The parent's market index panel is refreshed too, but only when the parent is a
		// WatchlistFragment.
		if (parentFragment instanceof WatchlistFragment) {
			MarketIndexPanel quoteRequester = ((WatchlistFragment)parentFragment).quoteRequester;
			if (null!=quoteRequester)
				quoteRequester.sendRequest();
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		codes.clear();
		sectionLists.clear();
		firstSectionList.clear();
		secondSectionList.clear();
		resultMap.clear();
		editHelper.notifyDataSetChanged();
		adapter.notifyDataSetChanged();
		gridView.setOnScrollListener(this);
		listView.setOnScrollListener(this);

		swipe.setOnRefreshListener(null);
		swipe = null;


		gridView = null;
		listView = null;
		editHelper = null;
		adapter = null;

		clearListenerForTitle();
		// Keeps the active sort so the next view restores it through findTitleAndSetClick.
		WatchlistManager.hkOrderKey = field;
		WatchlistManager.hkOrderValue = order;
	}

	/**
	 * The null checks skip adapters already dropped by onDestroyView.
	 */
	protected void refreshGridOrList(){
		if (null != editHelper) {
			editHelper.setTimes(currentLabels);
			editHelper.setList(codes);
		}
		if (null != adapter) {
			adapter.setTimes(currentLabels);
			adapter.setList(sectionLists);
		}
	}

	@Override
	public void delete(String code) {
		codes.remove(code);
		regroupSections();
	}

	@Override
	public void pin(String code) {
		codes.remove(code);
		codes.add(0, code);
		regroupSections();
	}

	/**
	 * Rebuilds both sections from codes; with batchSize 0 the first section stays empty, so no
	 * entry is tagged section 0. The same list objects sit in sectionLists, so the list adapter
	 * sees the change.
	 */
	private void regroupSections() {
		firstSectionList.clear();
		secondSectionList.clear();

		int listSize = codes.size();
		if (listSize <= batchSize) {
			firstSectionList.addAll(codes);
		} else {
			firstSectionList.addAll(codes.subList(0, batchSize));
			secondSectionList.addAll(codes.subList(batchSize, listSize));
		}
		int count = firstSectionList.size();
		for (int i = 0; i < count; i++)
			((PorDataStruct) resultMap.get(firstSectionList.get(i))).setSection(0);
		WatchlistManager.editWatchList(codes, 0);
		adapter.notifyDataSetChanged();
		editHelper.notifyDataSetChanged();
	}

	@Override
	public void _refreshUI(Message msg) {
		switch (msg.what) {
			// Messages 100001 and 100002 carry the refresh times of the real-time and delayed
			// sections; each is reduced to one HK label in currentLabels slot 0 or 1.
			case 100001:
				if(isRefreshing){
					compeleteRefresh();
				}
				pendingLabels = (String[]) msg.obj;
				currentLabels[0] = QuoteUtils.getAllRefreshTime(pendingLabels,"HK");
				break;
			case 100002:
				if(isRefreshing){
					compeleteRefresh();
				}
				pendingLabelsSecond = (String[]) msg.obj;
				currentLabels[1] = QuoteUtils.getAllRefreshTime(pendingLabelsSecond,"HK");
				break;
			case UIREADY:
				setRefreshVisibility(true);
				String sortField = field;
				String sortOrder = ("myOrder".equals(sortField))?"":order;
				changeFieldAndOrder(sortField,sortOrder);
				break;
			case 100003:
				setLoadingVisibility(false);
				refreshGridOrList();
				break;
			// A failed sort or quote request of the first or second section.
			case -1:
			case -2:
				if(isRefreshing){
					compeleteRefresh();
				}
				setLoadingVisibility(false);
				break;
			default:
				break;
		}
	}

	@Override
	public boolean isMyOrder() {
		return field.equals("myOrder");
	}

	/**
	 * Every list is cleared first, so repeated calls never add codes twice.
	 */
	public void getCodesAndStruct() {
		firstSectionList.clear();
		secondSectionList.clear();
		fieldList.clear();
		codes.clear();
		sectionLists.clear();

		codes.addAll(WatchlistManager.getHKWatchListCode());
		int listSize = codes.size();
		if (listSize <= batchSize) {
			firstSectionList.addAll(codes);
		} else {
			firstSectionList.addAll(codes.subList(0, batchSize));
			secondSectionList.addAll(codes.subList(batchSize, listSize));
		}

		// sectionLists holds the section lists themselves, not copies.
		sectionLists.add(firstSectionList);
		sectionLists.add(secondSectionList);
		realtimeCodesCsv = QuoteUtils.convertToCsvString(firstSectionList);
		delayedCodesCsv = QuoteUtils.convertToCsvString(secondSectionList);

		structureDataForSort(codes,batchSize);
	}

	@Override
	public void sendRequest(boolean mustLoad) {
		getCodesAndStruct();

		if (!codes.isEmpty()) {
			// A negative column means no sort is chosen, so quotes are fetched in stored order.
			if (currentColumn < 0) {
				new WatchListRefreshThread(codes).start();
			} else {
				sendSortRequest();
			}
		} else {
			// An empty watch list still posts 100003, so the loading indicator hides and the
			// adapters redraw.
			mHandler.sendEmptyMessage(100003);
		}
	}

	public void sendSortRequest() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				// codes is emptied first, on the UI thread that runs the reply handlers, which refill
				// it with the real-time section at the front and the delayed section at the back.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						codes.clear();
					}
				});
				if(!TextUtils.isEmpty(realtimeCodesCsv)){
					CodeResponseListener listener = new CodeResponseListener() {
						@Override
						public void errorResponse() {
							mHandler.sendEmptyMessage(-1);
						}

						@Override
						public String handleCodes(String codesString) {
							// Example: section [A,B,C], reply "C,A" gives [C,A,B]; codes missing
							// from the reply keep their place after the sorted ones, and the
							// section goes in front of codes.
							List tempCodes = new ArrayList<>(firstSectionList);
							firstSectionList.clear();
							List<String> newList = QuoteUtils.convertStringToList(codesString,",");
							firstSectionList.addAll(newList);
							tempCodes.removeAll(firstSectionList);
							firstSectionList.addAll(tempCodes);
							codes.addAll(0,firstSectionList);
							new WatchListRefreshThread(codes).start();

							return null;
						}
					};
					String sortFieldURL = LibUiUtils.getString(app.resources.StringIds.com_talrotia_sort_url, "content");
					RequestCommand.send4SortedCodes(listener, sortFieldURL, "6","0",field, order,0,firstSectionList.size(),realtimeCodesCsv,"",true);
				}
				if(!TextUtils.isEmpty(delayedCodesCsv)){
					CodeResponseListener listener = new CodeResponseListener() {
						@Override
						public void errorResponse() {
							mHandler.sendEmptyMessage(-2);
						}

						@Override
						public String handleCodes(String codesString) {
							// Same merge as the real-time section, but the result is appended
							// behind the real-time codes.
							List tempCodes =  new ArrayList<>(secondSectionList);
							secondSectionList.clear();
							List<String> newList =QuoteUtils.convertStringToList(codesString,",");
							secondSectionList.addAll(newList);
							tempCodes.removeAll(secondSectionList);
							secondSectionList.addAll(tempCodes);
							codes.addAll(secondSectionList);
							// Each reply starts its own quote refresh over the codes gathered so
							// far.
							new WatchListRefreshThread(codes).start();
							return null;
						}
					};
					String sortFieldURL = LibUiUtils.getString(app.resources.StringIds.com_talrotia_sort_url,"content_dl");
					RequestCommand.send4SortedCodes(listener, sortFieldURL, "6","0",field, order,0,secondSectionList.size(),delayedCodesCsv,"",true);
				}
				// With both sections empty no reply will come, so the loading indicator is hidden
				// here.
				if(TextUtils.isEmpty(realtimeCodesCsv) && TextUtils.isEmpty(delayedCodesCsv)) {
					setLoadingVisibility(false);
				}
			}
		}.start();
	}

	@Override
	public void setReturnData(String code, PorDataStruct dataStruct, Map<String,Object> dataMap) {
		WatchlistManager.setReturnDataForHK(code, dataStruct, dataMap);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// The screen name follows the view mode (0 grid, 1 list, 2 chart), and no name is
			// reported while screen tracking is skipped.
			if(!LibUiUtils.skipScreenTracking) {
				switch (WatchlistManager.hkViewMode) {
					case 0:
						AppUtil.setGAscreen("Portfolio_HKWatchlist_grid");
						break;
					case 1:
						AppUtil.setGAscreen("Portfolio_HKWatchlist_list");
						break;
					case 2:
						AppUtil.setGAscreen("Portfolio_HKWatchlist_chart");
						break;
				}
			}

			// The watch list advertisement is updated every time the page becomes visible, whether
			// or not tracking is skipped.
			LibUiUtils.getMenuChangedCallback().updateAD(DeltaAsiaWebViewUrl.Advertisement.QUOTES_WATCHLIST.getUrl());
		}
	}
}
