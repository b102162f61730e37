/*
 * Flattens a list of comma-separated number rows into one ValueList of doubles, row by row and
 * left to right. For the rows "1,2" and "3" the result is 1.0, 2.0, 3.0.
 */
package app.news.format;

import app.formatter.DataFormatter;

import app.moneyflow.ValueList;

import java.util.ArrayList;

public class DoubleListFormatter implements DataFormatter {

    private static DoubleListFormatter instance;

    private DoubleListFormatter() {
    }

    public static DoubleListFormatter getInstance() {
        if (instance == null) {
            instance = new DoubleListFormatter();
        }
        return instance;
    }

    @Override
    public Object formatData(String reqKey, String brokerID, Object object) {
        ArrayList<String> list = (ArrayList<String>) object;
        ValueList data = new ValueList();
        for (int i = 0; i < list.size(); i++) {
            String[] part = list.get(i).split(",");
            for (int j = 0; j < part.length; j++) {
                // Any non-numeric field throws NumberFormatException, including an empty field
                // between two commas.
                data.add(Double.valueOf(part[j]));
            }
        }
        return data;
    }
}
