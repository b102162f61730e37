/*
 * Carries a login id and an API version, which toRequestParameterArray returns after the timestamp
 * in that order.
 */
package app.session;

import gateway.BaseGatewayParams;

public class LoginVersionParams extends BaseGatewayParams {

    private String loginId;

    private String apiVersion;

    public LoginVersionParams(String loginId, String apiVersion) {
        this.loginId = loginId;
        this.apiVersion = apiVersion;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    /**
     * The getter is spelled getLoginID while the field is loginId; both refer to the same value.
     */
    public String getLoginID() {
        return loginId;
    }

    @Override
    public String[] toRequestParameterArray() {
        return new String[]{getTimestamp(), getLoginID(), getApiVersion()};
    }
}
