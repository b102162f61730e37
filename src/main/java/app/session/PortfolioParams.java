/*
 * Request inputs for the portfolio call: session id, exchange id, stock code and an onHandOnly
 * value, returned after the timestamp as a five-element array for PortfolioRequest.
 */
package app.session;

import gateway.BaseGatewayParams;

public class PortfolioParams extends BaseGatewayParams {

    private String sessionId;

    private String exchangeId;

    private String stockCode;

    /**
     * Kept as a string, so whatever text the caller supplies lands in the array as is; nothing
     * here converts a boolean.
     */
    private String onHandOnly;

    public PortfolioParams(String sessionId, String exchangeId, String stockCode, String onHandOnly) {
        this.sessionId = sessionId;
        this.exchangeId = exchangeId;
        this.stockCode = stockCode;
        this.onHandOnly = onHandOnly;
    }

    public String getExchangeId() {
        return exchangeId;
    }

    public String getOnHandOnly() {
        return onHandOnly;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getStockCode() {
        return stockCode;
    }

    @Override
    public String[] toRequestParameterArray() {
        return new String[]{getTimestamp(), getSessionId(), getExchangeId(),
                getStockCode(), getOnHandOnly()};
    }
}
