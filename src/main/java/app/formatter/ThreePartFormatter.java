/*
 * Parses an "up|no|down" count string into a TradeCountBucket behind one lazily created instance.
 * Input with other than three fields returns an empty bucket, and a non-numeric field makes
 * Long.parseLong throw.
 */
package app.formatter;

import app.talrotia.model.TradeCountBucket;

import java.util.List;

public class ThreePartFormatter extends BaseFormatter {
	private static ThreePartFormatter instance;
	String limitValue = "92";

	private ThreePartFormatter() {

	}

	public static ThreePartFormatter getInstance() {

		if (instance == null) {
			instance = new ThreePartFormatter();
		}

		return instance;
	}

	@Override
	public Object formatList(List list) {
		return null;
	}

	@Override
	public Object formatString(String data) {

		String[] dataStr = data.split("\\|");
		TradeCountBucket tcb = new TradeCountBucket();
		if (dataStr.length == 3) {

			long up = Long.parseLong(dataStr[0]);
			long no = Long.parseLong(dataStr[1]);
			long down = Long.parseLong(dataStr[2]);

			tcb.setUp(up);
			tcb.setNo(no);
			tcb.setDown(down);
		}

		return tcb;
	}

}
