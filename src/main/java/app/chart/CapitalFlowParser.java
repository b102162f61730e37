/*
 * Splits comma-separated lines, whose first field is a millisecond timestamp, into maps holding a
 * formatted date and short-keyed fields. The daily parser also fills the parallel date and value
 * lists that the bar chart reads.
 */
package app.chart;

import com.talrotia.library.android.util.StringUtil;

import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public abstract class CapitalFlowParser {
	/**
	 * Each daily date goes to chartDate as MM-dd. When field 5 is zero or below, both chartData
	 * and templist get "NaN", which leaves a gap. Otherwise they get field 1 and field 3 minus
	 * field 4. A line that throws is printed, and the loop continues.
	 */
	static void parseDailyRecords(List values, List records, List chartData, List templist, List chartDate) {
		DateFormat df = StringUtil.getSimpleDateFormat("MM-dd");
		for (String value1 : (List<String>) values) {
			try {
				String[] points = value1.split(",");
				HashMap column = new HashMap();
				long date = StringUtil.parseToLong(points[0]);
				String desc = df.format(new Date(date));
				column.put("date", desc);
				column.put("dq", points[1]);
				column.put("dl", points[2]);
				column.put("bt", points[3]);
				column.put("st", points[4]);
				column.put("tt", points[5]);
				column.put("trv", points[6]);
				chartDate.add(desc);
				if (Double.valueOf(points[5]) <= 0.00) {
					chartData.add("NaN");
					templist.add("NaN");
				} else {
					chartData.add(points[1]);
					double val = StringUtil.parseDouble(points[3]) - StringUtil.parseDouble(points[4]);
					templist.add(String.valueOf(val));
				}
				records.add(column);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Monthly lines produce only maps, with the date as yyyy-MM and six fields under their keys.
	 */
	static void parseMonthlyRecords(List values, List records) {
		DateFormat df = StringUtil.getSimpleDateFormat("yyyy-MM");
		for (String value1 : (List<String>) values) {
			try {
				String[] points = value1.split(",");
				HashMap column = new HashMap();
				long date = StringUtil.parseToLong(points[0]);
				String defaultFormat = df.format(new Date(date));
				column.put("date", defaultFormat);
				column.put("bt", points[1]);
				column.put("abt", points[2]);
				column.put("st", points[3]);
				column.put("ast", points[4]);
				column.put("tt", points[5]);
				column.put("att", points[6]);
				records.add(column);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
