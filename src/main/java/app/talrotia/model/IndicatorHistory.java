/*
 * Holds two TradingIndicator objects that are created eagerly, plus a raw list exposed as
 * List<TradingIndicator>. toString prints the two indicators on separate lines.
 */
package app.talrotia.model;

import java.util.ArrayList;
import java.util.List;

public class IndicatorHistory {
	
	TradingIndicator morningIndicator = new TradingIndicator();
	TradingIndicator afternoonIndicator = new TradingIndicator();
	/**
	 * getAllRecord returns this list itself, so changes made through the returned list alter this
	 * history.
	 */
	List allRecord = new ArrayList();

	public IndicatorHistory() {
		super();

	}

	public TradingIndicator getAfternoonIndicator() {
		return afternoonIndicator;
	}

	public List<TradingIndicator> getAllRecord() {
		return allRecord;
	}

	public TradingIndicator getMoringIndicator() {
		return morningIndicator;
	}

	public String toString() {
		String v = "";

		v += morningIndicator;
		v += "\n";
		v += afternoonIndicator;

		return v;
	}
}
