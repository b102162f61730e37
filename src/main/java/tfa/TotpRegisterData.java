/*
 * Collects a session id, device id, otRegCode, channel and device token, and flattens them in
 * constructor order into an eight-entry array led by the inherited timestamp and closed by
 * clientInfo and clientDetail.
 */
package tfa;

import gateway.BaseGatewayParams;

public class TotpRegisterData extends BaseGatewayParams
{

    private String channel;
    private String deviceId;
    private String deviceToken;
    private String otRegCode;
    private String sessionId;

    public TotpRegisterData(String sessionId, String deviceId, String otRegCode, String channel, String deviceToken)
    {
        this.sessionId = sessionId;
        this.deviceId = deviceId;
        this.otRegCode = otRegCode;
        this.channel = channel;
        this.deviceToken = deviceToken;
    }

    public String getChannel()
    {
        return channel;
    }

    public String getDeviceId()
    {
        return deviceId;
    }

    public String getDeviceToken()
    {
        return deviceToken;
    }

    public String getOtRegCode()
    {
        return otRegCode;
    }

    public String getSessionId()
    {
        return sessionId;
    }

    @Override
    public String[] toRequestParameterArray()
    {
        // Positions: 1 timestamp, 2 sessionId, 3 deviceId, 4 otRegCode, 5 channel, 6 deviceToken,
        // 7 clientInfo, 8 clientDetail; each call builds a new array.
        return (new String[] {
                BaseGatewayParams.getTimestamp(), getSessionId(), getDeviceId(), getOtRegCode(), getChannel(), getDeviceToken(), clientInfo, clientDetail
        });
    }
}
