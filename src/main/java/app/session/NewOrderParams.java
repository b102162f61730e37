/*
 * Carries the fifteen inputs of a new order and serializes them as a sixteen-element array led by
 * the inherited timestamp; NewOrderRequest.request takes an instance. Each call to
 * toRequestParameterArray first runs printRequestParameters, so every serialization writes one
 * debug line per field, with only the session id masked. The field names differ from the log
 * labels: exchangeCode is logged as exchangeId, stockCode as secId, accountId as accId. The values
 * are the same.
 */
package app.session;

import app.talrotia.request.Logger;
import gateway.BaseGatewayParams;

public class NewOrderParams extends BaseGatewayParams {

    private String sessionId;

    private String clientId;

    private String accountId;

    private String accountType;

    private String exchangeCode;

    private String stockCode;

    private String orderSide;

    private String orderType;

    private String price;

    private String quantity;

    private String brokerComment;

    private String considerationWarning;

    private String toCC;

    /**
     * Passed through as a string with no parsing or format check here.
     */
    private String goodTillDate;

    /**
     * Last constructor argument and last array slot; appending a new field after it keeps every
     * earlier position unchanged.
     */
    private String settleCcy;

    /**
     * Fifteen String parameters in a row: a transposed pair at a call site still compiles, so
     * match the arguments to this order by name.
     */
    public NewOrderParams(String sessionId, String clientId, String accountId,
                          String accountType, String exchangeCode, String stockCode,
                          String orderSide, String orderType, String price, String quantity,
                          String brokerComment, String considerationWarning, String toCC,
                          String goodTillDate, String settleCcy) {
        this.sessionId = sessionId;
        this.clientId = clientId;
        this.accountId = accountId;
        this.accountType = accountType;
        this.exchangeCode = exchangeCode;
        this.stockCode = stockCode;
        this.orderSide = orderSide;
        this.orderType = orderType;
        this.price = price;
        this.quantity = quantity;
        this.brokerComment = brokerComment;
        this.considerationWarning = considerationWarning;
        this.toCC = toCC;
        this.goodTillDate = goodTillDate;
        this.settleCcy = settleCcy;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getBrokerComment() {
        return brokerComment;
    }

    public String getClientId() {
        return clientId;
    }

    public String getConsiderationWarning() {
        return considerationWarning;
    }

    public String getExchangeCode() {
        return exchangeCode;
    }

    public String getGoodTillDate() {
        return goodTillDate;
    }

    public String getOrderSide() {
        return orderSide;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getPrice() {
        return price;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getSettleCcy() {
        return settleCcy;
    }

    public String getStockCode() {
        return stockCode;
    }

    public String getToCC() {
        return toCC;
    }

    /**
     * Labels use the short names accId, secId and goodtillDate rather than the getter names. The
     * lines come out in the same order as the array.
     */
    public void printRequestParameters() {
        Logger.debug("DevTag-2022_01_12", "timestamp: " + getTimestamp());
        // the session id is a credential, so only its presence is logged
        Logger.debug("DevTag-2022_01_12", "sessionId: " + (getSessionId() == null ? null : "***"));
        Logger.debug("DevTag-2022_01_12", "clientId: " + getClientId());
        Logger.debug("DevTag-2022_01_12", "accId: " + getAccountId());
        Logger.debug("DevTag-2022_01_12", "accType: " + getAccountType());
        Logger.debug("DevTag-2022_01_12", "exchangeId: " + getExchangeCode());
        Logger.debug("DevTag-2022_01_12", "secId: " + getStockCode());
        Logger.debug("DevTag-2022_01_12", "orderSide: " + getOrderSide());
        Logger.debug("DevTag-2022_01_12", "orderType: " + getOrderType());
        Logger.debug("DevTag-2022_01_12", "price: " + getPrice());
        Logger.debug("DevTag-2022_01_12", "qty: " + getQuantity());
        Logger.debug("DevTag-2022_01_12", "brokerComment: " + getBrokerComment());
        Logger.debug("DevTag-2022_01_12", "considerationWarning: " + getConsiderationWarning());
        Logger.debug("DevTag-2022_01_12", "toCC: " + getToCC());
        Logger.debug("DevTag-2022_01_12", "goodtillDate: " + getGoodTillDate());
        Logger.debug("DevTag-2022_01_12", "settleCcy: " + getSettleCcy());

    }

    /**
     * Order: timestamp, session id, client id, account id, account type, exchange code, stock
     * code, side, type, price, quantity, broker comment, consideration warning, toCC, good-till
     * date, settle currency. A null field stays null in its slot.
     */
    @Override
    public String[] toRequestParameterArray() {
        printRequestParameters();
        String[] arr = {getTimestamp(), getSessionId(), getClientId(),
                getAccountId(), getAccountType(), getExchangeCode(), getStockCode(), getOrderSide(),
                getOrderType(), getPrice(), getQuantity(), getBrokerComment(), getConsiderationWarning(),
                getToCC(), getGoodTillDate(), getSettleCcy()};

        return arr;
    }
}
