/*
 * Carries the session id, client id and consolidation currency for an account-info gateway
 * request, and flattens them into the positional string array that the gateway base class asks
 * for.
 */
package app.session;

import gateway.BaseGatewayParams;

public class AccountInfoParams extends BaseGatewayParams {
    private String sessionId;
    private String clientId;
    private String consolidateCcy;

    public AccountInfoParams(String sessionId, String clientId, String consolidateCcy) {
        this.sessionId = sessionId;
        this.clientId = clientId;
        this.consolidateCcy = consolidateCcy;
    }

    public String getClientId() {
        return clientId;
    }

    public String getConsolidateCcy() {
        return consolidateCcy;
    }

    public String getSessionId() {
        return sessionId;
    }

    @Override
    public String[] toRequestParameterArray() {
        // The order is fixed: timestamp, session, client, currency. Null fields stay as null
        // elements.
        return new String[] { BaseGatewayParams.getTimestamp(), getSessionId(), getClientId(), getConsolidateCcy() };
    }
}
