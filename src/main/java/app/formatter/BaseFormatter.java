/*
 * Template for the formatters. formatData stores code and period in protected fields, then either
 * hands a List to formatList or walks a StructList and calls formatString on each non-blank
 * FieldValue, setting field before each call. For day, week, month or year periods all results are
 * collected into a list; otherwise only the last successful result is returned.
 */
package app.formatter;

import app.chart.data.ChartDataUtil;
import app.talrotia.model.FieldValue;
import app.talrotia.model.StructList;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFormatter implements DataFormatter {

	@Override
	public synchronized Object formatData(String code, String period, Object dataString) {
		List<Object> resultList = null;
		Object tempResult = null;
		boolean isList=false;
		if(ChartDataUtil.isDayWeekMonthYear(period)){
			resultList = new ArrayList<Object>();
			isList=true;
		}
		this.period = period;
		this.code=code;
		// period and code are assigned before this check, so they are updated even when null is
		// returned.
		if (dataString == null)
			return null;
		if (dataString instanceof List) {
			tempResult = formatList((List) dataString);
		} else {
			StructList structList = (StructList) dataString;
			List<FieldValue> list = structList.getList();
			for (int i = 0; i < list.size(); i++) {
				FieldValue fieldValue = list.get(i);
				String result = fieldValue.getValue();
				field =fieldValue.getField();
				if (result.trim().equals(""))
					continue;
				// An exception from formatString drops only that entry: it is missing from the
				// list result, or tempResult keeps the previous entry's value.
				try {
					tempResult = formatString(result);
					if (isList && resultList!=null)
						resultList.add(tempResult);
				} catch (Exception e) {
				}
			}
		}
		if (isList) {
			tempResult = resultList;
		}
		return tempResult;
	}


	public abstract Object formatString(String result);

	public abstract Object formatList(List<String> resultList);

	/**
	 * Per-call context written by formatData and read by subclasses in formatString.
	 */
	protected String period;
	protected String field;
	protected String code;
}
