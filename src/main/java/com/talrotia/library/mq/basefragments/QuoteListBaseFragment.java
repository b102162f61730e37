/*
 * Base list fragment that keeps the quote list's codes, the per-code data and the live
 * subscriptions in step with sort results and with scrolling. A sort reply whose sequence number
 * matches the last sort request replaces `codes`, and `structureData` diffs the old and new lists
 * into `resultMap` and `codeFields`. `CurQuoteRefreshThread` then subscribes the codes currently
 * on screen. In grid mode it also fetches static chart bitmaps into `chartImages`, either once or
 * every two minutes. Scrolling to rest recomputes the visible window, and pausing or hiding the
 * fragment cancels the chart timer.
 */
package com.talrotia.library.mq.basefragments;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.widget.AbsListView;

import app.resources.StringIds;
import app.watchlist2.QuoteListAdapter;
import app.talrotia.storage.PorDataStruct;
import app.quote.process.BatchQuoteProcessor;

import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.MyListViewItemNoMove;
import com.talrotia.library.components.PullToRefreshLayout;
import com.talrotia.library.components.pinnedheader.PinnedHeaderListView;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.mq.quote.cnapp.QuoteUtils;
import com.talrotia.library.storage.struct.QuoteStruct;
import com.talrotia.library.volley.Response;
import com.talrotia.library.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import app.quote.model.QuoteMessage;

public abstract class QuoteListBaseFragment extends RealtimeRequestFragment implements AbsListView.OnScrollListener{
	public QuoteListAdapter adapter;
	public String marketType;
	/**
	 * Codes currently on screen, recomputed from the list view after a sort reply and when
	 * scrolling stops on a long list.
	 */
	public List visibleCodes = new ArrayList();
	/**
	 * Codes last subscribed, so the next refresh can diff against them and send only the changes.
	 */
	public List requestedCodes = new ArrayList();
	/**
	 * Chart drawable per code; a failed fetch stores null for the code rather than leaving it
	 * absent.
	 */
	public Map chartImages = new HashMap();
	public String chartTitle = LibUiUtils.getString(StringIds.com_talrotia_static_chart);

	protected TimerTask refreshTask;
	/**
	 * Guards against scheduling a second chart task on `refreshTimer` while one is already
	 * repeating.
	 */
	protected boolean timerRunning = false;
	protected Timer refreshTimer = new Timer();
	
	protected boolean staticChartEnabled = true;
	
	/**
	 * Sequence number of the latest sort request, compared in `handleSortStruct` so replies to
	 * older requests are ignored.
	 */
	public int sortSeqNo = -1;
	
	protected AbsListView listView;
	
    protected int chartWidth , chartHeight ;

	/**
	 * Static, so one call to `setViewMode` switches every instance between list and grid mode;
	 * only 1 selects grid.
	 */
	protected static boolean gridMode = false;
	public static void setViewMode(int viewMode) {
		if (viewMode == 1) {
			gridMode = true;
		} else {
			gridMode = false;
		}
	}

	public QuoteListBaseFragment() {
		 // Integer division happens before multiplying, so a display height of 1920 gives width
		 // 640 and height 640/5*3 = 384.
		 chartWidth = LibUiUtils.displayHeight / 3 ;
	     chartHeight = chartWidth/5*3;
	}

	public abstract void setReturnData(String code, PorDataStruct porStruct, Map<String, Object> map);
	
	public void removeCurQuoteRequestTcp(List<String> codes) {}
	public void sendCurQuoteRequestTcp(List<String> codes) {}
	
	@Override
	public void handleQuoteStruct(QuoteStruct quoteStruct, HashMap<String, Object> resultMap) {
		String code = quoteStruct.getCode();
		Map<String, Object> fieldValueMap = quoteStruct.getFieldValueMap();
		if (code != null && !"".equals(code) && codes.contains(code)) {
			PorDataStruct porStruct = (PorDataStruct) this.resultMap.get(code);
			if (porStruct != null) {
				setReturnData(code, porStruct, fieldValueMap);
				isNeedRefresh = true;
			}
		}
	}

	@Override
	public void handleSortStruct(QuoteMessage message, HashMap<String, Object> result) {
		super.handleSortStruct(message, result);
		if (sortSeqNo == message.getSeqNo()) {
			List originalPorStructs = new ArrayList();
			if (this.codes != null) {
				// The old codes are copied out before `codes` is refilled, because `structureData`
				// needs both lists to work out which entries to add and remove.
				originalPorStructs.addAll(this.codes);
				this.codes.clear();
				if(message.getList()!=null)
					this.codes.addAll(message.getList());
			}
			structureData(message.getList(), originalPorStructs);
			// The adapter is only touched on the handler's thread; this method runs on the
			// background refresh task.
			mHandler.post(new Runnable() {
				public void run() {
					updateAdapterCodes(codes);
				}
			});
			// An empty result unsubscribes everything on screen and clears both tracking lists, so
			// the next non-empty sort subscribes from scratch.
			if (codes.size() == 0) {
				setLoadingVisibility(false);
				isNeedRefresh = true;
				if (visibleCodes.size() > 0) {
					removeCurQuoteRequestTcp(visibleCodes);
					visibleCodes.clear();
					requestedCodes.clear();
				}
			} else {
				// Only the rows inside the list view's visible window are subscribed, not the
				// whole sorted list.
				List tempCodes = QuoteUtils.getTempListWithCache(listView, this.codes);
				visibleCodes.clear();
				visibleCodes.addAll(tempCodes);
				new CurQuoteRefreshThread().start();
			}
		}
	}

	protected void updateAdapterCodes(List<String> newcodes) {
		if (adapter != null) {
			adapter.setList(newcodes);
		}
	}

	/**
	 * Keeps one `PorDataStruct` and field list per code in the new list. For example, old [A, B]
	 * and new [B, C] add C, keep B's existing data and remove A. An empty or null new list clears
	 * both maps, and an empty old list rebuilds them from scratch.
	 */
	public void structureData(List<String> newStructs, List<String> originalPorStructs) {
		if (codeFields != null && resultMap != null) {
			if (newStructs == null || newStructs.size() == 0) {
				this.codeFields.clear();
				this.resultMap.clear();
				return;
			}
			if (originalPorStructs.size() == 0) {
				this.codeFields.clear();
				this.resultMap.clear();
				for (int i = 0; i < newStructs.size(); i++) {
					String code = newStructs.get(i);
					this.codeFields.put(code, this.fieldList);
					this.resultMap	.put(code, new PorDataStruct(code));
				}
			} else {
				List<String> tempCodes = new ArrayList<String>();
				for (int i = 0; i < newStructs.size(); i++) {
					String code = newStructs.get(i);
					if (!originalPorStructs.contains(code)) {
						tempCodes.add(code);
						resultMap.put(code, new PorDataStruct(code));
						codeFields.put(code, this.fieldList);
					}
				}
				// Only codes that are new to the list get a chart request here; codes already
				// shown keep their images.
				if(gridMode && staticChartEnabled){
					sendRequest4StaticChart(tempCodes);
				}
				
				// remove the PorStruct which does not exist in the new list.
				for (int i = 0; i < originalPorStructs.size(); i++) {
					String code = originalPorStructs.get(i);
					if (!newStructs.contains(code)) {
						resultMap.remove(code);
						this.codeFields.remove(code);
					}
				}
			}
		}
	}

	/**
	 * Rebuilds `resultMap` with fresh entries for each code, dropping any old data; `codeFields`
	 * is left unchanged. A null or empty list leaves the map as it was.
	 */
	public void structureDataForSort(List<String> newStructs) {
		if (newStructs != null && newStructs.size() != 0) {
			if (this.resultMap != null) {
				this.resultMap.clear();
			}
			for (int i = 0; i < newStructs.size(); i++) {
				String code = newStructs.get(i);
				PorDataStruct porStruct = new PorDataStruct(code);
				this.resultMap.put(code, porStruct);
			}
		}
	}

	protected void notifyImage() {		
		// Message 2 tells the fragment's handler that a chart image has arrived or failed.
		this.mHandler.sendEmptyMessage(2);
	}
	
	public class StaticChartSuccessListener implements Response.Listener {
		protected String code;
		
		public StaticChartSuccessListener(String code){
			this.code = code;
		}
		
		@Override
		public void onResponse(Object response) {
			// The listener is untyped, so the response is cast to a `Bitmap` and passed to the
			// typed overload.
			onResponse((Bitmap) response);
		}
		
		public void onResponse(Bitmap response) {
			if (!TextUtils.isEmpty(code)) {
				chartImages.put(code, new BitmapDrawable(response));
				notifyImage();				
			}
		}
	}
	
	public class StaticChartErrorListener implements Response.ErrorListener{
		String code;
		 
		public StaticChartErrorListener(String code) {
			this.code = code;
		}

		@Override
		public void onErrorResponse(VolleyError arg) {
			if (!TextUtils.isEmpty(code)) {
				chartImages.put(code, null);
				notifyImage();				
			}
		}
		
	}
	public void sendRequest4StaticChart(List<String> codes_){
		// Works on a copy, so the caller's list may change while the requests are being sent.
		List<String> codes = new ArrayList<String>(codes_);
		int size = codes.size();
		for (int i = 0; i < size; i++) {
			String code = codes.get(i);
			// This code gets no chart request.
			if("HSIS.AOI".equals(code))
				continue;
			// Sets the shared `marketType` field just before each request; a code that is neither
			// kind keeps the value left by the previous code.
			updateMarketType(code);
			RequestCommand.send4StaticChart(new StaticChartSuccessListener(code), new StaticChartErrorListener(code), chartTitle, code, marketType, chartWidth, chartHeight);	
		}
	}
	private void updateMarketType(String code) {
		int marketCodeFlag = LibUiUtils.checkCodevalid(code);
		if(marketCodeFlag == 1){
			marketType = "&type=csistock";
		}else if(marketCodeFlag == 2){
			marketType = "&type=szstock";
		}
		
	}
	
	
	public int sendSortRequest(String mainType,String sort ,String dir ,String code,int start,int limit,String extraData1,String extraData3,String extraData5) {
		try {
			// On an exception the previous sequence number is kept and returned.
			sortSeqNo = RequestCommand.sendSortRequestTcp(mainType,sortSeqNo,commandType,sort,dir,code,start,limit,extraData1,extraData3,extraData5);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sortSeqNo;
	}
	
	public class CurQuoteRefreshThread extends Thread {
		@Override
		public void run() {
			super.run();
			// Command type "2" is set for streaming by `startMyTimer`. In that mode only the
			// difference is sent: codes that scrolled away are unsubscribed and newly visible ones
			// subscribed. Other modes resend the whole visible list.
			if (commandType.equals("2")) {
				List[] listInfo = checkCodes(visibleCodes, requestedCodes);
				removeCurQuoteRequestTcp(listInfo[1]);
				sendCurQuoteRequestTcp(listInfo[0]);
				// With nothing new to subscribe, no quote reply will hide the loading indicator,
				// so it is hidden here on the handler's thread.
				if (listInfo[0].size() == 0) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							setLoadingVisibility(false);
						}
					});
				}
				requestedCodes.clear();
				requestedCodes.addAll(visibleCodes);
			} else {
				sendCurQuoteRequestTcp(visibleCodes);
				requestedCodes.clear();
				requestedCodes.addAll(visibleCodes);
			}
			if(gridMode && staticChartEnabled){
				if (SettingLibHelper.updateType == SettingLibHelper.HAND)
					sendRequest4StaticChart(visibleCodes);
				else {
					// In timed modes the task runs at once and then every 120000 ms (two minutes).
					// The task reads `visibleCodes` each time it runs, so scrolling changes which
					// charts it fetches.
					if (!timerRunning) {
						refreshTask = new TimerTask() {
							public void run() {
								sendRequest4StaticChart(visibleCodes);
							}
						};
						refreshTimer.schedule(refreshTask, 0,	120000L);
						timerRunning = true;
					}
				}
			}else{
				// Leaving grid mode or disabling charts stops the repeating chart task.
				cancelTimer();
			}	
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	public void cancelTimer(){
		if(refreshTask!=null){
			// Only the task is cancelled; `refreshTimer` stays usable, so a later refresh can
			// schedule a new task on it.
			refreshTask.cancel();
			timerRunning = false;			
		}
		
	}
	
	public boolean refreshChildAndScrollTop() {
		if(listView==null){
			return false;
		}
		// The return value of `isTop` is not used.
		if(listView instanceof MyListViewItemNoMove){
			((MyListViewItemNoMove)listView).isTop();
		}
		listView.setSelection(0);
		
		return true;
	}
	
	@Override
	public void onPause(){
		super.onPause();
		cancelTimer();
	}
	
	protected void setSwipeToListView(PullToRefreshLayout swipe){
		if(listView instanceof MyListViewItemNoMove){
			((MyListViewItemNoMove) listView).setSwipe(swipe);
		}else if(listView instanceof PinnedHeaderListView){
			((PinnedHeaderListView) listView).setSwipe(swipe);
		}
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
			// While the list moves, `reconnectFlag` is set; when it comes to rest, the flag is
			// cleared and the screen is redrawn with batched quotes.
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				LibUiUtils.reconnectFlag = true;
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				LibUiUtils.reconnectFlag = false;
				BatchQuoteProcessor.refreshScreen();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				LibUiUtils.reconnectFlag = true;
				break;
			}
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				// Short lists are fully subscribed already, so the window is recomputed only above
				// 50 codes in manual mode or 20 otherwise. For example, 30 codes resubscribe in
				// streaming mode but not in manual mode.
				int splitSize = SettingLibHelper.updateType ==SettingLibHelper.HAND?50:20;
				if (codes.size() > splitSize) {
					visibleCodes = new ArrayList(QuoteUtils
							.getTempListWithCache(view,
									codes));
					// The old chart timer is stopped so the new thread can start one for the new
					// visible codes.
					cancelTimer();
					new CurQuoteRefreshThread().start();
				}
			} 
	}

	public boolean isAllStreaming() {
		
		return true;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(!isVisibleToUser){
			cancelTimer();
		}
	}
	
}
