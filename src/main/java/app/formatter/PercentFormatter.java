/*
 * Computes bid and ask shares from morning and afternoon volumes into a PercentQuote: each side's
 * share of the total, and each session's share within its side. formatString parses
 * "askAM|bidAM|askPM|bidPM". The four-argument formatData overload does the same arithmetic from
 * numbers but does not set the side totals.
 */
package app.formatter;

import app.talrotia.model.PercentQuote;

import java.util.List;

public class PercentFormatter extends BaseFormatter {

    private PercentFormatter() {
    }

    private static PercentFormatter instance;

    public static PercentFormatter getInstance() {
        if (instance == null) {
            instance = new PercentFormatter();
        }
        return instance;
    }

    /**
     * An overload, not the DataFormatter method, and it takes bids first. For example, bidAM 10,
     * bidPM 30, askAM 20 and askPM 40 give bidP 0.4, askP 0.6, bidAMPer 0.25, bidPMPer 0.75,
     * askAMPer about 0.333 and askPMPer about 0.667.
     */
    public PercentQuote formatData(double bidAM, double bidPM, double askAM, double askPM) {
        double bidP = 0.0;
        double askP = 0.0;
        double bidAMPer = 0.0;
        double bidPMPer = 0.0;
        double askAMPer = 0.0;
        double askPMPer = 0.0;
        PercentQuote percentQuote = new PercentQuote();
        double sum = bidAM + askAM + bidPM + askPM;
        double sumBid = bidAM + bidPM;
        double sumAsk = askAM + askPM;
        // Each guard leaves its shares at 0.0 when the denominator is zero, so an all-zero side
        // gives zeros rather than NaN.
        if (sum != 0) {
            bidP = sumBid / sum;
            askP = sumAsk / sum;
        }
        if (sumBid != 0) {
            bidAMPer = bidAM / sumBid;
            bidPMPer = bidPM / sumBid;
        }
        if (sumAsk != 0) {
            askAMPer = askAM / sumAsk;
            askPMPer = askPM / sumAsk;
        }
        percentQuote.setBidPer(bidP);
        percentQuote.setAskPer(askP);
        percentQuote.setBidAMPer(bidAMPer);
        percentQuote.setAskAMPer(askAMPer);
        percentQuote.setBidPMPer(bidPMPer);
        percentQuote.setAskPMPer(askPMPer);
        return percentQuote;
    }


    @Override
    public Object formatList(List resultList) {
        return null;
    }

    @Override
    public Object formatString(String result) {
        // In the string, ask comes before bid within each session, unlike the parameter order of
        // the overload above.
        String[] d = result.split("\\|");
        PercentQuote percentQuote = new PercentQuote();
        // Any other field count returns an empty PercentQuote. A non-numeric field throws, and
        // formatData catches it.
        if (d.length == 4) {
            double askAM = Double.parseDouble(d[0]);
            double bidAM = Double.parseDouble(d[1]);
            double askPM = Double.parseDouble(d[2]);
            double bidPM = Double.parseDouble(d[3]);
            double bidP = 0.0;
            double askP = 0.0;
            double bidAMPer = 0.0;
            double bidPMPer = 0.0;
            double askAMPer = 0.0;
            double askPMPer = 0.0;
            double sum = askAM + bidAM + bidPM + askPM;
            double sumBid = bidAM + bidPM;
            double sumAsk = askAM + askPM;
            // The side totals are set only on this path. For example, "20|10|40|30" gives ask 60,
            // bid 40, askP 0.6 and bidP 0.4.
            percentQuote.setAsk(sumAsk);
            percentQuote.setBid(sumBid);
            if (sum != 0) {
                bidP = sumBid / sum;
                askP = sumAsk / sum;
            }
            if (sumBid != 0) {
                bidAMPer = bidAM / sumBid;
                bidPMPer = bidPM / sumBid;
            }
            if (sumAsk != 0) {
                askAMPer = askAM / sumAsk;
                askPMPer = askPM / sumAsk;
            }
            percentQuote.setBidPer(bidP);
            percentQuote.setAskPer(askP);
            percentQuote.setBidAMPer(bidAMPer);
            percentQuote.setAskAMPer(askAMPer);
            percentQuote.setBidPMPer(bidPMPer);
            percentQuote.setAskPMPer(askPMPer);
        }
        return percentQuote;
    }
}
