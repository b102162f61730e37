/*
 * Turns a list of comma-separated broker rows into a BrokerTurnoverList with one
 * BrokerTurnoverItem per row. Fields are read by position: broker code, turnover, volume, sell and
 * buy volume, sell and buy turnover, volume and turnover differences, and average. Callers reach
 * it through the shared instance that getInstance creates on its first call.
 */
package app.news.format;

import app.moneyflow.BrokerTurnoverItem;
import app.moneyflow.BrokerTurnoverList;

import app.formatter.DataFormatter;

import java.util.ArrayList;

public class BrokerFormatter implements DataFormatter {

    private static BrokerFormatter instance;

    private BrokerFormatter() {
    }

    public static BrokerFormatter getInstance() {
        if (instance == null) {
            instance = new BrokerFormatter();
        }
        return instance;
    }

    @Override
    public Object formatData(String reqKey, String brokerID, Object object) {
        ArrayList<String> list = (ArrayList<String>) object;
        BrokerTurnoverList data = new BrokerTurnoverList();
        for (int i = 0; i < list.size(); i++) {
            BrokerTurnoverItem bean = new BrokerTurnoverItem();
            // Each row needs at least ten fields. A shorter row throws
            // ArrayIndexOutOfBoundsException and a non-numeric field throws NumberFormatException,
            // and either one ends the whole call.
            String[] part = list.get(i).split(",");
            bean.setBrokerCode(part[0]);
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
