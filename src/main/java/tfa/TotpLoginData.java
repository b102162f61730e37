/*
 * Holds a login token, a totp value and device context, and flattens them into a thirteen-entry
 * parameter array with two fixed literals and the inherited clientInfo and clientDetail. No field
 * is URL-encoded, unlike the password in LoginRequest.
 */
package tfa;

import gateway.BaseGatewayParams;

public class TotpLoginData extends BaseGatewayParams
{

    private String consolidateCcy;
    private String deviceId;
    private String fcmToken;
    private String lang;
    private String latitude;
    private String loginToken;
    private String longitude;
    private String totp;

    public TotpLoginData(String loginToken, String totp, String deviceId, String lang, String fcmToken, String consolidateCcy, String latitude, 
            String longitude)
    {
        this.loginToken = loginToken;
        this.totp = totp;
        this.deviceId = deviceId;
        this.lang = lang;
        this.fcmToken = fcmToken;
        this.consolidateCcy = consolidateCcy;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getConsolidateCcy()
    {
        return consolidateCcy;
    }

    public String getDeviceId()
    {
        return deviceId;
    }

    public String getFcmToken()
    {
        return fcmToken;
    }

    public String getLang()
    {
        return lang;
    }

    public String getLatitude()
    {
        return latitude;
    }

    public String getLoginToken()
    {
        return loginToken;
    }

    public String getLongitude()
    {
        return longitude;
    }

    public String getTotp()
    {
        return totp;
    }

    @Override
    public String[] toRequestParameterArray()
    {
        // Order is fixed and differs from LoginRequest: deviceId precedes lang, and clientInfo and
        // clientDetail sit at positions 10 and 11, before latitude and longitude close the array
        // at 12 and 13; the two literals stay at positions 7 and 8.
        return (new String[] {
                BaseGatewayParams.getTimestamp(), getLoginToken(), getTotp(), getDeviceId(), getLang(), getFcmToken(), "1.0.21", "ANP", getConsolidateCcy(), clientInfo, clientDetail, getLatitude(), getLongitude()
        });
    }
}
