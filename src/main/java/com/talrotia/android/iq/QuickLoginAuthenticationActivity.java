/*
 * Runs a quick-login request that arrives by intent, through a chain of asynchronous callbacks.
 * onCreate initialises the SDK and asks for confirmation. Yes re-initialises it with this activity
 * as callback, so operationDone runs the local checks before verifyTelleTro, startQuickLogin and
 * authenticateWithFido hand off to ContinueQuickLoginCallback. The fields srvUserId and srvUserIds
 * are set in operationDone and read by the later steps. Server and SDK errors go through
 * reportDaonError and then showErrorDialog.
 */
package com.talrotia.android.iq;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.talrotia.android.iq.util.TelleTroService;
import com.talrotia.deltaasia.R;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import app.talrotia.request.Logger;
import com.talrotia.library.mq.basefragments.BaseActivity;
import com.talrotia.library.volley.Response;
import com.talrotia.library.volley.VolleyError;
import com.telletro.biometric.r2fas.uap.ActivityConstant;
import com.telletro.biometric.r2fas.uap.DaonError;
import com.telletro.biometric.r2fas.uap.DaonUtil;
import com.telletro.biometric.r2fas.uap.FidoOperation;
import com.telletro.biometric.r2fas.uap.FidoOperationCallback;
import com.telletro.biometric.r2fas.uap.FidoOperationException;
import com.telletro.biometric.r2fas.uap.authservice.AuthServiceClient;
import com.telletro.biometric.r2fas.uap.authservice.AuthServiceException;
import com.telletro.biometric.r2fas.uap.authservice.StartQuickLoginDataReceive;
import com.telletro.biometric.r2fas.uap.authservice.StartQuickLoginDataSend;
import com.telletro.biometric.r2fas.uap.util.CommonUtil;
import com.telletro.biometric.r2fas.uap.util.SharedPreferencesHelper;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * Runs a quick-login request: asks the user to confirm, checks the account with TelleTro, starts
 * quick login, runs FIDO authentication, then continues the login. Every failure path ends in
 * showErrorDialog, which finishes the activity.
 */
public class QuickLoginAuthenticationActivity extends BaseActivity implements ActivityConstant, FidoOperationCallback<Void> {
    /**
     * Set by showProgressDialog and set back to null by dismissProgressDialog.
     */
    private ProgressDialog progressDialog;

    /**
     * Only called after verifyTelleTro succeeds, so srvUserIds holds exactly the one requested
     * id.
     */
    private void startQuickLogin() {
        // The request carries no JWT; it asks the server only about the ids in srvUserIds.
        final StartQuickLoginDataSend send = new StartQuickLoginDataSend();
        send.setJwt(null);
        send.setSrvUserIds(this.srvUserIds.toArray(new String[this.srvUserIds.size()]));
        new AsyncTask<Void, Void, StartQuickLoginDataReceive>() {
            private Exception exception;

            @Override
            protected StartQuickLoginDataReceive doInBackground(Void... voidArray) {
                try {
                    return AuthServiceClient.startQuickLogin(send);
                } catch (AuthServiceException | IOException caught) {
                    // Reported once, in onPostExecute on the main thread.
                    exception = caught;
                    return null;
                }
            }

            @Override
            protected void onPostExecute(StartQuickLoginDataReceive res) {
                // Failure covers four cases: the call threw, it returned nothing, the reply had a
                // blank authReqHref, or it had no user ids. The exception is null in all but the
                // first case, so the dialog then shows no detail.
                if (this.exception != null || res == null || CommonUtil.isBlank(res.getAuthReqHref()) || res.getSrvUserIds() == null || (res.getSrvUserIds() != null && res.getSrvUserIds().length == 0)) {
                    reportDaonError(srvUserId, "AuthServiceClient.startQuickLogin()", exception);
                } else {
                    // The reply must name exactly the requested user; for example, a reply with
                    // two ids, or with one different id, counts as a mismatch.
                    if (res.getSrvUserIds().length == 1 && res.getSrvUserIds()[0].equals(srvUserId)) {
                        authenticateWithFido(res.getSrvUserIds()[0], res);
                    } else {
                        // On a mismatch, the stored service user data is cleared through
                        // SharedPreferencesHelper before the error is reported.
                        SharedPreferencesHelper.removeAllServiceUserDatas(QuickLoginAuthenticationActivity.this);
                        reportDaonError(srvUserId, "AuthServiceClient.startQuickLogin()", null);
                    }
                }
            }
        }.execute();
    }

    @Override
    public void dismissProgressDialog() {
        // Does nothing when no dialog exists or it is already hidden; cancel and dismiss both run
        // before the reference is dropped.
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.cancel();
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

    /**
     * After operationDone passes its checks, this holds only the requested id; startQuickLogin
     * sends its contents as the user id list.
     */
    private Set<String> srvUserIds = new HashSet<>();

    /**
     * Empty until operationDone reads the intent extra. Error reports and the reply check in
     * startQuickLogin use it.
     */
    private String srvUserId = "";

    /**
     * Starts Welcome as the root of a new, cleared task, then kills the package's background
     * processes and this process; callers should not expect their code after this call to run.
     */
    public void killApplication(String packName) {
        if (getIntent() != null) getIntent().setAction("");
        ActivityManager mngr = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        Intent intent = new Intent(this, Welcome.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        mngr.killBackgroundProcesses(packName);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConstraintLayout root = new ConstraintLayout(this);

        setContentView(root);

        final QuickLoginAuthenticationActivity activity = this;
        // Initialize authentication client for UAP authentication server
        AuthServiceClient.init();

        // Initialize UAP SDK
        FidoOperation.init(this, new FidoOperationCallback<Void>() {
            @Override
            public void operationDone(Void result) {
                // For any other intent action, desc stays empty and the confirm dialog still
                // appears, with a blank message.
                String desc = "";
                if ("com.telletro.biometric.r2fas.uap.intent.action.QUICK_LOGIN_AUTH".equals(getIntent().getAction())) {
                    // While app launched because of a quick login request
                    String srvUserId = getIntent().getStringExtra("srvUserId");

                    // If the display name cannot be read, the generic confirmation text is used
                    // and the flow carries on.
                    try {
                        String displayname = DaonUtil.getUsersDisplayName(activity, srvUserId);
                        desc = getString(R.string.fa_inapp_web, displayname);
                    } catch (Exception caught) {
                        caught.printStackTrace();
                        Logger.e("error", caught.toString());
                        desc = getString(R.string.msg_text_confirm_quick_login);
                    }
                }
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.login_error_title)
                        .setMessage(desc)
                        .setCancelable(false)
                        .setPositiveButton(getString(com.qualevik.fidosdklib.R.string.yes), new DialogInterface.OnClickListener() {
                            // Yes runs init again with the activity as callback, so the flow
                            // continues in this class's operationDone.
                            public void onClick(DialogInterface dialog, int which) {
                                // Initialize authentication client for UAP authentication server
                                AuthServiceClient.init();
                                // Initialize UAP SDK
                                FidoOperation.init(activity,  QuickLoginAuthenticationActivity.this);
                            }
                        }).setNegativeButton(getString(com.qualevik.fidosdklib.R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // No sets RESULT_CANCELED; when AuxiliaryUtil reports no current activity,
                        // the whole process is ended before finish.
                        setResult(Activity.RESULT_CANCELED);
                        if (AuxiliaryUtil.getCurActivity()==null)
                            killApplication(getPackageName());
                        finish();
                    }
                }).create().show();
            }

            @Override
            public void operationException(FidoOperationException operationException) {

            }
        });


    }

    @Override
    public void operationException(FidoOperationException operationException) {
        // If SDK init fails after Yes, the exception's localized text becomes both the logged
        // message and the dialog detail.
        showErrorDialog(operationException.getLocalizedMessage(), operationException);
    }

    @Override
    public void operationDone(Void responseDataRecieve) {
        // Three local checks, each ending in the same no-service-user message: any stored data at
        // all, a non-empty data array, and the requested id in the stored id list.
        if(SharedPreferencesHelper.countServiceUserDatas(this) == 0){
            showErrorDialog(getString(R.string.error_msg_text_no_service_user_id),(Exception) null);
            return;
        }

        Intent intent = getIntent();
        String action = intent.getAction();
        // Any other intent action stops here and shows nothing.
        if ("com.telletro.biometric.r2fas.uap.intent.action.QUICK_LOGIN_AUTH".equals(action)) {
            String srvUserId = intent.getStringExtra("srvUserId");
            this.srvUserId = srvUserId;
            Log.d("auth_log", "service user id = " + srvUserId);

            // if the service user datas are empty
            if(SharedPreferencesHelper.getServiceUserDatas(this).length == 0) {
                showErrorDialog(getString(R.string.error_msg_text_no_service_user_id),(Exception) null);
                return;
            }

            if (!SharedPreferencesHelper.getServiceUserIdList(this).contains(srvUserId)) {
                showErrorDialog(getString(R.string.error_msg_text_no_service_user_id),(Exception) null);
                return;
            }

            srvUserIds = new HashSet<String>();
            srvUserIds.add(srvUserId);
            // The spinner stays up through verifyTelleTro and startQuickLogin; showErrorDialog or
            // the success callback removes it.
            showProgressDialog(getString(R.string.fa_loading));
            verifyTelleTro(srvUserId);

        }
    }

    @Override
    public void showProgressDialog(String msg) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(msg);
        if (!progressDialog.isShowing()) progressDialog.show();
    }

    private void verifyTelleTro(String userId){
        String KEY_SRV_USER_ID = "info";
        String encodedAccount = Base64.encodeToString(userId.getBytes(), Base64.DEFAULT);
        // Base64.DEFAULT wraps output every 76 characters and ends it with a newline. For example,
        // a 100-byte id gives 136 characters over two lines, so CR and LF are stripped to leave
        // one unbroken value.
        encodedAccount = encodedAccount.replace("\n", "").replace("\r", "");
        // Builds the info=... string that getBSTelleTro receives as its last argument; the value
        // is the encoded id after TelleTroService.Scramble.
        String advKey = KEY_SRV_USER_ID + "=" + TelleTroService.Scramble(encodedAccount);

        TelleTroService.getBSTelleTro(new Response.Listener<Boolean>() {
            @Override
            public void onResponse(Boolean response) {

                // Only a true answer lets the flow reach startQuickLogin; false ends with the fail
                // dialog and an empty logged message.
                if (response == true) {
                    startQuickLogin();
                } else {
                    showErrorDialog("",null);
                }
            }
        }, null, advKey);
    }


    /**
     * Ends the flow with a failure: it logs the message, removes the spinner and shows the fail
     * text. On OK it returns errorMessage as OUT_ERROR_MESSAGE, with result 10020 plus
     * OUT_EXCEPTION when an exception exists and 10010 otherwise, then finishes.
     */
    void showErrorDialog(@NonNull final String errorMessage, final Exception exception) {
        Log.e("auth_log", errorMessage);
        dismissProgressDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.login_error_title);
        // For example, an exception whose message is "timeout" yields the fail text followed by a
        // new line and " (timeout)".
        if (exception != null && !TextUtils.isEmpty(exception.getLocalizedMessage())) {
            builder.setMessage(getString(R.string.fa_web_login_fail, "\n (" + exception.getLocalizedMessage() + ")"));
        } else {
            builder.setMessage(getString(R.string.fa_web_login_fail, ""));
        }
        builder.setPositiveButton(com.qualevik.fidosdklib.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent data = new Intent();
                data.putExtra("OUT_ERROR_MESSAGE", errorMessage);
                if (exception != null) {
                    data.putExtra("OUT_EXCEPTION", exception);
                    setResult(10020, data);
                } else {
                    setResult(10010, data);
                }
                if (AuxiliaryUtil.getCurActivity()==null)
                    killApplication(getPackageName());
                finish();
            }
        });
        builder.create().show();
    }

    private void authenticateWithFido(String srvUserId, StartQuickLoginDataReceive startQuickLoginDataReceiveData) {
        // The result of this step arrives in ContinueQuickLoginCallback, not in this activity's
        // operationDone.
        FidoOperation.doFidoAuthenticationForQuickLogin(srvUserId, startQuickLoginDataReceiveData, new ContinueQuickLoginCallback(this, srvUserId));
    }

    /**
     * Sends the failure through DaonUtil.sendDaonError, then shows showErrorDialog with the
     * server's pop-up text when it is non-empty and an empty message otherwise. A failed report
     * also shows the dialog, so the flow still ends, and the caller's exception is passed on in
     * each case.
     */
    final void reportDaonError(@Nullable final String srvUserId, @Nullable final String daoName, @Nullable final Exception exception) {
        DaonUtil.sendDaonError(AuxiliaryUtil.getGlobalContext(), new Response.Listener<DaonError>() {
            @Override
            public void onResponse(DaonError response) {
                if(response != null && !TextUtils.isEmpty(response.getPopUpMsg())) {
                    showErrorDialog(response.getPopUpMsg(), exception);
                }else {
                    showErrorDialog("", exception);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                showErrorDialog("", exception);
            }
        }, srvUserId, daoName, exception);
    }
}
