package app.trade2;

/**
 * Filter settings whose fields are package-visible, so code in the same package sets them
 * directly. The time window defaults to "00:00" through "23:59" with filtering off. The numeric
 * fields start at 0.
 */
public class FilterConfig {
    int tradeType;

    public int getTradeType() {
        return tradeType;
    }

    public int getTradingPeriod() {
        return tradingPeriod;
    }

    public long getTurnover() {
        return turnover;
    }

    public long getVolume() {
        return volume;
    }

    int tradingPeriod;
    long volume;
    long turnover;
    String startTime;
    String endTime;

    /**
     * Read through isIsneedFilter.
     */
    boolean needFilter;

    public boolean isIsneedFilter() {
        return needFilter;
    }

    public FilterConfig(){
        this.startTime = "00:00";
        this.endTime = "23:59";
        this.needFilter = false;
    }
}
