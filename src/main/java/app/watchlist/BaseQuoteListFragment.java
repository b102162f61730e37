/*
 * Keeps a two-section quote watchlist current while it scrolls, shown either as a pinned-header
 * list or as a sticky-header grid. When scrolling stops, a WatchListThread sorts the visible codes
 * into the two sections. It then either sends a full watchlist request for each section or
 * subscribes and unsubscribes only the codes that changed. Quote data comes back through
 * QuoteDataListener or _refresh and is routed through handleQuoteStruct into setReturnData, and a
 * 100003 handler message then redraws the views. In chart mode a Timer also fetches a static chart
 * bitmap per code into bitmapCache, and pausing, scrolling or hiding the fragment cancels that
 * timer.
 */
package app.watchlist;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;

import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.pinnedheader.PinnedHeaderListView;
import com.talrotia.library.components.stickygridheader.StickyGridHeadersGridView;
import com.talrotia.library.external.RefreshContentLibFragment;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.mq.basefragments.RealtimeRequestFragment;
import com.talrotia.library.mq.quote.cnapp.QuoteUtils;
import com.talrotia.library.storage.struct.QuoteQueue;
import com.talrotia.library.storage.struct.QuoteStruct;
import com.talrotia.library.volley.Response;
import com.talrotia.library.volley.VolleyError;
import com.talrotia.mq.setting.SettingHelper;

import app.talrotia.storage.PorDataStruct;
import app.talrotia.storage.QuoteItem;
import app.talrotia.url.QuoteRequestCodes;
import app.talrotia.url.RequestApi;
import app.quote.process.BatchQuoteProcessor;
import app.thread.AppExecutors;
import app.watchlist2.WatchlistAdapter4;
import app.watchlist2.WatchlistGridAdapter;
import app.quote.model.QuoteMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseQuoteListFragment extends RealtimeRequestFragment implements AbsListView.OnScrollListener {

	protected StickyGridHeadersGridView gridView;
	protected PinnedHeaderListView listView;
	protected WatchlistGridAdapter adapter;
	protected WatchlistAdapter4 editHelper;
	TimerTask refreshTask;
	/**
	 * needsRefresh starts true so the first batch of quote data always hides the loading indicator
	 * and triggers a redraw.
	 */
	protected boolean isDelayed, needsRefresh = true;
	protected String firstSectionCodes, secondSectionCodes;
	public List firstSectionList = new ArrayList();
	public List secondSectionList = new ArrayList();
	public int batchSize = 20;
	public int maxBatchSize = 30;
	protected String sortKeyOne = "";
	protected String sortKeyTwo = "";
	protected String[] headerLabels = new String[2];
	protected String[] currentLabels = new String[2];
	protected String[] pendingLabels = new String[2];
	protected String[] fieldNames;
	protected boolean[] sectionReady = new boolean[2];
	/**
	 * Maps a code to its chart drawable, or to null once a chart request for that code has failed.
	 */
	Map bitmapCache = new HashMap();
	protected String sortFieldOne = "";
	protected String sortFieldTwo = "";
	protected boolean isUsMarket = false;
	protected List pendingCodes = new ArrayList();

	Timer refreshTimer = new Timer();
	boolean isTimerScheduled = false;
	private static boolean chartModeOn;
	/**
	 * Static, so every instance of this fragment shares the window sizes set by setChartMode.
	 */
	private static int preloadMargin = 2;
	private static int preloadLimit = 10;

	/**
	 * Resetting isTimerScheduled lets the next startLoading call schedule a fresh chart task.
	 */
	protected void cancelTimer() {
		if (refreshTask != null) {
			refreshTask.cancel();
			isTimerScheduled = false;
		}
	}

	@Override
	public boolean isAllStreaming() {
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		cancelTimer();
	}

	@Override
	public void onDestroyView() {
		// Edit mode is exited before the superclass tears the view down, while editHelper can
		// still act on it.
		quitEditMode();
		super.onDestroyView();
		gridView.setOnScrollListener(null);
		listView.setOnScrollListener(null);

	}

	@Override
	public void handleUI(HashMap<String, Object> map) {

	}

	/**
	 * Block 2 turns chart mode on. Block 0 widens the preload window to 10 rows of margin and 20
	 * initial rows, and any other block uses 2 and 10.
	 */
	public static void setChartMode(int block) {
		chartModeOn = block == 2;
		if (block == 0) {
			preloadMargin = 10;
			preloadLimit = 20;
		} else {
			preloadMargin = 2;
			preloadLimit = 10;
		}
	}

	class ChartErrorListener implements Response.ErrorListener {
		String code;

		public ChartErrorListener(String code) {
			this.code = code;
		}

		@Override
		public void onErrorResponse(VolleyError volleyError) {
			if (!TextUtils.isEmpty(code)) {
				// A null entry still records the code, so the cache distinguishes a failed chart
				// from one never requested.
				bitmapCache.put(code, null);
			}
		}
	}

	private class ChartBitmapListener implements Response.Listener<Bitmap> {
		private String code;

		ChartBitmapListener(String code) {
			this.code = code;
		}

		@Override
		public void onResponse(Bitmap response) {
			if (!TextUtils.isEmpty(code)) {
				bitmapCache.put(code, new BitmapDrawable(response));
				// Each arriving bitmap posts its own redraw message.
				mHandler.sendEmptyMessage(100003);
			}
		}
	}

	/**
	 * messageWhat carries time updates for this section and errorWhat carries failures, so one
	 * listener class serves both sections with different message codes.
	 */
	private class QuoteDataListener implements RefreshContentLibFragment.DataCallback {
		private int messageWhat;
		private int errorWhat;

		QuoteDataListener(int i, int j) {
			messageWhat = i;
			errorWhat = j;
		}

		@Override
		public void handleQuoteData(QuoteQueue queue) {
			if (queue.size() > 0) {
				HashMap<String, Object> map = new HashMap();
				for (QuoteStruct struct : queue.getQueue()) {
					handleQuoteStruct(struct, map);
				}
				// Only the first non-empty batch after needsRefresh was set hides the loading
				// indicator and redraws; later batches just update the data.
				if (needsRefresh) {
					needsRefresh = false;
					setLoadingVisibility(false);
					mHandler.sendEmptyMessage(100003);
				}
			}
		}

		@Override
		public void handleTime(String[] obj) {
			Message message = Message.obtain();
			message.what = messageWhat;
			message.obj = obj;
			mHandler.sendMessage(message);
		}

		@Override
		public void errorResponse() {
			mHandler.sendEmptyMessage(errorWhat);
		}

	}

	@Override
	public abstract void sendRequest(boolean isSendWS);

	public abstract void setReturnData(String code, PorDataStruct data, Map<String, Object> valueMap);


	/**
	 * Compares two code lists: key 1 holds codes only in the first list (plus pending portfolio codes),
	 * key 2 holds codes only in the second list.
	 */
	public SparseArray<ArrayList<String>> check(List<String> currentCodes, List<String> previousCodes) {
		List<String> tmp1 = new ArrayList();
		List<String> tmp2 = new ArrayList();
		tmp1.addAll(currentCodes);
		tmp2.addAll(previousCodes);

		SparseArray sa = new SparseArray();
		ArrayList rList = new ArrayList();
		ArrayList rList2 = new ArrayList();
		Iterator iterator;
		iterator = tmp1.iterator();
		while (iterator.hasNext()) {
			String string = (String) iterator.next();
			if (!tmp2.contains(string))
				rList.add(string);
		}
		iterator = tmp2.iterator();
		while (iterator.hasNext()) {
			String string = (String) iterator.next();
			if (!tmp1.contains(string))
				rList2.add(string);
		}

		mergePendingPortfolioCodes(rList);

		sa.put(1, rList);
		sa.put(2, rList2);
		return sa;
	}

	/**
	 * Stored codes are removed and then appended, so each appears once, at the end. For example,
	 * [A,B] with a stored "B,C" becomes [A,C] and then [A,B,C]. The preference is cleared
	 * afterwards so the merge happens only once.
	 */
	private void mergePendingPortfolioCodes(ArrayList pList) {
		String portfolio = LibUiUtils.getPref().getString("newPortfolioCode", "");
		if (!StringUtil.isEmpty(portfolio)) {
			List<String> l = LibUiUtils.convertStringToList(portfolio, ",");
			pList.removeAll(l);
			pList.addAll(l);
			LibUiUtils.getPref().edit().putString("newPortfolioCode", "").commit();
		}
	}

	protected List<String> previousSectionOne = new ArrayList();
	protected List<String> previousSectionTwo = new ArrayList();
	protected List sectionOneCodes = new ArrayList();
	protected List sectionTwoCodes = new ArrayList();

	class WatchListThread extends Thread {
		/**
		 * The constructor runs on the calling thread, so the section lists are rebuilt before run
		 * starts. In SS update mode the old lists are kept as the previous snapshot for diffing;
		 * otherwise they are emptied, so every current code counts as newly added.
		 */
		WatchListThread(List visibleCodes) {
			if (SettingLibHelper.updateType == SettingLibHelper.SS) {
				previousSectionOne = new ArrayList(sectionOneCodes);
				previousSectionTwo = new ArrayList(sectionTwoCodes);
			} else {
				previousSectionOne.clear();
				previousSectionTwo.clear();
			}

			sectionOneCodes.clear();
			sectionTwoCodes.clear();

			// Codes belonging to neither section are dropped here.
			for (Object string : visibleCodes)
				if (firstSectionList.contains(string)) {
					sectionOneCodes.add(string);
				} else if (secondSectionList.contains(string)) {
					sectionTwoCodes.add(string);
				}

			// An empty section loses its previous snapshot, so check reports nothing to remove for
			// it.
			if (sectionOneCodes.size() == 0) previousSectionOne.clear();
			if (sectionTwoCodes.size() == 0) previousSectionTwo.clear();

			pendingCodes = new ArrayList(visibleCodes);
		}

		@Override
		public void run() {
			super.run();
			try {
				firstSectionCodes = "";
				secondSectionCodes = "";
				// The first and last visible codes decide how the CSV strings for the full
				// requests are built.
				if (pendingCodes.size() != 0) {
					int szFirst = firstSectionList.size();
					int szSecond = secondSectionList.size();
					String firstCode = (String) pendingCodes.get(0);
					String lastCode = (String) pendingCodes.get(pendingCodes.size() - 1);
					if (firstSectionList.contains(firstCode)) {
						int startIndexOfFirst = firstSectionList.indexOf(firstCode);
						if (firstSectionList.contains(lastCode)) {
							firstSectionCodes = QuoteUtils.convertToCsvString(sectionOneCodes);
						} else if (secondSectionList.contains(lastCode)) {
							for (int i = startIndexOfFirst; i < szFirst; i++) {
								firstSectionCodes += (String) firstSectionList.get(i) + ",";
							}
							for (int i = 0; i < szSecond; i++) {
								String code = (String) secondSectionList.get(i);
								secondSectionCodes += code + ",";
								if (code.equals(lastCode))
									break;
							}
						}
					} else if (secondSectionList.contains(firstCode)) {
						secondSectionCodes = QuoteUtils.convertToCsvString(sectionTwoCodes);
					}

					// Once a section is marked ready, only the difference from the previous
					// snapshot is sent: codes that left are unsubscribed and codes that appeared
					// are subscribed. Before that, the whole section is requested with a fresh
					// listener.
					if (sectionReady[0]) {
						SparseArray<ArrayList<String>> rL = check(sectionOneCodes, previousSectionOne);
						if (rL.get(2).size() > 0)
							QuoteRequestCodes.removeWatchList(rL.get(2), isDelayed, isUsMarket);
						if (rL.get(1).size() > 0) {
							QuoteRequestCodes.requestWatchList(rL.get(1), isDelayed, isUsMarket);
						} else setLoadingVisibility(false);
					} else {
						if (firstSectionList.size() > 0)
							RequestApi.requestWatchList(new QuoteDataListener(100001, -1), firstSectionCodes, isUsMarket, isDelayed, isChartMode(), sortFieldOne);
					}

					if (sectionReady[1]) {
						SparseArray<ArrayList<String>> rL = check(sectionTwoCodes, previousSectionTwo);
						if (rL.get(2).size() > 0)
							QuoteRequestCodes.removeWatchList(rL.get(2), isDelayed, isUsMarket);
						if (rL.get(1).size() > 0) {
							QuoteRequestCodes.requestWatchList(rL.get(1), isDelayed, isUsMarket);
						} else setLoadingVisibility(false);
					} else {
						if (secondSectionList.size() > 0)
							RequestApi.requestWatchList(new QuoteDataListener(100002, -2), secondSectionCodes, isUsMarket, isDelayed, isChartMode(), sortFieldTwo);
					}
					if (isChartMode())
						triggerLoading(BaseQuoteListFragment.this);
				} else {
					// With no visible codes, a pull-to-refresh in progress is completed on the
					// handler thread and the loading indicator is hidden.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (isRefreshing) {
								compeleteRefresh();
							}
						}
					});
					setLoadingVisibility(false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	static void triggerLoading(BaseQuoteListFragment f) {
		f.startLoading();
	}

	static boolean isChartMode() {
		return chartModeOn;
	}

	// Loads the static charts once, or every two minutes when updates are not manual.
	private void startLoading() {
		// The guard keeps repeated calls from stacking timers. In HAND mode the flag is never set,
		// so each call fetches the charts once more.
		if (!isTimerScheduled) {
			if (SettingLibHelper.updateType != SettingLibHelper.HAND) {
				refreshTask = new TimerTask() {
					@Override
					public void run() {
						new StaticChartThread(sectionOneCodes, 0).start();
						new StaticChartThread(sectionTwoCodes, 1).start();
					}
				};
				// The first run starts immediately, and later runs follow every 120000 ms.
				refreshTimer.schedule(refreshTask, 0, 1000 * 60 * 2);
				isTimerScheduled = true;
			} else {
				new StaticChartThread(sectionOneCodes, 0).start();
				new StaticChartThread(sectionTwoCodes, 1).start();
			}
		}
	}

	private class StaticChartThread extends Thread {

		List codes;
		int sectionIndex;

		StaticChartThread(List newCodes, int sectionIndex) {
			// Copying the list matters because a later WatchListThread clears and refills the
			// shared section lists while this thread is still running.
			codes = new ArrayList(newCodes);
			this.sectionIndex = sectionIndex;
		}

		@Override
		public void run() {
			super.run();
			List<String> tempCodes = null;
			if (sectionIndex == 0) {
				// This thread also overwrites the shared CSV string for its section. The CSV
				// string is then split back into the list that drives the chart requests.
				firstSectionCodes = QuoteUtils.convertToCsvString(codes);
				tempCodes = QuoteUtils.convertStringToList(firstSectionCodes, ",");
			} else {
				secondSectionCodes = QuoteUtils.convertToCsvString(codes);
				tempCodes = QuoteUtils.convertStringToList(secondSectionCodes, ",");
			}
			String code;
			for (int i = 0; i < tempCodes.size(); i++) {
				code = tempCodes.get(i);
				ChartBitmapListener rl = new ChartBitmapListener(code);

				ChartErrorListener el = new ChartErrorListener(code);
				// Each code gets its own success and error listener, so the result lands under
				// that code in bitmapCache.
				RequestApi.requestStaticChart(rl, el, code, chartWidth, chartHeight);
			}
		}
	}


	@Override
	public void onScroll(AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(final AbsListView view, final int scrollState) {
		// During a touch scroll or a fling, reconnectFlag is raised. When scrolling stops, the
		// flag is cleared and the screen refresh is run.
		switch (scrollState) {
			case SCROLL_STATE_IDLE:
				LibUiUtils.reconnectFlag = false;
				BatchQuoteProcessor.refreshScreen();
				break;
			case SCROLL_STATE_TOUCH_SCROLL:
				LibUiUtils.reconnectFlag = true;
				break;
			case SCROLL_STATE_FLING:
				LibUiUtils.reconnectFlag = true;
		}
		if (scrollState == SCROLL_STATE_IDLE) {
			// Windowed re-subscription only happens for lists longer than 20 codes with both
			// sections ready; shorter lists keep their full subscription.
			if (sectionReady[0] && sectionReady[1] && codes.size() > 20) {
				pendingCodes.clear();
				pendingCodes.addAll(getTempListWithCache(view, codes));
				cancelTimer();
				new WatchListThread(pendingCodes).start();
			}
		} else {
			// Any scroll movement stops the chart timer; a later pass through the WatchListThread
			// can start it again.
			cancelTimer();
		}
	}

	// For long lists, returns only the visible rows plus a margin on each side.
	public List<String> getTempListWithCache(AbsListView view, List<String> list) {
		List<String> ls = new ArrayList<>();
		if (list == null || view == null) return ls;
		// In the same cases where no windowing applies, a copy of the whole list is returned.
		if (!sectionReady[0] || !sectionReady[1] || !(list.size() > 20)) {
			ls.addAll(list);
			return ls;
		}
		int first = view.getFirstVisiblePosition();
		int end = view.getLastVisiblePosition();

		// When nothing is laid out, only one row is visible, or the top row is showing, the first
		// preloadLimit codes are taken instead.
		if (end == -1 || first == end || first == 0) {
			if (list.size() > preloadLimit) {
				ls.addAll(list.subList(0, preloadLimit));
			} else {
				ls.addAll(list.subList(0, list.size()));
			}
		} else {
			// For example, with 50 codes, visible rows 15 to 22 and a margin of 2, tempFirst is 13
			// and tempEnd is 24, so rows 13 through 24 are returned. Rows at or near the top clamp
			// tempFirst to 0.
			int max = list.size() - 1;
			int tempFirst = 0;
			int tempEnd = 0;

			if (first - preloadMargin > 0) {
				tempFirst = first - preloadMargin;
			}

			if (end + preloadMargin < max) {
				tempEnd = end + preloadMargin;
			} else {
				tempEnd = max;
			}

			if (list.size() > tempEnd && tempFirst < tempEnd) {
				ls.addAll(list.subList(tempFirst, tempEnd + 1));
			} else if (list.size() <= tempEnd && tempFirst < list.size()) {
				ls.addAll(list.subList(tempFirst, list.size()));
			}
		}
		return ls;
	}

	/**
	 * Integer division applies: a display height of 1920 gives 640 by 384 (640/5 = 128, times 3).
	 */
	protected int chartWidth = LibUiUtils.displayHeight / 3;
	protected int chartHeight = chartWidth / 5 * 3;

	@Override
	public void _refresh(List<QuoteItem> items) {
		QuoteQueue quoteQueue;
		HashMap map = new HashMap();
		for (QuoteItem item : items) {
			// Queued quotes update row data, and a QuoteMessage forces a redraw through the sort
			// handling. However many items arrive, at most one redraw message is sent after the
			// loop.
			if (item instanceof QuoteQueue) {
				quoteQueue = (QuoteQueue) item;
				if (quoteQueue.size() > 0) for (QuoteStruct struct : quoteQueue.getQueue())
					handleQuoteStruct(struct, map);
			} else if (item instanceof QuoteMessage) {
				QuoteMessage endStruct = (QuoteMessage) item;
				needsRefresh = true;
				handleSortStruct(endStruct, map);
			}
		}
		if (needsRefresh) {
			needsRefresh = false;
			mHandler.sendEmptyMessage(100003);
			setLoadingVisibility(false);
		}
		LibUiUtils.loadingFlag = false;
		BatchQuoteProcessor.refreshScreen();
	}

	@Override
	public void handleQuoteStruct(QuoteStruct struct, HashMap<String, Object> paramHashMap) {
		String stockcode = struct.getCode();
		Map valueMap = struct.getFieldValueMap();
		if (!TextUtils.isEmpty(stockcode)) {
			// In the US market, the "US" code skips the resultMap lookup and is passed on with
			// null data.
			if (isUsMarket && "US".equals(stockcode)) {
				setReturnData(stockcode, null, valueMap);
				needsRefresh = true;
			} else {
				// Codes that are not in the current list, or that have no entry in resultMap, are
				// ignored and do not trigger a redraw.
				if (codes.contains(stockcode)) {
					PorDataStruct data = (PorDataStruct) resultMap.get(stockcode);
					if (data != null) {
						setReturnData(stockcode, data, valueMap);
						needsRefresh = true;
					}
				}
			}
		}
	}

	/**
	 * Rebuilds resultMap and codeFields from scratch. The first currentCodesSize codes go to
	 * section 0 and the rest to section 1: with 5 codes and a size of 3, indices 0 to 2 are
	 * section 0 and indices 3 to 4 are section 1. Every code is mapped to the same fieldList.
	 */
	public void structureDataForSort(List<String> sectionCodes, int currentCodesSize) {
		if (sectionCodes == null || sectionCodes.size() == 0) {
			return;
		}
		if (this.resultMap != null)
			this.resultMap.clear();
		if (this.codeFields != null)
			this.codeFields.clear();
		String code;
		for (int i = 0; i < sectionCodes.size(); i++) {
			code = sectionCodes.get(i);
			PorDataStruct data = new PorDataStruct(code);
			if (i < currentCodesSize) {
				data.setSection(0);
			} else {
				data.setSection(1);
			}
			this.codeFields.put(code, this.fieldList);
			this.resultMap.put(code, data);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The grid's column count follows the block type setting, which may have changed while the
		// fragment was paused.
		if (gridView != null)
			gridView.setNumColumns(SettingHelper.blockType);
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	/**
	 * Block types 1 and 2 show the list and any other value shows the grid. The chart timer keeps
	 * running only for type 2. Edit mode is left in every case.
	 */
	public void showListViewOrGridView(final int block_Type) {
		AppExecutors.onMainThread().execute(new Runnable() {
			@Override
			public void run() {
				if (block_Type == 1 || block_Type == 2) {
					if (listView != null && gridView != null) {
						listView.setVisibility(View.VISIBLE);
						gridView.setVisibility(View.GONE);
					}
					if (editHelper != null)
						editHelper.notifyDataSetChanged();
					if (block_Type == 1) {
						cancelTimer();
					}
				} else {
					cancelTimer();
					if (listView != null && gridView != null) {
						listView.setVisibility(View.GONE);
						gridView.setVisibility(View.VISIBLE);
					}
				}
				if (editHelper != null) {
					if (editHelper.isEdit())
						editHelper.quitEdit();
				}
			}
		});
	}

	protected void quitEditMode() {
		if (editHelper != null) {
			if (editHelper.isEdit())
				editHelper.quitEdit();
		}
	}

	@Override
	public boolean refreshChildAndScrollTop() {
		super.refreshChildAndScrollTop();
		// Returns false without scrolling when no existing view is scrolled away from the top;
		// otherwise both views jump to row 0.
		if ((listView == null || listView.getScroll() == 0) && (gridView == null || gridView.getScroll() == 0)) return false;
		if (listView != null) listView.setSelection(0);
		if (gridView != null) gridView.setSelection(0);
		return true;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// A hidden page stops its chart timer and leaves edit mode.
		if (!isVisibleToUser) {
			cancelTimer();
			quitEditMode();
		}
	}
}
