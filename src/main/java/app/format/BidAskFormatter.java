/*
 * Turns a '#'-separated list of '|' records into bid or ask quotes per spread level. It merges
 * them into one BidAskData cached for the inherited code and period, then recomputes the order
 * ratio before returning that object. getInstanc lazily creates one shared instance.
 */
package app.format;

import app.talrotia.model.BidAskData;

import app.talrotia.model.SpreadQuote;

import app.talrotia.model.SpreadStructCache;

import app.formatter.BaseFormatter;

import app.cache.QuoteMapCache;

import java.util.List;

public class BidAskFormatter extends BaseFormatter {
	private static BidAskFormatter instanc;

	private BidAskFormatter() {
	}

	public static BidAskFormatter getInstanc() {
		if (instanc==null)
			instanc = new BidAskFormatter();
		return instanc;
	}

	@Override
	public Object formatList(List<String> list) {
		return null;
	}

	@Override
	public Object formatString(String rawdata) {
		BidAskData bidAskData=(BidAskData)QuoteMapCache.getIQStorage(code).getFieldValueMap().get(period);
		if (bidAskData==null){
			bidAskData=new BidAskData(5);
			bidAskData.setBidAskSummaryMap(new SpreadStructCache());
			QuoteMapCache.getIQStorage(code).getFieldValueMap().put(period, bidAskData);
		}
		String[] spreadstr=rawdata.split("#");
		for (int i=0;i<spreadstr.length;i++){
			String[] childstr=spreadstr[i].split("\\|");
			// Only five-part records are used. For example, "x|1200|B|3|10.5" updates spread 3
			// with bid volume 1200 and price 10.5, and part 0 is never read.
			if (childstr.length==5){
				SpreadQuote spreadQuote=new SpreadQuote();
				if (childstr[3]==null||childstr[3].trim().equals(""))
					//no spread
					continue;
				else{
					String buyOrSellVolume=childstr[1];
					String orderType=childstr[2].trim();
					String price=childstr[4];
					if (orderType.equals("B")){
						spreadQuote.setBidVolume(buyOrSellVolume);
						spreadQuote.setBidPrice(price);
					}else if (orderType.equals("A")){
						spreadQuote.setAskVolume(buyOrSellVolume);
						spreadQuote.setAskPrice(price);
					}
					Integer spreadno=Integer.parseInt(childstr[3]);
					spreadQuote.setSpreadNo(spreadno);
					// Records are applied in order, each keyed by its spread number, so one call
					// can update several levels.
					bidAskData.getBidAskSummaryMap().updateMap(spreadno, spreadQuote);
				}
			}
		}
		bidAskData.calculateOrderRatio();
		return bidAskData;
	}

}
