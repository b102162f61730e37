package com.talrotia.android.firebase;

import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.talrotia.library.android.util.AppUtil;

import java.util.Map;

/**
 * Takes each FCM message and hands it on. The sign-in service's messages carry no typeId (a title
 * and body, a srvUserId when a login waits for this device's approval): they go to MainActivity's
 * receiver as its local broadcast. Every other goes to AppUtil.handleMessage, which posts the
 * notification and refreshes the price alerts.
 */
public final class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        if (!data.containsKey("typeId")) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(
                    new Intent("com.telletro.biometric.r2fas.uap.intent.action.FCM_NOTIFICATION")
                            .putExtra("OUT_FCM_NOTIFICATION_TITLE", data.get("title"))
                            .putExtra("OUT_FCM_NOTIFICATION_MESSAGE", data.get("body"))
                            .putExtra("OUT_FCM_USERID", data.get("srvUserId"))
                            .putExtra("OUT_FCM_CATEGORY", data.get("category")));
            return;
        }
        Bundle extras = new Bundle();
        for (Map.Entry<String, String> e : data.entrySet()) {
            extras.putString(e.getKey(), e.getValue());
        }
        AppUtil.handleMessage(this, extras);
    }
}
