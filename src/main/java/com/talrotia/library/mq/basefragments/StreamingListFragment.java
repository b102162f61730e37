/*
 * Base for quote lists fed by a server-side sort and a live subscription. A sort reply whose
 * sequence number matches sortSeqNo replaces codes, updates resultMap and codeFields by difference
 * in structureData, and puts the rows on screen into visibleCodes. QuoteRequestThread then
 * subscribes to those rows (only the changes when streaming in SS mode) and, in graph mode,
 * requests charts either once or every two minutes on refreshTimer. Quote data arrives through
 * handleQuoteStruct or quoteListener and goes into the subclass's setReturnData, while redraws are
 * requested from mHandler with message 2. cancelTimer stops the chart task on pause, when the page
 * is hidden, and before each scroll-driven resubscribe.
 */
package com.talrotia.library.mq.basefragments;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.AbsListView;

import app.talrotia.storage.PorDataStruct;
import app.market.UsQuoteHelper;
import app.quote.process.BatchQuoteProcessor;
import app.resources.StringIds;
import app.watchlist2.QuoteListAdapter;

import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.MyListViewItemNoMove;
import com.talrotia.library.components.PullToRefreshLayout;
import com.talrotia.library.components.pinnedheader.PinnedHeaderListView;
import com.talrotia.library.external.RefreshContentLibFragment;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.mq.quote.cnapp.QuoteUtils;
import com.talrotia.library.storage.struct.QuoteQueue;
import com.talrotia.library.storage.struct.QuoteStruct;
import com.talrotia.library.volley.Response;
import com.talrotia.library.volley.VolleyError;

import app.quote.model.QuoteMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public abstract class StreamingListFragment extends RealtimeRequestFragment implements AbsListView.OnScrollListener{
	

	protected AbsListView listView;
	public QuoteListAdapter codeAdapter;
	/**
	 * Rows currently on screen, shared with QuoteRequestThread and the chart TimerTask.
	 * onScrollStateChanged and sendFirstListData may replace it with a new list object, and the
	 * timer task reads the field on each run, so it charts the latest set.
	 */
	public List visibleCodes = new ArrayList();//可見StockCode
	/**
	 * visibleCodes as last subscribed; in streaming SS mode the next subscribe sends only the
	 * difference from this list.
	 */
	public List previousCodes = new ArrayList();
	protected TimerTask refreshTask;
	protected boolean refreshTaskScheduled;
	public Map bitmapCache = new HashMap();
	/**
	 * Static and separate from StaticChartListFragment's flag, so setViewMode here affects every
	 * StreamingListFragment but not the other base class.
	 */
	protected static boolean graphMode;
	public String marketTypeParam;
	public String staticChartLabel = LibUiUtils.getString(StringIds.com_talrotia_static_chart);
	protected Timer refreshTimer = new Timer();
	protected boolean chartAutoRefresh = true;
	protected int chartWidth, chartHeight;
	/**
	 * Stays -1 until sendSortRequest stores a sequence number; sort replies with any other number
	 * are ignored.
	 */
	public int sortSeqNo = -1;

	/**
	 * Applies the same matching rule as handleQuoteStruct to a whole queue: codes that are
	 * non-empty, in codes and already in resultMap go through setReturnData. At most one redraw
	 * message follows per queue.
	 */
	public RefreshContentLibFragment.DataCallback quoteListener = new RefreshContentLibFragment.DataCallback() {
		@Override
		public void handleQuoteData(QuoteQueue queue) {
			if (queue.size() > 0) {
				for (QuoteStruct struct : queue.getQueue()) {
					String code = struct.getCode();
					Map<String, Object> rec = struct.getFieldValueMap();
					if (!TextUtils.isEmpty(code) && codes.contains(code)) {
						PorDataStruct data = (PorDataStruct) resultMap.get(code);
						if (data != null) {
							setReturnData(code, data, rec);
							isNeedRefresh = true;
						}
					}
				}
			}
			if (isNeedRefresh) {
				isNeedRefresh = false;
				mHandler.sendEmptyMessage(2);
			}
		}

		@Override
		public void handleTime(String[] times) {
			// The time strings are passed to the handler as the object of a message with what
			// 7859631.
			Handler handler = mHandler;
			handler.sendMessage(Message.obtain(handler, 7859631, times));
		}

		@Override
		public void errorResponse() {
			mHandler.sendEmptyMessage(2);
		}
	};
	
	public StreamingListFragment() {
		super();
		chartWidth = LibUiUtils.displayHeight / 3;
		chartHeight = chartWidth / 5 * 3;
	}


	public static void setViewMode(int viewMode) {
		if (viewMode == 1) {
			graphMode = true;
		} else {
			graphMode = false;
		}
	}

	@Override
	public void handleSortStruct(QuoteMessage message, HashMap<String, Object> rec) {
		super.handleSortStruct(message, rec);
		// Replies to older or other sort requests carry a different sequence number and are
		// dropped here.
		if (sortSeqNo == message.getSeqNo()){
			List<String> oldCodes = new ArrayList<String>();
			if (this.codes != null) {
				// The old codes are copied to oldCodes before codes is replaced, so structureData
				// can work out which codes were added and removed.
				oldCodes.addAll(this.codes);
				this.codes.clear();
				if (message.getList() != null) {
					this.codes.addAll(message.getList());
				}
			}
			structureData(message.getList(), oldCodes);
			// The adapter is updated through mHandler rather than directly, so the update runs on
			// the handler's thread.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					updateAdapterCodes(codes);
				}
			});
			// An empty result hides the loading view and drops the subscriptions of every row that
			// was on screen. It then clears both visible lists, so the next non-empty result
			// subscribes from scratch.
			if (this.codes.size() == 0) {
				setLoadingVisibility(false);
				isNeedRefresh = true;
				if (visibleCodes.size() > 0) {
					removeCurQuoteRequestTcp(visibleCodes);
					visibleCodes.clear();
					previousCodes.clear();
				}
			} else {
				// Otherwise the rows on screen are taken from the new list and subscribed on a
				// worker thread.
				List tempList2 = QuoteUtils.getTempListWithCache(listView, this.codes);
				visibleCodes.clear();
				visibleCodes.addAll(tempList2);
				new QuoteRequestThread().start();
			}
		}
	}

	/**
	 * Subscribes to the server-side sort of the list under code, by field sort in order dir; the
	 * reply comes to handleSortStruct with the returned sequence number, kept in sortSeqNo. If the
	 * send throws, the previous sortSeqNo is kept and returned.
	 */
	public int sendSortRequest(String mainType, String code, String sort, String dir, int start, int limit,
			String extraData1, String extraData3, String extraData5, boolean isUsMarket) {
		try {
			sortSeqNo = RequestCommand.sendSortRequestTcp(mainType, sortSeqNo, commandType, code, sort, dir, start, limit,
					extraData1, extraData3, extraData5, isUsMarket);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sortSeqNo;
	}

	protected void updateAdapterCodes(List<String> codes) {
		if (codeAdapter != null) {
			codeAdapter.setList(codes);
		}
	}

	public void sendCurQuoteRequestTcp(List<String> visibleCodes) {};
	public void removeCurQuoteRequestTcp(List<String> visibleCodes) {};
	
	public class QuoteRequestThread extends Thread {
		@Override
		public void run() {
			super.run();
			// Outside SS streaming, every visible row is requested again. In SS streaming,
			// checkCodes compares the new and previous sets, and the list at index 1 is
			// unsubscribed before the list at index 0 is subscribed.
			if(!isStreaming || SettingLibHelper.updateType != SettingLibHelper.SS) {
				sendCurQuoteRequestTcp(visibleCodes);
				previousCodes.clear();
				previousCodes.addAll(visibleCodes);
			} else {
				List[] listCodes = checkCodes(visibleCodes, previousCodes);
				removeCurQuoteRequestTcp(listCodes[1]);
				sendCurQuoteRequestTcp(listCodes[0]);
				// When nothing new was subscribed, the loading view is hidden here, posted to the
				// handler's thread.
				if (listCodes[0].size() == 0) {
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							setLoadingVisibility(false);
						}
					});
				}
				previousCodes.clear();
				previousCodes.addAll(visibleCodes);
			}
			
			// Streaming outside HAND mode schedules one repeating chart task that runs at once and
			// then every 120000 ms (two minutes); refreshTaskScheduled stops another thread from
			// adding a second task. Other modes fetch charts once now, and with charts off any
			// running task is cancelled.
			if (graphMode && chartAutoRefresh) {
				if (isStreaming && SettingLibHelper.updateType != SettingLibHelper.HAND) {//streaming
					if (!refreshTaskScheduled) {
						// A new TimerTask is built each time because a cancelled TimerTask cannot
						// be scheduled again; the Timer itself stays usable.
						refreshTask = new TimerTask(){
							@Override
							public void run() {
								sendRequest4StaticChart(visibleCodes);
							}
						};
						refreshTimer.schedule(refreshTask, 0, 120000);
						refreshTaskScheduled = true;
					}
				} else {
					sendRequest4StaticChart(visibleCodes);
				}
			} else {
				cancelTimer();
			}
		}

	}
	
	private void updateMarketType(String code) {
		// Types 1 and 2 set the URL parameter. Types 3 and 4, and any other type, leave
		// marketTypeParam as the previous code set it, or null before any code has set it.
		int type = LibUiUtils.checkCodevalid(code);
		switch (type) {
		case 1:
			marketTypeParam = "&type=csistock";
			break;
		case 2:
			marketTypeParam = "&type=szstock";
			break;
		case 3:
		case 4:
			break;
		}
	}
	

	public void sendRequest4StaticChart(List<String> requestCodes) {
		// The list is copied first, so the loop's size and indices stay fixed even if the caller's
		// list, such as visibleCodes, is cleared or replaced meanwhile.
		requestCodes = new ArrayList<>(requestCodes);
		int size = requestCodes.size();
		for (int i = 0; i < size; i++) {
			String code = requestCodes.get(i);
			// This one code never gets a chart request. Every other code first sets
			// marketTypeParam, which is sent with its request.
			if (!"HSIS.AOI".equals(code)) {
				updateMarketType(code);
				RequestCommand.send4StaticChart(new ChartImageListener(code), new ChartImageErrorListener(code), staticChartLabel, code, marketTypeParam, chartWidth, chartHeight);
			}
		}
	}

	protected class ChartImageListener implements Response.Listener {
		protected String code;

		public ChartImageListener(String code) {
			super();
			this.code = code;
		}

		@Override
		public void onResponse(Object response) {
			onResponse((Bitmap) response);
		}

		public void onResponse(Bitmap bitmap) {
			// An empty code is ignored. Otherwise the drawable replaces any earlier chart for the
			// code and a redraw is requested.
			if (!TextUtils.isEmpty(code)) {
				bitmapCache.put(code, new BitmapDrawable(bitmap));
				notifyImage();
			}
		}
	}

	protected class ChartImageErrorListener implements Response.ErrorListener {
		String code;

		public ChartImageErrorListener(String code) {
			this.code = code;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			if (!TextUtils.isEmpty(code)) {
				// A failure leaves a null value under the code, replacing any earlier chart.
				bitmapCache.put(code, null);
				notifyImage();
			}
		}
	}

	protected void notifyImage() {
		mHandler.sendEmptyMessage(2);
	}

	public void cancelTimer() {
		// Only the task is cancelled, not refreshTimer, so QuoteRequestThread can schedule a new
		// task later; clearing the flag lets it do so. With no task yet, nothing changes.
		if (refreshTask != null) {
			refreshTask.cancel();
			refreshTaskScheduled = false;
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		cancelTimer();
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Hiding the page stops the chart timer; showing it again does not restart the timer here.
		if (!isVisibleToUser) {
			cancelTimer();
		}
	}


	@Override
	public boolean isAllStreaming() {
		return isStreaming;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		// While a finger drags or the list flings, reconnectFlag is set. When the list settles,
		// the flag is cleared and BatchQuoteProcessor.refreshScreen runs.
		case SCROLL_STATE_IDLE:
			LibUiUtils.reconnectFlag = false;
			BatchQuoteProcessor.refreshScreen();
			break;
		case SCROLL_STATE_TOUCH_SCROLL:
			LibUiUtils.reconnectFlag = true;
			break;
		case SCROLL_STATE_FLING:
			LibUiUtils.reconnectFlag = true;
			break;
		}
		if (scrollState == SCROLL_STATE_IDLE) {
			// The visible-row threshold is 20 when streaming outside HAND mode and 50 otherwise.
			// Shorter lists keep their current subscription; longer ones take the rows now on
			// screen, stop the chart timer and start a new QuoteRequestThread. For example,
			// streaming with 30 codes gives 30 > 20, so the list resubscribes.
			int visibleCodeSize = 50;
			if (isStreaming && SettingLibHelper.updateType != SettingLibHelper.HAND) {
				visibleCodeSize = 20;
			}

			if (codes.size() > visibleCodeSize) {
			   visibleCodes.clear();
			   visibleCodes = QuoteUtils.getTempListWithCache(view, codes);
			   cancelTimer();
			   new QuoteRequestThread().start();
		    }
		}
	}

	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}

	
	protected void setSwipeToListView(PullToRefreshLayout swipeView) {
		if (listView instanceof MyListViewItemNoMove) {
			((MyListViewItemNoMove)listView).setSwipe(swipeView);
		} else if (listView instanceof PinnedHeaderListView) {
			((PinnedHeaderListView)listView).setSwipe(swipeView);
		}
	}
	
	@Override
	public boolean refreshChildAndScrollTop() {
		if (this.listView==null){return false;}
		// A MyListViewItemNoMove list that is already at the top returns false without scrolling,
		// and so does a missing list. Anything else jumps to row 0 and returns true.
		if (listView instanceof MyListViewItemNoMove && ((MyListViewItemNoMove) listView).isTop()) {
			return false;
		}
		listView.setSelection(0);
		return true;
	}

	public void sendFirstListData(){
		// Uses the same threshold as scrolling: with 100 codes and no streaming, at most 50
		// visible rows are taken, while 15 codes are all subscribed as they are.
		int visibleCodeSize = 50;
		if (isStreaming && SettingLibHelper.updateType != SettingLibHelper.HAND) {
			visibleCodeSize = 20;
		}
		visibleCodes.clear();
		if (codes.size() > visibleCodeSize) {
			visibleCodes = QuoteUtils.getTempListWithCache(listView, codes, visibleCodeSize);
		} else {
			visibleCodes.addAll(codes);
		}
		new QuoteRequestThread().start();
	}
	
	public void structureData (List<String> listCodeTemp, List<String> lastCodes) {
		// An empty new list empties both maps, and an empty old list rebuilds them from scratch
		// with every code sharing the one fieldList. Otherwise only the differences are applied,
		// so rows kept from before keep their data. For example, old [A,B] and new [B,C]: C gets a
		// new row and, in graph mode, a chart request; A is removed and B is untouched.
		if (codeFields == null || resultMap == null) { return; }
		if (listCodeTemp == null || listCodeTemp.size() == 0) {
			codeFields.clear();
			resultMap.clear();
			return;
		}
		if (lastCodes.size() == 0) {
			codeFields.clear();
			resultMap.clear();
			List<String> newCodes = listCodeTemp;
			String code;
			for (int i = 0; i < newCodes.size(); i++) {
				code = newCodes.get(i);
				codeFields.put(code, fieldList);
				resultMap.put(code, new PorDataStruct(code));
			}
		} else {
			List addCodes = new ArrayList<>();
			String code;
			for (int i = 0; i < listCodeTemp.size(); i++) {
				code = listCodeTemp.get(i);
				if (!lastCodes.contains(code)) {
					addCodes.add(code);
					resultMap.put(code, new PorDataStruct(code));
					codeFields.put(code, fieldList);
				}
			}
			if (graphMode && chartAutoRefresh) {
				sendRequest4StaticChart(addCodes);
			}
			for (int i = 0; i < lastCodes.size(); i++) {
				code = lastCodes.get(i);
				if (!listCodeTemp.contains(code)) {
					resultMap.remove(code);
					codeFields.remove(code);
				}
			}
		}
	}
	
	// 此方法將接收到的數據結構化成map
	@Override
	public void handleQuoteStruct(QuoteStruct struct,HashMap<String,Object> filedList) {
		String code = struct.getCode();
		// An empty code is ignored before anything else.
		if (TextUtils.isEmpty(code)) { return; }
		Map<String, Object> rec = struct.getFieldValueMap();
		if (codes.contains(code)) {
			PorDataStruct data = (PorDataStruct) resultMap.get(code);
			if (data != null) {
				setReturnData(code, data, rec);
				// Only sets isNeedRefresh; unlike quoteListener, no redraw message is sent from
				// here.
				isNeedRefresh = true;
			}
		}
		// The code "US" with field 302 sets UsQuoteHelper.tradeStatus and sends message 11113,
		// whether or not "US" is a listed row.
		if ("US".equals(code) && rec.containsKey("302")) {
			UsQuoteHelper.tradeStatus = QuoteUtils.getStringFromMap(rec, "302");
			mHandler.sendEmptyMessage(11113);
		}
	}
	
	public abstract void setReturnData(String code, PorDataStruct data, Map<String, Object> rec);
	
	public void structureDataForSort(List<String> codes) {
		// A null or empty list returns without clearing. Otherwise resultMap is rebuilt with one
		// empty PorDataStruct per code, and codeFields is left as it is.
		if (codes == null || codes.size() == 0) {return;}
		if (resultMap != null) {
			resultMap.clear();
		}
		for (int i = 0, size = codes.size(); i < size; i++) {
			String code = codes.get(i);
			PorDataStruct data = new PorDataStruct(code);
			resultMap.put(code, data);
		}
	}
}
