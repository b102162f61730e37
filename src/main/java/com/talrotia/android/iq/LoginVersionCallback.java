/*
 * Receives the reply to the login version request sent by LoginDialog.requestLoginVersion. The
 * generic gateway callbacks cast to VersionAdaptResponse and pass it to typed overloads. Success
 * starts the TOTP login with the returned login id token. Bad responses, network errors and API
 * errors show a message tagged with code "10002", re-enable the login inputs with username focus
 * and close the login or logout dialog.
 */
package com.talrotia.android.iq;

import android.content.DialogInterface;

import com.talrotia.android.iq.trade.api.GatewayResponse;
import com.talrotia.android.iq.trade.api.general.VersionAdaptResponse;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.components.TradeMsgDialog;
import com.talrotia.library.volley.VolleyError;

import gateway.ApiRequestCallbacks;
import app.talrotia.request.LibraryFacade;
import app.core.TradeLoginManager;

class LoginVersionCallback extends ApiRequestCallbacks.GatewayCallback {
    LoginVersionCallback() {
    }

    @Override
    public void onBadServerResponse() {
        // The connection error text gets the same "10002" code as the other failure paths.
        String errorMsg = ApiRequestCallbacks.GatewayCallback.appendApiCode(LibraryFacade.getConnectionErrorString(), "10002");
        new TradeMsgDialog(0).showMsg(errorMsg);

        if (LoginDialog.getmLoginOrLogoutCall() != null) {
            LoginDialog.getmLoginOrLogoutCall().enableWhenLoginFailed(0);
        }
        LoginDialog.dismissLoginOrLogoutPop();
    }

    @Override
    public void onError(GatewayResponse response, String errorMsg) {
        // The cast assumes the gateway always gives this callback a VersionAdaptResponse.
        onError((VersionAdaptResponse) response, errorMsg);
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // Here the reset waits until the user closes the message, and the loading dialog is closed
        // first because onResponseBeforeHandling may not run for a network error.
        AppUtil.dismissLoadingDialog();
        String errorMsg = ApiRequestCallbacks.GatewayCallback.appendApiCode(LibraryFacade.getConnectionErrorString(), "10002");
        TradeMsgDialog msgDialog = new TradeMsgDialog(0);
        msgDialog.showMsg(errorMsg);
        msgDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (LoginDialog.getmLoginOrLogoutCall() != null) {
                    LoginDialog.getmLoginOrLogoutCall().enableWhenLoginFailed(0);
                }
                LoginDialog.dismissLoginOrLogoutPop();
            }
        });
    }

    @Override
    public boolean onResponseBeforeHandling(GatewayResponse response) {
        return onResponseBeforeHandling((VersionAdaptResponse) response);
    }

    @Override
    public void onSuccess(GatewayResponse response) {
        onSuccess((VersionAdaptResponse) response);
    }

    public void onError(VersionAdaptResponse response, String errorMsg) {
        AppUtil.showErrorMsg(ApiRequestCallbacks.GatewayCallback.appendApiCode(errorMsg, "10002"));
        if (LoginDialog.getmLoginOrLogoutCall() != null) {
            LoginDialog.getmLoginOrLogoutCall().enableWhenLoginFailed(0);
        }
        LoginDialog.dismissLoginOrLogoutPop();
    }

    public boolean onResponseBeforeHandling(VersionAdaptResponse response) {
        // The loading dialog is closed before the base class handles the response, on every path
        // that reaches this method.
        AppUtil.dismissLoadingDialog();
        return super.onResponseBeforeHandling(response);
    }

    public void onSuccess(VersionAdaptResponse response) {
        // The login id token from the version reply starts the TOTP login step.
        TradeLoginManager.sendTOTPLogin(response.getLoginIdToken());
    }
}
