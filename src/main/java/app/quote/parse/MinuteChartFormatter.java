/*
 * Converts minute data into lists of single-entry maps from a time key to that record's fields,
 * both for history rows and for pipe-delimited live updates. formatList formats each row's
 * epoch-millisecond time as yyyyMMddHHmm. For rows on today's date it regroups the minute into the
 * chart interval's bucket through TradingPeriodGrouper. formatString parses '#'-separated trade
 * records and keeps only those with status blank or U. It builds each key from a date plus the
 * grouped minute and rewrites the time field as the key, a pipe, and the latest timestamp. Both
 * methods depend on the singleton's code and period being set first.
 */
package app.quote.parse;

import android.text.TextUtils;

import com.talrotia.library.android.util.StringUtil;

import app.formatter.BaseFormatter;
import app.formatter.DataFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.chart.data.ChartDataUtil;
import app.tradinghours.TradingPeriodGrouper;

public class MinuteChartFormatter extends BaseFormatter implements DataFormatter {

	private static MinuteChartFormatter instance;

	/**
	 * The formatter is shared across calls and reset to the US or default formatter for every row
	 * before use.
	 */
	private static SimpleDateFormat dateFormat;

	private Map cache = Collections.synchronizedMap(new HashMap());

	private MinuteChartFormatter(){}

	/**
	 * Splits a 12-character yyyyMMddHHmm key into the day and HHmm, asks TradingPeriodGrouper for
	 * the interval's minute key and joins the two; any other length returns null, and formatList
	 * then drops that row.
	 */
	private static synchronized String groupTimeKey(String code, String date, String period){
		String rtnKey = null;
		if (date.length() == 12){
			String dayStr = date.substring(0, 8);
			String timeStr = date.substring(8);
			int chartType = ChartDataUtil.GetChartType(period);
			int securityType = TradingPeriodGrouper.getSecurityType(code);
			String minKey = TradingPeriodGrouper.groupMin(code, securityType, chartType,timeStr);// 匹配key
			rtnKey = dayStr + minKey;
		}

		return rtnKey;
	}

	/**
	 * Uses the same bucketing as groupTimeKey, but from separate hour and minute strings and this
	 * instance's code and period, and it returns only the grouped minute part.
	 */
	private synchronized String groupKey(String hour, String min){
		int securityType = TradingPeriodGrouper.getSecurityType(this.code);
		int chartType = ChartDataUtil.GetChartType(this.period);
		return TradingPeriodGrouper.groupMin(this.code, securityType, chartType, hour + min);
	}

	public static synchronized MinuteChartFormatter getInstance() {
		if(instance == null)
			instance = new MinuteChartFormatter();
		return instance;
	}
	
	@Override
	public synchronized Object formatList(List<String> arrayData) {
		if (arrayData == null)
			return null;
		
		// today may be null here; then no row is regrouped, and every key keeps its exact minute.
		String today = ChartDataUtil.getToday(this.code);
		
		// Every entry added to minList is a new map holding that record's key only.
		List<HashMap<String, String[]>> minList = new ArrayList<HashMap<String, String[]>>();
		HashMap<String, String[]> newTimePoint = new HashMap<String, String[]>();
		String firstDate = null;
		String key = null;
		for (int i = 0; i < arrayData.size(); i++) {
			String record = arrayData.get(i);
			String[] item = record.split(",");
			String d1 = item[0];
			Date date1 = new Date(Long.parseLong(d1));
			if (ChartDataUtil.isUSStockIndex(this.code)){
				 dateFormat = StringUtil.getSimpleDateFormatUS("yyyyMMddHHmm");
			} else {
				dateFormat = StringUtil.getSimpleDateFormat("yyyyMMddHHmm");
			}
			key = dateFormat.format(date1);
			
			if(firstDate == null)
				firstDate = key;
			
			// indexOf equal to 0 means the key starts with today's value, so only today's rows are
			// bucketed.
			if (today != null && (key.indexOf(today) == 0)) { /* group today's records into the chart interval */
				key = groupTimeKey(this.code, key, this.period);
			} 
			
			
			// Each kept row has its first field replaced by the key, so item[0] no longer holds
			// the raw timestamp.
			if(key != null && !"".equals(key)) {
				item[0] = key;
				newTimePoint = new HashMap<String, String[]>();
				newTimePoint.put(key, item);
				minList.add(newTimePoint);
			}
		}
			
		return minList;
	}

	@Override
	public synchronized Object formatString(String record) {
		String today = ChartDataUtil.getToday(this.code);
		if (today == null)
			return null;
		
		if(record == null || record.trim().equals("")) {
			return null;
		}

		String token = "#";
		String timeStamp = "";
		String firstDate = "";
		String[] transList = record.split(token);
		List<HashMap<String, String[]>> minList = new ArrayList<HashMap<String, String[]>>();
		for(int i = 0; i < transList.length; i ++) {
			HashMap<String, String[]> newTimePoint = new HashMap<String, String[]>();
			// split one record into its fields
			String[] split = transList[i].split("\\|", 6);
			if (split.length != 6){
				continue;
			}
			String status = split[2];
			// A missing status counts as blank, and records with any status other than blank or U
			// produce no point.
			if(status == null || status.equals("")){
				status = " ";
			}
			if(status.equals(" ") || status.equals("U")){
				String time = split[4];
				if(time == null || time.equals("")){
					continue;
				}
				// The time is split on ':' into hour and minute, so 09:31 calls groupKey with 09
				// and 31.
				String[] date = split[4].split(":");
				String minKey = groupKey(date[0], date[1]);
				// hours 0 to 5 fall on the next day
				String realDate = today;
				if (!TextUtils.isEmpty(date[0])){
					int hour = StringUtil.parseToInt(date[0]);
					if (hour >=0 && hour < 6){
					realDate = ChartDataUtil.getNextDay(realDate);
					}
				}
				String dateKey = realDate+minKey;
				
				if(firstDate.equals("")){
					firstDate = dateKey;
				}
				
				String fullTimeStamp = realDate + date[0] + date[1];
				// timeStamp keeps the largest date, hour and minute string seen so far; records at
				// 10:05 and then 10:02 both store the 10:05 value.
				if(fullTimeStamp.compareTo(timeStamp) > 0){
					timeStamp = fullTimeStamp;
				}
				
				if (timeStamp != null && !"".equals(timeStamp)) {
					// Field 4 becomes the date key, a pipe, and that running maximum timestamp,
					// and the whole split array is stored under the date key.
					split[4] = dateKey + "|" + timeStamp;
					newTimePoint.put(dateKey, split);
				}
				minList.add(newTimePoint);
				
			}
		}
		
		return minList;
	}

}
