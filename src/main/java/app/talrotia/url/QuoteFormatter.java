/*
 * Maps each quote field key to a formatter object and rewrites a quote struct's field values
 * through those formatters. On first use, getInstance builds the single instance. Its constructor
 * gathers the formatter singletons under group names, then, for each market, expands
 * FormatterConfig's group-to-keys lists into the public static per-key maps. formatStruct picks
 * the US or non-US map from the symbol prefix, formats each field that has a formatter, renames it
 * through AliasFieldMaps, and replaces the struct's field map with the result.
 */
package app.talrotia.url;

import android.text.TextUtils;

import com.talrotia.library.storage.struct.QuoteStruct;

import app.quote.parse.DailyChartFormatter;
import app.quote.parse.MinuteChartFormatter;
import app.formatter.ChartFormatter;
import app.network.FormatterConfig;
import app.format.FluctuationFormatter;
import app.format.LimitDownFormatter;
import app.format.LimitUpFormatter;
import app.format.OrderRatioFormatter;
import app.format.TurnoverRateFormatter;
import app.formatter.BidAskFormatter;
import app.formatter.AuctionLimitFormatter;
import app.formatter.DepthFormatter;
import app.formatter.OrderQueueFormatter;
import app.news.format.BrokerFormatter;
import app.formatter.PercentFormatter;
import app.formatter.DataFormatter;
import app.formatter.DoubleFormatter;
import app.formatter.PriceQtyFormatter;
import app.formatter.LongFormatter;
import app.formatter.MemoFormatter;
import app.formatter.OptionFormatter;
import app.formatter.TradeCountFormatter;
import app.formatter.ThreePartFormatter;
import app.formatter.PassThroughFormatter;
import app.formatter.TradeRecordFormatter;
import app.formatter.TransQueueFormatter;
import app.formatter.BullBearFormatter;
import app.formatter.CallPutFormatter;
import app.formatter.PriceLimitFormatter;
import app.news.format.DoubleListFormatter;
import app.news.format.IndustryFlowFormatter;
import app.quote.parse.BrokerDetailFormatter;
import app.news.format.PositiveFlowFormatter;
import app.news.format.StockTurnoverFormatter;
import app.news.format.PriceVolumeFormatter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class QuoteFormatter {
	/**
	 * Maps field keys to formatters for non-US symbols. It stays empty until the constructor runs
	 * initFormatter; formatStruct is an instance method, so reaching it through getInstance
	 * ensures the map is filled.
	 */
	public static Map stockFormatterMap = new HashMap();
	/**
	 * Same for US symbols. It is filled from FormatterConfig's US configuration and holds the same
	 * formatter objects as the non-US map.
	 */
	public static Map usFormatterMap = new HashMap();
	
	private QuoteFormatter(){
		initFormatter();
	}
	
	// Registers, for every field key in the configuration, the formatter named by its group.
	private void fillFormatterMap(Map formatterMap,Map keyFormatterMap,boolean isUs){
		// The configuration maps a group name to a String[] of field keys; the casts below throw
		// ClassCastException if either type differs.
		Map formatterConfig = FormatterConfig.getFormatterMap(isUs);
		Set entrySet = formatterConfig.entrySet();
		Iterator iterator = entrySet.iterator();
		while(iterator.hasNext()){
			Entry entry = (Entry) iterator.next();
			String formatterKey = (String) entry.getKey();
			String []keyArray = (String[]) entry.getValue();
			// A group name missing from keyFormatterMap yields null, and its keys are still stored
			// with a null value, which formatStruct treats the same as having no formatter.
			DataFormatter formatter = (DataFormatter) keyFormatterMap.get(formatterKey);
			// If a key appears under two groups, the group iterated last wins. HashMap iteration
			// order is not defined, so which formatter such a key gets is not fixed by this code.
			for(int i =0 ;i < keyArray.length; i++){
				String key =  keyArray[i];
				formatterMap.put(key, formatter);
			}
		}
	}
	
	private static QuoteFormatter instance;
	/**
	 * Creates the instance on the first call, re-checking inside the class lock before
	 * constructing. Construction fills both static maps.
	 */
	public static QuoteFormatter getInstance(){
		if(instance == null){
			synchronized (QuoteFormatter.class) {
				if(instance == null)
					instance = new QuoteFormatter();
			}
		}
		return instance;
	}
	
	public QuoteStruct formatStruct(String symbol,QuoteStruct struct) {

		// A symbol counts as US only when it is non-empty and starts with the exact uppercase
		// letters US; null or empty symbols use the non-US maps.
		boolean isUS = false;
		if(!TextUtils.isEmpty(symbol) && symbol.startsWith("US"))
			isUS = true;	
		// dataMap is the struct's own map; its values are overwritten below as fields are
		// formatted.
		Map<String,Object> dataMap = struct.getFieldValueMap();
		Iterator itr = dataMap.entrySet().iterator();
		Map<String,Object> stringDataMap = new HashMap<String,Object>();
		HashMap<String,String> keyMap = AliasFieldMaps.getRealAliasFieldMap(isUS);
		while (itr.hasNext()) {
			Entry<String, Object> entry = (Entry<String, Object>) itr.next();
			Object valueObj	= null;
			String key = entry.getKey();
			Object value = entry.getValue();
			if(key.startsWith("I") || key.startsWith("i")){
				System.err.println("");
			}
			// Fields with no formatter entry for the market are skipped entirely and left out of
			// the new map.
			DataFormatter dataFormatter = (DataFormatter) (isUS ? usFormatterMap : stockFormatterMap).get(key);
			if(dataFormatter != null){
				
				// A formatter exception leaves valueObj null, so the field is still written, with
				// null as its value.
				try{
					valueObj = dataFormatter.formatData(symbol, key, value);
				}catch(Exception e){
					//ignore
				}
				
				try{
					// The key is already present in dataMap, so this put replaces a value rather
					// than adding an entry.
					dataMap.put(key, valueObj);
					// With AliasFieldMaps' identity pairs, key 9 becomes 9; a key absent from the
					// map, such as 464 for non-US, is kept as it is.
					String aliasKey = keyMap.containsKey(key) ? keyMap.get(key) : key;
					stringDataMap.put(aliasKey, valueObj);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		
		// The struct ends up holding only formatted fields. With input keys 1 and X where only 1
		// has a formatter, the new map holds just 1.
		struct.setFieldValueMap(stringDataMap);
		
		// The struct that was passed in is returned, now changed.
		return struct;
	}
	
	PassThroughFormatter stringFormatter;
	DoubleFormatter doubleFormatter;
	LongFormatter longFormatter;
	/**
	 * Registered under the group name BidAskFormatter but holds an AuctionLimitFormatter; the
	 * app.formatter BidAskFormatter class is registered as BidAskQtyFormatter instead.
	 */
	AuctionLimitFormatter bidAskFormatter;
	PercentFormatter buySellFormatter;
	OrderQueueFormatter bidAskSummaryFormatter;
	DepthFormatter bidAskSummaryAShareFormatter;
	BrokerFormatter brokerFormatter;
	TransQueueFormatter transQueueFormatter;
	TradeRecordFormatter transFormatter;
	BullBearFormatter turnoverCbbcFormatter;
	CallPutFormatter turnoverWarrFormatter;
	ChartFormatter outstandingDistributionFormatter;
	ThreePartFormatter priceUdFormatter;
	TradeCountFormatter priceAduiFormatter;
	MemoFormatter memoFormatter;
	
	DoubleListFormatter anaFormatter;
	IndustryFlowFormatter regionFormatter;	
	BrokerDetailFormatter speBroFormatter;	
	PositiveFlowFormatter speFlowFormatter;
	StockTurnoverFormatter speStkFormatter;
	DailyChartFormatter dChartFormatter;
	MinuteChartFormatter mChartFormatter;
	
	BidAskFormatter bidAskQtyFormatter;
	
	PriceQtyFormatter futureDepthFormatter;
	PriceVolumeFormatter top5Formatter;
	OptionFormatter optionFormatter;
	ChartFormatter warrantChartFormatter;
	
	LimitUpFormatter limitUpFormatter;
	LimitDownFormatter limitDownFormatter;
	FluctuationFormatter fluctuationFormatter;
	OrderRatioFormatter orderRatioFormatter;
	/**
	 * Fully qualified because the imported name BidAskFormatter already refers to the
	 * app.formatter class; this one comes from app.format.
	 */
	app.format.BidAskFormatter orderRatioAHFormatter;
	TurnoverRateFormatter turnOverRateFormatter;
	PriceLimitFormatter vcmTriggerFormatter;
	
	/**
	 * Public, so a later call re-runs both fills. Puts overwrite existing keys, and entries whose
	 * keys have left the configuration stay in the maps.
	 */
	public void initFormatter(){
		// The keys here must match FormatterConfig's group names exactly as spelled, e.g.
		// BidAskSummarryFormatter and VcmTriggerFomatter. A mismatch leaves that group's fields
		// with a null formatter.
		Map formatterMap = new HashMap();
		stringFormatter  =  PassThroughFormatter.getInstance();
		doubleFormatter = DoubleFormatter.getInstance();
		longFormatter = LongFormatter.getInstance();
		bidAskFormatter = AuctionLimitFormatter.getInstance();
		buySellFormatter = PercentFormatter.getInstance();
		bidAskSummaryFormatter = OrderQueueFormatter.getInstance();
		bidAskSummaryAShareFormatter = DepthFormatter.getInstance();
		brokerFormatter = BrokerFormatter.getInstance();
		transQueueFormatter = TransQueueFormatter.getInstance();
		transFormatter = TradeRecordFormatter.getInstance();
		turnoverCbbcFormatter = BullBearFormatter.getInstance();
		turnoverWarrFormatter = CallPutFormatter.getInstance();
		outstandingDistributionFormatter = ChartFormatter.getInstance();
		priceUdFormatter = ThreePartFormatter.getInstance();
		priceAduiFormatter = TradeCountFormatter.getInstance();
		memoFormatter = MemoFormatter.getInstance();
		anaFormatter = DoubleListFormatter.getInstance();
		regionFormatter = IndustryFlowFormatter.getInstance();
		speBroFormatter = BrokerDetailFormatter.getInstance();
		speFlowFormatter = PositiveFlowFormatter.getInstance();
		speStkFormatter = StockTurnoverFormatter.getInstance();
		dChartFormatter = DailyChartFormatter.getInstance();
		mChartFormatter = MinuteChartFormatter.getInstance();
		bidAskQtyFormatter = BidAskFormatter.getInstance();
		futureDepthFormatter = PriceQtyFormatter.getInstance();
		top5Formatter = PriceVolumeFormatter.getInstance();
		optionFormatter = OptionFormatter.getInstance();
		limitUpFormatter = LimitUpFormatter.getInstanc();
		limitDownFormatter = LimitDownFormatter.getInstanc();
		fluctuationFormatter = FluctuationFormatter.getInstanc();
		orderRatioFormatter = OrderRatioFormatter.getInstanc();
		orderRatioAHFormatter = app.format.BidAskFormatter.getInstanc();
		turnOverRateFormatter = TurnoverRateFormatter.getInstanc();
		// warrantChartFormatter and outstandingDistributionFormatter both come from
		// ChartFormatter.getInstance() but sit under separate group names.
		warrantChartFormatter = ChartFormatter.getInstance();
		vcmTriggerFormatter = PriceLimitFormatter.getInstance();
		
		formatterMap.put("StringFormatter", stringFormatter);
		formatterMap.put("DoubleFormatter", doubleFormatter);
		formatterMap.put("LongFormatter",longFormatter);
		formatterMap.put("BidAskFormatter", bidAskFormatter);
		formatterMap.put("BuySellFormatter", buySellFormatter);
		formatterMap.put("BidAskSummarryFormatter", bidAskSummaryFormatter);
		formatterMap.put("BidAskSummarryAShareFormatter", bidAskSummaryAShareFormatter);
		formatterMap.put("BrokerFormatter", brokerFormatter);
		formatterMap.put("TransQueueFormatter", transQueueFormatter);
		formatterMap.put("TransFormatter", transFormatter);
		formatterMap.put("TurnoverCBBCFormatter", turnoverCbbcFormatter);
		formatterMap.put("TurnoverWarrFormatter", turnoverWarrFormatter);
		formatterMap.put("OutstandingDistributionFormatter", outstandingDistributionFormatter);
		formatterMap.put("PriceUDFormatter", priceUdFormatter);
		formatterMap.put("PriceADUIFormatter", priceAduiFormatter);
		formatterMap.put("MemoFormatter",memoFormatter);
		formatterMap.put("AnaFormatter", anaFormatter);
		formatterMap.put("RegionFormatter", regionFormatter);
		formatterMap.put("SpeBroFormatter", speBroFormatter);
		formatterMap.put("SpeFlowFormatter", speFlowFormatter);
		formatterMap.put("SpeStkFormatter", speStkFormatter);
		formatterMap.put("D_ChartFormatter", dChartFormatter);
		formatterMap.put("M_ChartFormatter", mChartFormatter);
		formatterMap.put("BidAskQtyFormatter", bidAskQtyFormatter);
		formatterMap.put("FutureDepthFormatter", futureDepthFormatter);
		formatterMap.put("Top5Formatter", top5Formatter);
		formatterMap.put("OptionFormatter", optionFormatter);
		formatterMap.put("LimitUpFormatter", limitUpFormatter);
		formatterMap.put("LimitDownFormatter", limitDownFormatter);
		formatterMap.put("FluctuationFormatter", fluctuationFormatter);
		formatterMap.put("OrderRatioFormatter", orderRatioFormatter);
		formatterMap.put("OrderRatioAHFormatter", orderRatioAHFormatter);
		formatterMap.put("TurnOverRateFormatter", turnOverRateFormatter);
		formatterMap.put("WarrantChartFormatter", warrantChartFormatter);
		formatterMap.put("VcmTriggerFomatter", vcmTriggerFormatter);
		// The non-US map is filled first, then the US one from the same group map, so both markets
		// share formatter objects.
		fillFormatterMap(stockFormatterMap,formatterMap,false);
		
		fillFormatterMap(usFormatterMap,formatterMap,true);
	}
	
	
}
