/*
 * Packs a session id, a totp value and a device token into the gateway parameter array, with the
 * inherited timestamp in front.
 */
package tfa;

import gateway.BaseGatewayParams;

public class TotpAuthAfterLoginData extends BaseGatewayParams
{

    private String deviceToken;
    private String sessionId;
    private String totp;

    public TotpAuthAfterLoginData(String sessionId, String totp, String deviceToken)
    {
        this.sessionId = sessionId;
        this.totp = totp;
        this.deviceToken = deviceToken;
    }

    public String getDeviceToken()
    {
        return deviceToken;
    }

    public String getSessionId()
    {
        return sessionId;
    }

    public String getTotp()
    {
        return totp;
    }

    @Override
    public String[] toRequestParameterArray()
    {
        // Four entries in constructor order after the timestamp; no clientInfo or clientDetail are
        // added here.
        return (new String[] {
                BaseGatewayParams.getTimestamp(), getSessionId(), getTotp(), getDeviceToken()
        });
    }
}
