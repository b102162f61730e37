/*
 * Launch activity. It records push, OTP, account-open and deep-link facts from the starting intent
 * into static fields and other helpers. If it is not the task root, it finishes at once. Otherwise
 * it shows the welcome layout and version and registers itself for retry and handler callbacks. It
 * also starts device setup on a background thread. Unless the device is found rooted, it starts
 * the app 300 ms later: it sets a default colour scheme, opens MainActivity, finishes, and then
 * requests a version check and company verification.
 */
package com.talrotia.android.iq;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.comscore.analytics.comScore;
import com.talrotia.library.android.interfaces.HandlerInterface;
import com.talrotia.library.android.interfaces.RetryInterface;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.InitHelper;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.mq.notification.NotificationUtils;
import com.talrotia.mq.setting.SettingHelper;

import java.util.Set;

import app.core.TradeLoginManager;
import app.core.VersionChecker;
import app.talrotia.request.LibraryFacade;
import app.talrotia.request.LocaleContextWrapper;
import app.talrotia.request.Logger;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.thread.AppExecutors;
import account.EdgeToEdgeUtils;

public class Welcome extends androidx.appcompat.app.AppCompatActivity implements
        RetryInterface,HandlerInterface {

    private LinearLayout retryLayout;
    private ProgressBar progressBar;
    /**
     * Static flags are read elsewhere; isPushNotification is reset on each onCreate, while
     * isAccountOpenLink is only ever set to true here.
     */
    public static boolean isStartupEnabled = true;
    public static Intent pendingIntent = null;
    public static boolean isWelcomeFinished=false;
    public static boolean isPushNotification=false;
    public static boolean isAccountOpenLink = false;

    private void initViews() {
        progressBar = findViewById(ViewIds.progressBar1);
        progressBar.setProgress(0);

        retryLayout = findViewById(ViewIds.retry_Layout);
        TransTextView t = findViewById(ViewIds.retry);
        t.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry button hands the click to the library, passing this activity.
                LibraryFacade.onWelcomeRetryClick(Welcome.this);
            }
        });
    }
    private void initDeviceSettings(){
        LibUiUtils.checkDeviceRotation(this);
        InitHelper.init(this, this.getApplicationContext());
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The context is wrapped with the saved locale before super, so resources load in the
        // chosen language.
        Context ctx = LocaleContextWrapper.wrap(base, SettingHelper.getCurLocale());
        super.attachBaseContext(ctx);
    }

    @Override
    public void onBackPressed() {
        // Back exits the whole application instead of just closing this screen.
        MyApplication application=(MyApplication)getApplication();
        application.exit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null && intent.getData() != null) {
            if (intent.getData().getPath() != null && intent.getData().getPath().contains("/account/uat-et-app-account-open")) {
                isAccountOpenLink = true;
            }
        }
        isPushNotification=false;
        if(intent!=null && intent.getExtras()!=null) {
            Set<String> keys = intent.getExtras().keySet();
            if (keys != null) {
                Bundle extras = getIntent().getExtras();
                // A message counts as a plain push when it has a body and a title but no typeId or
                // srvUserId; such an intent is copied to pendingIntent for later use.
                if (extras.containsKey("body") && extras.containsKey("title") && !extras.containsKey("typeId") && !extras.containsKey("srvUserId")) {
                    isPushNotification = true;
                }
                // A typeId of "OTPReq" marks a trade login as in progress before anything else
                // starts.
                if (extras.containsKey("typeId") && "OTPReq".equals(extras.getString("typeId"))) {
                    TradeLoginManager.loginInProgress = true;
                }

                for (String key : keys) {
                    Object value = intent.getExtras().get(key);
                    Logger.debug("Gen_BS_PUSH", String.format("%s : %s (%s)", key, value.toString(), value.getClass().getName()));
                }
            }
        }
        if(isPushNotification){
            pendingIntent = new Intent(intent);
        }

        if (intent != null) {
            NotificationUtils.handleFCMBundle(intent.getExtras());
        }
        // Called before the task-root check, so the link is either stored or handled even when
        // this instance finishes straight away.
        handleDeepLink(intent);

        // Not the task root means the app is already running beneath, so this duplicate closes
        // without building any UI.
        if (!isTaskRoot()) {
            finish();
            return;
        } else {
            View view=getLayoutInflater().inflate(LayoutIds.welcome, null, false);
            EdgeToEdgeUtils.enableEdgeToEdge(this);
            EdgeToEdgeUtils.applyInsetFix(view);
            setContentView(view);
        }

        initViews();
        showVersion();
        //ga
        AppUtil.setGAPropertyId("UA-00000000-0");
        AppUtil.setWelcomeGA();
        // Registering this activity routes the library's retry and handler callbacks to the
        // methods below.
        LibraryFacade.setRetryInterface(this);
        LibraryFacade.setHandlerInterface(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Device setup runs off the UI thread and is not awaited, so startApp may run before it
        // completes.
        AppExecutors.onBackgroundThread().execute(this::initDeviceSettings);
        //check root
        if (AppUtil.checkIfDeviceIsRooted(this)) {
            return;
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startApp();

            }
        }, 300);
    }

    private void startApp() {
        // A colour is set only when none is saved: "N" selects red-up and "Y" green-up; any other
        // value leaves it unset.
        if ("N".equals(LibraryFacade.getIsRestrictedCopy())) {
            if (!SettingHelper.setupPref.contains("upDownColor")) {
                SettingHelper.changeUpdownColor(SettingLibHelper.RED_UP);
            }
        } else if ("Y".equals(LibraryFacade.getIsRestrictedCopy())) {
            if (!SettingHelper.setupPref.contains("upDownColor")) {
                SettingHelper.changeUpdownColor(SettingLibHelper.GREEN_UP);
            }
        }

        LibraryFacade.beforeStartMainActivity(this);
        AppUtil.checkPlayServices(Welcome.this);
        goToMainActivity();
        // The pending flag is set before checkVersion, after the main activity has been started.
        VersionChecker.checkPending = true;
        VersionChecker.checkVersion();
        LibraryFacade.requestVerifyCompany();
    }

    private void goToMainActivity() {
        Logger.debug("isStaticDataExist", "Welcome finish ");
        // Set before MainActivity starts, so other code can see that the welcome step is over.
        isWelcomeFinished = true;
        startActivity(new Intent(Welcome.this, MainActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (ConfigurationUtils.isComScoreModeOn()) {
            comScore.onExitForeground();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ConfigurationUtils.isComScoreModeOn()) {
            comScore.onEnterForeground();
        }
    }

    private void showVersion() {
        TransTextView version = findViewById(ViewIds.version);
        PackageManager manager = null;
        try {
            manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            String versionName = info.versionName;
            // Shows the label, two spaces, then the version name; if the package lookup fails, the
            // text is left as it was.
            version.setText(AuxiliaryUtil.getString(StringIds.version) + "  " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /* Retry */

    @Override
    public void retry() {
        // Posting to the view runs the change on the UI thread, so callers may invoke these from
        // any thread.
        retryLayout.post(new Runnable() {
            @Override
            public void run() {
                retryLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void retryFinish() {
        retryLayout.post(new Runnable() {
            @Override
            public void run() {
                retryLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void setMargin(final int bottom) {
        retryLayout.post(new Runnable() {
            @Override
            public void run() {
                // The bottom margin is changed on the existing layout params object in place.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) retryLayout.getLayoutParams();
                params.bottomMargin = bottom;
            }
        });
    }

    @Override
    public void handleMessage(int action) {

    }

    private void handleDeepLink(Intent intent) {
        Uri data = intent.getData();
        // As task root, this activity goes on to start the app, so the link is stored for later
        // replay. Otherwise it is handled now, because this instance is about to finish.
        if (isTaskRoot()) {
            DeepLinkHandler.setUnhandledDeepLinkUri(data);
        } else {
            DeepLinkHandler.handleDeepLinkLanding(data);
        }
    }

}
