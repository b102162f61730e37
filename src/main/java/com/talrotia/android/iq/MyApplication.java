package com.talrotia.android.iq;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import java.util.List;

import app.base.BaseApplication;
import app.core.VersionChecker;
import app.remoteconfig.RemoteConfigLoader;
import app.resources3.StringIds;
import app.talrotia.request.LibraryFacade;
import app.talrotia.request.Logger;
import app.tcp.TcpSessionManager;

import com.talrotia.deltaasia.BuildConfig;
import com.talrotia.library.android.AppStatusService;
import com.talrotia.library.android.interfaces.AppStatus;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.external.BaseLibFragment;
import com.talrotia.library.external.MyActivityManager;
import com.talrotia.library.external.RefreshContentLibFragment;
import com.talrotia.library.mq.bs.codelist.BSStockListUtil;
import com.talrotia.library.mq.notification.NotificationUtils;

/**
 * The application: it hands itself to the library as the app's status (foreground, version and
 * company checks, the A-share TCP feed, retry on errors, exit), starts the background/foreground
 * watcher and the remote config fetch, and reads back the push id saved on an earlier run.
 */
public class MyApplication extends BaseApplication implements AppStatus {
    /**
     * Set before the main screen is closed on purpose (a required update, a confirmed quit), so
     * that its end exits the whole app.
     */
    public static boolean exitPending;

    private TcpSessionManager ccogSession;
    private ServiceConnection statusConnection;

    @Override
    public void onCreate() {
        super.onCreate();
        // The manifest's application theme, which the application context doesn't take by itself:
        // the library inflates views with that context, and they use the app's attributes.
        setTheme(getApplicationInfo().theme);
        LibraryFacade.initApplication(this, this, getString(StringIds.app_name), BuildConfig.VERSION_NAME);
        NotificationUtils.readOldRegistId();
        RemoteConfigLoader.init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (exitPending && activity instanceof MainActivity) {
                    exit();
                }
            }
        });
        statusConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // A host that runs no service hands no binder.
                if (service instanceof AppStatusService.MyStatusBinder) {
                    ((AppStatusService.MyStatusBinder) service).getService().checkAppStatus();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        bindService(new Intent(this, AppStatusService.class), statusConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public boolean isAppOnForeground() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager == null ? null : activityManager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (getPackageName().equals(process.processName)
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void checkVersion() {
        VersionChecker.checkVersion();
    }

    @Override
    public void verifyCompany() {
        LibraryFacade.requestVerifyCompany();
    }

    /**
     * Subscribes an A-share code that the broker quotes in real time to the TCP feed; returns
     * false for any other code, which keeps its delayed quote.
     */
    @Override
    public boolean regCCOG(String quoteStr) {
        if (!BSStockListUtil.isCCOG(quoteStr)) {
            return false;
        }
        initCCOGTCP();
        ccogSession.regCode(BSStockListUtil.getBSCCOGCode(quoteStr));
        return true;
    }

    @Override
    public void unRegCCOG(String quoteStr) {
        if (ccogSession != null && BSStockListUtil.isCCOG(quoteStr)) {
            ccogSession.unRegCode(BSStockListUtil.getBSCCOGCode(quoteStr));
        }
    }

    @Override
    public void initCCOGTCP() {
        if (ccogSession == null) {
            ccogSession = new TcpSessionManager(message -> Logger.debug("CCOG", message));
        }
    }

    @Override
    public void closeCCOGTCP() {
        if (ccogSession != null) {
            ccogSession.onDestroy();
            ccogSession = null;
        }
    }

    /**
     * A failed request offers the retry bar only while the screen that sent it is still showing.
     */
    @Override
    public void onErrorResponse(BaseLibFragment baseLibFragment, RefreshContentLibFragment refreshContentFragment,
                                RefreshContentLibFragment topMoverFragment, boolean myQuoteFragIsShow) {
        if (myQuoteFragIsShow && baseLibFragment == LibUiUtils.primaryFragment && LibUiUtils.getmRetry() != null) {
            LibUiUtils.getmRetry().retry();
        }
    }

    /**
     * Closes every screen, stops the app's own connections and ends the process.
     */
    @Override
    public void exit() {
        MyActivityManager.getInstance().exit();
        closeCCOGTCP();
        if (statusConnection != null) {
            unbindService(statusConnection);
            statusConnection = null;
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
