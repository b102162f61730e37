/*
 * Parses a pipe-separated put|call pair of turnover figures into a CallPutTurnover with both
 * values, their sum and each side's share passed through PriceFormat.format. It mirrors the
 * bull/bear parsing, with one lazily created instance, and formatList returns null.
 */
package app.formatter;

import app.talrotia.model.CallPutTurnover;
import app.talrotia.widget.PriceFormat;

import java.util.List;

public class CallPutFormatter extends BaseFormatter {

	private static CallPutFormatter instance;

	private CallPutFormatter() {

	}

	public static CallPutFormatter getInstance() {

		if (instance == null) {
			instance = new CallPutFormatter();
		}

		return instance;
	}

	@Override
	public Object formatList(List list) {
		return null;
	}

	@Override
	public Object formatString(String data) {

		// No null or blank check runs first. Input with other than two fields, or with an empty or
		// single-space first field, returns an unset CallPutTurnover.
		String[] dataStr = data.split("\\|");

		CallPutTurnover bbt = new CallPutTurnover();

		if (dataStr.length == 2 && !dataStr[0].equals("")
				&& !dataStr[0].equals(" ")) {
			/**
			 * the call value is at index 1, the put value at index 0
			 */
			Long bull = null;
			Long bear = null;
			try {

				bull = Long.parseLong(dataStr[1]);
				bear = Long.parseLong(dataStr[0]);

			} catch (NumberFormatException e) {

				// Decimal values are cut at the dot, so "10.9|4" gives put 10 and call 4.
				if (dataStr[0].contains(".") || dataStr[1].contains(".")) {

					bull = Long.parseLong(dataStr[1].split("\\.")[0]);
					bear = Long.parseLong(dataStr[0].split("\\.")[0]);
				}

			}

			long total = bull + bear;

			long all = total;

			bbt.setCallTurnover(bull);
			bbt.setPutTurnover(bear);

			bbt.setAllTurnover(all);

			double callPercent;

			double putPercent;
			// A zero total, as from "0|0", gives both shares 0.
			if (total != 0) {
				callPercent = bull / (double) total;
				putPercent = bear / (double) total;
			} else {
				callPercent = 0;
				putPercent = 0;
			}

			callPercent = PriceFormat.format(callPercent);
			putPercent = PriceFormat.format(putPercent);

			bbt.setCallPercent(callPercent);
			bbt.setPutPercent(putPercent);

		}

		return bbt;

	}

}
