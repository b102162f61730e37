/*
 * Handles taps on push notifications, which arrive as intents whose action equals clickAction.
 * NotificationUtils.handleFCMBundle parses the extras, and nothing more happens unless
 * LibUiUtils.pushTypeId is then non-empty. If the app is running and its activity is on top, the
 * jump to the target menu is posted to a Handler. If the app is in the background or not running,
 * the launch activity is started instead.
 */
package com.talrotia.android.iq.fcm;

import android.app.ActivityManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.mq.notification.NotificationUtils;

import app.talrotia.request.Logger;

/**
 *
 * 处理通知点击
 */
public class GCMNotificationService extends IntentService {

    public static String clickAction = "com.talrotia.android.mq.notification.click";
    /**
     * The Handler is created with the service instance, so it uses the looper of the constructing
     * thread, while onHandleIntent runs on the IntentService worker thread.
     */
    private Handler handler = new Handler();
    public GCMNotificationService() {
        // This name is given to the IntentService worker thread.
        super("GCMNotificationReceiver");
    }
    @Override
    protected void onHandleIntent(Intent intent) {
        if (null == intent) return;
        Bundle bundle = intent.getExtras();
        //handle pending intent click handling here
        if (intent.getAction().equals(clickAction)) {
            if (null == bundle) return;
            // Parses the bundle first; it is expected to set pushTypeId, which the next
            // line checks.
            NotificationUtils.handleFCMBundle(bundle);
            if (TextUtils.isEmpty(LibUiUtils.pushTypeId)) return;//没有跳转目标时不处理
            ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            String packageName = getPackageName();
            // Both later branches log pushTypeId, which handleFCMBundle must already have set.
            boolean isAppRunning = NotificationUtils.isRunnaingApp(mActivityManager, packageName);
            if (isAppRunning) {
                if (NotificationUtils.isTopActivity()) {
                    Logger.info("GCMNotificationReceiver", "程序在前台，直接跳转  " + LibUiUtils.pushTypeId);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            AppUtil.jumpToMenuFromNotification();
                        }
                    });
                } else {
                    Logger.info("GCMNotificationReceiver", "程序在后台，先回到前台再跳转  " + LibUiUtils.pushTypeId);
                    LibUiUtils.startLanchActivity(this);
                }
            } else {
                Logger.info("GCMNotificationReceiver", "程序没有打开，直接发送intent start welcome " + LibUiUtils.pushTypeId);
                LibUiUtils.startLanchActivity(this);
            }
        }
    }
}
