/*
 * Holds a session id, device id and notifyType, and emits them after the inherited timestamp and
 * before clientInfo and clientDetail.
 */
package tfa;

import gateway.BaseGatewayParams;

public class TotpStartRegistrationData extends BaseGatewayParams
{

    private String deviceId;
    private String notifyType;
    private String sessionId;

    public TotpStartRegistrationData(String sessionId, String deviceId, String notifyType)
    {
        this.sessionId = sessionId;
        this.deviceId = deviceId;
        this.notifyType = notifyType;
    }

    public String getDeviceId()
    {
        return deviceId;
    }

    public String getNotifyType()
    {
        return notifyType;
    }

    public String getSessionId()
    {
        return sessionId;
    }

    @Override
    public String[] toRequestParameterArray()
    {
        // Six entries; clientInfo and clientDetail are read from the base class when the array is
        // built, not captured in the constructor.
        return (new String[] {
                BaseGatewayParams.getTimestamp(), getSessionId(), getDeviceId(), getNotifyType(), clientInfo, clientDetail
        });
    }
}
