/*
 * Builds price-bar chart data from comma-separated daily rows and from single quote field updates.
 * formatList turns each row's epoch-millisecond date into a yyyyMMdd key, stores an open, high,
 * low, close and volume bar in the main map and flags the key for refresh. For periods I101, I102,
 * I104 and I105 it then folds the two latest bars together. It also runs indicator handling when
 * tiParams holds settings for the current code and period. The code, period and field it reads
 * belong to the shared singleton, so they must be set before a format call.
 */
package app.quote.parse;

import chartmodel.DataMap;
import chartmodel.ChartData;
import chartmodel.PriceBar;

import com.talrotia.library.android.util.StringUtil;

import app.formatter.BaseFormatter;
import app.formatter.DataFormatter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.chart.data.TiDispatcher;
import app.chart.data.ChartDataUtil;

public class DailyChartFormatter extends BaseFormatter implements DataFormatter {

	private static DailyChartFormatter instance;

	private DailyChartFormatter(){}

	/**
	 * Reassigned on every merge to the US or default yyyyMMdd formatter, depending on the code.
	 */
	private SimpleDateFormat dateFormat;

    /**
     * Nested maps from code to period to indicator settings; a missing or empty inner map skips
     * indicator processing.
     */
    private Map tiParams = Collections.synchronizedMap(new HashMap());

	// Folds the newest bar into the previous one when both fall in the same week or month.
	private synchronized void mergeLatestDays(ChartData chartData, String period) {
		Calendar newDate = new GregorianCalendar();
		Calendar oldDate = new GregorianCalendar();
		// Only these four periods merge; any other period returns without touching the data.
		if (! "I101".equalsIgnoreCase(period)
				&& ! "I102".equalsIgnoreCase(period)
                && ! "I104".equalsIgnoreCase(period)
				&& ! "I105".equalsIgnoreCase(period)) {
			return;
		}
		// dates[0] is treated as the newest key and dates[1] as the one before, matching newStruct
		// and oldStruct below.
		String[] dates = chartData.getLatestTwoDate();

		if (dates == null || dates.length != 2)
			return;

		try {
			if (ChartDataUtil.isUSStockIndex(code)){
				dateFormat = StringUtil.getSimpleDateFormatUS("yyyyMMdd");
			} else {
				dateFormat = StringUtil.getSimpleDateFormat("yyyyMMdd");
			}
			newDate.setTime(dateFormat.parse(dates[0]));
			oldDate.setTime(dateFormat.parse(dates[1]));
		} catch (ParseException e) {
			e.printStackTrace();
			// Clearing dates after a parse failure means no merge happens.
			dates = null;
		}

		if (dates != null) {
			boolean toMerge = false;
			if ("I101".equalsIgnoreCase(period)) {
				// Both week number and year must match, so two days in one week of the same year
				// merge while days in different weeks stay separate.
				if ((newDate.get(Calendar.WEEK_OF_YEAR) == oldDate.get(Calendar.WEEK_OF_YEAR))
						&& (newDate.get(Calendar.YEAR) == oldDate.get(Calendar.YEAR))) {
					toMerge = true;
				}
			} else if ("I102".equalsIgnoreCase(period)) {
				if ((newDate.get(Calendar.MONTH) == oldDate.get(Calendar.MONTH))
						&& (newDate.get(Calendar.YEAR) == oldDate.get(Calendar.YEAR))) {
					toMerge = true;
				}
			} else if ("I104".equalsIgnoreCase(period)) {
                if ((newDate.get(Calendar.WEEK_OF_YEAR) == oldDate.get(Calendar.WEEK_OF_YEAR))
                        && (newDate.get(Calendar.YEAR) == oldDate.get(Calendar.YEAR))) {
                    toMerge = true;
                }
            } else if ("I105".equalsIgnoreCase(period)) {
				if ((newDate.get(Calendar.MONTH) == oldDate.get(Calendar.MONTH))
						&& (newDate.get(Calendar.YEAR) == oldDate.get(Calendar.YEAR))) {
					toMerge = true;
				}
			}

			if (toMerge) {
				PriceBar newStruct = chartData.getMainMap().getStruct(dates[0]);
				PriceBar oldStruct = chartData.getMainMap().getStruct(dates[1]);

				// The merged bar keeps the older bar's open and takes its close from the newest bar.
				oldStruct.setClose(newStruct.getClose());
				// The 1e-05 tolerance keeps tiny floating differences from replacing the older
				// high or low; an old high of 10.0 and a new high of 10.5 give 10.5.
				if (newStruct.getHigh() - oldStruct.getHigh() > 1e-05)
					oldStruct.setHigh(newStruct.getHigh());
				if (newStruct.getLow() - oldStruct.getLow() < -1e-05)
					oldStruct.setLow(newStruct.getLow());
				// Example: volumes of 1200 and 800 become 1800, and the newest bar is then removed
				// so a single bar stands for the period.
				oldStruct.setVolume(newStruct.getVolume() + oldStruct.getVolume());
				chartData.removeOneFromMainChart(dates[0]);
			}
		}

	}
	
	/**
	 * The lazy creation is synchronized, so concurrent first calls share one instance, and every
	 * caller then shares its code, period, field and tiParams.
	 */
	public static synchronized DailyChartFormatter getInstance(){
		if(instance == null){
			instance = new DailyChartFormatter();
		}
		return instance;
	}
	
	@Override
	public synchronized Object formatList(List<String> arrayData) {
		// Without a trading day for the code, no chart is built.
		String today = ChartDataUtil.getToday(this.code);
		if (today == null)
			return null;

		if (arrayData == null)
			return null;
		
		ChartData chartData = new ChartData();
		DataMap newStructMap = chartData.getMainMap();  // main chart map
		Set<String> refreshSet = chartData.getRefreshKeySet(); // keys to refresh
		String latestDate = null;
		for (int i = 0; i < arrayData.size(); i++) {
			PriceBar newStruct = new PriceBar();
			String record = arrayData.get(i);
			String[] item = record.split(",");
			
			String d1 = item[0];
			Date date1 = new Date(Long.parseLong(d1));
			SimpleDateFormat formatter;
			if (ChartDataUtil.isUSStockIndex(this.code)){
				 formatter = StringUtil.getSimpleDateFormatUS("yyyyMMdd");
			} else {
				 formatter = StringUtil.getSimpleDateFormat("yyyyMMdd");
			}
			String timeKey = formatter.format(date1);
			
			// The first row's key is the value handed to setRealtime4LastRecord at the end.
			if (latestDate == null)
				latestDate = timeKey;
			
			refreshSet.add(timeKey);
			
			newStruct.setDate(timeKey);

			newStruct.setOpen(Double.valueOf(item[1]));
			newStruct.setHigh(Double.valueOf(item[2]));
			newStruct.setLow(Double.valueOf(item[3]));
			newStruct.setClose(Double.valueOf(item[4]));
			newStruct.setVolume(Long.valueOf(item[5]));
			newStruct.setNewLine(true);
			newStruct.setUpdateFromHS(true);

			newStructMap.updateMap(timeKey, newStruct);
		}

		if ("I101".equalsIgnoreCase(this.period)
				|| "I102".equalsIgnoreCase(this.period)
                || "I104".equalsIgnoreCase(this.period)
                || "I105".equalsIgnoreCase(this.period)) {
			mergeLatestDays(chartData, period);
		}
		/**Indicator*/
		if (tiParams.get(code) != null && ((Map) tiParams.get(code)).get(period) != null && ((Map) ((Map) tiParams.get(code)).get(period)).size() > 0) {
			chartData.setDisTI(true);
			TiDispatcher.tiHandler(true, chartData, (Map) ((Map) tiParams.get(code)).get(period));
		}

		chartData.setStockStock(this.code);
		chartData.setRealtime4LastRecord(latestDate);
		return chartData;
	}

	@Override
	public synchronized Object formatString(String record) {
		String today = ChartDataUtil.getToday(this.code);
		if (today == null)
			return null;

		this.field.equals("34");
		
		// Blank input returns null, and non-numeric text makes the valueOf calls below throw
		// NumberFormatException.
		if(record == null || record.trim().equals("")) {
			return null;
		}
		
		// The fresh bar carries only the one field chosen by this.field; an unrecognised field
		// code returns an empty bar.
		PriceBar record2Set = new PriceBar();
		
		if(this.field.equals("34")){ // QC_LastPrice_En
			Double newPrice = Double.valueOf(record);
			
			// A zero last price is ignored, so the close stays unset.
			if(newPrice!=0){
				record2Set.setClose(newPrice);
			}
		}else if(this.field.equals("37")){ // QC_DayVolume_En
			record2Set.setVolume(Long.valueOf(record));
			
		}else if(this.field.equals("38")){ // QC_TotalVolume_En
			record2Set.setVolume(Long.valueOf(record));
			
		}else if(this.field.equals("54")){ // QC_OpeningPrice_En
			record2Set.setOpen(Double.valueOf(record));
			
		}else if(this.field.equals("41")){ // QC_HighPrice_En
			Double newPrice = Double.valueOf(record);
			if(record2Set.getHigh() < newPrice){
				record2Set.setHigh(newPrice);
			}
			
		}else if(this.field.equals("42")){ // QC_LowPrice_En
			Double newPrice = Double.valueOf(record);
			if(newPrice!=0 && (record2Set.getLow() > newPrice || record2Set.getLow() == 0)){		//第一次解析数据，没有最低价时候，把解析后的值赋值给最低价
				record2Set.setLow(newPrice);
			}
			
		}
		
		return record2Set;
	}

}
