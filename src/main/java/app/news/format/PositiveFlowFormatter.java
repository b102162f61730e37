/*
 * Builds a FlowList from comma-separated rows and keeps only the rows whose flow, field 1, is
 * above zero. Each kept row maps by position to code, flow, turnover, volume, average, volume rate
 * and turnover rate.
 */
package app.news.format;

import app.moneyflow.FlowItem;
import app.moneyflow.FlowList;

import app.formatter.DataFormatter;

import java.util.ArrayList;

public class PositiveFlowFormatter implements DataFormatter {

    private static PositiveFlowFormatter instance;

    private PositiveFlowFormatter() {
    }

    public static PositiveFlowFormatter getInstance() {
        if (instance == null) {
            instance = new PositiveFlowFormatter();
        }
        return instance;
    }

    @Override
    public Object formatData(String reqKey, String brokerID, Object object) {
        ArrayList<String> list = (ArrayList<String>) object;
        FlowList data = new FlowList();
        for (int i = 0; i < list.size(); i++) {
            String[] part = list.get(i).split(",");
            // Zero and negative flows are dropped, so a row such as "X,-5,..." yields no item and
            // its other fields are never parsed. A row that is kept must have seven fields.
            if (Double.valueOf(part[1]) > 0) {
                FlowItem bean = new FlowItem();
                bean.setCode(part[0]);
                bean.setFlow(Double.valueOf(part[1]));
                bean.setTurnover(Double.valueOf(part[2]));
                bean.setVolume(Long.valueOf(part[3]));
                bean.setAverage(Double.valueOf(part[4]));
                bean.setVolumeRate(Double.valueOf(part[5]));
                bean.setTurnoverRate(Double.valueOf(part[6]));
                data.add(bean);
            }
        }
        return data;
    }
}
