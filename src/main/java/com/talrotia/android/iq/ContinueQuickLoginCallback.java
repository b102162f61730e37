/*
 * Receives the outcome of the SDK's FIDO quick-login authentication step. On success it puts the
 * FCM token from shared preferences on the outgoing continue request and hands it to
 * ContinueQuickLoginTask for the network call. On failure it sends the exception to the activity's
 * error reporting.
 */
package com.talrotia.android.iq;

import com.telletro.biometric.r2fas.uap.FidoOperationCallback;
import com.telletro.biometric.r2fas.uap.FidoOperationException;
import com.telletro.biometric.r2fas.uap.authservice.ContinueQuickLoginDataSend;
import com.telletro.biometric.r2fas.uap.util.SharedPreferencesHelper;

class ContinueQuickLoginCallback implements FidoOperationCallback<ContinueQuickLoginDataSend> {
    final QuickLoginAuthenticationActivity activity;
    /**
     * Kept so that error reports name the user whose login failed; the task and the result
     * callback read it back through this object.
     */
    final String srvUserId;

    ContinueQuickLoginCallback(QuickLoginAuthenticationActivity activity, String srvUserId) {
        this.activity = activity;
        this.srvUserId = srvUserId;
    }

    @Override
    public final void operationDone(ContinueQuickLoginDataSend send) {
        send.setDeviceToken1(SharedPreferencesHelper.loadFcmToken(this.activity));
        new ContinueQuickLoginTask(this, send).execute();
    }

    @Override
    public final void operationException(FidoOperationException operationException) {
        this.activity.reportDaonError(this.srvUserId, "AuthServiceClient.continueQuickLogin()", operationException);
    }
}
