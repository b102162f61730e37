/*
 * Holds the session id and two order ids, fromOrderId and osOrderId, and lays them out behind the
 * timestamp as a four-element array for OrderBookRequest.
 */
package app.session;

import gateway.BaseGatewayParams;

public class OrderBookParams extends BaseGatewayParams {

    private String sessionId;

    private String fromOrderId;

    private String osOrderId;

    public OrderBookParams(String sessionId, String fromOrderId, String osOrderId) {
        this.sessionId = sessionId;
        this.fromOrderId = fromOrderId;
        this.osOrderId = osOrderId;
    }

    public String getFromOrderId() {
        return fromOrderId;
    }

    public String getOsOrderId() {
        return osOrderId;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Either order id may be null; it goes into its slot unchanged, with no default filled in.
     */
    @Override
    public String[] toRequestParameterArray() {
        return new String[]{getTimestamp(), getSessionId(), getFromOrderId(),
                getOsOrderId()};
    }
}
