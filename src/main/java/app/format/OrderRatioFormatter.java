/*
 * Parses a '#'-separated list of three-part '|' records into quotes, each record holding a
 * combined volume and order count, a side and a spread number. The quotes are merged into a
 * BidAskData cached per inherited code and period. Each call recalculates the order ratio and
 * returns that ratio rather than the data object. getInstanc lazily creates one shared instance.
 */
package app.format;

import app.talrotia.model.BidAskData;

import app.talrotia.model.SpreadQuote;

import app.talrotia.model.SpreadStructCache;

import app.formatter.BaseFormatter;

import app.cache.QuoteMapCache;

import java.util.List;

public class OrderRatioFormatter extends BaseFormatter {
	private static OrderRatioFormatter instanc;

	private OrderRatioFormatter() {
	}

	public static OrderRatioFormatter getInstanc() {
		if (instanc == null)
			instanc = new OrderRatioFormatter();
		return instanc;
	}

	@Override
	public Object formatList(List<String> list) {
		return null;
	}

	@Override
	public Object formatString(String rawdata) {
		BidAskData bidAskData = (BidAskData) QuoteMapCache.getIQStorage(code)
				.getFieldValueMap().get(period);
		if (bidAskData == null) {
			bidAskData = new BidAskData(3);
			bidAskData.setBidAskSummaryMap(new SpreadStructCache());
			QuoteMapCache.getIQStorage(code).getFieldValueMap()
					.put(period, bidAskData);
		}
		String[] spreadstr = rawdata.split("#");
		for (int i = 0; i < spreadstr.length; i++) {
			String[] childstr = spreadstr[i].split("\\|");
			// Records without exactly three parts are skipped. Part 2 is the spread number and
			// must parse as an integer.
			if (childstr.length == 3) {
				SpreadQuote spreadQuote = new SpreadQuote();
				if (childstr[2] == null || childstr[2].trim().equals(""))
					// no spread
					continue;
				else {
					String buyOrSellVolume = "";
					String num = "";
					// the last three characters hold the order count
					if (childstr[0] != null
							&& !childstr[0].trim().equals("")) {
						// For example, "1200005" splits into volume "1200" and order count "005".
						// An empty part 0 leaves both as empty strings.
						buyOrSellVolume = childstr[0].substring(0,
								childstr[0].length() - 3);
						num = childstr[0]
								.substring(childstr[0].length() - 3);
					}

					String orderType = childstr[1].trim();
					// Sides other than B or A still store the quote under its spread number, with
					// no volume or count set.
					if (orderType.equals("B")) {
						spreadQuote.setBidNumber(num);
						spreadQuote.setBidVolume(buyOrSellVolume);
					} else if (orderType.equals("A")) {
						spreadQuote.setAskNumber(num);
						spreadQuote.setAskVolume(buyOrSellVolume);
					}
					Integer spreadno = Integer.parseInt(childstr[2]);
					spreadQuote.setSpreadNo(spreadno);
					bidAskData.getBidAskSummaryMap().updateMap(spreadno,
							spreadQuote);
				}
			}
		}
		bidAskData.calculateOrderRatio();
		return bidAskData.getOrderRatio();
	}

}
