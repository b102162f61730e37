/*
 * Handles the version-adapt reply of the device-binding path started by bindLoginCheck: success
 * stores the reply and starts the device-binding check with its login id token. Failures show a
 * message tagged with code 10002, re-enable the login form with argument 0 and close the login
 * popup. A bad response uses the shared dialog that bindLoginCheck creates. A network error waits
 * until the user dismisses a new dialog before re-enabling the form and closing the popup.
 */
package app.core;

import android.content.DialogInterface;

import com.talrotia.android.iq.LoginDialog;
import com.talrotia.android.iq.trade.api.general.VersionAdaptResponse;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.components.TradeMsgDialog;
import com.talrotia.library.volley.VolleyError;

import app.talrotia.request.LibraryFacade;
import gateway.ApiRequestCallbacks.GatewayCallback;

class VersionAdaptCallback extends GatewayCallback<VersionAdaptResponse> {
    public void onSuccess(VersionAdaptResponse response) {
        TradeLoginManager.setVersionAdaptResponse(response);
        TradeLoginManager.bindDeviceAfterLogin(response.getLoginIdToken());
    }

    /**
     * Runs before every outcome hook, so onSuccess and onError start with the loading dialog
     * already closed.
     */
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

        LoginDialog.dismissLoginOrLogoutPop();
    }

    public void onBadServerResponse() {
        AppUtil.dismissLoadingDialog();
        TradeLoginManager.getMsgDialog().showMsg(appendApiCode(LibraryFacade.getConnectionErrorString(), "10002"));
        if (LoginDialog.getmLoginOrLogoutCall() != null) {
            LoginDialog.getmLoginOrLogoutCall().enableWhenLoginFailed(0);
        }

        LoginDialog.dismissLoginOrLogoutPop();
    }

    public void onErrorResponse(VolleyError error) {
        AppUtil.dismissLoadingDialog();
        TradeMsgDialog dialog = new TradeMsgDialog(TradeMsgDialog.NOLY_CONFIRM_BTN);
        dialog.showMsg(appendApiCode(LibraryFacade.getConnectionErrorString(), "10002"));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialogInterface) {
                if (LoginDialog.getmLoginOrLogoutCall() != null) {
                    LoginDialog.getmLoginOrLogoutCall().enableWhenLoginFailed(0);
                }

                LoginDialog.dismissLoginOrLogoutPop();
            }
        });
    }
}
