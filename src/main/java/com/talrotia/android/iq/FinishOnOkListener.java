/*
 * Ends the flow after the success dialog's OK. It sets RESULT_OK on the activity and calls
 * killApplication before finish when AuxiliaryUtil reports no current activity.
 */
package com.talrotia.android.iq;

import android.app.Activity;
import android.content.DialogInterface;

import com.talrotia.library.external.utils.AuxiliaryUtil;

class FinishOnOkListener implements DialogInterface.OnClickListener {
    final ContinueQuickLoginResultCallback resultCallback;

    FinishOnOkListener(ContinueQuickLoginResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.resultCallback.task.callback.activity.setResult(Activity.RESULT_OK);
        if (AuxiliaryUtil.getCurActivity()==null)
            this.resultCallback.task.callback.activity.killApplication(this.resultCallback.task.callback.activity.getPackageName());
        this.resultCallback.task.callback.activity.finish();
    }
}
