package app.session;

import gateway.BaseGatewayParams;

public class RenewSessionParams extends BaseGatewayParams {
    private String sessionId;
    private String minutes;

    public RenewSessionParams(String sessionId, String minutes) {
        this.sessionId = sessionId;
        this.minutes = minutes;
    }

    public String getMinutes() {
        return minutes;
    }

    public String getSessionId() {
        return sessionId;
    }

    @Override
    public String[] toRequestParameterArray() {
        // The array is positional: timestamp first, then session id and minutes. Reordering
        // changes the request.
        return new String[] { BaseGatewayParams.getTimestamp(), getSessionId(), getMinutes() };
    }
}
