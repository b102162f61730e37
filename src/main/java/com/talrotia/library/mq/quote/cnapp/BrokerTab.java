/*
 * Builds and updates a quote tab for one stock code, in one of two layouts picked by updateCode:
 * numeric codes get ten-level bid/ask depth lists, broker queue lists and a bid/ask percent bar,
 * while other codes get a single best bid/ask row. Incoming field maps go through setReturnData
 * (or setReturnDataCCOG), which merges quotes into the shared spread map, rebuilds the queue line
 * lists and writes marker keys into a result map. setValue then reads those markers and pushes the
 * prepared data into the adapters and views. updateCode must run before data arrives, since mode
 * and percentFid decide which fields are read. clearAll resets this shared state when the shown
 * data must be dropped.
 */
package com.talrotia.library.mq.quote.cnapp;

import app.talrotia.model.AskBidPercent;
import app.talrotia.model.BrokerLimits;
import app.talrotia.model.BrokerQueue;
import app.talrotia.model.SpreadQuote;
import app.talrotia.model.SpreadStructCache;
import app.talrotia.widget.NumberDisplay;
import app.resources3.AttrIds;
import app.resources3.ColorIds;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.stock2.StockCodeCache;
import marketdata.BrokerName;
import broker.BrokerUtils;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.F;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.MyListView;
import com.talrotia.library.components.NumberSelectPopup;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.mq.bs.codelist.BSStockListUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This tab is used to show the broker list, buy / sell queue and a number of buy / sell order display.
 */

public class BrokerTab {
	/**
	 * Cap on queue lines that fillQueueLines builds per side. It is also the largest row count
	 * offered by the queue lot selector.
	 */
	private final int maxRows = 40;
	private ViewGroup percentLayout,brokerHeader;
	private ViewGroup hkRowLayout,oneRowLayout,askFieldLayout,listLayout;
	private View bidPercentBar,askPercentBar,rootView;
	private TransTextView bidPercentText,askPercentText,bidLabel,askLabel;
	private TransTextView bidPriceText,bidVolumeText,askPriceText,askVolumeText;
	private BidAskAdapter bidAdapter,askAdapter;
	private BrokerListAdapter sellQueueAdapter, buyQueueAdapter;
	private MyListView bidList, askList;
	private String code;
	/**
	 * Spread number to SpreadQuote. mergeBidAsk fills it, and the bid/ask adapters read copies of
	 * it. Depth mode uses keys 0 to 9; the single-row layout only uses key 0.
	 */
	private Map map = new ConcurrentHashMap();
	/**
	 * Spread number to formatted broker strings for each side. clearAll sets these to null and
	 * setBrokerQueue creates them again lazily.
	 */
	private Map buyQueue,sellQueue;
	/**
	 * Flattened display lines for the buy queue, rebuilt under the instance lock and copied into
	 * the adapter by setValue.
	 */
	private List buyQueueValue = new ArrayList();
	private List sellQueueValue = new ArrayList();
	private String spreadCode;
	private double prevClose = -1;
	/**
	 * Best prices kept as formatted strings. fillQueueLines uses them as the base for each spread
	 * level's title price.
	 */
	private String buyOriginalPrice, sellOriginalPrice;
	private int mode = -1;// -1 = no code yet, 0 = numeric code, 1 = non-numeric code
	/**
	 * Key of the AskBidPercent field: "87" in numeric mode, "158" otherwise. It stays null until
	 * updateCode first runs.
	 */
	private String percentFid;
	private boolean modeChange = false;
	private boolean isCcog = false;
	private boolean isMobileSs = true;
	public NumberSelectPopup bidLotSelector;
	public NumberSelectPopup askLotSelector;


	/**
	 * Inflates the tab layout, wires the single-row click targets and both list pairs, and sets up
	 * the two lot selectors. One selector changes how many depth rows the bid/ask adapters show;
	 * the other changes how many lines the queue adapters show.
	 */
	BrokerTab() {
		rootView = LayoutInflater.from(LibUiUtils.currentActivity).inflate(LayoutIds.com_talrotia_a_stock_tab_broker, null);
		percentLayout = (ViewGroup) rootView.findViewById(ViewIds.ln_percent);
		LibUiUtils.reSizeView(percentLayout, 0, 20);

		hkRowLayout = (LinearLayout) rootView.findViewById(ViewIds.one_row_hk);
		LibUiUtils.reSizeView(rootView.findViewById(ViewIds.bidask_header), 0, 25);
		brokerHeader = (LinearLayout) rootView.findViewById(ViewIds.broker_header);
		LibUiUtils.reSizeView(brokerHeader, 0, 25);
		bidPercentBar = rootView.findViewById(ViewIds.bid_percent_bar);
		askPercentBar = rootView.findViewById(ViewIds.ask_percent_bar);
		bidPercentText = (TransTextView) rootView.findViewById(ViewIds.bid_percent_txt);
		askPercentText = (TransTextView) rootView.findViewById(ViewIds.ask_percent_txt);

		oneRowLayout = (LinearLayout) rootView.findViewById(ViewIds.one_row_a);
		bidPriceText = (TransTextView) rootView.findViewById(ViewIds.bid_price);
		bidVolumeText = (TransTextView) rootView.findViewById(ViewIds.bid_volume);
		askPriceText = (TransTextView) rootView.findViewById(ViewIds.ask_price);
		askVolumeText = (TransTextView) rootView.findViewById(ViewIds.ask_volume);
		View bidAllLl = rootView.findViewById(ViewIds.bid_a_ll);
		View askAllLl = rootView.findViewById(ViewIds.ask_a_ll);
		// Tapping the single-row bid or ask area opens an order window. It passes "B" or "S" and
		// the price parsed from the text currently shown.
		bidAllLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				QuoteUtils.openNewOrderWindow("B",StringUtil.parseDouble(bidPriceText.getText()),code);
			}
		});
		askAllLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				QuoteUtils.openNewOrderWindow("S",StringUtil.parseDouble(askPriceText.getText()),code);
			}
		});

		bidLabel = (TransTextView) rootView.findViewById(ViewIds.bid_text);
		askLabel = (TransTextView) rootView.findViewById(ViewIds.ask_text);
		askFieldLayout = (ViewGroup) rootView.findViewById(ViewIds.ask_field_ll);
		bidList = (MyListView) rootView.findViewById(ViewIds.bid_list);
		askList = (MyListView) rootView.findViewById(ViewIds.ask_list);
		bidAdapter = new BidAskAdapter(true);
		bidList.setAdapter(bidAdapter);
		askAdapter = new BidAskAdapter(false);
		askList.setAdapter(askAdapter);
		bidList.setFocusable(false);
		askList.setFocusable(false);
		listLayout = (LinearLayout) rootView.findViewById(ViewIds.listview_layout);

		MyListView queueBidList = (MyListView) rootView.findViewById(ViewIds.quote_broker_queuebid);
		MyListView queueAskList = (MyListView) rootView.findViewById(ViewIds.quote_broker_queueask);
		queueBidList.setFocusable(false);
		queueAskList.setFocusable(false);
		buyQueueAdapter = new BrokerListAdapter(AttrIds.com_talrotia_quote_buy_text);
		sellQueueAdapter = new BrokerListAdapter(AttrIds.com_talrotia_quote_sell_text);
		isMobileSs = ConfigurationUtils.isHkQuoteTypeMobileSs();

		// Both bid and ask adapters get the same chosen row count, so the two depth lists stay the
		// same length.
		int[] lotsValues = new int[]{1, 5, 10};
		bidLotSelector = new NumberSelectPopup((TransTextView)rootView.findViewById(ViewIds.num_1), lotsValues, new NumberSelectPopup.OnNumberSelectListener() {
			@Override
			public void onClick(int value) {
				bidAdapter.setMax(value);
				askAdapter.setMax(value);
			}
		});
		bidLotSelector.setSelect(isMobileSs?0:1);
		bidLotSelector.setVisibility(isMobileSs?View.GONE:View.VISIBLE);

		int[] askLotsValues = new int[]{5, 10, maxRows};
		askLotSelector = new NumberSelectPopup((TransTextView)rootView.findViewById(ViewIds.num_2), askLotsValues, new NumberSelectPopup.OnNumberSelectListener() {
			@Override
			public void onClick(int value) {
				buyQueueAdapter.setMax(value);
				sellQueueAdapter.setMax(value);
			}
		});
		askLotSelector.setSelect(0);

		queueBidList.setAdapter(buyQueueAdapter);
		queueAskList.setAdapter(sellQueueAdapter);
	}

	/**
	 * Drops all quote state for the current code. In numeric mode it pushes empty lists, the
	 * now-empty spread map and a zero percent bar to the views. In single-row mode it blanks the
	 * four text fields. prevClose returns to -1 so later prices get the neutral color until a new
	 * close arrives.
	 */
	public void clearAll(){
		buyOriginalPrice = null;
		sellOriginalPrice = null;
		map.clear();
		// The queue maps are set to null under the same lock that setReturnData and setValue use
		// when rebuilding and copying the queue lines.
		synchronized (this) {
			buyQueue = null;
			sellQueue = null;
		}
		if(mode == 0){
			buyQueueValue.clear();
			sellQueueValue.clear();
			buyQueueAdapter.setList(buyQueueValue);
			sellQueueAdapter.setList(sellQueueValue);
			bidAdapter.clearOtherData();
			askAdapter.clearOtherData();
			bidAdapter.setBidAskMap(map);
			askAdapter.setBidAskMap(map);
			updatePercentBar(null);
		} else if(mode == 1){
			bidPriceText.setText("");
			bidVolumeText.setText("");
			askPriceText.setText("");
			askVolumeText.setText("");
		}
		prevClose = -1;
	}

	public void dismiss() {
		bidLotSelector.dismiss();
		askLotSelector.dismiss();
	}

	public View getTab_BrokerView(){
		return rootView;
	}

	/**
	 * Turns a raw field map into display-ready values and marker keys in returnData, which
	 * setValue applies afterwards. Numeric mode formats prices to 3 decimals. It reads the best
	 * prices, spread code, broker queue ("83") and up to ten depth levels. Other non-CCOG codes
	 * format to 2 decimals and merge only level 0 from "318". CCOG codes are skipped here and
	 * handled by setReturnDataCCOG.
	 */
	public void setReturnData(Map<String, Object> temp, Map<String, Object> returnData) {
		if(mode == 0) {
			if (temp.containsKey("49"))
				returnData.put("49", StringUtil.formatStockNominal(temp.get("49"),3));
			// "53" and "52" are read before "83" so that a queue update in the same map uses the
			// new best prices for its level titles.
			if (temp.containsKey("53")) {
				buyOriginalPrice = StringUtil.formatStockNominal(temp.get("53"),3);
				bidAdapter.setOriginalPrice(StringUtil.parseDouble(buyOriginalPrice));
				returnData.put("53", buyOriginalPrice);
			}
			if (temp.containsKey("52")) {
				sellOriginalPrice = StringUtil.formatStockNominal(temp.get("52"),3);
				askAdapter.setOriginalPrice(StringUtil.parseDouble(sellOriginalPrice));
				returnData.put("52", sellOriginalPrice);
			}
			if (temp.containsKey("201"))
				spreadCode = temp.get("201") == null ? "" : (String) temp.get("201");
			// The line lists are cleared and rebuilt inside one synchronized block. The empty
			// "adapter" value is only a marker telling setValue to copy the new lists.
			if (temp.containsKey("83")) {
				synchronized (this) {
					buyQueueValue.clear();
					sellQueueValue.clear();
					if (temp.get("83") != null && temp.get("83") instanceof BrokerLimits) {
						BrokerLimits bidAskLim = (BrokerLimits) temp.get("83");
						setBrokerQueue(bidAskLim);
					}
				}
				returnData.put("adapter", "");
			}
			// Levels 0 to 9 that are present are merged into the spread map. Fields missing from a
			// level keep their earlier values.
			if (temp.containsKey(F.getBidAsk()) && temp.get(F.getBidAsk()) != null && temp.get(F.getBidAsk()) instanceof SpreadStructCache) {
				SpreadStructCache ll = (SpreadStructCache) temp.get(F.getBidAsk());
				for (int i = 0; i < 10; i++) {
					if (ll.containKey(i))
						mergeBidAsk(i, ll.getStruct(i));
				}
				returnData.put(F.getBidAsk(), "");
			}
		}else {
			if (!isCcog){
				if (temp.containsKey("49"))
					returnData.put("49", StringUtil.formatStockNominal(temp.get("49"),2));
				if(temp.containsKey("318") && temp.get("318") != null && temp.get("318") instanceof SpreadStructCache) {
					SpreadStructCache ll = (SpreadStructCache) temp.get("318");
					if(ll.containKey(0))
						mergeBidAsk(0, ll.getStruct(0));
					returnData.put("318", "");
				}
			}
		}
		// The percent object is passed through unchanged. setValue turns it into bar weights.
		if(temp.containsKey(percentFid) && temp.get(percentFid) != null && temp.get(percentFid) instanceof AskBidPercent){
			AskBidPercent askBidPer = (AskBidPercent) temp.get(percentFid);
			returnData.put(percentFid, askBidPer);
		}
	}

	/**
	 * Handles CCOG updates, which use other field keys: "3" for previous close, "11"/"12" for
	 * bid/ask price and "24"/"25" for volumes. It builds a level-0 quote, merges it, and updates
	 * the single row at once with the same "49"/"318" keys that updatePriceFields expects. Prices
	 * are only set when checkData gives a value above zero, so a zero or missing price leaves the
	 * merged field unchanged.
	 */
	public void setReturnDataCCOG(HashMap<String, String> temp) {
		HashMap<String, Object> returnData = new HashMap<>();
		double data;
		if (temp.containsKey("3") && (data = QuoteUtils.checkData(temp.get("3"))) > 0)
			returnData.put("49", StringUtil.formatRoundNumber(data,2));
		if(temp.containsKey("11") || temp.containsKey("12") || temp.containsKey("24") || temp.containsKey("25")) {
			SpreadQuote q = new SpreadQuote();
			q.setSpreadNo(0);
			if ((data = QuoteUtils.checkData(temp.get("11"))) > 0)
				q.setBidPrice(StringUtil.formatStockNominal(data,2));
			if ((data = QuoteUtils.checkData(temp.get("12"))) > 0)
				q.setAskPrice(StringUtil.formatStockNominal(data,2));
			// Volumes may come with K/M/B suffixes. They are turned into a double and then stored
			// as a whole-number string.
			Double d = StringUtil.formatKMBToDouble(temp.get("24"));
			if (d != null)
				q.setBidVolume(""+d.longValue());
			d = StringUtil.formatKMBToDouble(temp.get("25"));
			if (d != null)
				q.setAskVolume(""+d.longValue());
			mergeBidAsk(0, q);
			returnData.put("318", "");
		}
		updatePriceFields(returnData);
	}

	/**
	 * Applies the markers that setReturnData put in the result map. In numeric mode it copies the
	 * queue lists, hands new copies of the spread map to the depth adapters and sets the previous
	 * close used for coloring. In other non-CCOG modes it refreshes the single row. The percent
	 * bar is updated in both modes.
	 */
	public void setValue(HashMap<String ,Object> temp){
		if(mode == 0) {
			if (temp.containsKey("adapter")) {
				// The copy happens under the same lock used for the rebuild, so a list is never
				// copied while half filled. setList copies the elements, so later clears of the
				// source lists do not empty the shown rows.
				synchronized (this) {
					buyQueueAdapter.setList(buyQueueValue);
					sellQueueAdapter.setList(sellQueueValue);
				}
			}
			if (temp.containsKey(F.getBidAsk())) {
				bidAdapter.setBidAskMap(map);
				askAdapter.setBidAskMap(map);
			}
			if (temp.containsKey("49")) {
				prevClose = StringUtil.parseDouble(temp.get("49").toString());
				bidAdapter.setPrvClose(prevClose);
				askAdapter.setPrvClose(prevClose);
			}
		}else if(!isCcog)
			updatePriceFields(temp);
		if(temp.containsKey(percentFid) && temp.get(percentFid) != null && temp.get(percentFid) instanceof AskBidPercent)
			updatePercentBar((AskBidPercent) temp.get(percentFid));
	}

	/**
	 * Stores the code and picks CCOG labels and the layout mode. The layout views are only
	 * reconfigured when the mode actually changes. For example, moving from one numeric code to
	 * another keeps the current visibility settings.
	 */
	public void updateCode(String _code){
		code = _code;
		int modeTemp = mode;
		int queueMode = BSStockListUtil.isCCOG(code) ? 1 : 0;
		isCcog = queueMode == 1;
		setLabelText();
		// A code that is all digits gives mode 0 (depth, queues, percent bar). Any other code
		// gives mode 1 (single best bid/ask row).
		mode = StringUtil.isNumeric(_code) ? 0 : 1;
		modeChange = modeTemp != mode;
		if(modeChange){
			if(mode == 0){
				percentFid = "87";
				// With the mobile quote type, the depth lot selector, broker header and list
				// layout stay hidden even in numeric mode.
				bidLotSelector.setVisibility(isMobileSs?View.GONE:View.VISIBLE);
				hkRowLayout.setVisibility(View.VISIBLE);
				brokerHeader.setVisibility(isMobileSs?View.GONE:View.VISIBLE);
				listLayout.setVisibility(isMobileSs?View.GONE:View.VISIBLE);
				percentLayout.setVisibility(View.VISIBLE);
				oneRowLayout.setVisibility(View.GONE);
				bidLabel.setBackgroundColor(AuxiliaryUtil.getColor(ColorIds.com_talrotia_transparent));
				askFieldLayout.setBackgroundColor(AuxiliaryUtil.getColor(ColorIds.com_talrotia_transparent));
			} else{
				percentFid = "158";
				bidLotSelector.setVisibility(View.GONE);
				hkRowLayout.setVisibility(View.GONE);
				brokerHeader.setVisibility(View.GONE);
				listLayout.setVisibility(View.GONE);
				percentLayout.setVisibility(View.GONE);
				oneRowLayout.setVisibility(View.VISIBLE);
				bidLabel.setBackgroundColor(AuxiliaryUtil.getColor(ColorIds.com_talrotia_trade_bid));
				askFieldLayout.setBackgroundColor(AuxiliaryUtil.getColor(ColorIds.com_talrotia_trade_ask));
			}
		}
	}

	/**
	 * Shows one side of the depth book. Row i shows spread level i from the adapter's private copy
	 * of the spread map. A bid adapter and an ask adapter differ only in which quote fields they
	 * read, the sign of the spread offset, the line-number color and the order side used on tap.
	 */
	private class BidAskAdapter extends BaseAdapter{
		double originalPrice;
		int maxCount;
		private Map map = new HashMap();
		double prevClose = -1;
		private boolean isBid = true;
		private int lineNumColor;

		/**
		 * The line-number background comes from the theme's buy or sell text color, with white as
		 * the fallback.
		 */
		public BidAskAdapter(boolean bid){
			isBid = bid;
			TypedArray a = LibUiUtils.currentActivity.obtainStyledAttributes(new int[]{AttrIds.com_talrotia_quote_buy_text, AttrIds.com_talrotia_quote_sell_text});
			lineNumColor = a.getColor((bid ? 0 : 1),Color.WHITE);
			a.recycle();
		}

		public void clearOtherData() {
			originalPrice = -1;
			prevClose = -1;
		}

		/**
		 * The row count is the selected maximum, not the map size. Rows with no quote show empty
		 * text.
		 */
		@Override
		public int getCount() {
			return maxCount;
		}

		@Override
		public Object getItem(int i) {
			return map.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		private boolean isSimpleMode = false;
		@Override
		public View getView(int i, View v, ViewGroup group) {
			ViewHolder holder;
			if(v == null){
				v = LayoutInflater.from(LibUiUtils.currentActivity).inflate(LayoutIds.com_talrotia_quote_bid_ask_item,group,false);
				holder = new ViewHolder();
				holder.lineNumText = (TransTextView) v.findViewById(ViewIds.line_num);
				holder.priceText = (TransTextView) v.findViewById(ViewIds.price);
				holder.volumeText = (TransTextView) v.findViewById(ViewIds.volume);
				holder.numberText = (TransTextView) v.findViewById(ViewIds.number);
				holder.lineNumText.setTextColor(Color.WHITE);
				holder.lineNumText.setBackgroundColor(lineNumColor);
				LibUiUtils.reSizeView(holder.lineNumText,16,16);
				v.setTag(holder);
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AppUtil.startAniFIFO(v);
						QuoteUtils.openNewOrderWindow(isBid?"B":"S",StringUtil.parseDouble(holder.priceText.getText()), code);
					}
				});
			}else{
				holder = (ViewHolder) v.getTag();
			}
			if(isSimpleMode || ConfigurationUtils.isHkQuoteTypeMobileSs()){
				holder.numberText.setVisibility(View.GONE);
			}else{
				holder.numberText.setVisibility(View.VISIBLE);
			}
			// textSize stays -1 until setMax runs. When only one row is shown, the price is
			// enlarged to 22 and the row height is resized to match.
			if(textSize != -1){
				holder.lineNumText.setTextSize(textSize);
				int tempSize = textSize;
				if(maxCount == 1){
					tempSize = 22;
				}
				LibUiUtils.reSizeView(holder.priceText, 0, tempSize+5);
				holder.priceText.setTextSize(tempSize);
				holder.volumeText.setTextSize(textSize);
				holder.numberText.setTextSize(textSize);
			}
			holder.lineNumText.setVisibility(maxCount == 1 ? View.GONE : View.VISIBLE);
			// When there is no quote for this level, all four texts are set to empty strings, so
			// recycled rows do not keep old values.
			SpreadQuote item = (SpreadQuote) map.get(i);
			String no = "", volume = "",price = "";
			String number = "";
			if(item != null){
				no = "" + (i + 1);
				if(isBid)
					if (!isSimpleMode) {
						volume = item.getBidVolume();
						number = item.getBidNumber();
						// In depth mode the price is not read from the quote. It is derived from
						// spreadCode, the best price and the level offset, which is negative for
						// bids. For example, a bid at level 2 asks StockCodeCache for the price
						// two spreads below the best bid. No price is shown when the volume is
						// empty or the best price is -1.
						if (originalPrice != -1 && !TextUtils.isEmpty(volume)) {
							Double dPrice = StockCodeCache.getSpreadPrice(spreadCode, originalPrice, -item.getSpreadNo());
							if (dPrice != null)
								price = StringUtil.formatRoundNumber(dPrice, 3);
						}
					} else {
						volume = NumberDisplay.getNumberOfShareDisplay(item.getBidVolume());
						price = StringUtil.formatRoundNumber(item.getBidPrice(), 2);
					}
				else if (!isSimpleMode) {
					volume = item.getAskVolume();
					number = item.getAskNumber();
					if (originalPrice != -1 && !TextUtils.isEmpty(volume)) {
						Double dPrice = StockCodeCache.getSpreadPrice(spreadCode,originalPrice, item.getSpreadNo());
						if (dPrice != null)
							price = StringUtil.formatRoundNumber(dPrice, 3);
					}
				} else {
					volume = NumberDisplay.getNumberOfShareDisplay(item.getAskVolume());
					price = StringUtil.formatRoundNumber(item.getAskPrice(), 2);
				}
				// The row price is colored against the previous close: up color above it, down
				// color below it, theme text color when equal or unknown.
				holder.priceText.setTextColor(comparePriceColor(price,prevClose));
			}
			// The displayed price is also stored as a view tag under the spread_price id.
			v.setTag(app.resources.ViewIds.spread_price,price);
			holder.lineNumText.setText(no);
			holder.priceText.setText(price);
			holder.volumeText.setText(volume);
			holder.numberText.setText(number);
			return v;
		}

		private long lastNotifyTime = 0;
		private long notifyInterval = 500;
		private boolean notifyPending = false;
		private android.os.Handler handler = new android.os.Handler();

		/**
		 * Throttles refreshes to at most one every 500 ms. For example, with the last refresh at
		 * t=1000 and a call at t=1200, one refresh is posted for t=1500. Further calls before then
		 * are dropped because one is already pending. The posted refresh still shows the newest
		 * data, since the map is replaced before this is called. The Handler uses the looper of
		 * the thread that built the adapter.
		 */
		public void notifyDataByTime() {
			if (System.currentTimeMillis() - lastNotifyTime >= notifyInterval) {
				notifyDataSetChanged();
				lastNotifyTime = System.currentTimeMillis();
			} else if (!notifyPending) {
				notifyPending = true;
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						notifyPending = false;
						lastNotifyTime = System.currentTimeMillis();
						notifyDataSetChanged();
					}
				}, notifyInterval - (System.currentTimeMillis() - lastNotifyTime));
			}
		}

		/**
		 * The copy is shallow: a new key set, but the same SpreadQuote objects, which mergeBidAsk
		 * keeps changing in place.
		 */
		public void setBidAskMap(Map<Integer, SpreadQuote> map) {
			this.map = new HashMap(map);
			notifyDataByTime();
		}

		/**
		 * This refreshes at once, without throttling, because the row count and text size both
		 * change.
		 */
		public void setMax(int maxCount) {
			this.maxCount = maxCount;
			if(maxCount == 1){
				textSize = 16;
			}else
				textSize = 12;
			notifyDataSetChanged();
		}

		public void setOriginalPrice(double originalPrice){
			this.originalPrice = originalPrice;
		}

		public void setPrvClose(double prvclose){
			prevClose = prvclose;
			notifyDataByTime();
		}

		private int textSize = -1;

		class ViewHolder{
			TransTextView lineNumText;
			TransTextView priceText;
			TransTextView volumeText;
			TransTextView numberText;
		}
	}

	/**
	 * Reads the theme's default text color on every call. It uses the up or down color only when
	 * the price string is not empty and the previous close is not -1.
	 */
	private static int comparePriceColor(String price, double prevClose){
		int color;
		TypedArray a = LibUiUtils.currentActivity.obtainStyledAttributes(new int[]{AttrIds.com_talrotia_txt01});
		color = a.getColor(0,Color.WHITE);
		a.recycle();
		if(!TextUtils.isEmpty(price) && prevClose != -1){
			double dPrice = StringUtil.parseDouble(price);
			if (dPrice > prevClose)
				color = LibUiUtils.getColorByUpDown(true);
			else if (dPrice < prevClose)
				color = LibUiUtils.getColorByUpDown(false);
		}
		return color;
	}

	/**
	 * CCOG codes get a suffix on both queue labels. Other codes get the plain labels.
	 */
	private void setLabelText(){
		String suffix = "";
		if(isCcog){
			suffix = AuxiliaryUtil.getString(StringIds.com_talrotia_fid_rt_suffix);
		}
		bidLabel.setText(AuxiliaryUtil.getString(StringIds.com_talrotia_fid_bid_queue) + suffix);
		askLabel.setText(AuxiliaryUtil.getString(StringIds.com_talrotia_fid_ask_queue) + suffix);
	}

	/**
	 * A null percent object gives zero weights and blank labels, which is how clearAll resets the
	 * bar.
	 */
	private void updatePercentBar(AskBidPercent buySellPercentage) {
		float buyPer = 0, sellPer = 0;
		if(buySellPercentage != null){
			buyPer = buySellPercentage.getBidPer().floatValue();
			sellPer = buySellPercentage.getAskPer().floatValue();
		}
		// Both bars have width 0 and use the percentages as layout weights. For example, 0.6 and
		// 0.4 split the row 3:2.
		bidPercentBar.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, buyPer));
		askPercentBar.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, sellPer));
		if(buyPer > 0 || sellPer > 0) {
			// The "0%" pattern multiplies by 100 and drops decimals, so 0.6 prints as "60%".
			DecimalFormat df = new DecimalFormat("0%");
			String buyPerStr = df.format(buyPer);
			String sellPerStr = df.format(sellPer);
			bidPercentText.setText(" " + buyPerStr);
			askPercentText.setText(sellPerStr + " ");
		}else{
			bidPercentText.setText(" ");
			askPercentText.setText(" ");
		}
	}

	/**
	 * Refreshes the single best bid/ask row. A "49" key updates the previous close used for
	 * coloring. A "318" key redraws price and volume from spread level 0 of the shared map.
	 */
	private void updatePriceFields(HashMap<String, Object> content) {
		if (content.containsKey("49")) {
			prevClose = StringUtil.parseDouble(content.get("49").toString());
		}
		if(content.containsKey("318")){
			SpreadQuote spq = (SpreadQuote) map.get(0);
			if(spq != null) {
				String bidPrice = StringUtil.formatStockNominal(spq.getBidPrice(), 2);
				bidPriceText.setText(bidPrice);
				bidPriceText.setTextColor(comparePriceColor(bidPrice, prevClose));
				// A volume is only written when the quote has one, so a price-only update leaves
				// the previous volume on screen.
				if ((spq.getBidVolume()) != null)
					bidVolumeText.setText(NumberDisplay.getNumberOfShareDisplay(spq.getBidVolume()));

				String askPrice = StringUtil.formatStockNominal(spq.getAskPrice(), 2);
				askPriceText.setText(askPrice);
				askPriceText.setTextColor(comparePriceColor(askPrice, prevClose));
				if ((spq.getAskVolume()) != null)
					askVolumeText.setText(NumberDisplay.getNumberOfShareDisplay(spq.getAskVolume()));
			}
		}
	}

	/**
	 * Updates the stored quote for a level field by field. Only non-null fields in the new quote
	 * replace stored ones, so partial updates keep the rest. If no quote is stored for that level
	 * yet, the new object is stored as is.
	 */
	private void mergeBidAsk(int spreadNo, SpreadQuote q) {
		SpreadQuote toMerge = (SpreadQuote) map.get(spreadNo);
		if(toMerge != null){
			if(q.getAskNumber() != null)
				toMerge.setAskNumber(q.getAskNumber());
			if(q.getBidNumber() != null)
				toMerge.setBidNumber(q.getBidNumber());
			if(q.getAskPrice() != null)
				toMerge.setAskPrice(q.getAskPrice());
			if(q.getBidPrice() != null)
				toMerge.setBidPrice(q.getBidPrice());
			if(q.getAskVolume() != null)
				toMerge.setAskVolume(q.getAskVolume());
			if(q.getBidVolume() != null)
				toMerge.setBidVolume(q.getBidVolume());
		}else{
			map.put(spreadNo,q != null ? q : new SpreadQuote());
		}
	}

	/**
	 * Turns each spread level's bid and ask broker codes into display strings and stores them by
	 * level. It then flattens each side, up to its limit, into the line list. The buy side uses
	 * "-" offsets and the sell side uses "+" offsets.
	 */
	private void setBrokerQueue(BrokerLimits brokerLimits) {
		String buyBroker[], sellBroker[];
		// The maps persist between updates. A level missing from this BrokerLimits keeps the
		// brokers stored for it earlier, until clearAll runs.
		if (buyQueue == null)
			buyQueue = new HashMap();
		if (sellQueue == null)
			sellQueue = new HashMap();
		for(Integer spreadNo : brokerLimits.getMap().keySet()) {
			buyBroker = formatBrokerNames(((BrokerQueue) brokerLimits.getMap().get(spreadNo)).getBidBrokers());
			sellBroker = formatBrokerNames(((BrokerQueue) brokerLimits.getMap().get(spreadNo)).getAskBrokers());
			buyQueue.put(spreadNo, buyBroker);
			sellQueue.put(spreadNo, sellBroker);
		}
		int sellLim = brokerLimits.getAskLim();
		int buyLim = brokerLimits.getBidLim();
		// A null or empty best price turns into a base price of 0 for the title prices.
		fillQueueLines(buyQueue,buyQueueValue, buyLim,"-",buyOriginalPrice != null && !buyOriginalPrice.equals("")?Double.valueOf(buyOriginalPrice.equals("") ? "0" : buyOriginalPrice):0);
		fillQueueLines(sellQueue,sellQueueValue, sellLim,"+",sellOriginalPrice != null && !sellOriginalPrice.equals("")?Double.valueOf(sellOriginalPrice.equals("") ? "0" : sellOriginalPrice):0);
	}

	/**
	 * Appends the brokers of each spread level up to lim to values; every level after the
	 * first gets a title line with its spread price, empty levels get a blank line.
	 */
	private void fillQueueLines(Map map, List values, int lim, String type, Double originalPrice) {
		// The loop includes lim, so a limit of 3 covers levels 0 to 3. For example, with level 0
		// holding brokers a and b, no level 1, and level 2 holding c, a buy list becomes: a, b,
		// "-1s  <price>|titleTag", " ", "-2s  <price>|titleTag", c.
		for(int i = 0; i <= lim; i++) {
			// The size is only checked before each level, so the last level added can take the
			// list past maxRows.
			if (values.size() > maxRows)
				break;
			if(map.get(i) != null) {
				if (i == 0) {
					values.addAll(Arrays.asList((String[]) map.get(i)));
				} else {
					String price ="";
					if(StockCodeCache.getSpreadPrice(spreadCode, originalPrice, type.equals("-")?-i:i)!=null){
						price = StringUtil.formatRoundNumber(StockCodeCache.getSpreadPrice(spreadCode, originalPrice, type.equals("-")?-i:i),3);
					}
					// The "|titleTag" suffix marks a title line. BrokerListAdapter removes it and
					// uses the title color for that line.
					values.add(type + i + "s  " + price +"|titleTag");
					if(map.get(i)!=null)
						values.addAll(Arrays.asList((String[]) map.get(i)));
				}
			} else {
				if (i == 0) {
					values.add(" ");
				} else  {
					String price ="";
					if(StockCodeCache.getSpreadPrice(spreadCode, originalPrice, type.equals("-")?-i:i)!=null){
						price = StringUtil.formatRoundNumber(StockCodeCache.getSpreadPrice(spreadCode, originalPrice, type.equals("-")?-i:i),3);
					}
					values.add(type + i + "s  " + price +"|titleTag");
					values.add(" ");
				}
			}
		}
	}

	/**
	 * Replaces each numeric broker code with the formatted code followed by the broker name.
	 *
	 * @param brokerCode broker codes, changed in place
	 * @return String[]
	 */
	private String[] formatBrokerNames(String[] brokerCode) {
		String brokerName = "";
		if (brokerCode == null)
			return null;
		for (int i = 0; i < brokerCode.length; i++) {
			// Entries that are not numeric are left as they are. A null array gives null, and
			// fillQueueLines then shows that level as blank.
			if (StringUtil.isNumeric(brokerCode[i])) {
				String code = BrokerUtils.formatBrokerCode(brokerCode[i]);
				BrokerName broker =  StockCodeCache.getBrokerName(code, false);
				if(broker!=null){
					// The name follows the app language: traditional, simplified, or English
					// otherwise. An empty localized name falls back to the English one.
					if(SettingLibHelper.checkLan(SettingLibHelper.TC)){
						brokerName = broker.getTcName();
					}else if(SettingLibHelper.checkLan(SettingLibHelper.SC)){
						brokerName =broker.getScName();
					}else{
						brokerName = broker.getEngName();
					}
					if (brokerName == null || brokerName.equals(""))
						brokerName = broker.getEngName();
				}
				brokerCode[i] = code + " " + brokerName;
			}
		}
		return brokerCode;
	}

	/**
	 * Shows one side of the broker queue as plain text lines. Title lines tagged with "|titleTag"
	 * use the side's buy or sell color, and other lines use the broker-list color. The row count
	 * comes from the queue lot selector, not from the list.
	 */
	private static class BrokerListAdapter extends BaseAdapter{
		int maxCount;
		List lists =  new ArrayList();
		int textColor,normalColor,titleColor;
		public BrokerListAdapter(int attr_id) {
			TypedArray a = LibUiUtils.currentActivity.obtainStyledAttributes(new int[]{AttrIds.com_talrotia_txt01, AttrIds.com_talrotia_broker_list,attr_id});
			textColor = a.getColor(0,Color.WHITE);
			normalColor = a.getColor(1,Color.WHITE);
			titleColor = a.getColor(2,Color.WHITE);
			a.recycle();
		}

		@Override
		public int getCount() {
			// When the list is shorter than maxCount, the extra rows are blank. When it is longer,
			// only the first maxCount lines are shown.
			if (lists == null)
				return 0;
			return maxCount;
		}

		@Override
		public Object getItem(int i) {
			return i;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View v, ViewGroup group) {
			TextView textView;
			if(v == null){
				v = LayoutInflater.from(LibUiUtils.currentActivity).inflate(LayoutIds.com_talrotia_quote_broker_text,group,false);
				// The row height is 20 scaled by the app's resize and scale factors, so it tracks
				// the rest of the resized layout.
				v.getLayoutParams().height = (int) (20 * LibUiUtils.getResize() * LibUiUtils.scaleFactor);
				textView = (TextView)v.findViewById(ViewIds.text1);
				LibUiUtils.setTextSize(textView,12);
				v.setTag(textView);
			}else{
				textView = (TextView) v.getTag();
			}
			String text = "";
			if (i < lists.size()) {
				if(lists.get(i)!=null)
					text = (String) lists.get(i);
				// Only text after the last "|" is checked, so a broker name that contains "|"
				// elsewhere is still shown in full.
				if(text.lastIndexOf("|")>=0&&text.substring(text.lastIndexOf("|")+1).equals("titleTag")){
					text = text.substring(0, text.lastIndexOf("|"));
					textView.setTextColor(titleColor);
				}else {
					textView.setTextColor(normalColor);
				}
				textView.setText(text.trim());
			} else {
				textView.setText("");
			}
			return v;
		}

		private long lastNotifyTime = 0;
		private long notifyInterval = 500;
		private boolean notifyPending = false;
		private android.os.Handler handler = new android.os.Handler();

		/**
		 * Uses the same 500 ms throttle as BidAskAdapter. Extra calls made while a refresh is
		 * pending are dropped, and the pending refresh shows the newest list.
		 */
		public void notifyDataByTime() {
			if (System.currentTimeMillis() - lastNotifyTime >= notifyInterval) {
				notifyDataSetChanged();
				lastNotifyTime = System.currentTimeMillis();
			} else if (!notifyPending) {
				notifyPending = true;
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						notifyPending = false;
						lastNotifyTime = System.currentTimeMillis();
						notifyDataSetChanged();
					}
				}, notifyInterval - (System.currentTimeMillis() - lastNotifyTime));
			}
		}

		/**
		 * The lines are copied into this adapter's own list, so the caller may clear or rebuild
		 * its list afterwards.
		 */
		public void setList(List<String> list) {
			lists.clear();
			lists.addAll(list);
			notifyDataByTime();
		}

		/**
		 * This refreshes at once, without throttling, so a new row count shows immediately.
		 */
		public void setMax(int maxCount) {
			this.maxCount = maxCount;
			notifyDataSetChanged();
		}
	}

}
