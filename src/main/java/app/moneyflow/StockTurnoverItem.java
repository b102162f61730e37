package app.moneyflow;

/**
 * One stock's turnover through a broker: stock code, turnover and volume, the sell and buy
 * sides, the buy-sell differences and the average price.
 */
public class StockTurnoverItem {

    private String stockCode;
    private double turnover;
    private long volume;
    private long sellVolume;
    private long buyVolume;
    private double sellTurnover;
    private double buyTurnover;
    private long differVolume;
    private double differTurnover;
    private double average;

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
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
