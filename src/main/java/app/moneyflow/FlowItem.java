package app.moneyflow;

/**
 * One stock's money flow from the quote server's flow list: code, net flow, turnover, volume,
 * average price, and volume and turnover rates.
 */
public class FlowItem {

    private String code;
    private double flow;
    private double turnover;
    private long volume;
    private double average;
    private double volumeRate;
    private double turnoverRate;

    public void setCode(String code) {
        this.code = code;
    }

    public void setFlow(double flow) {
        this.flow = flow;
    }

    public void setTurnover(double turnover) {
        this.turnover = turnover;
    }

    public void setVolume(long volume) {
        this.volume = volume;
    }

    public void setAverage(double average) {
        this.average = average;
    }

    public void setVolumeRate(double volumeRate) {
        this.volumeRate = volumeRate;
    }

    public void setTurnoverRate(double turnoverRate) {
        this.turnoverRate = turnoverRate;
    }
}
