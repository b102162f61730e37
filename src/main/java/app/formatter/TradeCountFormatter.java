/*
 * Parses an "up|no|down|noTrv" count string into a TradeCountBucket behind one lazily created
 * instance, setting all four counts. Input with other than four fields returns an empty bucket,
 * and a non-numeric field makes Long.parseLong throw.
 */
package app.formatter;

import app.talrotia.model.TradeCountBucket;

import java.util.List;

public class TradeCountFormatter extends BaseFormatter {
	private static TradeCountFormatter instance;
	String limitValue = "160";

	private TradeCountFormatter() {

	}

	public static TradeCountFormatter getInstance() {

		if (instance == null) {
			instance = new TradeCountFormatter();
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

		if (dataStr.length == 4) {
			long up = Long.parseLong(dataStr[0]);
			long no = Long.parseLong(dataStr[1]);
			long down = Long.parseLong(dataStr[2]);
			long notrv = Long.parseLong(dataStr[3]);

			tcb.setUp(up);
			tcb.setNo(no);
			tcb.setDown(down);
			tcb.setNoTrv(notrv);
		}
		return tcb;
	}

}
