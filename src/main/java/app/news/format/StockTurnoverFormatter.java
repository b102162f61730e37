/*
 * Turns comma-separated stock rows into a StockTurnoverList with one StockTurnoverItem per row.
 * Fields are filled by position: stock code, turnover, volume, sell and buy volume, sell and buy
 * turnover, volume and turnover differences, and average. getInstance creates the shared instance
 * on its first call and returns it after that.
 */
package app.news.format;

import app.formatter.DataFormatter;

import app.moneyflow.StockTurnoverItem;
import app.moneyflow.StockTurnoverList;

import java.util.ArrayList;

public class StockTurnoverFormatter implements DataFormatter {

    private static StockTurnoverFormatter instance;

    private StockTurnoverFormatter() {
    }

    public static StockTurnoverFormatter getInstance() {
        if (instance == null) {
            instance = new StockTurnoverFormatter();
        }
        return instance;
    }

    @Override
    public Object formatData(String reqKey, String brokerID, Object object) {
        ArrayList<String> list = (ArrayList<String>) object;
        StockTurnoverList data = new StockTurnoverList();
        for (int i = 0; i < list.size(); i++) {
            StockTurnoverItem bean = new StockTurnoverItem();
            // Each row needs ten fields. A short row or a non-numeric value throws and aborts the
            // whole list, while an empty input list yields an empty StockTurnoverList.
            String[] part = list.get(i).split(",");
            bean.setStockCode(part[0]);
            bean.setTurnover(Double.valueOf(part[1]));
            bean.setVolume(Long.valueOf(part[2]));
            bean.setSellVolume(Long.valueOf(part[3]));
            bean.setBuyVolume(Long.valueOf(part[4]));
            bean.setSellTurnover(Double.valueOf(part[5]));
            bean.setBuyTurnover(Double.valueOf(part[6]));
            bean.setDifferVolume(Long.valueOf(part[7]));
            bean.setDifferTurnover(Double.valueOf(part[8]));
            bean.setAverage(Double.valueOf(part[9]));
            data.add(bean);
        }
        return data;
    }
}
