/*
 * Receives the version-adapt reply of the password login. On success it passes the reply's login
 * id token, with the captured credentials, to TradeLoginManager.handleUserLogin with touch ID off.
 * Success and server errors both record the reply as the current version response. Every failure
 * shows a message tagged with code 10002 and re-enables the login form: with 0 for a server error
 * or bad response, and with 1 for a network error. The loading dialog is closed in
 * onResponseBeforeHandling, before the outcome hooks run.
 */
package app.core;

import com.talrotia.android.iq.LoginDialog;
import com.talrotia.android.iq.trade.api.general.VersionAdaptResponse;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.volley.VolleyError;

import app.resources3.StringIds;
import gateway.ApiRequestCallbacks.GatewayCallback;

class UserLoginCallback extends GatewayCallback<VersionAdaptResponse> {
    /**
     * Credentials captured by requestVersionAdaptAndLogin for the login request that follows.
     */
    final String username;
    final String password;

    UserLoginCallback(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public void onSuccess(VersionAdaptResponse response) {
        TradeLoginManager.setVersionAdaptResponse(response);
        TradeLoginManager.handleUserLogin(response.getLoginIdToken(), this.username, this.password, false);
    }

    public boolean onResponseBeforeHandling(VersionAdaptResponse response) {
        AppUtil.dismissLoadingDialog();
        return super.onResponseBeforeHandling(response);
    }

    public void onError(VersionAdaptResponse response, String message) {
        TradeLoginManager.setVersionAdaptResponse(response);
        AppUtil.showErrorMsg(appendApiCode(message, "10002"));
        if (LoginDialog.getmLoginOrLogoutCall() != null) {
            LoginDialog.getmLoginOrLogoutCall().enableWhenLoginFailed(0);
        }

    }

    public void onBadServerResponse() {
        AppUtil.dismissLoadingDialog();
        AppUtil.showErrorMsg(appendApiCode(AuxiliaryUtil.getString(StringIds.com_talrotia_net_error), "10002"));
        if (LoginDialog.getmLoginOrLogoutCall() != null) {
            LoginDialog.getmLoginOrLogoutCall().enableWhenLoginFailed(0);
        }

    }

    public void onErrorResponse(VolleyError error) {
        AppUtil.dismissLoadingDialog();
        AppUtil.showErrorMsg(appendApiCode(AuxiliaryUtil.getString(StringIds.com_talrotia_net_error), "10002"));
        if (LoginDialog.getmLoginOrLogoutCall() != null) {
            LoginDialog.getmLoginOrLogoutCall().enableWhenLoginFailed(1);
        }

    }
}
