package com.talrotia.android.iq.components;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by KeepService: it takes the same foreground notification id and gives it up at once,
 * which removes the notification while KeepService stays in the foreground, then stops.
 */
public class BootstrapService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground(1, new Notification());
        stopForeground(true);
        stopSelf();
        return START_NOT_STICKY;
    }
}
