package app.quote;

import app.talrotia.model.TradeCountBucket;

/**
 * The display values of one index row: texts already formatted from the quote fields (34 nominal,
 * 40 change, 36 change %, 41 high, 42 low, 37 turnover, 49 previous close) and the up/unchanged/down
 * counts of field 92.
 */
public class IndexQuote {

    private String code = "";
    private String name = "";
    private String nominal = "";
    private String change = "";
    private String perChg = "";
    private String high = "";
    private String low = "";
    private String turnover = "";
    private String close = "";
    private TradeCountBucket priceUpDownStruct;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNominal() {
        return nominal;
    }

    public void setNominal(String nominal) {
        this.nominal = nominal;
    }

    public String getChange() {
        return change;
    }

    public void setChange(String change) {
        this.change = change;
    }

    public String getPerChg() {
        return perChg;
    }

    public void setPerChg(String perChg) {
        this.perChg = perChg;
    }

    public String getHigh() {
        return high;
    }

    public void setHigh(String high) {
        this.high = high;
    }

    public String getLow() {
        return low;
    }

    public void setLow(String low) {
        this.low = low;
    }

    public String getTurnover() {
        return turnover;
    }

    public void setTurnover(String turnover) {
        this.turnover = turnover;
    }

    public String getClose() {
        return close;
    }

    public void setClose(String close) {
        this.close = close;
    }

    public TradeCountBucket getPriceUpDownStruct() {
        return priceUpDownStruct;
    }

    public void setPriceUpDownStruct(TradeCountBucket priceUpDownStruct) {
        this.priceUpDownStruct = priceUpDownStruct;
    }
}
