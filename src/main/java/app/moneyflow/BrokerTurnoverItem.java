package app.moneyflow;

/**
 * One broker's turnover in a stock: broker code, turnover and volume, the sell and buy sides,
 * the buy-sell differences and the average price.
 */
public class BrokerTurnoverItem {

    private String brokerCode;
    private double turnover;
    private long volume;
    private long sellVolume;
    private long buyVolume;
    private double sellTurnover;
    private double buyTurnover;
    private long differVolume;
    private double differTurnover;
    private double average;

    public void setBrokerCode(String brokerCode) {
        this.brokerCode = brokerCode;
    }

    public void setTurnover(double turnover) {
        this.turnover = turnover;
    }

    public void setVolume(long volume) {
        this.volume = volume;
    }

    public void setSellVolume(long sellVolume) {
        this.sellVolume = sellVolume;
    }

    public void setBuyVolume(long buyVolume) {
        this.buyVolume = buyVolume;
    }

    public void setSellTurnover(double sellTurnover) {
        this.sellTurnover = sellTurnover;
    }

    public void setBuyTurnover(double buyTurnover) {
        this.buyTurnover = buyTurnover;
    }

    public void setDifferVolume(long differVolume) {
        this.differVolume = differVolume;
    }

    public void setDifferTurnover(double differTurnover) {
        this.differTurnover = differTurnover;
    }

    public void setAverage(double average) {
        this.average = average;
    }
}
