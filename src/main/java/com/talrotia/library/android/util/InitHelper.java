/*
 * Runs application startup in a fixed order. It sets the app context and resources, then measures
 * the display and caches scale factors. It loads configuration, search files, user info and
 * watchlists, prepares the 108 loader, and then starts Bmp108Manager's network startup, which
 * blocks until login and quote lists answer. appContext is set first because later steps, such as
 * Bmp108Manager's preference access, read it. Density and text resize are computed once, stored in
 * "devicePref", and reused until the screen size changes.
 */
package com.talrotia.library.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import account.NewsCache;
import app.network.FormatterConfig;
import app.futures.watchlist.FutureUtils;
import app.talrotia.request.Logger;
import app.resources3.LayoutIds;
import app.resources3.ViewIds;
import app.watchlist.WatchlistManager;

import com.talrotia.library.external.utils.debug.UatQuickLogin;
import com.talrotia.mq.setting.SettingHelper;

public abstract class InitHelper {
    /**
     * Loads local stores (watchlist, history, futures list, news collection), creates the loader
     * and dispatcher, and then reports progress bit 0x1.
     */
    static void initAppComponents(Activity launchActivity) {
        WatchlistManager.getPref();

        TelephonyManager tManager = (TelephonyManager) launchActivity.getSystemService(Context.TELEPHONY_SERVICE);
        new FormatterConfig(launchActivity.getBaseContext());
        initCommonIQ(launchActivity.getBaseContext());
        LibUiUtils.initSearchKeywordFile(launchActivity.getBaseContext());
        LibUiUtils.initSearchFile_HK(launchActivity.getBaseContext());
        LibUiUtils.initSearchFile_CN(launchActivity.getBaseContext());
        LoginManager.loadUserInfo();
        WatchlistManager.initHistory();
        WatchlistManager.initWatchList();
        FutureUtils.initFutureWatchList();
        NewsCache.getCollection();

        Bmp108Manager.initBmpBrokerNameSender();
        // The compound assignment updates the shared mask and sends the new value in one
        // expression.
        Bmp108Manager.sendMessage(Bmp108Manager.collectCount |= 0x1);
    }

    /**
     * Inflates a reference layout to read its TextView text size in pixels, then returns maxHeight
     * / 9 / textSize; e.g. maxHeight 1080 with 40 px text gives 3.0.
     */
    public static float calculateResize(Activity context, int maxHeight) {
        View layout = LayoutInflater.from(context).inflate(LayoutIds.com_talrotia_resize_layout, null);
        TextView resizeView = (TextView) layout.findViewById(ViewIds.resize_view);
        float textSize = resizeView.getTextSize();
        float exactResize = maxHeight * 0.11111111F / textSize;
        return exactResize;
    }

    public static void getInitialData(Activity context) {
        initAppComponents(context);
        //请求
        Bmp108Manager.initNetData();
    }

    public static void init(FragmentActivity launchActivity, Context appContext) {
        LibUiUtils.appContext = appContext;
        LibUiUtils.resources = appContext.getResources();
        initDeviceParams(launchActivity);
        ConfigurationUtils.initConfig();
        AppUtil.setCurrentActivity(launchActivity);
        LibUiUtils.setLaunchActivityName(launchActivity);
        getInitialData(launchActivity);
        AppUtil.initializeGa();

        if (UatQuickLogin.debugEnabled) {
            UatQuickLogin.asyncUpdateLatestAccounts();
        }
    }

    /**
     * searchCode is built only once; setup parameters are reloaded on every call.
     */
    public static void initCommonIQ(Context baseContext) {

        if (LibUiUtils.searchCode == null) {
            LibUiUtils.initSearchCode();
        }
        SettingHelper.initSetupParams(baseContext);
        LibUiUtils.commonIqFlag = false;
    }

    public static void initDeviceParams(Activity launchActivity) {
        SharedPreferences deviceParamsSP = launchActivity.getSharedPreferences("devicePref", Context.MODE_PRIVATE);
        boolean hadCalculateDeviceParams = deviceParamsSP.getBoolean("hadCalculateDeviceParams", false);
        DisplayMetrics dm = new DisplayMetrics();
        Display defaultDisplay = launchActivity.getWindowManager().getDefaultDisplay();
        defaultDisplay.getMetrics(dm);
        // Sizes are normalised to landscape: the shorter side is height and the longer side is
        // width.
        int displayHeight = Math.min(dm.heightPixels, dm.widthPixels);//横屏标注为高度
        int displayWidth = Math.max(dm.heightPixels, dm.widthPixels);//横屏标注为宽度
        // True when either side differs from the stored values, including the first call, when the
        // stored sizes differ. Stored sizes only ever grow, to the larger of old and new.
        boolean screenRotate = LibUiUtils.displayWidth != displayWidth || LibUiUtils.displayHeight != displayHeight;
        if (screenRotate) {
            if (LibUiUtils.displayHeight < displayHeight) {
                LibUiUtils.displayHeight = displayHeight;
            }
            if (LibUiUtils.displayWidth < displayWidth) {
                LibUiUtils.displayWidth = displayWidth;
            }
        }
        // Saved density and resize are reused only after an earlier successful save and with
        // unchanged sizes.
        if (hadCalculateDeviceParams && !screenRotate) {
            LibUiUtils.scaleFactor = deviceParamsSP.getFloat("density", 1f);
            LibUiUtils.resizeFactor = deviceParamsSP.getFloat("resize", 1f);
        } else {
            LibUiUtils.scaleFactor = dm.density;
            LibUiUtils.resizeFactor = calculateResize(launchActivity, LibUiUtils.displayHeight);
            // commit is synchronous; the done flag is written only after both floats are stored,
            // so a failed save leads to a recalculation on the next start.
            boolean densityAndResizeCalculated = deviceParamsSP.edit()
                    .putFloat("density", LibUiUtils.scaleFactor)
                    .putFloat("resize", LibUiUtils.getResize())
                    .commit();
            if (densityAndResizeCalculated) {
                deviceParamsSP.edit().putBoolean("hadCalculateDeviceParams", true).apply();
            }
        }
        LibUiUtils.fontScale = launchActivity.getResources().getConfiguration().fontScale;
        Logger.debug("InitUtil", "CommonUtils.screenWidth=" + LibUiUtils.displayHeight + ",CommonUtils.screenHeight=" + LibUiUtils.displayWidth + ",CommonUtils.density=" + LibUiUtils.scaleFactor + ",CommonUtils.resize=" + LibUiUtils.getResize());
    }

}
