/*
 * Returns string input unchanged from formatString and null from formatList, behind one lazily
 * created instance from getInstance.
 */
package app.formatter;

import java.util.List;

public class PassThroughFormatter extends BaseFormatter {
	private static PassThroughFormatter instance;

	private PassThroughFormatter() {

	}

	public static PassThroughFormatter getInstance() {

		if (instance == null) {
			instance = new PassThroughFormatter();
		}

		return instance;
	}

	@Override
	public Object formatList(List list) {
		return null;
	}

	@Override
	public Object formatString(String data) {
		return data;

	}

}
