/*
 * Converts an "ask|bid" pair of volumes into each side's share of their total. The shares are
 * rounded through PriceFormat.format and returned in an AskBidPercent.
 */
package app.formatter;

import app.talrotia.model.AskBidPercent;
import app.talrotia.widget.PriceFormat;

import java.util.List;

public class BidAskPercentFormatter extends BaseFormatter {

	private BidAskPercentFormatter() {
	}

	private static BidAskPercentFormatter instance;

	public static BidAskPercentFormatter getInstance() {
		if (instance == null) {
			instance = new BidAskPercentFormatter();
		}
		return instance;
	}


    @Override
    public Object formatList(List resultList) {
        return null;
    }

	@Override
	public Object formatString(String result) {
        double bidPer = 0.0;
        double askPer = 0.0;
        AskBidPercent askBidPercent = new AskBidPercent();
        String[] d = result.split("\\|");
        // Any other field count returns an AskBidPercent with nothing set. A non-numeric field
        // throws, and formatData catches that.
        if(d.length == 2){
            double bid = Double.parseDouble(d[1]);
            double ask = Double.parseDouble(d[0]);
            double sum = bid + ask;
            // A zero total leaves both shares at 0.0 and avoids dividing by zero. For example, ask
            // 30 and bid 10 give askPer 0.75 and bidPer 0.25 before formatting.
            if(sum != 0){
                bidPer = bid / sum;
                askPer = ask / sum;
            }
            bidPer = PriceFormat.format(bidPer);
            askPer = PriceFormat.format(askPer);
            askBidPercent .setBidPer(bidPer);
            askBidPercent.setAskPer(askPer);
        }
		return askBidPercent;
	}
}
