/*
 * Holds a withdrawal request with qty and paper count stored as strings, so Gson writes them as
 * JSON strings while callers work with longs. Setters format longs with String.valueOf, and
 * getters parse back, returning -1 when parsing fails.
 */
package com.talrotia.library.mq.bs.more.Stock;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

class StocksTransferWithdrawPhyInfo {
    @Expose
    @SerializedName("qty")
    private String qty = "-1";

    @Expose
    @SerializedName("no_of_paper")
    private String NumberOfPaper = "-1";

    @Expose
    @SerializedName("product_id")
    private String productID = "";

    /**
     * Any parse failure gives -1: null, text, a decimal such as "2.5", or a value outside the long
     * range. That makes -1 indistinguishable from the unset default.
     */
    public long getNumberOfPaper() {
        try {
            return Long.parseLong(NumberOfPaper);
        } catch (Exception e) {
            return -1;
        }
    }

    public String getProductID() {
        return productID;
    }

    /**
     * Parses the stored string the same way as getNumberOfPaper, so a value Gson read as "10.0"
     * returns -1 rather than 10.
     */
    public long getQty() {
        try {
            return Long.parseLong(qty);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Storing the long as its decimal text keeps the JSON value a string, e.g. 3 is written as
     * "3".
     */
    public void setNumberOfPaper(long NumberOfPaper) {
        this.NumberOfPaper = String.valueOf(NumberOfPaper);
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public void setQty(long qty) {
        this.qty = String.valueOf(qty);
    }
}
