/*
 * Appends pipe-separated trades from a '#'-separated string to the TransactionQueue stored under
 * the inherited period key in the QuoteMapCache storage for the inherited code. The queue is
 * created and stored on first use, so later calls extend it. The raw input is logged first, and
 * the queue is returned.
 */
package app.formatter;

import app.talrotia.model.Trade;
import app.talrotia.model.TransactionQueue;
import app.talrotia.request.Logger;
import app.cache.QuoteMapCache;

import java.util.List;

public class TransQueueFormatter extends BaseFormatter {
	private static TransQueueFormatter instance;

	private TransQueueFormatter() {

	}

	public static TransQueueFormatter getInstance() {

		if (instance == null) {
			instance = new TransQueueFormatter();
		}

		return instance;
	}

	@Override
	public Object formatList(List list) {
		return null;
	}

	@Override
	public Object formatString(String data) {

		Logger.error("TransQueue", data);

		String[] dataStr = data.split("#");
		TransactionQueue tq = (TransactionQueue) QuoteMapCache
				.getIQStorage(code).getFieldValueMap().get(period);
		if (tq == null) {
			tq = new TransactionQueue();
			QuoteMapCache.getIQStorage(code).getFieldValueMap().put(period, tq);
		}

		// The last item is read once, before the loop, so new trades are compared with the queue
		// as it was on entry, not with trades added in this batch.
		Trade lastTrade = tq.getLastQueueItem();
		for (int i = 0; i < dataStr.length; i++) {

			String[] tradeStr = dataStr[i].split("\\|");

			// Six fields are price, volume, transType, bid/ask flag, time and transNo. Five fields
			// omit transNo.
			if (tradeStr.length == 6) {

				Trade trade = new Trade();

				if (tradeStr[0] != null && !tradeStr[0].equals("")) {

					double price = Double.parseDouble(tradeStr[0]);

					trade.setPrice(price);

				}

				if (tradeStr[1] != null && !tradeStr[1].equals("")) {

					long volume = Long.parseLong(tradeStr[1]);

					trade.setVolume(volume);

				}

				if (tradeStr[2] != null && !tradeStr[2].equals("")) {
					trade.setTransType(tradeStr[2]);
				}

				if (tradeStr[3] != null && !tradeStr[3].equals("")) {
					trade.setBidAskFlag(tradeStr[3]);
				}

				if (tradeStr[4] != null && !tradeStr[4].equals("")) {
					trade.setTime(tradeStr[4]);
				}

				if (tradeStr[5] != null && !tradeStr[5].equals("")) {
					trade.setTransNo(tradeStr[5]);
				}

				// A six-field trade is added when there was no last item, the last item had no
				// transNo, or its transNo is numerically smaller. With last 105, "104" and "105"
				// are skipped and "106" is added.
				if (lastTrade == null || lastTrade.getTransNo() == null
						|| (Integer.parseInt(lastTrade.getTransNo()) < Integer
								.parseInt(tradeStr[5]))) {

					tq.add(trade);

				}

			} else if (tradeStr.length == 5) {

				Trade trade = new Trade();

				if (tradeStr[0] != null && !tradeStr[0].equals("")) {

					double price = Double.parseDouble(tradeStr[0]);

					trade.setPrice(price);

				}

				if (tradeStr[1] != null && !tradeStr[1].equals("")) {

					long volume = Long.parseLong(tradeStr[1]);

					trade.setVolume(volume);

				}

				if (tradeStr[2] != null && !tradeStr[2].equals("")) {
					trade.setTransType(tradeStr[2]);
				}

				if (tradeStr[3] != null && !tradeStr[3].equals("")) {
					trade.setBidAskFlag(tradeStr[3]);
				}

				if (tradeStr[4] != null && !tradeStr[4].equals("")) {
					trade.setTime(tradeStr[4]);
				}

				// A five-field trade has no transNo to compare, so it is added only when the queue
				// had no last item on entry.
				if (lastTrade == null) {

					tq.add(trade);

				}

			}

		}

		return tq;

	}

}
