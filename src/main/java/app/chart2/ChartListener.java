/*
 * Callback contract between the chart host and its menus: in this package, shape choices arrive
 * through setMainShapeType and indicator toggles through addTi and removeTi. The other calls carry
 * code, interval, range, cross-hair and data changes.
 */
package app.chart2;

import com.talrotia.library.android.request.ChartCommand;
import com.talrotia.library.chart.ui.ti.TiParameter;

import app.chart.data.PriceData;

public abstract interface ChartListener {
    public abstract void refresh();

    public abstract void changeInterval(String interval);

    public abstract void updateCrossValue(double x, double y);

    public abstract void updateChartData(ChartSettings data, int counts, boolean isHistory);

    /**
     * isUp picks the upper indicator list versus the lower one, matching how TiMenu calls it.
     */
    public abstract void addTi(boolean isUp, TiParameter tiParameter);

    public abstract void setMainShapeType(String selType);

    public abstract void updateXRange(double xStart, double xEnd);

    public abstract void removeTi(boolean isUp, TiParameter tiParameter);

    public abstract void showSettingPw();

    public abstract void changeCode(String code, ChartCommand.ReqTypeOfChart reqType);

    public abstract void changeNewChartData(ChartSettings code, PriceData data);
}
