package com.talrotia.android.iq.components;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import androidx.core.app.NotificationCompat;

import app.resources3.DrawableIds;

/**
 * Started by KeepService: it takes the same foreground notification id and gives it up at once,
 * which removes the notification while KeepService stays in the foreground, then stops. Its
 * notification uses the channel that KeepService makes before starting it.
 */
public class BootstrapService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground(1, new NotificationCompat.Builder(this, getPackageName()).setSmallIcon(DrawableIds.fcm_push_icon).build());
        stopForeground(true);
        stopSelf();
        return START_NOT_STICKY;
    }
}
