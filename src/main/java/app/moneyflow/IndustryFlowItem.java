package app.moneyflow;

import java.util.List;

/**
 * One industry's fund flow: industry code, net inflow, turnover, date, the six region values
 * and, when the server sends it, the average.
 */
public class IndustryFlowItem {

    private String indCode;
    private double fundInflow;
    private double turnover;
    private String date;
    private double average;
    private List<Double> region;

    public void setIndCode(String indCode) {
        this.indCode = indCode;
    }

    public void setFundInflow(double fundInflow) {
        this.fundInflow = fundInflow;
    }

    public void setTurnover(double turnover) {
        this.turnover = turnover;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setAverage(double average) {
        this.average = average;
    }

    public void setRegion(List<Double> region) {
        this.region = region;
    }
}
