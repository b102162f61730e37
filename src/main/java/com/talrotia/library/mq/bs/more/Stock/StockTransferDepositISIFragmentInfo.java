/*
 * Builds the request body for depositing a stock: only product_id and qty are exposed to Gson. The
 * exchange and stockCode fields are inputs; each of their setters rebuilds productID, so the two
 * can be set in either order and the last call wins. Quantity starts at -1 and only becomes valid
 * through setStockOnHold with a positive value.
 */
package com.talrotia.library.mq.bs.more.Stock;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.talrotia.library.android.util.StringUtil;

class StockTransferDepositISIFragmentInfo {
    private String exchange = "";
    private String stockCode = "";
    @Expose
    @SerializedName("product_id")
    private String productID = "";
    @Expose
    @SerializedName("qty")
    private long qty = -1;

    /**
     * Chooses the code width by exchange: digit-only codes on "HKG" pass width 5 to
     * StringUtil.formatCode, and codes on "SZ-A" or "SH-A" pass width 6. Any other exchange, or a
     * code that has a non-digit, is joined unchanged, e.g. "US" and "AAPL" give "US:AAPL". While
     * exchange is still "", setting code "700" gives ":700".
     */
    private void _internalSetProductID() {
        if ("HKG".equals(exchange) && TextUtils.isDigitsOnly(stockCode))
            productID = exchange + ":" + StringUtil.formatCode(stockCode, 5);
        else if ("SZ-A".equals(exchange) && TextUtils.isDigitsOnly(stockCode))
            productID = exchange + ":" + StringUtil.formatCode(stockCode, 6);
        else if ("SH-A".equals(exchange) && TextUtils.isDigitsOnly(stockCode))
            productID = exchange + ":" + StringUtil.formatCode(stockCode, 6);
        else
            productID = exchange + ":" + stockCode;
    }

    public void setExchange(String exchange) {
        this.exchange = exchange;
        _internalSetProductID();
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
        _internalSetProductID();
    }

    public String getProductID() {
        return productID;
    }

    /**
     * Checks the raw inputs and the quantity, not productID, so any non-empty exchange and code
     * pass regardless of format; qty must be at least 1, which rules out the default of -1.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(exchange) && !TextUtils.isEmpty(stockCode) && qty > 0;
    }

    public void setStockOnHold(long stockOnHold) {
        this.qty = stockOnHold;
    }
}
