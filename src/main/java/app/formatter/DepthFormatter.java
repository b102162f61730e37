/*
 * Parses market-depth records into SpreadQuote objects keyed by level number. Records are
 * '#'-separated; fields 1 to 4 are volume, side, level and an optional price, and field 0 is not
 * read. Each quote updates a SpreadStructCache stored per code and period in QuoteMapCache. A
 * second, fresh cache holding only this message's levels is returned. Depends on code and period
 * set by formatData.
 */
package app.formatter;

import app.cache.QuoteMapCache;
import app.talrotia.model.SpreadQuote;
import app.talrotia.model.SpreadStructCache;

import java.util.List;

public class DepthFormatter extends BaseFormatter {

	private DepthFormatter() {

	}

	private static DepthFormatter instance;

	public static DepthFormatter getInstance() {
		if (instance == null) {
			instance = new DepthFormatter();
		}
		return instance;
	}



	@Override
	public Object formatString(String result) {
		String[] results = result.split("#");
        SpreadQuote spreadQuote = null;
        // The cache is looked up by period inside the code's storage. On first use it is created
        // and stored, so later messages for the same code and period update the same object.
        SpreadStructCache spreadStructCache = (SpreadStructCache) QuoteMapCache.getIQStorage(code).getFieldValueMap().get(period);
        if(spreadStructCache == null){
            spreadStructCache =  new SpreadStructCache();
            QuoteMapCache.getIQStorage(code).getFieldValueMap().put(period,spreadStructCache);
        }
        // Receives only the levels present in this message and is returned instead of the full
        // stored cache.
        SpreadStructCache spreadStructCacheBackup = new SpreadStructCache();

        for (int i = 0; i < results.length; i++) {
            String[] datas = results[i].split("\\|");
            // Records with fewer than four fields are skipped. The price is read only when there
            // are exactly five fields; otherwise it stays "".
            if (datas.length >= 4) {
                spreadQuote = new SpreadQuote();

                String spreadNumber = datas[3];
                if(spreadNumber!= null){
                    spreadNumber= spreadNumber.trim();
                    if (!spreadNumber.equals("")) {
                        String volume = datas[1];
                        String type = datas[2].trim();
                        String price = "";
                        if (datas.length == 5) {
                            price = datas[4];
                        }

                        // A side other than "B" or "A" leaves the quote with only its level
                        // number, but it is still stored in both caches.
                        if (type.equals("B")) {
                            spreadQuote.setBidVolume(volume);
                            spreadQuote.setBidPrice(price);
                        } else if (type.equals("A")) {
                            spreadQuote.setAskVolume(volume);
                            spreadQuote.setAskPrice(price);
                        }
                        // Parses the trimmed field that the check above passed.
                        Integer spreadOrderNum = Integer.parseInt(spreadNumber);
                        spreadQuote.setSpreadNo(spreadOrderNum);

                        // The same SpreadQuote goes into the stored cache and into the returned
                        // one.
                        spreadStructCache.updateMap(spreadOrderNum, spreadQuote);
                        spreadStructCacheBackup.updateMap(spreadOrderNum,spreadQuote);

                    }
                }
            }
        }
        return  spreadStructCacheBackup;
	}

	@Override
	public Object formatList(List resultList) {
		return null;
	}
}
