/*
 * Handles a refreshed push token. It stores the token under two preference keys through
 * SharedPreferencesHelper and loads one of them back into ImeiStore. It then drops registrations
 * for the account saved in the PrefAll preferences, if there is one, before registering alerts
 * with the token.
 */
package com.talrotia.android.firebase;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.talrotia.android.iq.util.ImeiStore;
import com.talrotia.library.external.pref.PrefKeys;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.mq.notification.NotificationUtils;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.telletro.biometric.r2fas.uap.util.SharedPreferencesHelper;

public final class MyFirebaseInstanceIdService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("auth_log", "token refreshed = [" + refreshedToken + "]");

        SharedPreferencesHelper.saveFcmToken(refreshedToken, MyFirebaseInstanceIdService.this);
        SharedPreferencesHelper.saveFcmDeviceTokenFix(refreshedToken, this);
        Log.d("auth_log", "token saved");

        ImeiStore.setImei(SharedPreferencesHelper.loadFcmDeviceTokenFix(AuxiliaryUtil.getGlobalContext()));
        Log.d("auth_log", "IMEI : " + ImeiStore.getImei());

        // This is a second getToken call, and this value, not refreshedToken, is the one passed to
        // registerAlert4Server.
        String token = FirebaseInstanceId.getInstance().getToken();
        // Drop the account's old registrations, then register alerts with the new token
        SharedPreferences _sp = AuxiliaryUtil.getGlobalContext().getSharedPreferences("PrefAll", Context.MODE_PRIVATE);
        // An empty default means no saved account; unRigistAll is then skipped, while
        // registerAlert4Server still runs.
        String accountNum = "";
        if(_sp != null)
            accountNum = _sp.getString(PrefKeys.KEY_ACCOUNT, "");
        if(!TextUtils.isEmpty(accountNum)){
            NotificationUtils.unRigistAll(accountNum);
        }
        NotificationUtils.registerAlert4Server(token, true);
    }

}
