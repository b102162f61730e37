/*
 * Watches whether the app is in the foreground and runs recovery steps when it returns from the
 * background. A client binds, gets the instance through MyStatusBinder.getService and calls
 * checkAppStatus to start a polling thread; onCreate starts nothing. Every 1.5 seconds the thread
 * asks LibUiUtils' app status: leaving the foreground cancels the Bmp108Manager timer and records
 * the time, and returning picks a pending status and posts
 * Bmp108Manager.handleFromBackgroundInMain to the main thread.
 */
package com.talrotia.library.android;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import androidx.annotation.Keep;

import app.talrotia.request.LibraryFacade;

import com.talrotia.library.android.util.Bmp108Manager;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.LoginManager;
import com.talrotia.library.component.TalrotiaCustomToast;
import com.talrotia.mq.setting.SettingHelper;

public class AppStatusService extends Service {
    private MyStatusBinder binder;
    private boolean destroyed = false;
    /**
     * Starts false, so while the app stays in front nothing happens; the return branch runs only
     * after a poll has seen the app in the background.
     */
    private boolean inBackground;
    private boolean[] tradeDayStatus;
    private ActivityManager activityManager;
    private String packageName;
    /**
     * Created with the looper of the thread that builds the service, which Android does on the
     * main thread, so posted runnables run there.
     */
    private final Handler handler = new Handler();
    private int pendingStatus = -1;
    private long lastBackgroundTime;

    public AppStatusService() {
        this.binder=new MyStatusBinder();
    }

    public class MyStatusBinder extends Binder {
        @Keep
        public AppStatusService getService() {
            return AppStatusService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Keep
    public void checkAppStatus() {
        activityManager = (ActivityManager) (this
                .getSystemService(Context.ACTIVITY_SERVICE));
        packageName = this.getPackageName();

        // Every call starts another thread, each running until onDestroy sets destroyed.
        new Thread() {
            @Override
            public void run() {
                while (!destroyed) {
                    try {
                        if (isAppOnForeground()) {
                            if (inBackground) {
                                inBackground = false;
                                // The trade day check runs on this worker thread; its result is
                                // read in the posted runnable as elements 0 and 1.
                                tradeDayStatus = Bmp108Manager.checkTradeDayInThread();
                                // Without dynamic token, version and company checks run unless
                                // there is no app status or a terminal dialog is showing, then
                                // status 2 is queued and the timer restarts at refreshInterval.
                                if (!LibUiUtils.useDynamicToken) {
                                    if (LibUiUtils.getAppStatus() != null && !LibraryFacade.isShowingTerminalDialog()) {
                                        LibUiUtils.getAppStatus().checkVersion();
                                        LibUiUtils.getAppStatus().verifyCompany();
                                    }
                                    pendingStatus = 2;
                                    Bmp108Manager.start108Timer(Bmp108Manager.refreshInterval);
                                } else {
                                    if (LoginManager.isAutoLogin()) {
                                        pendingStatus = 4;
                                    } else {
                                        // SettingHelper.timeout counts minutes: with 15 the limit
                                        // is 900000 ms, so returning after 20 minutes sets
                                        // serverFlag and leaves the timer stopped, while after 5
                                        // minutes the timer restarts if isHkQuoteTypeDL or
                                        // isHkQuoteTypeRT holds.
                                        LoginManager.serverFlag = System.currentTimeMillis() - lastBackgroundTime > SettingHelper.timeout * 60 * 1000;
                                        if (!LoginManager.serverFlag && (ConfigurationUtils.isHkQuoteTypeDL() || ConfigurationUtils.isHkQuoteTypeRT())) {
                                            Bmp108Manager.start108Timer(Bmp108Manager.refreshInterval);
                                        }
                                        pendingStatus = 3;
                                    }
                                }
                                handler.post(new Runnable() {// 2.背景三種狀況，login,autologin,nologin
                                    @Override
                                    public void run() {
                                        Bmp108Manager.handleFromBackgroundInMain(pendingStatus,tradeDayStatus[0],tradeDayStatus[1]);
                                    }
                                });
                            }
                        } else {
                            // The toast is cleared on every background poll, but the timer cancel
                            // and time stamp happen only on the first poll after leaving the
                            // foreground.
                            TalrotiaCustomToast.clear();
                            if (!inBackground) {
                                Bmp108Manager.cancelBmp108Timer();// 所有狀況取消108
                                lastBackgroundTime = System.currentTimeMillis();
                                inBackground = true;
                            }
                        }
                    } catch (Exception e) {
                        // An exception in one poll is printed and the loop moves on to the next
                        // poll.
                        e.printStackTrace();
                    }
                    try {
                        Thread.sleep(1500);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();

    }

    /**
     * Asks the current app status whether the app is in the foreground; false when there is none.
     */
    public boolean isAppOnForeground() {
        if (LibUiUtils.getAppStatus() != null) {
            return LibUiUtils.getAppStatus().isAppOnForeground();
        } else {
            return false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }
}
