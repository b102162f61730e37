/*
 * Builds an IndustryFlowList from comma-separated industry rows and treats the first row as a
 * header. Each row gives an industry code, fund inflow, turnover and date, then six region values
 * in fields 4 to 9 and an optional average in field 10. The industry count is set to the number of
 * rows after the header.
 */
package app.news.format;

import app.formatter.DataFormatter;

import app.moneyflow.IndustryFlowItem;
import app.moneyflow.IndustryFlowList;

import java.util.ArrayList;
import java.util.List;

public class IndustryFlowFormatter implements DataFormatter {

    private static IndustryFlowFormatter instance;

    private IndustryFlowFormatter() {
    }

    public static IndustryFlowFormatter getInstance() {
        if (instance == null) {
            instance = new IndustryFlowFormatter();
        }
        return instance;
    }

    @Override
    public Object formatData(String reqKey, String brokerID, Object object) {
        ArrayList<String> list = (ArrayList<String>) object;
        IndustryFlowList data = new IndustryFlowList();
        // The loop starts at 1, so row 0 is never parsed. With an empty list no rows are read and
        // the count set below becomes -1.
        for (int i = 1; i < list.size(); i++) {
            IndustryFlowItem bean = new IndustryFlowItem();
            String[] part = list.get(i).split(",");
            bean.setIndCode(part[0]);
            bean.setFundInflow(Double.valueOf(part[1]));
            bean.setTurnover(Double.valueOf(part[2]));
            bean.setDate(part[3]);
            List<Double> regionValues = new ArrayList<Double>();
            for (int u = 0; u < 6; u++) {
                regionValues.add(Double.valueOf(part[(u + 4)]));
            }
            // A row with exactly ten fields leaves the average unset. Fewer than ten fields throws
            // on the region loop.
            if (part.length >= 11) {
                bean.setAverage(Double.valueOf(part[10]));
            }
            bean.setRegion(regionValues);
            data.add(bean);
        }
        data.setIndustryCount(list.size() - 1);
        return data;
    }
}
