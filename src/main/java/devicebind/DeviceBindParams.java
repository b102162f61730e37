package devicebind;

import gateway.BaseGatewayParams;

/**
 * Asks the gateway whether the login's device token is bound to the user.
 */
public class DeviceBindParams extends BaseGatewayParams {

    private String loginIdToken;

    private String deviceToken;

    public DeviceBindParams(String loginIdToken, String deviceToken) {
        this.loginIdToken = loginIdToken;
        this.deviceToken = deviceToken;
    }

    public String getLoginIdToken() {
        return loginIdToken;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    @Override
    public String[] toRequestParameterArray() {
        return new String[]{getTimestamp(), getLoginIdToken(), getDeviceToken()};
    }
}
