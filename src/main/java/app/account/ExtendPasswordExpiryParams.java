/*
 * Parameters for extending password expiry: built from a session id and sent as timestamp, session
 * id and user id, in that order.
 */
package app.account;

public class ExtendPasswordExpiryParams extends gateway.BaseGatewayParams {

    private String userId;
    private String sessionId;

    public ExtendPasswordExpiryParams(final String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String[] toRequestParameterArray() {
        return new String[]{
                getTimestamp(),
                getSessionId(),
                getUserId()
        };
    }
}
