package com.qualevik.sdk.authenticator.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Receives the SDK's local events sent through EventHandler: the event name and its data.
 */
public abstract class EventReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String name = intent.getStringExtra(EventHandler.EXTRA_EVENT);
        if (name != null) {
            onEventReceived(name, intent.getBundleExtra(EventHandler.EXTRA_DATA));
        }
    }

    public abstract void onEventReceived(String name, Bundle bundle);
}
