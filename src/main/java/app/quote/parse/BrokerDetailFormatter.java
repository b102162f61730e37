/*
 * Turns a list of comma-separated broker detail rows into a DetailSet keyed by yyyyMMdd day, with
 * one TradeDetail per row. For each row it reformats the epoch-millisecond timestamp and parses
 * the numeric columns. It derives the others volume as shares traded minus both lp volumes. When
 * the warrant count rises from the previous row, that row's figures move into the further fields.
 * Rows must be handled in list order, because the previous row's warrant count is carried from one
 * iteration to the next.
 */
package app.quote.parse;

import com.talrotia.library.android.util.StringUtil;

import app.formatter.BaseFormatter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import model.DetailSet;
import model.TradeDetail;

public class BrokerDetailFormatter extends BaseFormatter {

	private static BrokerDetailFormatter instance;

	private BrokerDetailFormatter(){}

	public static BrokerDetailFormatter getInstance() {
		if(instance == null)
			instance = new BrokerDetailFormatter();
		return instance;
	}

	@Override
	public synchronized Object formatList(List<String> arrayData) {

		if(arrayData == null) {
			return null;
		}

		DetailSet detailSet = new DetailSet();
		// Holds the code of the first row only; it is stored on the set after the loop, so later
		// rows with another code do not change it.
		String stockCode = null;
		// Holds the previous row's warrant count, or null before the first row or after a row
		// without one.
		Long noOfWarBefore = null;
		for (int i = 0; i < arrayData.size(); i++) {
			TradeDetail record2Set = new TradeDetail();

			String record = arrayData.get(i);
			String[] item = record.split(",");
			// A row without a comma rejects the whole list with null, not just that row, and so
			// does an empty code below.
			if(item == null || item.length <= 1){
				return null;
			}
			String stkCode = item[0];
			if("".equals(stkCode)){
				return null;
			}
			record2Set.setStockCode(stkCode);
			if(stockCode == null){
			    stockCode = record2Set.getStockCode();
			}

			record2Set.setDate(item[1]);

			String d1 = item[1];
			// Column 1 is epoch milliseconds; the yyyyMMdd form replaces the raw value set just
			// above and becomes the map key.
			Date date1 = new Date(Long.parseLong(d1));
			SimpleDateFormat formatter = StringUtil.getSimpleDateFormat("yyyyMMdd");
			String sDateTime = formatter.format(date1);
			record2Set.setDate(sDateTime);

			record2Set.setAvgpricebuy(Double.valueOf(item[2]));
			record2Set.setLpbuy(Long.valueOf(item[3]));
			record2Set.setAvgpricesell(Double.valueOf(item[4]));
			record2Set.setLpsell(Long.valueOf(item[5]));
			record2Set.setOutstanding(Long.valueOf(item[6]));
			record2Set.setOutstandingpercent(Double.valueOf(item[7]));

			record2Set.setSharestraded(Long.valueOf(item[8]));

			record2Set.setNoofwar(Long.valueOf(item[9]));

			record2Set.setIv(Double.valueOf(item[10]));
			record2Set.setHv20(Double.valueOf(item[11]));
			record2Set.setRs19(Double.valueOf(item[12]));
			record2Set.setRsi14(Double.valueOf(item[13]));

			record2Set.setUnderlyhv(Double.valueOf(item[14]));

			record2Set.setClose(Double.valueOf(item[15]));

			Long noOfWar = record2Set.getNoofwar();

			Long lpbuy = record2Set.getLpbuy();
			Long lpsell = record2Set.getLpsell();
			Long sharetraded = record2Set.getSharestraded();
			// Example: 10000 shares traded with lp buy 3000 and lp sell 4000 gives others 3000,
			// and a negative result clears the draw flag.
			long oth = sharetraded;
			record2Set.setDraw(true);
			if(lpbuy != null && lpsell != null){
				oth = oth - lpbuy - lpsell;
				record2Set.setOthers4Common(oth);
			}
			if(oth < 0){
				record2Set.setDraw(false);
			}
			// a rise in the number of warrants moves the day's figures to the "further" fields
			if(noOfWarBefore != null && noOfWar != null && noOfWar - noOfWarBefore >= 1){
			    // Example: 5 warrants on the previous row and 6 here moves lp sell, lp buy and
			    // others to the further fields and nulls the common ones.
			    record2Set.setFurtherSell(record2Set.getLpsell());
			    record2Set.setFurtherBuy(record2Set.getLpbuy());
			    record2Set.setOthers4Further(record2Set.getOthers4Common());

			    record2Set.setLpsell(null);
			    record2Set.setLpbuy(null);
			    record2Set.setOthers4Common(null);
			}
			// This is updated after the comparison so the next row compares with this one; a null
			// count here means the next row skips the move.
			noOfWarBefore = noOfWar;
			// Rows with zero shares traded still update the warrant comparison but are not added
			// to the set.
			if (sharetraded > 0)
				detailSet.addToMap(record2Set.getDate(), record2Set)	; //数据集			  		
		}
        detailSet.setStockStock(stockCode);
		return detailSet;
	}

	@Override
	public synchronized Object formatString(String record) {
		return null;
	}

}
