/*
 * Holds the product_id and qty sent for a stock withdrawal, as a plain Gson holder with no
 * validation; qty starts at -1 until setQty is called, and is a double, so it serializes with a
 * decimal part.
 */
package com.talrotia.library.mq.bs.more.Stock;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

class StocksTransferWithdrawISIFragmentInfo {
    @Expose
    @SerializedName("product_id")
    private String productID = "";

    @Expose
    @SerializedName("qty")
    private double qty = -1;

    public String getProductID() {
        return productID;
    }

    public double getQty() {
        return qty;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public void setQty(double qty) {
        this.qty = qty;
    }
}
