package app.dividend;

/**
 * One row of the listed-IPO list: code, name, listing date, listing price, first-day open price,
 * over-subscription rate and one-lot success rate from the IPO list, and the nominal price, its
 * change from the listing price and the day's change filled in from the quote stream.
 */
public class IpoItem {

    private String code;
    private String name;
    private String date;
    private String listprice;
    private String openPrice;
    private String subRate;
    private String lotSuc;
    private String nominal;
    private String updown;
    private String preChg;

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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getListprice() {
        return listprice;
    }

    public void setListprice(String listprice) {
        this.listprice = listprice;
    }

    public String getOpenPrice() {
        return openPrice;
    }

    public void setOpenPrice(String openPrice) {
        this.openPrice = openPrice;
    }

    public String getSubRate() {
        return subRate;
    }

    public void setSubRate(String subRate) {
        this.subRate = subRate;
    }

    public String getLotSuc() {
        return lotSuc;
    }

    public void setLotSuc(String lotSuc) {
        this.lotSuc = lotSuc;
    }

    public String getNominal() {
        return nominal;
    }

    public void setNominal(String nominal) {
        this.nominal = nominal;
    }

    public String getUpdown() {
        return updown;
    }

    public void setUpdown(String updown) {
        this.updown = updown;
    }

    public String getPreChg() {
        return preChg;
    }

    public void setPreChg(String preChg) {
        this.preChg = preChg;
    }
}
