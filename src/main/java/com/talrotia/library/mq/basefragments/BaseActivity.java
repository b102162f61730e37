package com.talrotia.library.mq.basefragments;

import android.app.ProgressDialog;

/**
 * Base of the app's stand-alone screens (open-account form, quick-login approval): the themed
 * activity plus one progress dialog that a screen can show while it waits on a request.
 */
public abstract class BaseActivity extends BaseThemeActivity {
    private ProgressDialog progressDialog;

    public void showProgressDialog(String msg) {
        dismissProgressDialog();
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        super.onDestroy();
    }
}
