/*
 * Handles the end of FIDO post-authentication for a continued quick login and shows the outcome,
 * reaching the activity through the chain task.callback.activity. A LOGIN_NONE result gives the
 * standard fail dialog. Any other result gives a success dialog whose OK goes to
 * FinishOnOkListener. An SDK exception is passed to reportDaonError.
 */
package com.talrotia.android.iq;

import android.app.AlertDialog;

import com.talrotia.deltaasia.R;
import com.telletro.biometric.r2fas.uap.FidoOperationCallback;
import com.telletro.biometric.r2fas.uap.FidoOperationException;
import com.telletro.biometric.r2fas.uap.authservice.ContinueQuickLoginDataReceive;

class ContinueQuickLoginResultCallback implements FidoOperationCallback<Void> {
    final com.talrotia.android.iq.ContinueQuickLoginTask task;
    final ContinueQuickLoginDataReceive receive;

    ContinueQuickLoginResultCallback(com.talrotia.android.iq.ContinueQuickLoginTask task, ContinueQuickLoginDataReceive receive) {
        this.task = task;
        this.receive = receive;
    }

    @Override
    public final void operationDone(Void result) {
        // Only the exact string LOGIN_NONE counts as failure; any other value, null included,
        // takes the success branch.
        if ("LOGIN_NONE".equals(this.receive.getResult())) {
            this.task.callback.activity.showErrorDialog(this.task.callback.activity.getString(R.string.error_msg_text_no_login_pending_for_auth), null);
        } else {
            // showErrorDialog removes the spinner itself, but this branch must remove it before
            // its own dialog appears.
            this.task.callback.activity.dismissProgressDialog();
            AlertDialog.Builder builder = new AlertDialog.Builder(this.task.callback.activity);
            builder.setTitle(R.string.login_error_title);
            builder.setMessage(this.task.callback.activity.getString(R.string.fa_web_login_success));
            builder.setPositiveButton(com.qualevik.fidosdklib.R.string.ok, new FinishOnOkListener(this));
            builder.create().show();
        }
    }

    @Override
    public final void operationException(FidoOperationException operationException) {
        this.task.callback.activity.reportDaonError(this.task.callback.srvUserId, "AuthServiceClient.continueQuickLogin()", operationException);
    }
}
