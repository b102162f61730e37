/*
 * Holds an exchange code and a stock code, and converts to and from the dotted "exchange.code"
 * text form. It also maps exchange codes to the prefixes shown on screen. Equality and hashing use
 * both fields.
 */
package app.stock;

import android.text.TextUtils;

import app.stock2.StockCodeCache;

import com.talrotia.android.iq.trade.account.GlobalExchangeOption;

import java.util.Objects;

public class StockSymbol {
    private String exchangeCode;
    private String stockCode;

    /**
     * The split is at the last dot, so "A.B.700" gives exchange "A.B" and code "700". Text with no
     * dot gives a null exchange, and a trailing dot gives an empty stock code.
     */
    public static StockSymbol fromMarketWithStockCodeString(String market) {
        int index = market.lastIndexOf('.');
        if (index == -1) {
            return new StockSymbol(null, market);
        }

        String exchangeCode = market.substring(0, index);
        // The pre-increment moves past the dot, so the dot belongs to neither part.
        String stockCode = market.substring(++index);

        return new StockSymbol(exchangeCode, stockCode);
    }

    public StockSymbol(String exchangeCode, String stockCode) {
        this.exchangeCode = exchangeCode;
        this.stockCode = stockCode;
    }

    public String  toDisplayedStockCode() {
        String displayedStockCode;

        // Codes known to GlobalExchangeOption keep their own prefix; a null exchangeCode
        // falls through to the bare stock code.
        if (GlobalExchangeOption.fromCode(this.exchangeCode) != null) {
            displayedStockCode = this.exchangeCode + '.' + stockCode;
        } else if ("SHA".equals(this.exchangeCode)) {
            displayedStockCode = "SH." + stockCode;
        } else if ("SZ-A".equals(this.exchangeCode)) {
            displayedStockCode = "SZ." + stockCode;
        } else if ("US".equals(this.exchangeCode)) {
            displayedStockCode =  StockCodeCache.getUSMSCode(stockCode);
        } else {
            displayedStockCode =  stockCode;
        }

        return displayedStockCode;
    }

    public String toMarketWithStockCodeString() {
        // An empty exchange code prints the same as null, so parsing this output back yields a
        // null exchange rather than an empty one.
        if (TextUtils.isEmpty(exchangeCode)) {
            return stockCode;
        } else {
            return exchangeCode + '.' + stockCode;
        }
    }

    public String getExchangeCode() {
        return this.exchangeCode;
    }

    public String getStockCode() {
        return this.stockCode;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        StockSymbol stockSymbol = (StockSymbol) obj;

        // The exchange code may be null here, but stockCode is dereferenced directly, so it must
        // not be null.
        return Objects.equals(exchangeCode, stockSymbol.exchangeCode) && stockCode.equals(stockSymbol.stockCode);
    }

    @Override
    public int hashCode() {
        return Objects.hash(exchangeCode, stockCode);
    }
}
