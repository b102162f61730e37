/*
 * Base for quote list screens that keep one row per code in resultMap and, in graph mode, fetch a
 * small chart image per code. Quote queues pass through _refresh into the subclass's
 * setReturnData, but only for codes that are both in codes and in resultMap; one handler message 2
 * then asks for a redraw. When the list settles after a long scroll, a CurCodesThread passes the
 * rows on screen to sendCurCodesData and, with graph mode and autoLoadCharts on, requests their
 * charts. Each chart reply or failure is stored in bitmapCache under its code and sends the same
 * redraw message. structureDataForSort must fill resultMap before updates can be applied, since
 * codes without an entry are skipped.
 */
package com.talrotia.library.mq.basefragments;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.widget.AbsListView;

import app.talrotia.storage.PorDataStruct;
import app.talrotia.storage.QuoteItem;
import app.talrotia.url.RequestApi;
import app.resources.StringIds;

import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.MyListViewItemNoMove;
import com.talrotia.library.components.PullToRefreshLayout;
import com.talrotia.library.components.pinnedheader.PinnedHeaderListView;
import com.talrotia.library.mq.quote.cnapp.QuoteUtils;
import com.talrotia.library.storage.struct.QuoteQueue;
import com.talrotia.library.storage.struct.QuoteStruct;
import com.talrotia.library.volley.Response;
import com.talrotia.library.volley.VolleyError;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class StaticChartListFragment extends RefreshContentFragment implements AbsListView.OnScrollListener {
	protected int lastFirstVisible = 0;
	public boolean needRefresh;
	/**
	 * Maps a code to the BitmapDrawable of its chart. A failed request stores null under the code,
	 * so a failed code is still a key in the map, but with a null value.
	 */
	public Map bitmapCache = new HashMap();
	protected String staticChartLabel = LibUiUtils.getString(StringIds.com_talrotia_static_chart);
	protected boolean autoLoadCharts = true;
	/**
	 * Static, so one setViewMode call switches chart mode for every instance of every subclass at
	 * once.
	 */
	protected static boolean graphMode;
	protected AbsListView listView;
	protected String sortKey;
	/** The group parameter of the list's requests (real-time or delayed), set by the screen. */
	protected String requestParam;
	protected int chartWidth, chartHeight;
	public String chartType = "";;
	public String chartExtra = "";
	/**
	 * Only 1 turns graph mode on; any other value turns it off.
	 */
	public static void setViewMode(int viewMode) {
		if (viewMode == 1) {
			graphMode = true;
		} else {
			graphMode = false;
		}
	}

	public StaticChartListFragment() {
		super();
		// Chart size follows the display height: width is a third of it, and height is three
		// fifths of the width, with the integer division done before the multiply. A 1920-pixel
		// display gives width 640 and height 640 / 5 * 3 = 384.
		chartWidth = LibUiUtils.displayHeight / 3;
		chartHeight = chartWidth / 5 * 3;
	}

	@Override
	public void _refresh(List<QuoteItem> quoteQueues) {
		// Items that are not QuoteQueue are skipped. A struct is applied only when its code is
		// non-empty, is listed in codes and already has a PorDataStruct in resultMap, so unknown
		// codes never create rows.
		for (Iterator itemIterator = quoteQueues.iterator(); itemIterator.hasNext();) {
			QuoteItem quoteQueue = (QuoteItem) itemIterator.next();
			if (!(quoteQueue instanceof QuoteQueue)) {continue;}
			QuoteQueue queue=(QuoteQueue)quoteQueue;

			if (queue.size() > 0) {
				for (Iterator structIterator = queue.getQueue().iterator(); structIterator.hasNext();) {
					QuoteStruct struct = (QuoteStruct) structIterator.next();
					String code = struct.getCode();
					Map<String, Object> rec = struct.getFieldValueMap();
					if (!TextUtils.isEmpty(code) && codes.contains(code)) {
						PorDataStruct data = (PorDataStruct) resultMap.get(code);
						if (data != null) {
							setReturnData(code, data, rec);
							needRefresh = true;
						}
					}
				}
			}
		}
		// The flag collects hits across all queues, so at most one redraw message 2 goes out per
		// call. It is cleared before sending, so the next batch starts from false.
		if (needRefresh) {
			needRefresh = false;
			mHandler.sendEmptyMessage(2);
		}

	}

	public void checkCodesAndRequestStaticChart(List<String> codes) {
		sendRequest4StaticChart(codes);
	}
	
	protected void notifyImage() {
		mHandler.sendEmptyMessage(2);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Work starts only when the list is idle and has moved more than 10 rows from the last
		// recorded first row, and only for lists of over 50 codes. For example, last 0 and now 15
		// gives 15 > 10, so 15 is recorded and a thread starts for the rows on screen; a move of 8
		// is ignored and lastFirstVisible keeps its old value.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			if (Math.abs(view.getFirstVisiblePosition() - lastFirstVisible) > 10) {
				lastFirstVisible = view.getFirstVisiblePosition();
				if (codes.size() > 50) {
					List visibleCodes = QuoteUtils.getTempListWithScreenCache(view, codes);
					(new CurCodesThread(visibleCodes)).start();
				}
			}
		}
	}

	/**
	 * Does nothing here. CurCodesThread calls it with the rows now on screen, and a subclass can
	 * override it to act on them.
	 */
	public void sendCurCodesData(List<String> visibleCodes) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public boolean refreshChildAndScrollTop() {
		// Returns false only when no list is attached; otherwise it jumps to row 0 and returns
		// true.
		if (this.listView==null){return false;}
		if (listView instanceof MyListViewItemNoMove) {
			((MyListViewItemNoMove) listView).isTop();
		}
		listView.setSelection(0);
		return true;
	}

	/**
	 * A separate thread, so the hook and the chart requests run outside the thread that reported
	 * the scroll. sendCurCodesData always runs first; charts follow only when graph mode and
	 * autoLoadCharts are both on.
	 */
	public class CurCodesThread extends Thread {
		private List codes;

		public CurCodesThread(List<String> codes) {
			this.codes = codes;
		}

		@Override
		public void run() {
			super.run();
			sendCurCodesData(codes);
			if (graphMode && autoLoadCharts) {
				checkCodesAndRequestStaticChart(codes);//更新圖表
			}

		}

	}

	public void sendRequest4StaticChart(List<String> codes) {
		// An empty list returns at once. Otherwise one request goes out per code at chartWidth by
		// chartHeight pixels, each with its own listener pair bound to that code so the reply can
		// be filed under it.
		if (codes.size() <= 0) { return; }
		String code;
		int size = codes.size();
		for (int i = 0; i < size; i++) {
			code = codes.get(i);
			RequestApi.requestStaticChart(new ChartImageListener(code), new ChartImageErrorListener(code), code, chartWidth, chartHeight);
		}
	}

	public class ChartImageListener implements Response.Listener {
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
			// An empty code stores nothing and sends no redraw. Otherwise the new drawable
			// replaces any earlier chart for the code.
			if (!TextUtils.isEmpty(code)) {
				bitmapCache.put(code, new BitmapDrawable(bitmap));
				notifyImage();
			}
		}
	}

	public class ChartImageErrorListener implements Response.ErrorListener {
		String code;

		public ChartImageErrorListener(String code) {
			this.code = code;
		}
		@Override
		public void onErrorResponse(VolleyError error) {
			// The null entry replaces any chart cached earlier for the code, and then the same
			// redraw message goes out.
			if (!TextUtils.isEmpty(code)) {
				bitmapCache.put(code, null);
				notifyImage();
			}
		}
	}
	
	protected void setSwipeToListView(PullToRefreshLayout swipeView) {
		// Only the two list types that accept a swipe layout are given it; any other list, or no
		// list, is left alone.
		if (listView instanceof MyListViewItemNoMove) {
			((MyListViewItemNoMove)listView).setSwipe(swipeView);
		} else if (listView instanceof PinnedHeaderListView) {
			((PinnedHeaderListView)listView).setSwipe(swipeView);
		}
	}
	
	public void structureDataForSort(List<String> codes) {
		// A null or empty list returns before anything is cleared, so the old rows stay. Otherwise
		// every old entry is dropped and each code gets a fresh, empty PorDataStruct; a repeated
		// code ends up as one entry.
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

	/**
	 * Called for each matched update with the code's row and its raw field map; the subclass
	 * copies the fields it shows into data.
	 */
	public abstract void setReturnData(String code, PorDataStruct data, Map<String, Object> rec);
}
