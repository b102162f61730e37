/*
 * Holds the eighteen inputs of an algorithmic order, almost all as preformatted strings plus one
 * AlgoOrderType, and flattens them into a nineteen-element array led by the timestamp. Unlike the
 * plain new-order and modify-order params, it logs nothing. NewAlgoOrderRequest.request passes an
 * instance to sendRequest.
 */
package app.session;

import com.talrotia.android.iq.trade.order_ticket.AlgoOrderType;
import gateway.BaseGatewayParams;

public class NewAlgoOrderParams extends BaseGatewayParams {

    private String sessionId;

    private String clientId;

    private String accId;

    private String accType;

    private String exchangeId;

    private String secId;

    private String price;

    private String qty;

    /**
     * Kept as the enum rather than a string; only its apiArgument field reaches the request array.
     */
    private AlgoOrderType algoOrderType;

    private String orderSide;

    private String orderType;

    private String stopPrice;

    /**
     * A String, not a boolean, so the caller chooses the exact text placed in that slot.
     */
    private String isStopLoss;

    private String timeToSend;

    private String takeProfitOrderPrice;

    private String takeProfitTriggerPrice;

    private String stopLossTriggerPrice;

    private String stopLossOrderPrice;

    /**
     * Parameters follow field order. With this many String parameters in a row, two swapped
     * arguments still compile, so check each call site against this list by name.
     */
    public NewAlgoOrderParams(String sessionId, String clientId, String accId, String accType, String exchangeId, String secId, String price, String qty, AlgoOrderType algoOrderType, String orderSide, String orderType, String stopPrice, String isStopLoss, String timeToSend, String takeProfitOrderPrice, String takeProfitTriggerPrice, String stopLossTriggerPrice, String stopLossOrderPrice) {
        this.sessionId = sessionId;
        this.clientId = clientId;
        this.accId = accId;
        this.accType = accType;
        this.exchangeId = exchangeId;
        this.secId = secId;
        this.price = price;
        this.qty = qty;
        this.algoOrderType = algoOrderType;
        this.orderSide = orderSide;
        this.orderType = orderType;
        this.stopPrice = stopPrice;
        this.isStopLoss = isStopLoss;
        this.timeToSend = timeToSend;
        this.takeProfitOrderPrice = takeProfitOrderPrice;
        this.takeProfitTriggerPrice = takeProfitTriggerPrice;
        this.stopLossTriggerPrice = stopLossTriggerPrice;
        this.stopLossOrderPrice = stopLossOrderPrice;
    }

    public String getAccId() {
        return accId;
    }

    public String getAccType() {
        return accType;
    }

    public AlgoOrderType getAlgoOrderType() {
        return algoOrderType;
    }

    public String getClientId() {
        return clientId;
    }

    public String getExchangeId() {
        return exchangeId;
    }

    public String getIsStopLoss() {
        return isStopLoss;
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

    public String getQty() {
        return qty;
    }

    public String getSecId() {
        return secId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getStopLossOrderPrice() {
        return stopLossOrderPrice;
    }

    public String getStopLossTriggerPrice() {
        return stopLossTriggerPrice;
    }

    public String getStopPrice() {
        return stopPrice;
    }

    public String getTakeProfitOrderPrice() {
        return takeProfitOrderPrice;
    }

    public String getTakeProfitTriggerPrice() {
        return takeProfitTriggerPrice;
    }

    public String getTimeToSend() {
        return timeToSend;
    }

    /**
     * algoOrderType must not be null: apiArgument is read from it here, so a null throws
     * NullPointerException, while any other null field just becomes a null element. The two price
     * pairs are ordered differently: order price before trigger price for take-profit, but trigger
     * price before order price for stop-loss.
     */
    @Override
    public String[] toRequestParameterArray() {
        return new String[] {getTimestamp(), getSessionId(), getClientId(), getAccId(),
        getAccType(), getExchangeId(), getSecId(), getPrice(), getQty(), getAlgoOrderType().apiArgument,
        getOrderSide(), getOrderType(), getStopPrice(), getIsStopLoss(), getTimeToSend(), getTakeProfitOrderPrice(),
        getTakeProfitTriggerPrice(), getStopLossTriggerPrice(), getStopLossOrderPrice()};
    }
}
