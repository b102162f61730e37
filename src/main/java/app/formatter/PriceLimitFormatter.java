/*
 * Turns a '#'-separated list of pipe-separated price-limit records into an IndicatorHistory.
 * formatString splits the records. addRecordLine routes each record into the morning or afternoon
 * TradingIndicator by its start time, and also appends a fresh copy to the full record list.
 * parseOneRecord fills one indicator and pads its three prices to three decimals.
 */
package app.formatter;

import app.talrotia.model.IndicatorHistory;
import app.talrotia.model.TradingIndicator;
import app.stock2.StockCodeCache;

import java.util.List;

public class PriceLimitFormatter extends BaseFormatter {

	private static PriceLimitFormatter instance = new PriceLimitFormatter();

	public static PriceLimitFormatter getInstance() {
		if (instance == null)
			instance = new PriceLimitFormatter();
		return instance;
	}

	public static void parseOneRecord(TradingIndicator ob, String data) {
		String[] priceLimitData = data.split("\\|");
		// Fields are seqNo, start, end, reference, low and upper price, then the flag, which is
		// true only for "1". Lines with fewer than seven fields leave the target untouched.
		if (priceLimitData.length >= 7) {
			ob.setSeqNo(priceLimitData[0]);
			ob.setStartTime(priceLimitData[1]);
			ob.setEndTime(priceLimitData[2]);
			ob.setRefPrice(padDecimals(priceLimitData[3], 3));
			ob.setLowPrice(padDecimals(priceLimitData[4], 3));
			ob.setUpperPrice(padDecimals(priceLimitData[5], 3));
			ob.setIndicator("1".equalsIgnoreCase(priceLimitData[6]));
			ob.setValid(true);
		}
	}

	/**
	 * e.g. 36 -> 36.000, 19.10 -> 19.100
	 */
	private static String padDecimals(String strs, int decimals) {
		if (strs == null || strs.length() <= 0)
			return strs;

		// A dot is appended when missing, then zeros are added up to the count. Longer fractions
		// such as "1.2345" are not trimmed.
		int dotPos = strs.lastIndexOf('.');
		if (dotPos < 0) {
			strs = strs + '.';
			dotPos = strs.lastIndexOf('.');
		}

		int decimalsCurrent = strs.length() - dotPos - 1;
		for (int i = 0; i < decimals - decimalsCurrent; i++) {
			strs = strs + '0';
		}
		return strs;
	}

	private static void addRecordLine(IndicatorHistory ob, String line) {
		String[] data = line.split("\\|");
		TradingIndicator current = ob.getMoringIndicator();
		if (data.length >= 6) {

			// Start time "13:00" becomes "1300" and is compared as text with the cutoff string.
			// Only a later value goes to the afternoon indicator.
			if (data[1] != null && data[1].replace(":", "").compareTo(StockCodeCache.getStockDefCutoff()) > 0) {
				current = ob.getAfternoonIndicator();
			}
			parseOneRecord(current, line);

			TradingIndicator total = new TradingIndicator();
			parseOneRecord(total, line);
			ob.getAllRecord().add(total);
		}
	}

	@Override
	public Object formatString(String data) {
		IndicatorHistory ob = new IndicatorHistory();
		if (data != null) {
			String[] records = data.split("#");
			int len = records.length;
			for (int i = 0; i < len; i++)
				addRecordLine(ob, records[i]);
		}
		return ob;
	}

	@Override
	public Object formatList(List list) {
		return null;
	}

}
