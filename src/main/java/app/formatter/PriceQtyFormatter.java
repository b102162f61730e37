/*
 * Parses '#'-separated "price|qty|side|level" records into PriceLevel objects held in a new
 * LevelMap. Each entry is keyed by level plus side, for example "3A".
 */
package app.formatter;

import app.talrotia.model.LevelMap;
import app.talrotia.model.PriceLevel;

import java.util.List;

public class PriceQtyFormatter extends BaseFormatter {

	private PriceQtyFormatter() {

	}

	private static PriceQtyFormatter instance;
	public static PriceQtyFormatter getInstance() {
		if (instance == null) {
			instance = new PriceQtyFormatter();
		}
		return instance;
	}


	@Override
	public Object formatString(String result) {
		String[] results = result.split("#");
		LevelMap levelMap=new LevelMap();
		for (int i = 0; i < results.length; i++) {
			PriceLevel priceLevel= new PriceLevel();
			String[] datas = results[i].split("\\|");
			// Records with fewer than four fields are skipped; any extra fields are ignored.
			if (datas.length < 4) {
				continue;
			}
			String no = datas[3];
			priceLevel.setSpreadNo(no);
			String type = datas[2];
			String price = datas[0];
			String qty = datas[1];
			// The key includes the side, so the ask and bid at the same level are separate
			// entries. The level is added before its price and quantity are set.
			levelMap.addToMap(no + type, priceLevel);

			if (type.equals("A")) {
				priceLevel.setAskPrice(price);
				priceLevel.setAskQty(qty);
			} else if (type.endsWith("B")) {
				priceLevel.setBidPrice(price);
				priceLevel.setBidQty(qty);
			}

		}
		return levelMap;
	}

	@Override
	public Object formatList(List resultList) {
		return null;
	}
}
