package app.marginable;

/**
 * One product of the broker's marginable-stock list (the product xml that BSStockListUtil reads):
 * its ids and names, and the margin and deposit ratios shown beside the quote.
 */
public class MarginableStock {

    private String product_id;
    private String product_name;
    private String exchange_code;
    private String product_code;
    private String product_name_gb;
    private String product_name_big5;
    private String product_name_eng;
    private String margin_ratio;
    private String deposit_ratio;

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public void setExchange_code(String exchange_code) {
        this.exchange_code = exchange_code;
    }

    public void setProduct_code(String product_code) {
        this.product_code = product_code;
    }

    public void setProduct_name_gb(String product_name_gb) {
        this.product_name_gb = product_name_gb;
    }

    public void setProduct_name_big5(String product_name_big5) {
        this.product_name_big5 = product_name_big5;
    }

    public void setProduct_name_eng(String product_name_eng) {
        this.product_name_eng = product_name_eng;
    }

    public String getMargin_ratio() {
        return margin_ratio;
    }

    public void setMargin_ratio(String margin_ratio) {
        this.margin_ratio = margin_ratio;
    }

    public String getDeposit_ratio() {
        return deposit_ratio;
    }

    public void setDeposit_ratio(String deposit_ratio) {
        this.deposit_ratio = deposit_ratio;
    }
}
