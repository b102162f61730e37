/*
 * Parses a value to Double after removing every '%', so "12.5%" becomes 12.5.
 */
package app.formatter;

import java.util.List;

public class DoubleFormatter extends BaseFormatter {

	private DoubleFormatter() {

	}

	private static DoubleFormatter instance;

	public static DoubleFormatter getInstance() {
		if (instance == null) {
			instance = new DoubleFormatter();

		}
		return instance;
	}



	@Override
	public Object formatString(String result) {
		if (result != null && result.contains("%"))
			result = result.replace("%", "");
		// Unparsable text throws NumberFormatException; formatData catches it and skips that
		// entry.
		return Double.parseDouble(result);

	}

	@Override
	public Object formatList(List resultList) {
		return null;
	}
}
