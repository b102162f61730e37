package chartmodel;

/**
 * One bar of a price chart, keyed by its date or time: open, high, low, close, volume and the
 * number of trades. Prices and volume start at 0, so a bar built from one pushed field has 0 in
 * the others.
 */
public class PriceBar {
    private String date;
    private Double open = 0.0;
    private Double high = 0.0;
    private Double low = 0.0;
    private Double close = 0.0;
    private Long volume = 0L;
    private long transno;
    private boolean newLine;
    private boolean updateFromHS;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Double getOpen() {
        return open;
    }

    public void setOpen(Double open) {
        this.open = open;
    }

    public Double getHigh() {
        return high;
    }

    public void setHigh(Double high) {
        this.high = high;
    }

    public Double getLow() {
        return low;
    }

    public void setLow(Double low) {
        this.low = low;
    }

    public Double getClose() {
        return close;
    }

    public void setClose(Double close) {
        this.close = close;
    }

    public Long getVolume() {
        return volume;
    }

    public void setVolume(Long volume) {
        this.volume = volume;
    }

    public long getTransno() {
        return transno;
    }

    public void setTransno(long transno) {
        this.transno = transno;
    }

    public void setNewLine(boolean newLine) {
        this.newLine = newLine;
    }

    public void setUpdateFromHS(boolean updateFromHS) {
        this.updateFromHS = updateFromHS;
    }
}
