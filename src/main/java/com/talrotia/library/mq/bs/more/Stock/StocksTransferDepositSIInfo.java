/*
 * Builds the product_id and qty payload for a stock deposit, with Gson serializing only those two
 * exposed fields. Setting exchange or stockCode re-derives productID straight away, so the setters
 * work in any order. qty defaults to -1, so isValid stays false until setStockOnHold supplies a
 * positive count.
 */
package com.talrotia.library.mq.bs.more.Stock;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.talrotia.library.android.util.StringUtil;

class StocksTransferDepositSIInfo {
    private String exchange = "";
    private String stockCode = "";
    @Expose
    @SerializedName("product_id")
    private String productID = "";
    @Expose
    @SerializedName("qty")
    private long qty = -1;

    /**
     * For "HKG" with a digit-only code, width 5 is passed to StringUtil.formatCode; for "SZ-A" and
     * "SH-A" with digit-only codes, width 6. Everything else is plain "exchange:code", e.g. "SH-A"
     * with "60A" gives "SH-A:60A" because the letter skips formatting.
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
     * Validity looks at exchange, stockCode and qty only; productID is not inspected, and a qty of
     * 0 or the default -1 fails.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(exchange) && !TextUtils.isEmpty(stockCode) && qty > 0;
    }

    public void setStockOnHold(long stockOnHold) {
        this.qty = stockOnHold;
    }
}
