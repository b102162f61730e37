package com.talrotia.android.iq.components;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import androidx.core.app.NotificationCompat;

import com.talrotia.android.iq.MyApplication;

import account.NotificationChannels;
import app.resources3.DrawableIds;
import app.resources3.StringIds;

/**
 * Foreground service that keeps the process alive and starts BootstrapService.
 */
public class KeepService extends Service {

    private LocalBinder binder=new LocalBinder();

    @Override
    public IBinder onBind(Intent intent)
    {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // BootstrapService is started each time this service is created.
        Intent intent=new Intent(KeepService.this, BootstrapService.class);
        startService(intent);
        // Runs in the foreground with notification id 1 so the system is less likely to stop it.
        // From Android O onward the notification needs a channel: it uses the app's channel,
        // whose id is the package name, and the app's notification icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    NotificationChannels.createChannel(getPackageName(), getString(StringIds.app_name), NotificationManager.IMPORTANCE_HIGH));
        }
        startForeground(1, new NotificationCompat.Builder(this, getPackageName()).setSmallIcon(DrawableIds.fcm_push_icon).build());
    }

    public class LocalBinder extends Binder {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Swiping the task away exits the whole application.
        if(getApplication()!=null)((MyApplication)getApplication()).exit();
    }

}
