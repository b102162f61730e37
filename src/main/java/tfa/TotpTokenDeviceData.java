/*
 * Holds a totp value, device id, device token and random auth key, flattening them into a
 * seven-entry parameter array with no session id.
 */
package tfa;

import gateway.BaseGatewayParams;

public class TotpTokenDeviceData extends BaseGatewayParams
{

    private String deviceId;
    private String deviceToken;
    private String randomAuthKey;
    private String totp;

    public TotpTokenDeviceData(String totp, String deviceId, String deviceToken, String randomAuthKey)
    {
        this.totp = totp;
        this.deviceId = deviceId;
        this.deviceToken = deviceToken;
        this.randomAuthKey = randomAuthKey;
    }

    public String getDeviceId()
    {
        return deviceId;
    }

    public String getDeviceToken()
    {
        return deviceToken;
    }

    public String getRandomAuthKey()
    {
        return randomAuthKey;
    }

    public String getTotp()
    {
        return totp;
    }

    @Override
    public String[] toRequestParameterArray()
    {
        // The array order differs from the constructor's: clientInfo and clientDetail sit between
        // deviceId and deviceToken, and randomAuthKey comes last.
        return (new String[] {
                BaseGatewayParams.getTimestamp(), getTotp(), getDeviceId(), clientInfo, clientDetail, getDeviceToken(), getRandomAuthKey()
        });
    }
}
