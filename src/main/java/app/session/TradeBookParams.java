/*
 * Holds a session id for a trade-book request and emits it after the BaseGatewayParams timestamp
 * as a two-element parameter array.
 */
package app.session;

import gateway.BaseGatewayParams;

public class TradeBookParams extends BaseGatewayParams {
    private String sessionId;


    public TradeBookParams(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    @Override
    public String[] toRequestParameterArray() {
        return new String[] { BaseGatewayParams.getTimestamp(), getSessionId() };
    }

}
