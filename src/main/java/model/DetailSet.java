package model;

import java.util.Map;
import java.util.TreeMap;

/**
 * One stock's daily warrant trade details, keyed by yyyyMMdd date, so the days come in date
 * order.
 */
public class DetailSet {
	private String stockCode;
	private Map<String, TradeDetail> detailMap = new TreeMap<String, TradeDetail>();

	/**
	 * A second detail for the same date replaces the first.
	 */
	public void addToMap(String date, TradeDetail detail) {
		detailMap.put(date, detail);
	}

	public void setStockStock(String stockCode) {
		this.stockCode = stockCode;
	}
}
