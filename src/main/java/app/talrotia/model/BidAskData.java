package app.talrotia.model;

import java.util.Map;

/**
 * A code's bid/ask book kept between messages, with the order ratio worked out from it: the
 * difference of the bid and ask volumes over their sum, in percent (positive when bids
 * outweigh asks). The ratio stays null until both sides have volume.
 */
public class BidAskData {
	/** Fields in each entry of the feed that fills this book. */
	private int fieldCount;
	private SpreadStructCache bidAskSummaryMap;
	private Double orderRatio;

	public BidAskData(int fieldCount) {
		this.fieldCount = fieldCount;
	}

	public SpreadStructCache getBidAskSummaryMap() {
		return bidAskSummaryMap;
	}

	public void setBidAskSummaryMap(SpreadStructCache bidAskSummaryMap) {
		this.bidAskSummaryMap = bidAskSummaryMap;
	}

	public Double getOrderRatio() {
		return orderRatio;
	}

	public void calculateOrderRatio() {
		if (bidAskSummaryMap == null) {
			return;
		}
		double bidVolume = 0;
		double askVolume = 0;
		for (Map.Entry<Integer, SpreadQuote> entry : bidAskSummaryMap.getMap().entrySet()) {
			SpreadQuote quote = entry.getValue();
			bidVolume += toVolume(quote.getBidVolume());
			askVolume += toVolume(quote.getAskVolume());
		}
		double total = bidVolume + askVolume;
		orderRatio = total == 0 ? null : (bidVolume - askVolume) / total * 100;
	}

	private static double toVolume(String volume) {
		if (volume == null || volume.trim().equals("")) {
			return 0;
		}
		try {
			return Double.parseDouble(volume.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
