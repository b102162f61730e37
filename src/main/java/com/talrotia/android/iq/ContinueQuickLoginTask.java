/*
 * Sends the continue-quick-login request off the main thread. Back on the main thread, it either
 * reports the failure or passes the server reply to the SDK for post-authentication, with a
 * ContinueQuickLoginResultCallback receiving the result. The caught exception travels from
 * doInBackground to onPostExecute through a field, so errors are reported only on the main thread.
 */
package com.talrotia.android.iq;

import android.os.AsyncTask;

import com.telletro.biometric.r2fas.uap.FidoOperation;
import com.telletro.biometric.r2fas.uap.authservice.AuthServiceClient;
import com.telletro.biometric.r2fas.uap.authservice.AuthServiceException;
import com.telletro.biometric.r2fas.uap.authservice.ContinueQuickLoginDataReceive;
import com.telletro.biometric.r2fas.uap.authservice.ContinueQuickLoginDataSend;

import java.io.IOException;

class ContinueQuickLoginTask extends AsyncTask<Void, Void, ContinueQuickLoginDataReceive> {
    final com.talrotia.android.iq.ContinueQuickLoginCallback callback;
    final ContinueQuickLoginDataSend send;
    private Exception exception;

    ContinueQuickLoginTask(ContinueQuickLoginCallback callback, ContinueQuickLoginDataSend send) {
        this.callback = callback;
        this.send = send;
    }

    @Override
    protected ContinueQuickLoginDataReceive doInBackground(Void... voidArray) {
        try {
            return AuthServiceClient.continueQuickLogin(this.send);
        } catch (AuthServiceException | IOException caught) {
            // Reported once, in onPostExecute on the main thread.
            exception = caught;
            return null;
        }
    }

    @Override
    protected void onPostExecute(ContinueQuickLoginDataReceive res) {
        // A null reply with no exception also counts as failure; reportDaonError then gets a null
        // exception, so the final dialog shows the fail text without detail and sets result 10010.
        if (this.exception != null || res == null) {
            this.callback.activity.reportDaonError(this.callback.srvUserId, "AuthServiceClient.continueQuickLogin()", this.exception);
        } else {
            FidoOperation.doFidoPostAuthenticationForQuickLogin(res, new ContinueQuickLoginResultCallback(this, res));
        }
    }
}
