/*
 * When the broadcast says this app's package was replaced, re-registers notification subscriptions
 * on a new thread: it unsubscribes all for the current language, subscribes all again and prints
 * any exception.
 */
package com.talrotia.library.android.mq.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.mq.notification.NotificationUtils;

public class AppUpdateBroadcastReciever extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent!=null){
			// A null action becomes "" so the equals check cannot throw.
			String action = intent.getAction()==null?"":intent.getAction();
			if (action.equals(Intent.ACTION_MY_PACKAGE_REPLACED)) {
				new Thread(new Runnable() {
					@Override
					public void run() {
							try {
								NotificationUtils.unSubscribeAll(SettingLibHelper.getLang());
								NotificationUtils.initSubscribeAll();
							} catch (Exception e) {
								e.printStackTrace();
							}


					}
				}).start();
			}
		}
	}
	
}
