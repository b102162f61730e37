/*
 * Holds login credentials plus device and location values and flattens them into a thirteen-entry
 * string array for the gateway parameter base class. Only the password is URL-encoded; the rest
 * pass through as given, alongside two fixed literals and the inherited clientInfo and
 * clientDetail.
 */
package tfa;

import java.net.URLEncoder;
import gateway.BaseGatewayParams;

public class LoginRequest extends BaseGatewayParams
{

    private String consolidateCcy;
    private String deviceId;
    private String fcmToken;
    private String lang;
    private String latitude;
    private String loginId;
    private String longitude;
    private String pwd;

    public LoginRequest(String loginId, String pwd, String lang, String deviceId, String fcmToken, String consolidateCcy, String latitude, 
            String longitude)
    {
        this.loginId = loginId;
        this.pwd = pwd;
        this.lang = lang;
        this.deviceId = deviceId;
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

    public String getLoginId()
    {
        return loginId;
    }

    public String getLongitude()
    {
        return longitude;
    }

    public String getPwd()
    {
        return pwd;
    }

    @Override
    public String[] toRequestParameterArray()
    {
        // Set to the marker before the try so encodedPwd holds a value even when encode throws.
        String encodedPwd = "URL_ENCODE_ERROR";
        try
        {
            // Form encoding turns spaces into plus signs and escapes reserved characters, so a b&c
            // becomes a+b%26c.
            encodedPwd = URLEncoder.encode(getPwd(), "UTF-8");
        }
        catch (Exception exception)
        {
            // the marker value is sent when the password cannot be encoded
        }
        // Latitude and longitude sit at positions 10 and 11, before clientInfo and clientDetail;
        // TotpLoginData reverses that order.
        return (new String[] {
                BaseGatewayParams.getTimestamp(), getLoginId(), encodedPwd, getLang(), getDeviceId(), getFcmToken(), "1.0.21", "ANP", getConsolidateCcy(), getLatitude(), getLongitude(), clientInfo, clientDetail
        });
    }
}
