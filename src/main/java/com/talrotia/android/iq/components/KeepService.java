package com.talrotia.android.iq.components;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.talrotia.android.iq.MyApplication;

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
        startForeground(1, new Notification());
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
