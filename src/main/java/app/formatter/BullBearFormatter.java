/*
 * Parses a pipe-separated bear|bull pair of turnover figures into a BullBearTurnover holding both
 * values, their sum and each side's share of the sum passed through PriceFormat.format. One lazily
 * created instance is reached through getInstance, formatString does the work, and formatList
 * returns null.
 */
package app.formatter;

import app.talrotia.model.BullBearTurnover;
import app.talrotia.widget.PriceFormat;

import java.util.List;

public class BullBearFormatter extends BaseFormatter {

	private static BullBearFormatter instance;

	String label;

	private BullBearFormatter() {

	}

	public static BullBearFormatter getInstance() {

		if (instance == null) {
			instance = new BullBearFormatter();
		}

		return instance;
	}

	@Override
	public Object formatList(List list) {
		return null;
	}

	@Override
	public Object formatString(String data) {

		this.label = this.label;

		// Null or all-blank input yields null. Any other input yields a BullBearTurnover, which
		// stays unset unless there are exactly two fields and the first one is non-empty.
		if (data == null) {
			return null;
		}

		if (data.trim().equals("")) {
			return null;
		}

		String[] dataStr = data.split("\\|");

		BullBearTurnover bbt = new BullBearTurnover();

		if (dataStr.length == 2 && !dataStr[0].equals("")
				&& !dataStr[0].equals(" ")) {
			/**
			 * the bull value is at index 1, the bear value at index 0
			 */
			Long bull = null;
			Long bear = null;
			try {

				bull = Long.parseLong(dataStr[1]);
				bear = Long.parseLong(dataStr[0]);

			} catch (NumberFormatException e) {

				// A decimal value makes Long.parseLong fail, so each side is cut at its dot:
				// "120.5|300" gives bear 120 and bull 300.
				if (dataStr[0].contains(".") || dataStr[1].contains(".")) {
					bull = Long.parseLong(dataStr[1].split("\\.")[0]);
					bear = Long.parseLong(dataStr[0].split("\\.")[0]);
				}

			}

			long total = bull + bear;

			long all = total;

			bbt.setBullTurnover(bull);
			bbt.setBearTurnover(bear);

			bbt.setAllTurnover(all);

			double bullPercent;

			double bearPercent;
			// With bull 300 and bear 120 the total is 420, so bullPercent is 300/420 ≈ 0.714
			// before formatting. A zero total sets both shares to 0 instead of dividing.
			if (total != 0) {
				bullPercent = bull / (double) total;
				bearPercent = bear / (double) total;
			} else {
				bullPercent = 0;
				bearPercent = 0;
			}

			bullPercent = PriceFormat.format(bullPercent);
			bearPercent = PriceFormat.format(bearPercent);

			bbt.setBullPercent(bullPercent);
			bbt.setBearPercent(bearPercent);

		}

		return bbt;

	}

}
