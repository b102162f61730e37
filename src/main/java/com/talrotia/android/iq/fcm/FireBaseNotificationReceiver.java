/*
 * Counts incoming push broadcasts by category and stores each count both in the setup preferences
 * and in static fields of NotificationUtils. A typeId of "101" picks the price counter; any other
 * value, or a missing typeId, picks the news counter. Once the count is saved,
 * NotificationUtils.updateAlertCount receives it on the main looper.
 */
package com.talrotia.android.iq.fcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BaseBundle;
import android.os.Handler;

import androidx.annotation.Keep;

import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.mq.notification.NotificationUtils;
import com.talrotia.mq.setting.SettingHelper;

/**
 * 接收后台推送广播接收器
 *
 */
@Keep
public class FireBaseNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == intent) return;
        final BaseBundle bundle= intent.getExtras();
        if(null == bundle)return;
        SharedPreferences mSharedPreferences = SettingHelper.getSetupPref();
        String typeId = bundle.getString("typeId");
        String key;
        int num;
        // Example: with a stored price count of 4 and typeId "101", num becomes 5; a stored
        // 1000000 gives 1000001, which the wrap below resets to 1.
        if ("101".equals(typeId)) {
            key = "GCM_PRICE_NUM";
            num = mSharedPreferences.getInt("GCM_PRICE_NUM", 0) + 1;
        } else {
            key = "GCM_NEWS_NUM";
            num = mSharedPreferences.getInt("GCM_NEWS_NUM", 0) + 1;
        }
        //计数超过上限后从1重新开始
        num = num > 1000000 ? 1 : num;
        if ("GCM_PRICE_NUM".equals(key)) {
            NotificationUtils.priceNum = num;
        } else {
            NotificationUtils.newsNum = num;
        }
        mSharedPreferences.edit().putInt(key, num).apply();
        final int numToalk = num;
        final String k = key;
        // The final copies above let the posted Runnable use the values after onReceive has
        // returned.
        final Handler mHandler = new Handler(LibUiUtils.appContext.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                NotificationUtils.updateAlertCount(k, numToalk);
            }
        });
    }
}
