/*
 * Holds only a session id and turns it into a two-element request array: the value of
 * BaseGatewayParams.getTimestamp(), then the session id.
 */
package app.session;

import gateway.BaseGatewayParams;

public class AlgoOrderBookParams extends BaseGatewayParams {
    private String sessionId;

    public AlgoOrderBookParams(String sessionId) {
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
