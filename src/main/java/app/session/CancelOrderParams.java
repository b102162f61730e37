/*
 * Holds the four inputs of an order cancellation and returns them from toRequestParameterArray as
 * an ordered string array, with the inherited timestamp first; CancelOrderRequest.request takes an
 * instance of this class.
 */
package app.session;

import gateway.BaseGatewayParams;

public class CancelOrderParams extends BaseGatewayParams {

    private String sessionId;

    private String exchangeId;

    private String origOrderId;

    private String brokerComment;

    public CancelOrderParams(String sessionId, String exchangeId, String origOrderId, String brokerComment) {
        this.sessionId = sessionId;
        this.exchangeId = exchangeId;
        this.origOrderId = origOrderId;
        this.brokerComment = brokerComment;
    }

    public String getBrokerComment() {
        return brokerComment;
    }

    public String getExchangeId() {
        return exchangeId;
    }

    public String getOrigOrderId() {
        return origOrderId;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Each slot's meaning comes from its position: timestamp, session id, exchange id, original
     * order id, broker comment. A null field goes into its slot unchanged, because nothing here
     * checks for it.
     */
    @Override
    public String[] toRequestParameterArray() {
        return new String[]{getTimestamp(), getSessionId(), getExchangeId(),
                getOrigOrderId(), getBrokerComment()};
    }
}
