/*
 * Holds the per-chart view state: instrument code, request type, interval, main shape, price data,
 * indicator lists, cross-hair point, x-range and selected info item. setCode and setInterval both
 * wipe the derived view state (cross-hair to NaN, info item to -1, data to null, x-range to 0..1)
 * so the chart starts again from scratch. For future codes judged to be next-month contracts,
 * either setter replaces a day, week, month or year interval with I5.
 */
package app.chart2;

import android.text.TextUtils;

import app.chart.data.ChartDataUtil;
import app.chart.data.PriceData;
import com.talrotia.library.android.request.ChartCommand;
import com.talrotia.library.chart.ui.ti.TiParameter;

import java.util.ArrayList;
import java.util.List;

public class ChartSettings {
    private String mainShape;
    private PriceData chartData;
    private String code;
    private String interval;
    /**
     * Starts at 0..0, but every code or interval change resets it to 0..1; the getter hands out
     * this array itself, so callers writing into it change the stored range.
     */
    private double[] xRange = new double[]{0, 0};
    private int infoItem = -1;
    /**
     * NaN in both slots marks that there is no cross-hair point; the getter shares this array the
     * same way as xRange.
     */
    private double[] crossValue = new double[]{Double.NaN, Double.NaN};
    private List<TiParameter> upTiParams;
    private List<TiParameter> downTiParams;

    public ArrayList pendingCodes=new ArrayList();
    StockQuoteView quoteStruct;
    private ChartCommand.ReqTypeOfChart reqType;

    private boolean nextMonthFut = false;

    /**
     * Checks the code after changeMonthTo108: true when it ends in 2 or its second-to-last
     * character is 1, and false when that result is empty or null.
     */
    private boolean isNextMonthCode(String code) {
        boolean nextMonth = false;
        code = ChartCommand.changeMonthTo108(code);
        if(!TextUtils.isEmpty(code))
            nextMonth =code.endsWith("2")|| code.substring(code.length() - 2, code.length() - 1).equals("1");
        return nextMonth;
    }

    public PriceData getChartData() {
        return chartData;
    }

    public String getCode() {
        return code;
    }

    public double[] getCrossValue() {
        return crossValue;
    }


    public List<TiParameter> getDownTiParams() {
        return downTiParams;
    }

    public int getInfoItem() {
        return infoItem;
    }

    public String getInterval() {
        return interval;
    }

    public String getMainShape() {
        return mainShape;
    }

    public ChartCommand.ReqTypeOfChart getType() {
        return reqType;
    }

    public List<TiParameter> getUpTiParams() {
        return upTiParams;
    }

    public double[] getXRange() {
        return xRange;
    }

    public boolean isNextMonthFut() {
        return nextMonthFut;
    }

    public void setChartData(PriceData chartData) {
        this.chartData = chartData;
    }

    public void setCode(String code) {
        // Cleared before the change check, so a repeated call with the stored reference still
        // leaves nextMonthFut false.
        nextMonthFut = false;
        // The body runs whenever the reference differs, so an equal string held in another object
        // still resets the view state.
        if (code != this.code || code != null && !code.equals(this.code)) {
            reqType = ChartCommand.getTypeForChart(code);
            if (ChartCommand.ReqTypeOfChart.Future.equals(reqType)) {
                nextMonthFut = isNextMonthCode(code);
                // Only a next-month future touches the stored interval; for example, a stored day
                // interval becomes I5, while other intervals are kept as they were.
                String interval = getInterval();
                if (nextMonthFut && ChartDataUtil.isDayWeekMonthYear(interval)) {
                    interval = "I5";
                }
                if (nextMonthFut)
                    this.interval = interval;
            }
            this.code = code;
            setCrossValue(Double.NaN, Double.NaN);
            setInfoItem(-1);
            setChartData(null);
            setXRange(0, 1);
        }
    }

    public void setCrossValue(double x, double y) {
        crossValue[0] = x;
        crossValue[1] = y;
    }


    public void setDownTiParams(List<TiParameter> downTiParams) {
        this.downTiParams = downTiParams;
    }

    public void setInfoItem(int infoItem) {
        this.infoItem = infoItem;
    }

    public void setInterval(String interval) {
        // Request type and the next-month flag come from the current code, not the new interval,
        // so call setCode first when both change.
        this.reqType = ChartCommand.getTypeForChart(code);
        if (ChartCommand.ReqTypeOfChart.Future.equals(reqType)) {
            nextMonthFut = isNextMonthCode(code);
            if (nextMonthFut) {
                if (ChartDataUtil.isDayWeekMonthYear(interval)) {
                    interval = "I5";
                }
            }
        }
        this.interval = interval;
        setCrossValue(Double.NaN, Double.NaN);
        setInfoItem(-1);
        setChartData(null);
        setXRange(0, 1);
    }

    public void setMainShape(String mainShape) {
        this.mainShape = mainShape;
    }

    public void setQuoteStruct(StockQuoteView quoteStruct) {
        this.quoteStruct = quoteStruct;
    }

    public void setUpTiParams(List<TiParameter> upTiParams) {
        this.upTiParams = upTiParams;
    }

    public void setXRange(double xStart, double xEnd) {
        xRange[0] = xStart;
        xRange[1] = xEnd;
    }
}
