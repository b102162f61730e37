/*
 * Loads and draws an intraday chart for one future and, for T-code quotes, its underlying index,
 * into a QuoteDetailView set as a layout background. handleChartData starts a load: updateHeader
 * resets the chart and labels, then loadChartData fetches the lines on a pool thread, waits until
 * each request has answered, and draws on the handler's thread. Live updates from upDateChartData
 * are applied to a line once it exists, or queued and replayed when its data arrives, with lock
 * guarding lines and queues. While a load is busy, only the newest requested quote is kept, and it
 * is passed on when the load ends.
 */
package app.futures.watchlist;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.LinearLayout;

import app.chart.data.ChartDataUtil;
import app.chart.data.PriceData;
import app.talrotia.request.ChartDataRequest;
import app.resources3.ViewIds;
import app.stock2.StockCodeCache;
import app.stock2.TimeInfo;

import com.talrotia.library.android.request.ChartCommand;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.storage.struct.QuoteStruct;
import com.talrotia.library.volley.Response;
import com.talrotia.library.volley.VolleyError;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FutureChartController {
	private boolean busy;
	boolean tcpSubscribed = false;
	/**
	 * Holds at most one quote, because handleChartData clears it before adding.
	 */
	private List pendingQuotes = new ArrayList();
	private PriceData futureChartLine, indexChartLine;
	private String chartType = "I5";
	private TransTextView[] priceTexts;
	private LinearLayout rootLayout, drawLayout;
	private QuoteDetailView chartDrawable;
	private LinearLayout loadingLayout;
	private String underlyCode;
	public String preCloseText;
	private TimeInfo futureTimeInfo, indexTimeInfo;
	private ArrayList pendingIndexUpdates = new ArrayList();
	private ArrayList pendingFutureUpdates = new ArrayList();
	private Object lock = new Object();
	private Handler handler = new Handler();
	private FutureChartController self = this;
	String updateType;
	public FutureQuote currentQuote;

	public ChartDataListener listener;
	private Double indexNominal, indexClose;

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public FutureChartController(LinearLayout rootLayout, ChartDataListener listener) {
		this.rootLayout = rootLayout;
		// With a null root the constructor stops here, so listener and all view fields stay null.
		if (rootLayout == null)
			return;
		drawLayout = (LinearLayout) rootLayout.findViewById(ViewIds.draw_chart);
		priceTexts = new TransTextView[2];
		priceTexts[0] = (TransTextView) rootLayout.findViewById(ViewIds.index_text);
		priceTexts[1] = (TransTextView) rootLayout.findViewById(ViewIds.future_text);
		chartDrawable = new QuoteDetailView();
		LibUiUtils.setBackgroundDrawable(drawLayout, chartDrawable);
		loadingLayout = (LinearLayout) rootLayout.findViewById(ViewIds.loading);
		this.listener = listener;
		// The resulting "0" or "1" is passed to every subscription that loadChartData makes.
		if (SettingLibHelper.updateType == SettingLibHelper.SS) {
			updateType = "0";
		} else {
			updateType = "1";
		}
	}

	private void applyMinuteLine(String code, Map fieldValueMap, PriceData minuteLine, TimeInfo timeInfo) {
		ChartDataUtil.setReturnCodeDataForMinuteLine(fieldValueMap, chartType, code, minuteLine, false);
	}

	/**
	 * Picks a number format from the code prefix, for example "GLD…" gets "0.0" and an unlisted
	 * prefix gets "0". It clears the previous close and both lines so stale data is not drawn,
	 * then sets the labels on the handler's thread.
	 */
	private void updateHeader(final FutureQuote quote) {
		if (null == quote) {
			return;
		}
		final String code = quote.getCode();
		if (TextUtils.isEmpty(code)) {
			return;
		}
		futureTimeInfo = ChartDataUtil.getTimeInfo(quote.getCode());
		indexTimeInfo = ChartDataUtil.getTimeInfo(underlyCode);
		String patternStr = "0";
		if (code.startsWith("VHS")) {
			patternStr = "0.00";
		} else if (code.startsWith("CHH") || code.startsWith("GLD")) {
			patternStr = "0.0";
		} else if (code.startsWith("CUS") || code.startsWith("CU1")) {
			patternStr = "0.0000";
		}
		DecimalFormat dfMap = new DecimalFormat(patternStr);
		chartDrawable.setDf(dfMap);
		chartDrawable.setNightCode(!quote.isTCode());
		chartDrawable.setPreClose(null);
		chartDrawable.setTradingTime(futureTimeInfo, indexTimeInfo);
		chartDrawable.initChartData(null, null);
		handler.post(new Runnable() {
			@Override
			public void run() {
				drawLayout.invalidate();

				// update texts
				String tmp = quote.isTCode() ? ("F" + quote.getShortCode()) : ("F" + quote.getShortCode() + "*");
				// Shows the underlying code after its first '.', so "HSIS.X" shows "X"; with no
				// '.', indexOf gives -1 and the whole code is shown. The future label is "F" plus
				// the short code, with "*" added for non-T codes.
				priceTexts[0].setText(quote.getUnderlyCode() == null ? "--" : quote.getUnderlyCode().substring(quote.getUnderlyCode().indexOf(".") + 1));
				priceTexts[1].setText(tmp);
			}
		});
	}

	/**
	 * Returns a line with six empty series; it stands in for a null parse result when dynamic
	 * tokens are on, so the chart gets an empty line rather than none.
	 */
	private PriceData createChartLine() {
		PriceData line = new PriceData();
		line.setTimeList(new ArrayList());
		line.setOpenList(new ArrayList());
		line.setHighList(new ArrayList());
		line.setLowList(new ArrayList());
		line.setCloseList(new ArrayList());
		line.setVolumeList(new ArrayList());
		return line;

	}

	public void changeMarketStatus() {
		if (null == currentQuote) {
			return;
		}
		handleChartData(currentQuote);
	}

	/**
	 * Returns true only when the recomputed text differs from the old one and is pushed to the
	 * chart. T codes use the index close. Other codes use the close when defaultRows equals
	 * selectedIndex, and otherwise the nominal, falling back to the close. With neither value the
	 * text is empty.
	 */
	public boolean changeUnderlyCloseOrNominal() {
		if (null == currentQuote) {
			return false;
		}
		String tmpClose = this.preCloseText;
		preCloseText = "";
		indexClose = currentQuote.getIndexClose();
		indexNominal = currentQuote.getIndexNominal();
		if (currentQuote.isTCode()) {
			preCloseText = indexClose != null ? indexClose + "" : "";
		} else {
			if (FutureUtils.defaultRows == FutureUtils.selectedIndex) {
				preCloseText = indexClose != null ? indexClose + "" : "";
			} else {
				if (indexNominal != null)
					preCloseText = indexNominal + "";
				else
					preCloseText = indexClose != null ? indexClose + "" : "";
			}
		}
		if (preCloseText != null && !preCloseText.equals(tmpClose) && chartDrawable != null) {
			chartDrawable.setPreClose(preCloseText);
			return true;
		}
		return false;
	}

	/**
	 * A load already running still finishes and draws; only the waiting quote is lost.
	 */
	public void clear() {
		busy = false;
		pendingQuotes.clear();
	}

	public void handleChartData(FutureQuote quote) {
		if (null == quote) {
			return;
		}
		pendingQuotes.clear();

		// While busy the quote is only stored; the draw step hands it to the listener when the
		// load ends.
		if (busy) {
			pendingQuotes.add(quote);
		} else {
			// Runs before currentQuote and underlyCode are replaced, since it unsubscribes using
			// the old values.
			removeTcpRequest();
			currentQuote = quote;
			indexClose = quote.getIndexClose();
			indexNominal = quote.getIndexNominal();
			underlyCode = quote.getUnderlyCode();
			String futureUnderLying = null;
			updateHeader(quote);
			String code = quote.getCode();
			// With no underlying on the quote, one is built from the code prefix before the first
			// '.'. A code with no '.' is used whole as the prefix.
			if (TextUtils.isEmpty(underlyCode)) {
				if (!TextUtils.isEmpty(code)) {
					int dot = code.indexOf(".");
					futureUnderLying = StockCodeCache.getFutureUnderlying(dot < 0 ? code : code.substring(0, dot));
				}
				// A failed lookup gives "HSIS.--", which is non-empty, so the load below still
				// runs.
				underlyCode = "HSIS." + (futureUnderLying == null ? "--" : futureUnderLying);
			}
			if (!TextUtils.isEmpty(underlyCode) && !TextUtils.isEmpty(code)) {
				// Set before the load starts, so a quote arriving meanwhile is queued instead of
				// starting a second load.
				busy = true;
				loadChartData(updateType);
			}
		}
	}

	private void loadChartData(final String updateType) {
		// With both lines null, updates from upDateChartData are queued rather than applied to the
		// previous quote's data.
		indexDataReady = futureDataReady = false;
		synchronized (lock) {
			futureChartLine = indexChartLine = null;
		}
		LibUiUtils.threadPool.execute(new Runnable() {
			@Override
			public void run() {
				final String code = currentQuote.getCode();
				if (TextUtils.isEmpty(code)) {
					return;
				}
				if (tcpSubscribed) {
					ChartCommand.subscribeSSData(code, chartType, updateType);
				}
				// Updates queued after this clear are replayed onto the snapshot once it arrives.
				pendingFutureUpdates.clear();
				ChartCommand.sendGetDataChart_New(new ChartDataRequest() {
					@Override
					public void handleChartData(List<String> s) {
						futureChartLine = ChartDataUtil.createChartDataLine(code, s, chartType);
						if(LibUiUtils.useDynamicToken&&futureChartLine==null)
							futureChartLine= createChartLine();
						// Replays queued updates in arrival order onto the new line, then empties
						// the queue so none is applied twice.
						synchronized (lock) {
							if (!pendingFutureUpdates.isEmpty()) {
								for (int i = 0; i < pendingFutureUpdates.size(); i++) {
									applyMinuteLine(code, (Map) pendingFutureUpdates.get(i), futureChartLine, futureTimeInfo);
								}
								pendingFutureUpdates.clear();
							}
						}
						futureDataReady = true;
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// An error still marks the line ready, so the wait below ends and the
						// chart draws with this line null.
						futureDataReady = true;
					}
				}, code, chartType, "CLOSE", ChartCommand.ReqTypeOfChart.Future, true, 200);

				pendingIndexUpdates.clear();
				// Only T codes load an index line; for others the previous-close text follows the
				// same rules as changeUnderlyCloseOrNominal, and the index counts as ready at
				// once.
				if (currentQuote.isTCode()) {
					if (tcpSubscribed) {
						ChartCommand.subscribeSSData(underlyCode, chartType, updateType);
					}
					ChartCommand.sendGetDataChart_New(new ChartDataRequest() {
						@Override
						public void handleChartData(List<String> s) {
							indexChartLine = ChartDataUtil.createChartDataLine(underlyCode, s, chartType);
							if(LibUiUtils.useDynamicToken&&indexChartLine==null)
								indexChartLine= createChartLine();
							synchronized (lock) {
								if (!pendingIndexUpdates.isEmpty()) {
									for (int i = 0; i < pendingIndexUpdates.size(); i++) {
										applyMinuteLine(underlyCode, (Map) pendingIndexUpdates.get(i), indexChartLine, indexTimeInfo);
									}
									pendingIndexUpdates.clear();
								}
							}
							indexDataReady = true;
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							indexDataReady = true;
						}
					}, underlyCode, chartType, "CLOSE", ChartCommand.ReqTypeOfChart.Index, true, 200);
					preCloseText = indexClose + "";
				} else {
					preCloseText = "";
					if (FutureUtils.defaultRows == FutureUtils.selectedIndex) {
						preCloseText = indexClose != null ? indexClose + "" : "";
					} else {
						if (indexNominal != null)
							preCloseText = indexNominal + "";
						else
							preCloseText = indexClose != null ? indexClose + "" : "";
					}
					indexDataReady = true;
				}
				// Polls every 100 ms until both requests have answered with data or an error; an
				// interrupt is printed and polling continues.
				while (!indexDataReady || !futureDataReady) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						// busy is cleared only after the new lines are drawn.
						synchronized (lock) {
							chartDrawable.setPreClose(preCloseText);
							chartDrawable.initChartData(futureChartLine, indexChartLine);
							drawLayout.invalidate();
							busy = false;
						}
						// load the quote in the stack
						if (pendingQuotes.size() > 0) {
							// Only the newest waiting quote is handed to listener.sendChartData.
							int size = pendingQuotes.size();
							listener.sendChartData((FutureQuote) pendingQuotes.get(size - 1));
						}
					}
				});
			}
		});
	}

	/**
	 * Redraws from the lines already held, without loading; the lock keeps a replay from changing
	 * them mid-draw.
	 */
	public void reDrawChart() {
		synchronized (lock) {
			if (chartDrawable != null) {
				chartDrawable.initChartData(futureChartLine, indexChartLine);
				drawLayout.invalidate();
			}
		}
	}

	/**
	 * Unsubscribes exactly what loadChartData subscribes: the current code, plus the underlying
	 * for T codes.
	 */
	public void removeTcpRequest() {
		if (tcpSubscribed && currentQuote != null) {
			ChartCommand.unsubscribeSSData(currentQuote.getCode(), chartType);
			if (currentQuote.isTCode()) {
				ChartCommand.unsubscribeSSData(underlyCode, chartType);
			}
		}
	}

	/**
	 * Codes ending with the current future code go to the future line, codes equal to underlyCode
	 * go to the index line, and all others are ignored.
	 */
	public void upDateChartData(QuoteStruct quoteStruct) {
		if (quoteStruct == null || currentQuote == null || TextUtils.isEmpty(currentQuote.getCode())) {
			return;
		}
		String code = quoteStruct.getCode();
		if (TextUtils.isEmpty(code)) return;
		if (code.endsWith(currentQuote.getCode())) {
			queueOrApplyMinuteData(code, quoteStruct.getFieldValueMap(), futureChartLine, pendingFutureUpdates, futureTimeInfo, true);
		} else if (code.equals(underlyCode)) {
			queueOrApplyMinuteData(code, quoteStruct.getFieldValueMap(), indexChartLine, pendingIndexUpdates, indexTimeInfo, false);
		}
	}

	/**
	 * Written by the request callbacks on other threads and read by the polling loop in
	 * loadChartData.
	 */
	boolean futureDataReady, indexDataReady;

	/**
	 * Updates without a non-null value under chartType are dropped. The line is the one read at
	 * call time; if it was null, the update waits in the queue for the load's callback.
	 */
	private void queueOrApplyMinuteData(String code, Map fieldValueMap, PriceData chartLine, ArrayList pendingUpdates, TimeInfo timeInfo, boolean future) {
		if (fieldValueMap.containsKey(chartType) && fieldValueMap.get(chartType) != null) {
			synchronized (lock) {
				if (chartLine != null) {
					applyMinuteLine(code, fieldValueMap, chartLine, timeInfo);
				} else {
					pendingUpdates.add(fieldValueMap);
				}
			}
		}
	}
}
