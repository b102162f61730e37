/*
 * Splits an "ask|bid" value at its first '|' into an AskBidQuote and keeps both parts as text.
 */
package app.formatter;

import app.talrotia.model.AskBidQuote;

import java.util.List;

public class BidAskFormatter extends BaseFormatter {

	private BidAskFormatter() {

	}

	private static BidAskFormatter instance;

	public static BidAskFormatter getInstance() {
		if (instance == null) {
			instance = new BidAskFormatter();
		}
		return instance;
	}




	@Override
	public Object formatString(String result) {
		AskBidQuote bidOrAskQuote = new AskBidQuote();
        // Only the first '|' splits, so "1.2|3.4|5" gives bid "3.4|5". Without any '|' the quote
        // is returned with neither side set.
        int index = result.indexOf("|");
        if(index != -1){
            String ask = result.substring(0, index);
            String bid = result.substring(index + 1, result.length());
            bidOrAskQuote.setAsk(ask);
            bidOrAskQuote.setBid(bid);
        }
		return bidOrAskQuote;
	}

	@Override
	public Object formatList(List resultList) {
		return null;
	}
}
