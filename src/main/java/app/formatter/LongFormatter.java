/*
 * Parses a value to Long, falling back to the integer part of a decimal and finally to -1.
 */
package app.formatter;

import java.util.List;

public class LongFormatter extends BaseFormatter {

	private LongFormatter() {

	}

	private static LongFormatter instance;

	public static LongFormatter getInstance() {
		if (instance == null) {
			instance = new LongFormatter();
		}
		return instance;
	}



	@Override
	public Object formatString(String result) {
		// Blank input gives null rather than a parse error.
		if(result.trim().equals(""))
			return null;
		Long resultLong;
		try {
			resultLong=Long.parseLong(result);
		} catch (NumberFormatException e) {
			// The fallback keeps the text before the first '.', so "123.45" yields 123. Text that
			// still fails, such as "abc", yields -1.
			String tempLongStr = result.indexOf(".") >= 0 ? result.substring(0, result.indexOf(".")) : result;
			try {
				resultLong=Long.parseLong(tempLongStr);
			} catch (NumberFormatException e1) {
				resultLong=-1l;
			}
		}
		return resultLong;
	}

	@Override
	public Object formatList(List resultList) {
		return null;
	}
}
