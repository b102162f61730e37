/*
 * Holds the eight inputs of an order modification and turns them into an ordered string array,
 * with the inherited timestamp first; ModifyOrderRequest.request takes an instance. Every call to
 * toRequestParameterArray first runs printRequestParameters, so each serialization writes a block
 * of debug lines. That block masks only the session id and logs price, quantity, broker comment
 * and the rest as they are.
 */
package app.session;

import app.talrotia.request.Logger;
import gateway.BaseGatewayParams;

public class ModifyOrderParams extends BaseGatewayParams {

    private String sessionId;

    private String exchangeId;

    private String origOrderId;

    private String price;

    private String quantity;

    private String brokerComment;

    private String considerationWarning;

    private String toCC;

    public ModifyOrderParams(String sessionId, String exchangeId, String origOrderId,
                             String price, String quantity, String brokerComment,
                             String considerationWarning, String toCC) {
        this.sessionId = sessionId;
        this.exchangeId = exchangeId;
        this.origOrderId = origOrderId;
        this.price = price;
        this.quantity = quantity;
        this.brokerComment = brokerComment;
        this.considerationWarning = considerationWarning;
        this.toCC = toCC;
    }

    public String getBrokerComment() {
        return brokerComment;
    }

    public String getConsiderationWarning() {
        return considerationWarning;
    }

    public String getExchangeId() {
        return exchangeId;
    }

    public String getOrigOrderId() {
        return origOrderId;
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

    public String getToCC() {
        return toCC;
    }

    /**
     * Logs under one fixed tag, one line per field, in the same order as the array below. That
     * lets a log block be matched position by position against the request.
     */
    public void printRequestParameters() {
        Logger.debug("DevTag-2022_01_12", "Timestamp:" + getTimestamp());
        // the session id is a credential, so only its presence is logged
        Logger.debug("DevTag-2022_01_12", "SessionId:" + (getSessionId() == null ? null : "***"));
        Logger.debug("DevTag-2022_01_12", "ExchangeId:" + getExchangeId());
        Logger.debug("DevTag-2022_01_12", "OrigOrderId:" + getOrigOrderId());
        Logger.debug("DevTag-2022_01_12", "Price:" + getPrice());
        Logger.debug("DevTag-2022_01_12", "Quantity:" + getQuantity());
        Logger.debug("DevTag-2022_01_12", "BrokerComment:" + getBrokerComment());
        Logger.debug("DevTag-2022_01_12", "ConsiderationWarning:" + getConsiderationWarning());
        Logger.debug("DevTag-2022_01_12", "ToCC:" + getToCC());

    }

    /**
     * Nine elements: timestamp, session id, exchange id, original order id, price, quantity,
     * broker comment, consideration warning, toCC. Price and quantity are strings exactly as the
     * caller formatted them; nothing here parses or rounds them.
     */
    @Override
    public String[] toRequestParameterArray() {
        printRequestParameters();
        String[] arr = {getTimestamp(), getSessionId(), getExchangeId(), getOrigOrderId(), getPrice(),
        getQuantity(), getBrokerComment(), getConsiderationWarning(), getToCC()};

        return arr;
    }
}
