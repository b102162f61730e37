/*
 * Shows at most one busy dialog at a time for the whole app, tracked in a single static field that
 * all callers share. That field also acts as the busy flag. Showing a new dialog first dismisses
 * the previous one. Hiding the dialog, or the user cancelling it, dismisses it and clears the
 * field. If anything throws while the dialog is being built or shown, the field is cleared.
 */
package com.qualevik.sdk.authenticator.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qualevik.sdk.authenticator.common.R;

public class BusyIndicator {

    /**
     * Non-null exactly while a dialog is tracked as showing; isBusy reads only this.
     */
    private static BusyDialog busyDialog;
    
    private static class BusyDialog extends Dialog {

        TextView messageView = null;
        ProgressBar progressBar;

        public BusyDialog(Context context) {
            super(context);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.busy);
            View decorView = getWindow().getDecorView();
            // A transparent decor view leaves only the busy layout visible, with no default dialog
            // frame.
            decorView.setBackgroundResource(android.R.color.transparent);
            messageView = (TextView) this.findViewById(R.id.message);
            progressBar = (ProgressBar) findViewById(R.id.progress);
        }

        public void hideProgress() {
            progressBar.setVisibility(View.GONE);
        }

        public void setMessage(CharSequence text) {
            messageView.setText(text);
        }

    }

    public static boolean isBusy() {
        return busyDialog != null;
    }

    public static void setBusy(Activity activity, String message) {
        setBusy(activity, true, message, true, false);
    }

    public static void setNotBusy(Activity activity) {
        setBusy(activity, false, null, true, false);
    }

    public static void setBusy(final Activity activity, boolean busy, String message, boolean showProgressBar, boolean cancelable) {

        try {
            if (busy) {
                // Without this dismiss, the old dialog would stay on screen with nothing left
                // referencing it to close it later.
                if (busyDialog != null)
                    busyDialog.dismiss();
                busyDialog = new BusyDialog(activity);
                if (!showProgressBar)
                    busyDialog.hideProgress();
                if (message != null)
                    busyDialog.setMessage(message);
                busyDialog.setCancelable(cancelable);
                // Clearing the field on cancel keeps isBusy accurate after the user backs out of a
                // cancelable dialog.
                busyDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (busyDialog != null) {
                            busyDialog.dismiss();
                            busyDialog = null;
                        }
                    }
                });
                busyDialog.show();
            }
            else {
                if (busyDialog != null) {
                    busyDialog.dismiss();
                    busyDialog = null;
                }
            }
        }
        catch (Exception e) { // Catch dialog display exception
            // Dropping the reference after a failed build or show makes isBusy report false
            // instead of pointing at a dialog that never appeared.
            busyDialog = null;
        }
    }

}
