/*
 * Shows money-flow figures for one stock code taken from the parent StockDetailFragment: a pie of
 * today's buy and sell split, a pie averaged over the last five traded days, and a bar chart of
 * daily net cash flow with today's bar first. Live quote fields "88" and "400" are cached by
 * handleQuoteStruct and drawn by handleUI, and requestToday feeds them in that order, posting
 * handleUI to mHandler. History from requestHistory is parsed into MarketFlow records and drawn by
 * showHistory. Both paths share lastPrice, firstTrans, barValues and barLabels, so whichever
 * arrives second folds its data into what the other left. initViews must run before either, since
 * both write to the views it binds.
 */
package com.talrotia.library.mq.quote.cnapp;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.chart.BarChartDrawable;
import app.chart.data.ChartDataUtil;
import app.talrotia.model.MarketFlow;
import app.talrotia.model.PercentQuote;
import app.news.MoneyFlowParser;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.talrotia.url.QuoteRequestCodes;
import app.talrotia.url.RequestApi;

import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.PieChatView;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.RefreshContentLibFragment;
import com.talrotia.library.mq.basefragments.RealtimeRequestFragment;
import com.talrotia.library.storage.struct.QuoteQueue;
import com.talrotia.library.storage.struct.QuoteStruct;
import com.talrotia.library.volley.Response;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TransPieFragment extends RealtimeRequestFragment {
	
	private StockDetailFragment parentFragment;
	private View rootView ,barChartView;
	private PieViews todayPie ,avgPie;
	private String code;
	
	/**
	 * Latest cached fields; in handleUI field 88 gives the total ask and bid and field 400 the
	 * block part of each, so their difference is the private part.
	 */
	private PercentQuote quoteField88,quoteField400;
	private TransTextView timeText;
	/**
	 * Newest history day with non-zero turnover, set in showHistory; its cash flow is the base
	 * that today's net flow is compared against.
	 */
	private MarketFlow firstTrans;
	private BarChartDrawable barChart;
	// 1E300 marks that no live net flow has been received yet
	private double lastPrice = 1E300;
	/**
	 * Bar data with today at index 0 when present; values are plain-number strings, or null for a
	 * day with no flow, and barLabels must stay the same length with matching MM-dd labels.
	 */
	private List barValues = new ArrayList();
	private List barLabels = new ArrayList();
	private SimpleDateFormat dateFormat =  StringUtil.getSimpleDateFormat("MM-dd");
	/**
	 * Today's trading date as MM-dd, filled by requestHistory; until then it is empty.
	 */
	private String todayDate = "";
	/**
	 * Binds both pies and the bar chart inside rootView, so it must run after inflation and before
	 * any data callback touches these views.
	 */
	private void initViews(){
		initPullToRefresh(rootView);
		todayPie = new PieViews();
		bindPieViews(todayPie,rootView.findViewById(ViewIds.pie1));
		avgPie = new PieViews();
		bindPieViews(avgPie,rootView.findViewById(ViewIds.pie2));
		
		View inMark = rootView.findViewById(ViewIds.in_mark);
		LibUiUtils.reSizeView(inMark, 13, 13);
		// The inflow mark takes the colour for a rise and the outflow mark the colour for a fall.
		inMark.setBackgroundColor(QuoteUtils.getColorByUpDown(1));
		
		View outMark = rootView.findViewById(ViewIds.out_mark);
		LibUiUtils.reSizeView(outMark, 13, 13);
		outMark.setBackgroundColor(QuoteUtils.getColorByUpDown(-1));
		
		barChartView = rootView.findViewById(ViewIds.barChart);
		LibUiUtils.reSizeView(barChartView, 0, 180);
		// The drawable paints the chart as the view's background, so redraws go through
		// barChartView.invalidate().
		barChart = new BarChartDrawable(barChartView);
		barChart.setNeedRemark(false);
		LibUiUtils.setBackgroundDrawable(barChartView, barChart);
		
		View timeLl = rootView.findViewById(ViewIds.time_ll);
		timeText = (TransTextView) timeLl
				.findViewById(ViewIds.time);
		// The refresh-time row is hidden in the Ss quote mode, where requestToday and its
		// handleTime callback are not used.
		timeLl.setVisibility(ConfigurationUtils.isHkQuoteTypeSs() ? View.GONE : View.VISIBLE);
	}
	
	/**
	 * Routes the value through BigDecimal so bar values never use exponent notation, e.g. a double
	 * 1.5E7 becomes "15000000".
	 */
	private String formatPlain(Object value){
		return new BigDecimal(value.toString()).toPlainString();
	}
	
	/**
	 * Clears one pie's chart and texts. For todayPie it also puts the live flow and firstTrans
	 * back to unset, so the comparison text falls back to "--" until both are set again.
	 */
	private void resetPie(PieViews pv){
		pv.getPieChart().clear();
		pv.getNetFlowText().setText("");
		pv.getBlockSellText().setText("");
		pv.getPrivateSellText().setText("");
		pv.getPrivateBuyText().setText("");
		pv.getBlockBuyText().setText("");
		
		pv.getNetFlowText().setTextColor(QuoteUtils.getColorByUpDown(0));
		if(pv == todayPie){
			firstTrans = null;
			lastPrice = 1E300;
			updateVsPreText();
		}else if(pv == avgPie){
			pv.getVsPreText().setText("");
		}
		
	}
	
	private void requestToday(String code){
		RequestApi.requestTransPieToday(new RefreshContentLibFragment.DataCallback() {
		
			@Override
			public void handleQuoteData(QuoteQueue updateQueue) {
				if (updateQueue.size() > 0) {
					// Every struct in the batch is cached before views are touched, and the UI
					// step is posted only when some field changed.
					final HashMap<String, Object> updateFieldValuesMap = new HashMap<String, Object>();
					for (QuoteStruct qs : updateQueue.getQueue()) {
						handleQuoteStruct(qs, updateFieldValuesMap); 
					}
					if(updateFieldValuesMap.size()>0)
					mHandler.post(new Runnable() {
						public void run() {
							handleUI(updateFieldValuesMap);
						}
					});

				}
			}
		
			@Override
			public void handleTime(String[] times) {
				timeText.setText(LibUiUtils.getString(StringIds.com_talrotia_tip_dl15) + 
						QuoteUtils.getAllRefreshTime(times, "HK"));
			}
			
			@Override
			public void errorResponse() {
			
			}
		}, code);
	}
	
	/**
	 * Converts the yyyyMMdd trading date for the code into the MM-dd form used for bar labels; on
	 * an empty string or a parse failure, todayDate keeps its previous value.
	 */
	private void requestHistory(String code){
		try {
			SimpleDateFormat df = StringUtil.getSimpleDateFormat("yyyyMMdd");
		    String dateStr = ChartDataUtil.getToday(code);
		    if(!TextUtils.isEmpty(dateStr)){
		    	todayDate = dateFormat.format(df.parse(dateStr));
		    }
		} catch (ParseException e) {
			e.printStackTrace();
		}
		RequestApi
				.requestTransPieHistory(
						new Response.Listener<List<String>>() {

							@Override
							public void onResponse(List<String> response) {
								// Loading and pull-to-refresh states are ended before the response
								// is parsed.
								setLoadingVisibility(false);
								if (isRefreshing)
									compeleteRefresh();
								List<MarketFlow> moneyFlow = MoneyFlowParser.format(response);
									
								showHistory(moneyFlow);

							}
						}, code);
	}
	
	/**
	 * Walks the records in list order, treating the first as the most recent. It rebuilds the bars
	 * and the five-day average from scratch, but keeps any live value already in lastPrice.
	 */
	private void showHistory(List moneyFlow){
		firstTrans = null;
		barValues.clear();
		barLabels.clear();
		int fiveDay = 5;
		int curDay = 0;
		int barDay = 0;
		double vsPreSum = 0;
		double buySum = 0, sellSum = 0, blockBuySum = 0, blockSellSum = 0;
		String first_date = moneyFlow.size()>0 ? dateFormat.format(new Date(((MarketFlow)moneyFlow.get(0)).getTime())) : "";
		// When the newest record is not today, a leading slot for today is added if there is
		// history or a live flow. Its value is null until handleUI supplies lastPrice, and barDay
		// starts at 1, so only four history bars follow.
		if(!todayDate.equals(first_date)&&(moneyFlow.size()>0 || lastPrice!=1E300) ){
			barValues.add(lastPrice==1E300 ? null : formatPlain(lastPrice));
			barLabels.add(todayDate);
			barDay = 1;
		} 
		String lastDate ="";
		for(Object flow : moneyFlow){
			MarketFlow mf = (MarketFlow) flow;
			// A record whose MM-dd equals the previous record's is skipped, so each day counts
			// once; only adjacent repeats are caught.
			if(!lastDate.equals(dateFormat.format(new Date(mf.getTime())))){
				lastDate = dateFormat.format(new Date(mf.getTime()));	
			}else{
				continue;
			}
			// Up to five bars in total are filled, traded or not. Once the bars are full, the loop
			// stops only after five traded days have been averaged.
			if(barDay < fiveDay){
				barValues.add(mf.getTurnOver()==0 ? null : formatPlain(mf.getCashFlow()));
				barLabels.add(lastDate);
				barDay++;
			}else if(curDay == fiveDay){
				break;
			}
			
			// Days without turnover are left out of the average, so the five-day pie can span more
			// than five dates.
			if(mf.getTurnOver()==0) continue;
			
			// The first traded record becomes the comparison base, and the text is refreshed at
			// once in case a live flow is already known.
			if(firstTrans == null){
				firstTrans = mf;
				updateVsPreText();
			}
			buySum += mf.getAmBuy() + mf.getPmBuy();
			sellSum += mf.getAmSell() + mf.getPmSell();
			blockBuySum += mf.getBlockAmBuy() + mf.getBlockPmBuy();
			blockSellSum += mf.getBlockAmSell() + mf.getBlockPmSell();
			vsPreSum += mf.getCashFlow();
			curDay++;
			// After the fifth traded day the sums become averages, e.g. cash flows 10, 20, 30, 40
			// and 50 give a net of 30.
			if(curDay == fiveDay){
				buySum /= curDay;
				sellSum /= curDay;
				blockBuySum /= curDay;
				blockSellSum /= curDay;
				vsPreSum /= curDay;
				// Private parts are totals minus block parts, ordered block sell, private sell,
				// private buy, block buy to match getBuySellViews.
				double[] pieItems = new double[]{blockSellSum,sellSum-blockSellSum,buySum-blockBuySum,blockBuySum};
				QuoteUtils.updateBuySellPieChart(avgPie.getPieChart(), pieItems, avgPie.getBuySellViews());
				avgPie.getNetFlowText().setText( StringUtil.formatNumberToStringWithSuffix(vsPreSum,2,true));
				avgPie.getNetFlowText().setTextColor(QuoteUtils.getColorByUpDown(vsPreSum));
			}
			
		}
		// Fewer than five traded days gives no average, so the pie is cleared rather than left
		// showing older values.
		if(curDay<5){
			resetPie(avgPie);
		}
		
		barChart.setData(barValues, barLabels);
		barChartView.invalidate();
	}
	
	/**
	 * Shows "--" unless both a live flow and firstTrans exist; e.g. a live flow of 120 against a
	 * base cash flow of 100 shows 20.
	 */
	private void updateVsPreText(){
		MarketFlow mf = firstTrans;
		String firstTransAmount = "--" ;
		if(mf != null && lastPrice != 1E300){
			firstTransAmount = StringUtil.formatNumberToStringWithSuffix(lastPrice - mf.getCashFlow(),2,true);
		}
		
		todayPie.getVsPreText().setText("(" + LibUiUtils.getString(StringIds.com_talrotia_quote_trans_vspre) + "："  +  firstTransAmount + ")");
	}
	
	/**
	 * Must be called after todayPie or avgPie is assigned, since the identity check picks between
	 * the today and five-day centre texts.
	 */
	private void bindPieViews(PieViews pv,View pieView){
		pv.setPieChart((PieChatView) pieView.findViewById(ViewIds.pieChart));
		pv.setNetFlowText((TransTextView) pieView.findViewById(ViewIds.net_flow));
		pv.setVsPreText((TransTextView) pieView.findViewById(ViewIds.vspre));
		pv.setBlockBuyText((TransTextView) pieView.findViewById(ViewIds.block_buy));
		pv.setPrivateBuyText((TransTextView) pieView.findViewById(ViewIds.private_buy));
		pv.setBlockSellText((TransTextView) pieView.findViewById(ViewIds.block_sell));
		pv.setPrivateSellText((TransTextView) pieView.findViewById(ViewIds.private_sell));
		if(pv == todayPie){
			pv.getPieChart().setCenterText(LibUiUtils.getString(StringIds.com_talrotia_quote_trans_todays));
		}else{
			pv.getVsPreText().setText("");
			pv.getPieChart().setCenterText(LibUiUtils.getString(StringIds.com_talrotia_quote_trans_avg));
			pv.getPieChart().setCenterTextSize(14);
			pv.getPieChart().setCenterText2(LibUiUtils.getString(StringIds.com_talrotia_quote_trans_5day));
			pv.getPieChart().setCenterTextSize2(14);
		}
		// Colour swatches follow the same block sell, private sell, private buy, block buy order
		// as the pie items.
		TransTextView[] txts = new TransTextView[]{
				(TransTextView) pieView.findViewById(ViewIds.blk_s_txt),
				(TransTextView) pieView.findViewById(ViewIds.pri_s_txt),
				(TransTextView) pieView.findViewById(ViewIds.pri_b_txt),
				(TransTextView) pieView.findViewById(ViewIds.blk_b_txt),
		};
		int[] colors = QuoteUtils.getPieChartColors();
		for(int i=0;i<4;i++){
			txts[i].setBackgroundColor(colors[i]);
		}
		
	}
	
	/**
	 * Holds one pie's chart and texts, so both pies share resetPie, bindPieViews and the pie
	 * update.
	 */
	private class PieViews{
		private PieChatView pieChart;
		private TransTextView netFlowText,vsPreText,blockBuyText,privateBuyText,blockSellText,privateSellText;
		/**
		 * This order must match the pieItems arrays passed with it to
		 * QuoteUtils.updateBuySellPieChart.
		 */
		private TransTextView[] getBuySellViews(){
			return new TransTextView[]{
					blockSellText,privateSellText,privateBuyText,blockBuyText
			};
		}
		
		private PieChatView getPieChart() {
			return pieChart;
		}
		private void setPieChart(PieChatView pieChart) {
			this.pieChart = pieChart;
		}
		private TransTextView getNetFlowText() {
			return netFlowText;
		}
		private void setNetFlowText(TransTextView netFlowText) {
			this.netFlowText = netFlowText;
		}
		private TransTextView getVsPreText() {
			return vsPreText;
		}
		private void setVsPreText(TransTextView vsPreText) {
			this.vsPreText = vsPreText;
		}
		private TransTextView getBlockBuyText() {
			return blockBuyText;
		}
		private void setBlockBuyText(TransTextView blockBuyText) {
			this.blockBuyText = blockBuyText;
		}
		private TransTextView getPrivateBuyText() {
			return privateBuyText;
		}
		private void setPrivateBuyText(TransTextView privateBuyText) {
			this.privateBuyText = privateBuyText;
		}
		private TransTextView getBlockSellText() {
			return blockSellText;
		}
		private void setBlockSellText(TransTextView blockSellText) {
			this.blockSellText = blockSellText;
		}
		private TransTextView getPrivateSellText() {
			return privateSellText;
		}
		private void setPrivateSellText(TransTextView privateSellText) {
			this.privateSellText = privateSellText;
		}
		
		
	}

	@Override
	public void handleQuoteStruct(QuoteStruct quoteStruct,
			HashMap<String, Object> updateFieldValuesMap) {
		final String code = quoteStruct.getCode();
		// Structs for other codes are ignored; a cached field can become null if the map holds a
		// null for its key.
		if(!this.code.equals(code))
			return;
		Map<String,Object> m = quoteStruct.getFieldValueMap();
		if (m.containsKey("88")) {
			quoteField88 = (PercentQuote) m.get("88");
			updateFieldValuesMap.put("88", quoteField88);
		}
		if (m.containsKey("400")) {
			quoteField400 = (PercentQuote) m.get("400");
			updateFieldValuesMap.put("400", quoteField400);
		}
		// Reflects whether this batch map holds any update so far.
		isNeedRefresh = updateFieldValuesMap.size()>0;
	}

	@Override
	public void handleUI(HashMap<String, Object> updateFieldValuesMap) {

		// Nothing is drawn until field 88 has arrived, since every pie item and the net flow use
		// it.
		if (quoteField88 != null) {
			if (updateFieldValuesMap.containsKey("400")) {
				if(quoteField400 != null){
					double[] pieItems = new double[] { quoteField400.getAsk(),
							quoteField88.getAsk() - quoteField400.getAsk(),
							quoteField88.getBid() - quoteField400.getBid(),
							quoteField400.getBid() };
					QuoteUtils.updateBuySellPieChart(todayPie.getPieChart(), pieItems, todayPie.getBuySellViews());
				}else{
					// A null field 400 in an update clears today's pie, which also resets
					// lastPrice and firstTrans.
					resetPie(todayPie);
				}
				
			}
			if (updateFieldValuesMap.containsKey("88")) {
				if(quoteField400 != null){
					double[] pieItems = new double[] { quoteField400.getAsk(),
							quoteField88.getAsk() - quoteField400.getAsk(),
							quoteField88.getBid() - quoteField400.getBid(),
							quoteField400.getBid() };
					QuoteUtils.updateBuySellPieChart(todayPie.getPieChart(), pieItems, todayPie.getBuySellViews());
				}
				// A zero total of bid plus ask leaves the net flow and bar untouched. Otherwise
				// net flow is bid minus ask, e.g. bid 300 and ask 200 give 100.
				if (quoteField88.getBid() + quoteField88.getAsk() > 0) {
					lastPrice = quoteField88.getBid() - quoteField88.getAsk();
					
					todayPie.getNetFlowText().setText(StringUtil.formatNumberToStringWithSuffix(lastPrice, 2, true));
					todayPie.getNetFlowText().setTextColor(QuoteUtils.getColorByUpDown(lastPrice));
					updateVsPreText();
					
					// Today's bar stays at index 0: an existing first value is replaced, and a
					// label is added only when the list was empty, keeping labels and values the
					// same length.
					if(barValues.size()>0){
						barValues.remove(0);
					}else{
						barLabels.add(todayDate);
					}
					barValues.add(0, formatPlain(lastPrice));
					
					barChart.setData(barValues, barLabels);
					barChartView.invalidate();
				}

			}
		}
	
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a parent fragment, code stays null.
		parentFragment = (StockDetailFragment) getParentFragment();

		if (parentFragment != null) {
			code = parentFragment.code;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(
				LayoutIds.com_talrotia_quote_trans_pie_layout, null);
		code108 = new String[] { "17", "65", "75" };
		initViews();
		return createView(rootView);
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		parentFragment = null;
	}

	@Override
	public void removeRequest() {
		// Only the Ss mode holds a subscription to remove; the other mode uses one-off requests.
		if (ConfigurationUtils.isHkQuoteTypeSs())
			QuoteRequestCodes.removeQuoteTransPie(code);
	}

	@Override
	public void sendRequest(boolean isDoGetRequest) {
		// In Ss mode live data comes by subscription, which is skipped when isDoGetRequest is
		// true; otherwise requestToday fetches it. History is requested in both modes.
		if (ConfigurationUtils.isHkQuoteTypeSs()){
			if (!isDoGetRequest)
				QuoteRequestCodes.requestQuoteTransPie(code);
		}else{
			requestToday(code);
		}
		requestHistory(code);
		if (parentFragment != null)
			parentFragment.getNameBar();
	
	}

	@Override
	public boolean isAllStreaming() {
		return false;
	}
}
