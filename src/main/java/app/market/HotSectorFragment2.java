/*
 * Shows hot sectors as one list of stock codes grouped under pinned sector headers. structList
 * loads the sectors from StockCodeCache into a flat code list, a code-to-PorDataStruct map and one
 * code list per sector, and sendRequest subscribes the flat list through QuoteRequestCodes. Each
 * quote update reaches handleUI, which either re-sorts (when the sort key changed) or just
 * redraws. A daemon Timer also re-sorts every 15 seconds on the handler thread. sendSortRequest
 * sorts each sector separately and flattens the result, with "-1" marking each header, into
 * sortedCodes, which the adapter and the grid-mode static-chart requests read.
 */
package app.market;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import app.talrotia.storage.PorDataStruct;
import app.talrotia.url.QuoteRequestCodes;
import app.quote.process.BatchQuoteProcessor;
import app.resources3.LayoutIds;
import app.resources3.ViewIds;
import app.sort.QuoteSorter;
import app.stock2.HotSector;
import app.stock2.StockCodeCache;
import app.watchlist2.WatchlistAdapter2;

import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.pinnedheader.PinnedHeaderListView;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.mq.basefragments.SortHeaderIdFragment;
import com.talrotia.library.mq.basefragments.TabbedFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 市場sector/熱門level
 *
 */

public class HotSectorFragment2 extends SortHeaderIdFragment {

	private View contentView;
	private WatchlistAdapter2 adapter2;
	private LayoutInflater inflater;
	private PinnedHeaderListView listView6;
	/**
	 * Set once the hot-sector codes are subscribed, so a repeated sendRequest unsubscribes the old
	 * set first and removeRequest can reset it.
	 */
	private boolean requestSent;

	/**
	 * One list per sector in StockCodeCache order, filled by structList; sorting happens inside
	 * each list, so a code never moves into another sector.
	 */
	private List sectorCodeLists = new ArrayList();
	/**
	 * Flattened display order rebuilt by sendSortRequest; for sectors [A, B] and [C] it becomes
	 * ["-1", A, B, "-1", C].
	 */
	private List sortedCodes = new ArrayList();

	@Override
	public void removeRequest() {
		// Both the chart refresh timer and the periodic sort task are stopped before
		// unsubscribing, so neither keeps working on codes that no longer update.
		cancelTimer();
		cancelSortTask();
		QuoteRequestCodes.removeMarketHotSector(codes);
		requestSent = false;
	}

	private void initViews() {
		prevSortedId = -2;
		code108 = new String[]{"81"};

		fieldIds = new int[]{ViewIds.code, ViewIds.name, ViewIds.nominal, ViewIds.change, ViewIds.changePer};
		// Every key here has a branch in sendSortRequest that maps it to a QuoteSorter getter
		// name.
		sortFields = new String[]{"1", // code
				"2", // name
				"34", // nominal
				"40", // chg
				"36", // chgPercent
				"37", // turnover
				"38", // volume
				"43", // P/E
				"55",}; // Yield
		AppUtil.setTitleSortBG(contentView);
		findTitleAndSetClick(contentView);

		marketType = RequestCommand.groupIdParam + "=rt";
		initPullToRefresh(contentView);

		listView6 = (PinnedHeaderListView) contentView.findViewById(ViewIds.list);
		// The swipe layout is attached to the list only when it allows pulling.
		if (swipe.getPullable()) {
			listView6.setSwipe(swipe);
		}
		listView6.setOnScrollListener(this);
		// The adapter is given the fragment's resultMap and chartImages, so quote and chart
		// updates written into those maps appear on the next notifyDataSetChanged.
		adapter2 = new WatchlistAdapter2(resultMap, chartImages, inflater);
		listView6.setAdapter(adapter2);
		// This creates the Timer that startSortTimer schedules on, so it has to run before UIREADY
		// or onResume starts sorting.
		resetSortTimer();
	}

	private String lastSortKey;

	private boolean isSortChanged() {
		// The first call always returns true because lastSortKey starts as null; each true result
		// also records the new key, so the next call with the same field and order returns false.
		String sortKey = sortField + sortOrder;
		if (sortKey.equals(lastSortKey)) {
			return false;
		} else {
			lastSortKey = sortKey;
			return true;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The sort timer restarts only while the fragment is shown.
		if (isVisible) {
			startSortTimer();
		}
	}

	@Override
	public void sendRequest(boolean isRefresh) {
		// With no codes nothing is subscribed and the loading indicator is just hidden.
		if (codes.size() == 0) {
			setLoadingVisibility(false);
		} else {
			if (requestSent) {
				QuoteRequestCodes.removeMarketHotSector(codes);
			}
			QuoteRequestCodes.requestMarketHotSector(codes);
			requestSent = true;
		}
	}

	public void sendSortRequest() {
		// A sortField with no branch below leaves type empty, and that empty name is still passed
		// to QuoteSorter.
		String type = "";
		if ("1".equals(sortField)) {
			type = "getCode";
		} else if ("4".equals(sortField) || "2".equals(sortField)
				|| "3".equals(sortField)) {
			type = "getName";
		} else if ("34".equals(sortField)) {
			type = "getNominal";
		} else if ("40".equals(sortField)) {
			type = "getChg";
		} else if ("36".equals(sortField)) {
			type = "getChgPercent";
		} else if ("37".equals(sortField)) {
			type = "getTurnover";
		} else if ("38".equals(sortField)) {
			type = "getVolume";
		} else if ("43".equals(sortField)) {
			type = "getPeRatio";
		} else if ("55".equals(sortField)) {
			type = "getYield";
		}
		// sortedCodes is rebuilt from scratch on each call, so sector order stays as structList
		// loaded it and only order within a sector changes.
		sortedCodes.clear();
		for (Iterator iterator = sectorCodeLists.iterator(); iterator.hasNext(); ) {

            List iterator2 = (List) iterator.next();
            // "-1" marks the header row of each sector
            sortedCodes.add("-1");
            QuoteSorter.getInstance().sort(resultMap, iterator2, type, sortOrder);
            // The sector's list is appended as it stands after QuoteSorter.sort has run on it.
            sortedCodes.addAll(iterator2);
        }

        // Message 2 is handled in _refreshUI on the handler, which redraws the adapter.
        this.mHandler.sendEmptyMessage(2);
    }

	@Override
	protected void onTitleSortClick() {
		// With the HAND update type the superclass handles the click; otherwise the sort runs
		// here.
		if (SettingLibHelper.updateType == SettingLibHelper.HAND) {
			super.onTitleSortClick();
		} else {
			// Recording the key before sorting makes the next handleUI see no change and only
			// redraw instead of sorting a second time.
			lastSortKey = sortField + sortOrder;
			sendSortRequest();
			if (gridMode) {
				// The previously visible codes are kept in requestedCodes so checkCodes can
				// compare them with the codes visible after the re-sort.
				requestedCodes.clear();
				requestedCodes.addAll(visibleCodes);
				visibleCodes.clear();
				visibleCodes.addAll(com.talrotia.library.mq.quote.cnapp.QuoteUtils.getTempListWithCache(listView6,
						sortedCodes));
				List<String>[] checkResult = checkCodes(visibleCodes,
						requestedCodes);
				if (checkResult != null) {
					List<String> reqCodes = checkResult[0];
					if (reqCodes.size() > 0) {
						// force is true, so codes that already have an image in chartImages are
						// not requested again.
						requestStaticCharts(reqCodes, true);
					}
				}
			}
		}
	}

	@Override
	public void handleUI(HashMap<String, Object> result) {
		if (isSortChanged()) {
			sendSortRequest();
		} else {
			adapter2.notifyDataSetChanged();
		}
		// In grid mode with the HAND update type, charts for the visible codes are requested on
		// every update; otherwise a timer is started once.
		if (gridMode) {
			if (SettingLibHelper.updateType == SettingLibHelper.HAND) {
				visibleCodes.clear();
				visibleCodes.addAll(com.talrotia.library.mq.quote.cnapp.QuoteUtils.getTempListWithCache(listView6,
						sortedCodes));
				requestStaticCharts(visibleCodes, false);
			} else if (!timerRunning) {
				refreshTask = new TimerTask() {
					@Override
					public void run() {
						visibleCodes.clear();
						visibleCodes.addAll(com.talrotia.library.mq.quote.cnapp.QuoteUtils.getTempListWithCache(
								listView6, sortedCodes));
						requestStaticCharts(visibleCodes, false);
					}
				};
				// The task first runs at once and then every 120000 ms (2 minutes), with force
				// false, so every visible chart is fetched again even when one is cached.
				refreshTimer.schedule(refreshTask, 0, 120000L);
				timerRunning = true;
			}
		}
	}

	private Timer timer;
	private TimerTask sortTask;
	private boolean needScroll = true;

	private void resetSortTimer() {
		cancelSortTask();
		// The daemon flag keeps this timer thread from holding the process alive.
		timer = new Timer(true);
	}

	private void cancelSortTask() {
		if (sortTask != null) {
			sortTask.cancel();
			sortTask = null;
		}
	}

	private void startSortTimer() {
		// Any earlier task is cancelled first, so onResume and message UIREADY never leave two sort
		// tasks running at once.
		cancelSortTask();
		sortTask = new TimerTask() {
			@Override
			public void run() {
				// The sort runs on the UI thread, which also sorts and reads the same lists in
				// handleUI and on a header click.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						sendSortRequest();
						if (gridMode) {
							requestedCodes.clear();
							requestedCodes.addAll(visibleCodes);
							visibleCodes.clear();
							visibleCodes.addAll(com.talrotia.library.mq.quote.cnapp.QuoteUtils.getTempListWithCache(
									listView6, sortedCodes));
							List<String>[] checkResult = checkCodes(visibleCodes,
									requestedCodes);
							if (checkResult != null) {
								List<String> reqCodes = checkResult[0];
								if (reqCodes.size() > 0) {
									requestStaticCharts(reqCodes, true);
								}
							}
						}
					}
				});
			}
		};
		// First sort after 1000 ms, then one every 15000 ms until cancelSortTask.
		timer.schedule(sortTask, 1000, 15000);
	}

	@Override
	public void _refreshUI(Message msg) {
		super._refreshUI(msg);
		switch (msg.what) {
			case UIREADY:
				// UIREADY shows the sub-menu spinner, redraws the sort arrows for the current and
				// previous header, and starts periodic sorting.
				TabbedFragment.subMenuSpinner.setVisibility(View.VISIBLE);
				resetArrow();
				changeArrow(sortedId, prevSortedId);
				startSortTimer();
				break;
			case 2:
				if (adapter2 != null) {
					adapter2.notifyDataSetChanged();
					if (needScroll) {
						// AppUtil.pendingScrollPosition is a one-time scroll target; 0 means none.
						int position = AppUtil.pendingScrollPosition;
						if (position != 0) {
							// needScroll and the shared position are cleared here, so the jump
							// happens only once, on the first redraw after a non-zero position is
							// set.
							needScroll = false;
							// The position goes through adapter2.getItemId before it is used as
							// the list selection.
							listView6.setSelection((int) adapter2.getItemId(position, 0));
							AppUtil.pendingScrollPosition = 0;
						}
					}
				}
				break;
		}
	}

	private void requestStaticCharts(List<String> codes, boolean force) {
		// An empty list sends nothing.
		if (codes.size() <= 0)
			return;
		int size = codes.size();
		for (int i = 0; i < size; i++) {
			String code = codes.get(i);
			// "-1" entries are sector headers, not stock codes, and get no chart.
			if (!"-1".equals(code)) {
				// With force false every code is requested; with force true only codes missing
				// from chartImages are requested.
				if (!force || chartImages.get(code) == null) {
					RequestCommand.send4StaticChart(
							new StaticChartSuccessListener(code),
							new StaticChartErrorListener(code), chartTitle,
							code, marketType, chartWidth, chartHeight);
				}
			}
		}
	}

	@Override
	protected void notifyImage() {
		adapter2.notifyDataSetChanged();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
		// Kept for the WatchlistAdapter2 that initViews builds.
		this.inflater = inflater;
		contentView = inflater.inflate(LayoutIds.com_talrotia_market_hot_sector, null);

		initViews();
		return createView(contentView);
	}

	@Override
	public void structList() {
		// All three collections are cleared first, so a repeated call replaces the sectors instead
		// of adding to them; a code listed under two sectors appears twice in codes but has a
		// single resultMap entry.
		codes.clear();
		resultMap.clear();
		sectorCodeLists.clear();
		List<HotSector> list = StockCodeCache.getHotSectorList();
		// A null sector list is treated as empty, leaving no codes and an empty remarks array.
		int size = list == null ? 0 : list.size();
		String[] remarks = new String[size];
		for (int i = 0; i < size; i++) {
			HotSector item = list.get(i);
			// remarks[i] names sector i, in the same order as sectorCodeLists.
			remarks[i] = item.getName();
			String[] strs = item.getS_Codes();
			// Arrays.asList gives a fixed-size list backed by the sector's array.
			sectorCodeLists.add(Arrays.asList(strs));
			int count = strs.length;
			for (int j = 0; j < count; ++j) {
				String code = strs[j];
				codes.add(code);
				resultMap.put(code, new PorDataStruct(code));
			}
		}
		adapter2.setList(sectorCodeLists);
		adapter2.setRemarks(remarks);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
			// While the list is moving, LibUiUtils.reconnectFlag is set; on idle it is cleared and
			// BatchQuoteProcessor.refreshScreen is called.
			case OnScrollListener.SCROLL_STATE_IDLE:
				LibUiUtils.reconnectFlag = false;
				BatchQuoteProcessor.refreshScreen();
				break;
			case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			case OnScrollListener.SCROLL_STATE_FLING:
				LibUiUtils.reconnectFlag = true;
				break;
		}
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && gridMode) {
			visibleCodes.clear();
			// visibleCodes is replaced by the list QuoteUtils returns, not filled in place as
			// elsewhere in this class.
			visibleCodes = com.talrotia.library.mq.quote.cnapp.QuoteUtils.getTempListWithCache(view, sortedCodes);
			requestStaticCharts(visibleCodes, true);
		}
	}

	@Override
	public void setReturnData(String code, PorDataStruct porData,
	                          Map<String, Object> valMap) {
		// Both mappings are applied to the same PorDataStruct in this order.
		QuoteUtils.setReturnCodeData(code, porData, valMap);
		QuoteUtils.setReturnCodeDataHK(code, porData, valMap);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			AppUtil.setGAscreen("HKStock_Sector_HotSector");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the shared scroll target stops a later instance from jumping to it.
		AppUtil.pendingScrollPosition = 0;
	}

	@Override
	public boolean refreshChildAndScrollTop() {
		// Returns true only when the list was scrolled and has been moved back to the top;
		// otherwise the caller gets false.
		if (listView6 != null && listView6.getScroll() != 0) {
			listView6.setSelection(0);
			return true;
		}
		return false;
	}
}
