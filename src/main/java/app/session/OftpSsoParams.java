/*
 * Smallest params class: the session id alone, returned behind the inherited timestamp as a
 * two-element array for OftpSsoRequest.
 */
package app.session;

import gateway.BaseGatewayParams;

public class OftpSsoParams extends BaseGatewayParams {

    private String sessionId;

    public OftpSsoParams(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    @Override
    public String[] toRequestParameterArray() {
        return new String[]{getTimestamp(), getSessionId()};
    }
}
