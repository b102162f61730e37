/*
 * Static entry point that other code calls to reach login, network and UI state kept in
 * AppGlobals, LoginManager and NetDataHelper. Most methods simply forward a get or set to those
 * holders. The ones with logic swap the main fragment, pick a server region, build the HTTP user
 * agent and decide when to show the login popup. getConnectionErrorString reads
 * AppGlobals.curActivity, so setCurActivity has to run before it.
 */
package com.talrotia.library.external.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.talrotia.library.android.interfaces.AppStatus;
import com.talrotia.library.android.interfaces.HandlerInterface;
import com.talrotia.library.android.interfaces.LoginOrLogoutViewsInterface;
import com.talrotia.library.android.interfaces.MenuChangeCallBack;
import com.talrotia.library.android.interfaces.RetryInterface;
import com.talrotia.library.android.interfaces.TradeAPIInterface;
import com.talrotia.library.android.interfaces.WindowHandleInterface;
import com.talrotia.library.android.util.AppGlobals;
import com.talrotia.library.android.util.LoginManager;
import com.talrotia.library.android.util.NetDataHelper;
import com.talrotia.library.external.BaseLibFragment;

import mapcache.MapCache;

import java.util.concurrent.ExecutorService;

import app.resources.StringIds;

import app.session.SessionState;

public class MainHelper {

    /**
     * Stays empty until initApplication builds it.
     */
    public static String userAgent = "";

    public static void beforeStartMainActivity(Activity curActivity) {
        // Sets NetDataHelper's collect count back to zero and clears its handler before the main
        // activity starts.
        NetDataHelper.setCollectCount(0);
        setHandlerInterface(null);
    }

    /**
     * Replace and add Fragment to an Activity.
     *
     * @param activity 当前Activity
     * @param vul      布局id
     * @param fr       要替换Fragment
     */
    public static void changeMainFragment(FragmentActivity activity, int vul, Fragment fr) {
        // Clears MapCache before the fragment switch.
        MapCache.resetMap();
        final FragmentManager manager = activity.getSupportFragmentManager();
        try {
            // Pops the top back-stack entry synchronously; any exception is printed and swallowed
            // so the replacement below still runs.
            manager.popBackStackImmediate();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final FragmentTransaction transaction = manager.beginTransaction();
        //如果根fragment存在，先移除，再加入ReplaceFragment
        if (AppGlobals.getSecBase() != null) {
            transaction.remove(AppGlobals.getSecBase());
            // Clears the global so a later call does not try to remove the same fragment again.
            AppGlobals.setSecBase(null);
        }
        transaction.replace(vul, fr);
        // commitAllowingStateLoss lets the commit run even after the activity has saved its state,
        // but this transaction may be lost if that state is later restored.
        transaction.commitAllowingStateLoss();
    }

    public static String getServerRegion() {
        // Matches "N" in any case; a null isRestricted fails the test and so takes the HK branch.
        if ("N".equalsIgnoreCase(AppGlobals.isRestricted)) {
            try {
                // The current millisecond modulo 3 chooses the region: 0 gives GZ, and 1 or 2
                // gives SH, so about one call in three lands on GZ. For example, a time ending in
                // 1001 ms gives 1001 % 3 = 2, so SH.
                switch ((int) (System.currentTimeMillis() % 3)) {
                    case 0:
                        LoginManager.serverRegion = "GZ";
                        break;
                    case 1:
                        LoginManager.serverRegion = "SH";
                        break;
                    case 2:
                        LoginManager.serverRegion = "SH";
                        break;
                    default:
                        LoginManager.serverRegion = "GZ";
                        break;
                }
            } catch (Exception e) {
                LoginManager.serverRegion = "GZ";
            }
        } else {
            LoginManager.serverRegion = "HK";
        }

        // Server type is true for every region except HK.
        AuxiliaryUtil.setServerType(!"HK".equals(LoginManager.serverRegion));

        return LoginManager.serverRegion;
    }

    public static void handleMainExtra(Intent intent) {
        // Changes the login flags only when the extra is present; loginOff is always set to the
        // inverse of loginOn.
        if (intent != null && intent.hasExtra("loginState")) {
            AppGlobals.loginOn = intent.getBooleanExtra("loginState", false);
            AppGlobals.loginOff = !AppGlobals.loginOn;
        }
    }

    public static void initApplication(Context context, AppStatus as, String appName, String version) {
        AppGlobals.appContext = context;
        AppGlobals.resources = context.getResources();
        AppGlobals.setAppStatus(as);
        // Format is appName/version (Android release) manufacturer model, built from the device's
        // Build fields.
        userAgent = appName + "/" + version + " (Android " + android.os.Build.VERSION.RELEASE + ") " + android.os.Build.MANUFACTURER
                + " " + android.os.Build.MODEL;
        // Setting http.agent makes this string the default User-Agent for the platform's built-in
        // HTTP connections.
        System.setProperty("http.agent", userAgent);
    }

    public static void onWelcomeRetryClick(final Activity curActivity) {
        // Network data is reloaded on a new background thread.
        new Thread(new Runnable() {
            public void run() {
                NetDataHelper.initNetData();
            }
        }).start();
        // Runs right away on the calling thread, without waiting for initNetData to finish.
        AppGlobals.getmRetry().retryFinish();
    }

    /**
     * Unlike getServerRegion, no region is chosen here: the caller's value is stored as given, and
     * the server type is set from it first.
     */
    public static void setServerRegion(String pRegion) {
        AuxiliaryUtil.setServerType(!"HK".equals(pRegion));

        LoginManager.serverRegion = pRegion;
    }

    public static void showAutoLoginInMain() {
        // Shows the popup only when auto-login is on, LoginManager asks for it to be shown, and a
        // window handler has been registered.
        if (LoginManager.isAutoLogin() && LoginManager.needShowAutoLogin && AppGlobals.getWindowHandleInterface() != null) {
            AppGlobals.getWindowHandleInterface().showLoginOrLogoutPop(AppGlobals.curActivity);
        }
    }

    public static void showLoginByKickOut() {
        // Dismisses any open popup before showing a fresh one, then clears kickedOut so the same
        // kick-out triggers the popup once.
        if (SessionState.kickedOut && AppGlobals.getWindowHandleInterface() != null) {
            AppGlobals.getWindowHandleInterface().dismissLoginOrLogoutPop();
            AppGlobals.getWindowHandleInterface().showLoginOrLogoutPop(AppGlobals.curActivity);
            SessionState.kickedOut = false;
        }
    }

    private static String resolveConnectionError(Context context) {
        // Always returns the no-connection message from AppGlobals' string lookup.
        return getNoConnectionErrorString();
    }

    public static void cancelTimerforSessionExpired() {
        LoginManager.cancelTimerforSessionExpired();
    }

    public static BaseLibFragment getBaseSelectedFragment() {
        return AppGlobals.getBaseSelectedFragment();
    }

    public static String getConnectionErrorString() {
        String msg;
        FragmentActivity act = AppGlobals.curActivity;

        // AppGlobals.curActivity must already be set through setCurActivity; if it is null, this
        // line throws a NullPointerException.
        msg = resolveConnectionError(act.getApplicationContext());

        return msg;
    }

    public static BaseLibFragment getCurrentMainFragment() {
        return AppGlobals.currentMainFragment;
    }

    public static String getIsRestricted() {
        return AppGlobals.isRestricted;
    }

    public static String getIsRestrictedCopy() {
        return AppGlobals.isRestrictedCopy;
    }

    /**
     * 获得主菜单的高度
     */
    public static float getMenuHeight() {
        return AppGlobals.menuHeight;
    }

    public static String getNoConnectionErrorString() {
        return AppGlobals.getString(StringIds.com_talrotia_net_error_no_connection);
    }

    public static String getPreIPOCode() {
        return AppGlobals.preIPOCode;
    }

    public static ExecutorService getRefreshExecutorService() {
        return AppGlobals.refreshExecutorService;
    }

    public static String getUserName() {
        return LoginManager.getUserName();
    }

    public static String getUserPwd() {
        return LoginManager.getUserPwd();
    }

    public static WindowHandleInterface getWindowHandleInterface() {
        return AppGlobals.getWindowHandleInterface();
    }

    public static int getmJumpPosition() {
        return AppGlobals.jumpPosition;
    }

    public static void goToLogout() {
        LoginManager.goToLogout();
    }

    public static void initMenuParam() {
        AppGlobals.initMenuParam();
    }

    public static boolean isJumpFromMenu() {
        return AppGlobals.jumpFromMenu;
    }

    public static boolean isLoginOn() {
        return AppGlobals.loginOn;
    }

    public static boolean isShowingTerminalDialog() {
        return LoginManager.showingTerminalDialog;
    }

    public static void loginQuoteServer(String bundleid, String uname, String upwd) {
        LoginManager.loginQuoteServer(bundleid, uname, upwd);
    }

    public static void requestVerifyCompany() {
        LoginManager.requestVerifyCompany();
    }

    public static void saveUserInfo(String uid, String pwd, boolean userBox, boolean pwdBox, boolean autoBox) {
        LoginManager.saveUserInfo(uid, pwd, userBox, pwdBox, autoBox);
    }

    public static void setCurActivity(FragmentActivity curActivity) {
        AppGlobals.curActivity = curActivity;
    }

    public static void setHandlerInterface(HandlerInterface handlerInterface) {
        NetDataHelper.setHandlerInterface(handlerInterface);
    }

    public static void setIsShowTradingOfAshare(boolean isShow) {
        AppGlobals.setIsShowTradingOfAshare(isShow);
    }

    public static void setJumpFromMenu(Boolean jump) {
        AppGlobals.jumpFromMenu = jump;
    }

    public static void setMainActivity(FragmentActivity mainActivity) {
        AppGlobals.mainActivity = mainActivity;
    }

    public static void setMenuChangeCallBack(MenuChangeCallBack callBack) {
        AppGlobals.setMenuChangeCallBack(callBack);
    }

    public static void setPortfolioHoldingInterface(TradeAPIInterface portfolioHoldingInterface) {
        AppGlobals.setTradeAPIInterface(portfolioHoldingInterface);
    }

    public static void setPreIPOCode(String preIPOCode) {
        AppGlobals.preIPOCode = preIPOCode;
    }

    public static void setRefreshExecutorService(ExecutorService refreshExecutorService) {
        AppGlobals.refreshExecutorService = refreshExecutorService;
    }

    public static void setRetryInterface(RetryInterface retryInterface) {
        AppGlobals.setRetryInterface(retryInterface);
    }

    public static void setSnackBarLoginDialog(Dialog loginDialog) {
        AppGlobals.snackBarLoginDialog = loginDialog;
    }

    public static void setWindowHandleInterface(WindowHandleInterface windowHandleInterface) {
        AppGlobals.setWindowHandleInterface(windowHandleInterface);
    }

    public static void setmJumpPosition(int mJumpPosition) {
        AppGlobals.jumpPosition = mJumpPosition;
    }

    public static void setmLoginOrLogoutCall(LoginOrLogoutViewsInterface logoutCall) {
        LoginManager.loginOrLogoutCall = logoutCall;
    }

    public enum LoginErrorCode {
        CheckVersion(""),
        ClientDeviceBind(""),
        VersionAdapt(""),
        SecondPwdQuestion(""),
        Client2FA(""),
        UserLogin(""),
        QuoteServer(""),
        BSTelleTro("");
        /**
         * Public and not final, so other code can reassign a constant's code at runtime.
         */
        public String code;

        LoginErrorCode(String code) {
            this.code = code;
        }
    }
}
