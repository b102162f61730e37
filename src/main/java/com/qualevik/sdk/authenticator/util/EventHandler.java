/*
 * Wraps LocalBroadcastManager in a lazily created singleton so in-process components can exchange
 * events on one fixed action string. send puts the event name and an optional bundle under fixed
 * extra keys. Every receiver passed to register gets each such broadcast until it is unregistered
 * with the same object.
 */
package com.qualevik.sdk.authenticator.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class EventHandler {
    
    public static final String FILTER = "com.qualevik.sdk.authenticator";
    public static final String EXTRA_EVENT = "status";
    public static final String EXTRA_DATA = "info";
    public static final String EVENT_CANCEL_AUTH_UI = "CancelAuthUI";
    
    private static EventHandler instance = null;
    private final LocalBroadcastManager broadcastManager;
    
    private EventHandler(Context context) {
        this.broadcastManager = LocalBroadcastManager.getInstance(context);
    }
    
    /**
     * Only the first caller's context is used; contexts passed on later calls are ignored.
     */
    public static EventHandler getInstance(Context context) {
        if (instance == null) {
            instance = new EventHandler(context);
        }
        return instance;
    }
    
    public void register(EventReceiver br) {
        if (br != null) {
            broadcastManager.registerReceiver(br, new IntentFilter(FILTER));
        }
    }

    public boolean send(String msg, Bundle data) {
        Intent intent = new Intent(FILTER);
        intent.putExtra(EXTRA_EVENT, msg);
        if (data != null) {
            intent.putExtra(EXTRA_DATA, data);
        }
        // Returns true only if at least one registered receiver matched the action.
        return broadcastManager.sendBroadcast(intent);
    }
    
    public void unregister(EventReceiver br) {
        if (br != null) {
            broadcastManager.unregisterReceiver(br);
        }
    }

}
