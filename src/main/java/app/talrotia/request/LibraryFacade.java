/*
 * Gives the app one static entry point into the library. Each method reads or writes static state
 * kept in LibUiUtils, LoginManager, Bmp108Manager, QuoteMapCache or SessionState, so calls made
 * from anywhere share that state. initApplication must run first to store the context and
 * resources. setCurActivity must have run before methods that use the current activity, such as
 * getConnectionErrorString and the login popups. Login, region and fragment changes made here are
 * seen by all library code.
 */
package app.talrotia.request;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.resources.StringIds;

import com.talrotia.library.android.interfaces.AppStatus;
import com.talrotia.library.android.interfaces.HandlerInterface;
import com.talrotia.library.android.interfaces.LoginOrLogoutViewsInterface;
import com.talrotia.library.android.interfaces.MenuChangeCallBack;
import com.talrotia.library.android.interfaces.RetryInterface;
import com.talrotia.library.android.interfaces.TradeAPIInterface;
import com.talrotia.library.android.interfaces.WindowHandleInterface;
import com.talrotia.library.android.util.Bmp108Manager;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.LoginManager;
import com.talrotia.library.external.BaseLibFragment;

import app.cache.QuoteMapCache;
import app.session.SessionState;

import java.util.concurrent.ExecutorService;

public abstract class LibraryFacade {
    /**
     * Empty until initApplication builds it, at which point it is also stored as the JVM
     * http.agent property.
     */
    public static String userAgent = "";

    /**
     * The context is not used; the message comes from the string resources through
     * getNoConnectionErrorString.
     */
    private static String getConnectionErrorFromContext(Context context) {
        return getNoConnectionErrorString();
    }

    public static void beforeStartMainActivity(Activity mActivity) {
        Bmp108Manager.setCollectCount(0);
        LibraryFacade.setHandlerInterface(null);
    }

    public static void cancelTimerforSessionExpired() {
        LoginManager.cancelTimerforSessionExpired();
    }

    public static void changeMainFragment(FragmentActivity pActivity, int container, Fragment fragment) {
        // The quote cache is cleared before the swap, so the new fragment starts from an empty
        // map.
        QuoteMapCache.resetMap();
        FragmentManager manager = pActivity.getSupportFragmentManager();
        try {
            // Pops the top back-stack entry synchronously. A failure, such as an
            // IllegalStateException after state is saved, is printed and the replace still goes
            // ahead.
            manager.popBackStackImmediate();
        } catch (Exception e) {
            e.printStackTrace();
        }
        FragmentTransaction ft = manager.beginTransaction();
        // The secondary fragment is removed in the same transaction as the replace, and its static
        // reference is cleared.
        if (LibUiUtils.getSecBase() != null) {
            ft.remove(LibUiUtils.getSecBase());
            LibUiUtils.setSecBase(null);
        }
        ft.replace(container, fragment);
        // commitAllowingStateLoss does not throw when the activity has already saved its state;
        // the change may then be lost if the activity is later restored.
        ft.commitAllowingStateLoss();
    }

    public static BaseLibFragment getBaseSelectedFragment() {
        return LibUiUtils.getBaseSelectedFragment();
    }

    public static String getConnectionErrorString() {
        // currentActivity must have been set through setCurActivity, otherwise this dereference
        // throws NullPointerException.
        return getConnectionErrorFromContext(LibUiUtils.currentActivity.getApplicationContext());
    }

    public static BaseLibFragment getCurrentMainFragment() {
        return LibUiUtils.primaryFragment;
    }

    /**
     * status of restricted.
     */
    public static String getIsRestricted() {
        return LibUiUtils.isRestricted;
    }

    public static String getIsRestrictedCopy() {
        return LibUiUtils.isRestrictedCopy;
    }

    public static float getMenuHeight() {
        return LibUiUtils.menuUnit;
    }

    public static String getNoConnectionErrorString() {
        return LibUiUtils.getString(StringIds.com_talrotia_net_error_no_connection);
    }

    public static String getPreIPOCode() {
        return LibUiUtils.preIpoCode;
    }

    public static ExecutorService getRefreshExecutorService() {
        return LibUiUtils.singleThreadPool;
    }

    /**
     * Picks and stores LoginManager.loginRegion on every call, so two calls may return different
     * mainland regions.
     */
    public static String getServerRegion() {
        // A restricted flag of "N", in any case, picks a mainland region; any other value, null
        // included, picks HK.
        if ("N".equalsIgnoreCase(LibUiUtils.isRestricted)) {
            try {
                // With a positive time the remainder is 0, 1 or 2: 999 % 3 = 0 gives GZ, while
                // 1000 % 3 = 1 and 1001 % 3 = 2 both give SH, so SH comes up about two times in
                // three.
                int rnd = (int) (System.currentTimeMillis() % 3);
                switch (rnd) {
                    case 0:
                        LoginManager.loginRegion = "GZ";
                        break;
                    case 1:
                        LoginManager.loginRegion = "SH";
                        break;
                    case 2:
                        LoginManager.loginRegion = "SH";
                        break;
                    default:
                        LoginManager.loginRegion = "GZ";
                        break;
                }
            } catch (Exception ex) {
                LoginManager.loginRegion = "GZ";
            }

        } else {
            LoginManager.loginRegion = "HK";
        }
        // isCnServer is recomputed from the result on every call: true for GZ and SH, false for
        // HK.
        LibUiUtils.setIsCnServer(!"HK".equals(LoginManager.loginRegion));
        return LoginManager.loginRegion;
    }

    public static String getUserName() {
        return LoginManager.getUserName();
    }

    public static String getUserPwd() {
        return LoginManager.getUserPwd();
    }

    public static WindowHandleInterface getWindowHandleInterface() {
        return LibUiUtils.getWindowHandleInterface();
    }

    public static int getmJumpPosition() {
        return LibUiUtils.pendingPageIndex;
    }

    public static void goToLogout() {
        LoginManager.goToLogout();
    }

    public static void handleMainExtra(Intent intent) {
        if (intent != null && intent.hasExtra("loginState")) {
            LibUiUtils.useDynamicToken = intent.getBooleanExtra("loginState", false);
            // After this step loggedOut is always the inverse of useDynamicToken; without the
            // extra, both keep their earlier values.
            LibUiUtils.loggedOut = !LibUiUtils.useDynamicToken;
        }
    }

    public static void initApplication(Context context, AppStatus status, String appName, String appVersionName) {

        LibUiUtils.appContext = context;
        LibUiUtils.resources = context.getResources();
        LibUiUtils.setAppStatus(status);

        // Built as appName/appVersionName (Android release) manufacturer model, with single spaces
        // between the parts.
        userAgent = appName + "/" + appVersionName + " (Android " + Build.VERSION.RELEASE + ") " + Build.MANUFACTURER + " " + Build.MODEL;
        System.setProperty("http.agent", userAgent);
    }

    public static void initMenuParam() {
        LibUiUtils.initMenuParam();
    }

    public static boolean isJumpFromMenu() {
        return LibUiUtils.jumpFromMenu;
    }

    public static boolean isLoginOn() {
        return LibUiUtils.useDynamicToken;
    }

    public static boolean isShowingTerminalDialog() {
        // Returns companyVerified unchanged; the ternary adds no other case.
        return LoginManager.companyVerified ? true : false;
    }

    /**
     * login the quote server.
     */
    public static void loginQuoteServer(String userName, String userPassword, String countryCode) {
        LoginManager.loginQuoteServer(userName, userPassword, countryCode);
    }

    public static void onWelcomeRetryClick(Activity mActivity) {

        // Network init runs on a new thread, and retryFinish is called at once on the caller's
        // thread without waiting for it to finish.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bmp108Manager.initNetData();
            }
        }).start();

        LibUiUtils.getmRetry().retryFinish();
    }

    public static void requestVerifyCompany() {
        LoginManager.requestVerifyCompany();
    }

    public static void saveUserInfo(String userName, String userPassword, boolean remeberPwd, boolean autoLogin, boolean quotePwd) {
        LoginManager.saveUserInfo(userName, userPassword, remeberPwd, autoLogin, quotePwd);
    }

    public static void setCurActivity(FragmentActivity activity) {
        LibUiUtils.currentActivity = activity;
    }

    public static void setHandlerInterface(HandlerInterface handlerInterface) {
        Bmp108Manager.setHandlerInterface(handlerInterface);
    }

    public static void setIsShowTradingOfAshare(boolean tag) {
        LibUiUtils.setIsShowTradingOfAshare(tag);
    }

    public static void setJumpFromMenu(Boolean jump) {
        LibUiUtils.jumpFromMenu = jump;
    }

    public static void setMainActivity(FragmentActivity mActivity) {
        LibUiUtils.rootActivity = mActivity;
    }

    public static void setMenuChangeCallBack(MenuChangeCallBack t) {
        LibUiUtils.setMenuChangeCallBack(t);
    }

    public static void setPortfolioHoldingInterface(TradeAPIInterface interFace) {
        LibUiUtils.setTradeAPIInterface(interFace);
    }

    public static void setPreIPOCode(String code) {
        LibUiUtils.preIpoCode = code;
    }

    public static void setRefreshExecutorService(ExecutorService mSingleThreadPool) {
        LibUiUtils.singleThreadPool = mSingleThreadPool;
    }

    public static void setRetryInterface(RetryInterface retry) {
        LibUiUtils.setRetryInterface(retry);
    }

    public static void setServerRegion(String region) {
        // isCnServer is set from the argument before the region is stored. Anything other than
        // exactly "HK", including "hk" and null, counts as a mainland server.
        LibUiUtils.setIsCnServer(!"HK".equals(region));
        LoginManager.loginRegion = region;
    }

    public static void setSnackBarLoginDialog(Dialog mDialog) {
        LibUiUtils.activeDialog = mDialog;
    }

    public static void setWindowHandleInterface(WindowHandleInterface windowHandleInterface) {
        LibUiUtils.setWindowHandleInterface(windowHandleInterface);
    }

    public static void setmJumpPosition(int index) {
        LibUiUtils.pendingPageIndex = index;
    }

    public static void setmLoginOrLogoutCall(LoginOrLogoutViewsInterface call) {
        LoginManager.loginViewsCallback = call;
    }

    /**
     * show the auto login view.
     */
    public static void showAutoLoginInMain() {
        // The popup shows only when auto login is on, quoteFlag is set and a window handler is
        // registered; otherwise the call does nothing.
        if (LoginManager.isAutoLogin() && LoginManager.quoteFlag) {
            if (LibUiUtils.getWindowHandleInterface() != null) {
                LibUiUtils.getWindowHandleInterface().showLoginOrLogoutPop(LibUiUtils.currentActivity);
            }
        }

    }

    public static void showLoginByKickOut() {
        // kickedOut is cleared only after the popup is dismissed and shown again, so without a
        // window handler the flag stays set and a later call tries again.
        if (SessionState.kickedOut) {
            if (LibUiUtils.getWindowHandleInterface() != null) {
                LibUiUtils.getWindowHandleInterface().dismissLoginOrLogoutPop();
                LibUiUtils.getWindowHandleInterface().showLoginOrLogoutPop(LibUiUtils.currentActivity);
                SessionState.kickedOut = false;
            }
        }
    }

    /**
     * Each constant is a single shared object, so assigning its code changes the value for every
     * reader in the process.
     */
    public enum LoginErrorCode {
        /**
         * Every code starts empty; the field is public and can be changed.
         */
        CheckVersion(""),
        ClientDeviceBind(""),
        VersionAdapt(""),
        SecondPwdQuestion(""),
        Client2FA(""),
        UserLogin(""),
        QuoteServer(""),
        BSTelleTro("");
        public String code;

        LoginErrorCode(String code) {
            this.code = code;
        }
    }
}
