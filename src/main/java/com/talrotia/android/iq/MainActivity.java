/*
 * Runs the app's main screen: a bottom radio-group menu whose checked button decides which
 * fragment fills the content area, plus a retry bar, a "more" dialog, an advertisement web view
 * and an optional full-screen ad. onCreate installs a UI handler and callback objects into the
 * shared static facades LibUiUtils and LibraryFacade, builds the views through initViews and
 * buildMenuBar, and then picks the first menu from the login state and from pending flags held in
 * static fields of AppUtil, TradeLoginManager and ModuleManager. Checking a menu button fires
 * changeChecked, which records the current and last menu ids, replaces the refresh executor and
 * swaps the fragment. The TOTP listener, broadcast receiver and trade-day observer registered in
 * onCreate are all removed again in onDestroy.
 */
package com.talrotia.android.iq;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import app.trade.ui.TradeUtil;

import com.comscore.analytics.comScore;
import com.talrotia.android.iq.msg.MsgBase;
import com.talrotia.android.iq.msg.TOTPAuthResponse;
import com.talrotia.android.iq.trade.api.BasicGatewayResponse;
import com.talrotia.delta_asia.DeltaAsiaWebViewUrl;
import com.talrotia.library.android.ModuleManager;
import com.talrotia.library.android.Reconnect;
import com.talrotia.library.android.interfaces.MenuChangeCallBack;
import com.talrotia.library.android.interfaces.RetryInterface;
import com.talrotia.library.android.interfaces.TradeAPIInterface;
import com.talrotia.library.android.interfaces.WindowHandleInterface;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.InitHelper;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.component.TalrotiaCustomToast;
import com.talrotia.library.components.MyRadioGroup;
import com.talrotia.library.components.MyWebView;
import com.talrotia.library.components.TabBarButton;
import com.talrotia.library.components.TradeMsgDialog;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.components.MoreMenuDialog;
import com.talrotia.library.external.MyActivityManager;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.mq.basefragments.BaseFragment;
import com.talrotia.library.mq.basefragments.BaseThemeActivity;
import com.talrotia.library.mq.notification.NotificationUtils;
import com.talrotia.library.utilities.MenuStruct;
import com.talrotia.library.volley.Response;
import com.talrotia.library.volley.VolleyError;
import com.talrotia.mq.setting.SettingHelper;
import com.talrotia.personalcenter.PersonalCenterActivity;

import gateway.ApiRequestCallbacks;
import gateway.MaxQtyRequester;

import account.EdgeToEdgeUtils;

import app.core.TradeConnection;
import app.core.TradeLoginManager;
import app.core.VersionChecker;
import core.TradeStatus;
import app.dividend.OptionFormatter;
import app.dividend.IpoTabFragment;
import app.talrotia.request.LibraryFacade;
import app.talrotia.request.Logger;
import app.talrotia.request.StatusBarUtil;
import navigation.AppRestarter;
import navigation.MenuConfig;
import app.orientation.OrientationListener;
import app.resources3.AttrIds;
import app.resources3.DrawableIds;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.session.RenewSessionParams;
import app.session.RenewSessionRequest;
import app.tfa.TfaHelper;
import app.watchlist.WatchlistManager;

import news.CrazyAdDialog;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Main Activity of the whole app, once entered the app, it should be the only one activity running
 * on the task
 *
 * @see BaseThemeActivity
 */
public class MainActivity extends BaseThemeActivity implements MenuChangeCallBack, RetryInterface, TradeAPIInterface {
    /**
     * Inflated from activity_main in onCreate; initViews, buildMenuBar and setupMoreButton look up
     * all of their child views through it.
     */
    public View rootView;
    /**
     * Set from ModuleManager.getFragment on each menu change in changeChecked, so it becomes null
     * when that lookup returns null; operateMorePop calls its onMenuDismiss.
     */
    BaseFragment currentFragment;
    /**
     * Set to true in onPause and back to false in onResume; while it is true, the layout-change
     * listener skips the device-parameter refresh.
     */
    private boolean paused = false;
    /**
     * Each button's view id is its menu id, so checking an id selects that menu. The field is
     * assigned in initViews, so changeMainMenu, changeChecked, changeLan and changeMainTheme need
     * initViews to have run first.
     */
    private MyRadioGroup menuRadioGroup;
    /**
     * Null until showMorePop first runs; each call replaces it with a new dialog. isWindowShowing
     * and operateMorePop read it.
     */
    private MoreMenuDialog morePopup;
    /**
     * Assigned in initViews; retry shows it, retryFinish hides it and setMargin moves it, so none
     * of these may run before initViews.
     */
    public LinearLayout retryLayout;
    /**
     * Tapping this text refreshes the current main fragment; retry resets its text before it shows
     * the bar.
     */
    private TransTextView retryText;

    int[] activityAnimIds;

    /**
     * 底部菜单列表中，需要跟踪是否已交易登入的菜单索引
     */
    private final List trackedMenuIds = Arrays.asList(0, 3);

    /**
     * Created in initViews and added as a lifecycle observer. It stays null when onCreate skips
     * initViews, and updateAD checks for that.
     */
    private AdWebViewManager adWebViewManager;
    /**
     * 消息处理器，用于接收和处理来自其他组件的消息
     */
    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {
        // Installed through LibUiUtils.setHandler in onCreate and chosen by msg.what; codes not
        // listed here are ignored. In this file only code 21 is sent, by the root layout listener.
        // Case 1 unboxes msg.obj as an Integer, so a sender must put a boxed int there.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 16:
                    AppUtil.showErrorMsg(LibUiUtils.getString(StringIds.com_talrotia_net_error) + " (11000)");
                    break;
                case 21:
                    // Re-applies the login dialog's window attributes after the root view's height
                    // changes, and only while that dialog is showing.
                    if (LoginDialog.isShowing())
                        LoginDialog.setDialogWindowAttr();
                    break;
                case 15:
                    // Dismisses whatever dialog AppUtil.msgDialog holds; does nothing when there
                    // is none.
                    TradeMsgDialog tradeMsgDialog = AppUtil.msgDialog;
                    if (tradeMsgDialog != null)
                        tradeMsgDialog.dismiss();
                    break;
                case 1:
                    // The reconnection type carried in obj goes to the Reconnect activity as the
                    // "tcpType" extra. That activity is started for result with request code 0
                    // from LibUiUtils.currentActivity, which need not be this activity.
                    int reconnType = (int) msg.obj;
                    Intent intent = new Intent(LibUiUtils.currentActivity, Reconnect.class);
                    intent.putExtra("tcpType", reconnType);
                    LibUiUtils.currentActivity.startActivityForResult(intent, 0);
                    break;
                case 13:
                    AppUtil.showMessage(StringIds.com_talrotia_timeout_logout, false);
                    break;
                case 11:
                    // Codes 11 and 12 both show a custom toast; code 11 uses the default duration,
                    // and code 12 shows the wrong-password text for Toast.LENGTH_LONG.
                    new TalrotiaCustomToast(LibUiUtils.currentActivity)
                            .setText(LibUiUtils.appContext.getString(StringIds.com_talrotia_net_error))
                            .show();
                    break;
                case 12:
                    new TalrotiaCustomToast(LibUiUtils.currentActivity)
                            .setText(LibUiUtils.appContext.getString(StringIds.com_talrotia_login_error_pass))
                            .setDuration(Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };


    private CrazyAdDialog crazyAdPopup;

    /**
     * Null until a successful response in showCrazyAd creates the dialog; onDestroy sets it back
     * to null.
     */
    public CrazyAdDialog getCrazyAdPopup() {
        return crazyAdPopup;
    }

    /**
     * 处理消息，当前仅支持处理 "totpAuth" 类型的消息
     *
     * @param msg 消息
     */
    @Override
    protected void handleMsg(MsgBase msg) {
        // Messages reach this method because onCreate registers the activity with TradeConnection
        // under "totpAuth". Any other message type is dropped.
        if (msg.getMsgType().equals("totpAuth")) {
            handleTotpAuth((TOTPAuthResponse) msg);
        }
    }

    /**
     * 创建主界面，加载布局并初始化所需资源
     *
     * @param savedInstanceState 保存实例状态的 Bundle 对象
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TradeStatus.active = false;
        // The version check that Welcome started waits for this screen before it shows its dialog.
        VersionChecker.checkPending = false;
        activityAnimIds = SettingHelper.getActivityAnim(this);
        // The layout listener below sends message 21 through LibUiUtils.uiHandler, so this handler
        // must be installed before any layout pass.
        LibUiUtils.setHandler(uiHandler);
        PermissionHelper.initPermissions();
        LibraryFacade.handleMainExtra(getIntent());
        // These three calls point the facade at this instance. Its sendAPIPortfolioHolding
        // forwards to MaxQtyRequester, and its changeMainMenu, changeLan and operateMorePop handle
        // menu callbacks.
        LibraryFacade.setCurActivity(this);
        LibraryFacade.setPortfolioHoldingInterface(this);
        LibraryFacade.setMenuChangeCallBack(this);
        // Popups requested through the facade go to this instance: login or logout goes to
        // LoginDialog and exit goes to showExitWindow. isWindowShowing is true while either the
        // more dialog or the login dialog is up, and changeChecked uses it to avoid opening a
        // second login popup.
        LibraryFacade.setWindowHandleInterface(new WindowHandleInterface() {

            @Override
            public void showLoginOrLogoutPop(Context context) {
                LoginDialog.show(context);
            }

            @Override
            public void dismissLoginOrLogoutPop() {
                LoginDialog.dismissLoginOrLogoutPop();
            }

            @Override
            public void showExitPop() {
                showExitWindow(MainActivity.this);
            }

            @Override
            public boolean isWindowShowing() {
                return (morePopup!=null&&morePopup.isShowing()) || LoginDialog.isShowing();
            }
        });


        LibraryFacade.setIsShowTradingOfAshare(false);
        // Inflated with a null parent, so the root's XML layout params are not applied at this
        // point; setContentView attaches it further below.
        rootView = getLayoutInflater().inflate(LayoutIds.activity_main, null);
        rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (paused) {
                    return; // NO-OP
                }
                // 布局高度改变时重新初始化设备参数
                int currentKeypadHeight = bottom - top;
                // The value is the root view's height, not a keypad measurement. Example: if the
                // root shrinks from 2000 px to 1200 px, device params are re-read,
                // fullDisplayHeight becomes 1200 and message 21 refits the login dialog. A layout
                // pass with the same height does nothing.
                if (currentKeypadHeight != oldBottom - oldTop) {
                    InitHelper.initDeviceParams(MainActivity.this);
                    LibUiUtils.fullDisplayHeight = currentKeypadHeight;
                    LibUiUtils.uiHandler.sendEmptyMessage(21);
                }
            }
        });
        EdgeToEdgeUtils.enableEdgeToEdge(this);
        EdgeToEdgeUtils.applyInsetFix(rootView);
        setContentView(rootView);

        Logger.debug("isStaticDataExist", "Main onCreate : " + Welcome.isWelcomeFinished);
        // When Welcome has not finished, the app is relaunched and no views are initialised, so
        // menuRadioGroup, retryLayout and adWebViewManager stay null. The code after this if/else
        // (redirects, login popup, ad, registrations) still runs in both cases.
        if (!Welcome.isWelcomeFinished) {
            AppRestarter.relaunch();
        } else {
            initViews();

            // 初始化屏幕方向监听器
            LibUiUtils.setmOrientationEventListener(new OrientationListener(MainActivity.this));
            // The orientation listener is created for this activity, a message is shown if the
            // device cannot detect orientation, and the listener is then left disabled.
            if (!LibUiUtils.getmOrientationEventListener().canDetectOrientation()) {
                AppUtil.showMessage("Can't Detect Orientation!", false);
            }
            LibUiUtils.getmOrientationEventListener().disable();
            LibraryFacade.showAutoLoginInMain();
            // changeLan sets this flag before recreate(), so after a language-change recreation
            // the more dialog reopens with isOrientationCW true. The flag is cleared first so it
            // applies once.
            if (AppUtil.reopenMorePop) {
                AppUtil.reopenMorePop = false;
                showMorePop(true);
            }
            // The first menu is chosen by comparing the login state saved at the previous creation
            // (written below to AuxiliaryUtil.lastLoginState) with the current one. After a fresh
            // login, disclaimers are shown and the saved menu or menu 6 is selected. After a
            // logout, menu 3 is selected. With no change, the saved current menu is kept.
            if (!AuxiliaryUtil.lastLoginState && LibraryFacade.isLoginOn()) {
                TradeUtil.showDisclaimerDialog(this);
                if (AppUtil.pendingReqCodes.size() <= 0) {
                    // The mainland alert is shown only when no request codes are waiting to be
                    // launched.
                    TradeUtil.showUserNotInMainlandChinaAlertDialog(this);
                }

                if (!AppUtil.suppressInitialMenu && !TradeLoginManager.pendingAuth) {
                    // A saved current menu id of 1 is replaced by 3; any other saved id is
                    // restored as it is.
                    if (ModuleManager.curMenuId == 1) {
                        changeMainMenu(3);
                    } else {
                        changeMainMenu(ModuleManager.curMenuId);
                    }
                    // Pending request codes are used up one at a time. Example: with [10121,
                    // 9994], 10121 is removed and started with its title from reqCodeTitles, and
                    // [9994] stays in the list.
                    if (AppUtil.pendingReqCodes.size() > 0) {
                        Integer reqCode = (Integer) AppUtil.pendingReqCodes.get(0);
                        AppUtil.pendingReqCodes.remove(0);
                        AppUtil.pendingTitle = (String) AppUtil.reqCodeTitles.get(reqCode);
                        AppUtil.startCommonAct(reqCode);
                    }
                } else {
                    // Close any other windows that were opened before login
                    if (TradeLoginManager.pendingAuth && morePopup != null && morePopup.isShowing()) {
                        morePopup.dismiss();
                    }

                    // The flag is consumed so it affects only this creation; menu 6 is then
                    // selected, and because the user is logged in, changeChecked switches to it
                    // without a login popup.
                    AppUtil.suppressInitialMenu = false;
                    changeMainMenu(6);
                }

            } else if (AuxiliaryUtil.lastLoginState && !LibraryFacade.isLoginOn()) {
                changeMainMenu(3);
            } else {
                changeMainMenu(ModuleManager.curMenuId);
            }
            NotificationUtils.registerAlert4Server(NotificationUtils.getRegId(), false);
            // Saved here so the next creation can detect a login-state change in the check above.
            AuxiliaryUtil.lastLoginState = LibraryFacade.isLoginOn();
            MyActivityManager.getInstance().clearBackgroundActivity(MainActivity.this);
            //观察是否为同一交易日
            AuxiliaryUtil.isSameTradeDay().observe(this, sameTradeDayObserver);
            if (LibraryFacade.isLoginOn()) {
                // When logged in and the HK quote type is SS, the push id is updated and the
                // watchlist maps are emptied and reloaded through getAllPorMap(true).
                if (ConfigurationUtils.isHkQuoteTypeSs()) {
                    NotificationUtils.updatePid();
                    //reset port porCodes ,porMap
                    WatchlistManager.getPorMap().clear();
                    WatchlistManager.getPorCodes().clear();
                    WatchlistManager.getAllPorMap(true);
                }
            }
            showIntentMessage();
            // When logged out, the trade-login flags are cleared and the trade base URL is reset
            // to the configured trade_url string.
            if (!LibraryFacade.isLoginOn()) {
                TradeLoginManager.pendingAuth = false;
                TradeLoginManager.registered = false;
                TradeLoginManager.tradeBaseUrl = AuxiliaryUtil.getString(StringIds.trade_url);
            }
        }

        // Called once per creation. It acts on at most one pending redirect flag, and only when
        // the user is logged in.
        handleLoginRedirects();
        // Any login popup already open is closed first. A non-empty pending message is shown in
        // the new login dialog and then reset to ""; otherwise the plain login or logout popup
        // opens. The flag is cleared afterwards.
        if (AppUtil.pendingLoginPop) {
            LibraryFacade.getWindowHandleInterface().dismissLoginOrLogoutPop();
            if (!TextUtils.isEmpty(AppUtil.pendingLoginMessage)) {
                LoginDialog.show(this, AppUtil.pendingLoginMessage);
                AppUtil.pendingLoginMessage = "";
            } else {
                LibraryFacade.getWindowHandleInterface().showLoginOrLogoutPop(this);
            }
            AppUtil.pendingLoginPop = false;
        }

        // Show crazy ad dialog (advertisement)
        showCrazyAd(6);
        // Routes "totpAuth" messages to handleMsg; onDestroy removes this registration.
        TradeConnection.register("totpAuth", this);
        DeepLinkHandler.handleUnhandledDeepLinkLanding();
        // The sign-in service's pushes: a login waiting for this device's approval opens the quick login.
        LocalBroadcastManager.getInstance(this).registerReceiver(faReceiver,
                new IntentFilter("com.telletro.biometric.r2fas.uap.intent.action.FCM_NOTIFICATION"));
    }

    /**
     * Field initialisers run before onCreate, so the receiver exists when onCreate registers it.
     * faLogin opens QuickLoginAuthenticationActivity with the quick-login action and the received
     * id in the "srvUserId" extra.
     */
    private final MainActivityBroadcastReceiver faReceiver = new MainActivityBroadcastReceiver(new MainActivityBroadcastReceiver.FaLoginListener() {
        @Override
        public void faLogin(String id) {
            startActivity(new Intent("com.telletro.biometric.r2fas.uap.intent.action.QUICK_LOGIN_AUTH")
                    .setClass(MainActivity.this, QuickLoginAuthenticationActivity.class).putExtra("srvUserId", id));
        }
    });

    /**
     * 记录同一交易日状态的变化
     */
    private Observer<Boolean> sameTradeDayObserver = new Observer<Boolean>() {
        // Kept in a field so that onDestroy can remove the same observer instance; it only logs
        // the new value.
        @Override
        public void onChanged(Boolean isSameTradeDay) {
            Logger.debug("BS_CN", "CCOGMap isSameTradeDay = " + isSameTradeDay);
        }
    };

    /**
     * 应用程序销毁时的清理工作
     */
    @Override
    protected void onDestroy() {
        // A more dialog that is still showing is dismissed before super.onDestroy, because a
        // dialog left on a destroyed activity's window is reported by Android as a leaked window.
        // The crazy-ad reference is only set to null here.
        AppUtil.onMainActivityDestroy();
        AuxiliaryUtil.isSameTradeDay().removeObserver(sameTradeDayObserver);
        if (crazyAdPopup != null) {
            crazyAdPopup = null;
        }
        if (null != morePopup && morePopup.isShowing()) {
            morePopup.dismiss();
        }
        super.onDestroy();
        TradeConnection.deregister("totpAuth", this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(faReceiver);
    }

    /**
     * 应用程序暂停状态下的处理逻辑
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Foreground tracking is reported only while comScore mode is on, paired with
        // onEnterForeground in onResume.
        if (ConfigurationUtils.isComScoreModeOn()) comScore.onExitForeground();
        paused = true;
    }


    /**
     * 处理按键事件，主要处理返回按钮的逻辑
     *
     * @param keyCode 按键代码
     * @param event   按键事件
     * @return 是否已经处理该按键事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key-down is handed to AppUtil.handleOnKeyBack, and its return value decides
        // whether the event is consumed; every other key goes to the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return AppUtil.handleOnKeyBack();
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 当应用程序从后台恢复到前台时调用，重新登记当前界面
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (ConfigurationUtils.isComScoreModeOn()) comScore.onEnterForeground();
        paused = false;
        // These calls run on every resume. setMainActivity and setRetryInterface are made only
        // here, so retry callbacks from the facade reach this instance only after its first
        // onResume.
        LibraryFacade.setCurActivity(this);
        LibraryFacade.setMainActivity(this);
        LibraryFacade.setRetryInterface(this);
        LibraryFacade.showLoginByKickOut();
        TfaHelper.checkDeviceWhetherSupportFingerprint(this);
    }

    /**
     * 从保存的实例状态中恢复状态
     *
     * @param savedInstanceState 保存实例状态的 Bundle 对象
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A login dialog still showing after state restore is dismissed; if dismiss throws, its
        // views are cleared instead.
        if (null != LoginDialog.loginDialog && LoginDialog.loginDialog.isShowing()) {
            try {
                LoginDialog.loginDialog.dismiss();
            } catch (Exception e) {
                LoginDialog.clearLoginViews();
            }
        }
    }

    /**
     * 重试界面完成状态的处理逻辑
     */

    @Override
    public void retryFinish() {
        // Posted to the view so callers on any thread change visibility on the UI thread.
        // retryLayout is set only in initViews.
        retryLayout.post(new Runnable() {
            @Override
            public void run() {
                if (retryLayout.getVisibility() != View.GONE) {
                    retryLayout.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * 处理活动结果，交由父类处理
     *
     * @param requestCode 请求代码
     * @param resultCode  结果代码
     * @param data        结果数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 显示重试界面
     */
    @Override
    public void retry() {
        // Posted to the view like retryFinish. Loading indicators of the current main fragment are
        // dismissed on every call, but the text and visibility are set only when the bar is not
        // already visible.
        retryLayout.post(new Runnable() {
            @Override
            public void run() {
                LibraryFacade.getCurrentMainFragment().dismissAllLoading();
                if (retryLayout.getVisibility() != View.VISIBLE) {
                    retryText.setText(AuxiliaryUtil.getString(StringIds.com_talrotia_retry));
                    retryLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 显示退出确认对话框
     *
     * @param context 上下文
     */
    public void showExitWindow(final Activity context) {
        // The dialog cannot be cancelled with back or an outside tap, and its negative button does
        // nothing. Confirm sets MyApplication.exitPending before it finishes the given activity;
        // any exception there is only printed.
        Dialog alertDialog = new AlertDialog.Builder(context).
                setMessage(AuxiliaryUtil.getString(StringIds.com_talrotia_exit_the_system))
                .setNegativeButton(context.getResources().getString(StringIds.com_talrotia_cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setPositiveButton(context.getResources().getString(StringIds.com_talrotia_confirm), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            MyApplication.exitPending = true;
                            context.finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).setCancelable(false).
                        create();
        alertDialog.show();
    }

    /**
     * 主界面切换主题的逻辑
     */
    public void changeMainTheme(boolean isDismiss) {
        // The theme is applied; when isDismiss is true, showMorePop shows a fresh more dialog in
        // place of the old one. The menu list and bar are then rebuilt, cached basesLists are
        // emptied, the check is cleared, and the menu in ModuleManager.lastMenuId is selected
        // again.
        AppUtil.setTheme(this, true);
        if (isDismiss) showMorePop(false);
        MenuConfig.init();
        buildMenuBar();
        ModuleManager.basesLists.clear();
        menuRadioGroup.clearCheck();
        changeMainMenu(ModuleManager.lastMenuId);
    }

    /**
     * 切换语言后重建界面或重新构筑菜单
     */
    @Override
    public void changeLan() {
        // From API 24 on, the activity is recreated, and reopenMorePop makes the next onCreate
        // reopen the more dialog; the open dialog is dismissed first. Older versions rebuild the
        // menu in place, in the same steps as changeMainTheme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            AppUtil.reopenMorePop = true;
            if (null != morePopup && morePopup.isShowing()) {
                morePopup.dismiss();
            }
            recreate();
        } else {
            showMorePop(false);
            MenuConfig.init();
            buildMenuBar();
            ModuleManager.basesLists.clear();
            menuRadioGroup.clearCheck();
            changeMainMenu(ModuleManager.lastMenuId);
        }
    }

    /**
     * 切换到主菜单的逻辑
     *
     * @param menuId 菜单项的标识符
     */
    @Override
    public void changeMainMenu(int menuId) {
        int tempId = menuId;
        // The button is looked up by the menu id used as its view id; an id with no button or a
        // view that is not a RadioButton leaves the menu unchanged. Checking a button fires the
        // group's listener from initViews, which calls changeChecked.
        View currentView = menuRadioGroup.findViewById(tempId);
        if (currentView instanceof RadioButton) {
            ((RadioButton) menuRadioGroup.findViewById(tempId)).setChecked(true);
        }
    }

    /**
     * 根据菜单项标识符进行切换的逻辑
     *
     * @param menuId 选中的菜单项标识符
     */
    public void changeChecked(int menuId) {
        // 未登录时不切换到该菜单，改为显示登录窗口
        if (menuId == 6 && !LibraryFacade.isLoginOn()) {
            // Menu 6 is not opened while logged out. loginRequested is set, the login popup opens
            // unless another window is showing, and the group is checked back to the current menu,
            // or to 3 when the current menu is 6. Example: current 3, tap 6, popup shown,
            // selection returns to 3.
            AppUtil.loginRequested = true;
            if (!LibraryFacade.getWindowHandleInterface().isWindowShowing())
                LibraryFacade.getWindowHandleInterface().showLoginOrLogoutPop(this);
            menuRadioGroup.check(ModuleManager.curMenuId == 6 ? 3 : ModuleManager.curMenuId);
            return;
        }
        // The previous id is kept so changeMainTheme and changeLan can restore it through
        // lastMenuId.
        ModuleManager.lastMenuId = ModuleManager.curMenuId;
        ModuleManager.curMenuId = menuId;
        // shutdownNow interrupts running refresh tasks and drops queued ones, and the new menu
        // gets a fresh single-thread pool, so earlier refresh work does not carry on across the
        // switch.
        LibraryFacade.getRefreshExecutorService().shutdownNow();
        LibraryFacade.setRefreshExecutorService(Executors.newFixedThreadPool(1));
        try {
            // The retry bar is hidden on every menu change. An exception while getting or
            // switching the fragment is only printed, and the menu ids updated above stay changed.
            retryFinish();
            currentFragment = ModuleManager.getFragment(menuId);
            if (currentFragment != null) {
                LibraryFacade.changeMainFragment(this, ViewIds.main_content, currentFragment);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            menuRadioGroup.invalidate();
    }

    /**
     * 显示"更多"菜单，已显示的先关闭
     *
     * @param isOrientationCW 屏幕方向模式
     */
    public void showMorePop(boolean isOrientationCW) {
        // A dialog that is still showing is dismissed before the field is replaced, because once
        // the reference is overwritten this class can no longer close it.
        if (null != morePopup) {
            if (morePopup.isShowing()) {
                morePopup.dismiss();
            }
        }
        morePopup = new MoreMenuDialog(this, android.R.style.Theme_Translucent_NoTitleBar, isOrientationCW);
        morePopup.show();
        // The status-bar colour is applied after show().
        StatusBarUtil.setDialogColor(morePopup);
    }

    /**
     * 操作"更多"菜单，目前仅支持 "dismiss"
     *
     * @param op 操作名称
     */
    @Override
    public void operateMorePop(String op) {
        // Only "dismiss" has an effect, and only while the dialog is showing; the current fragment
        // is told before the dialog closes.
        if (null != morePopup && morePopup.isShowing()) {
            if (op.equals("dismiss")) {
                if (currentFragment != null)
                    currentFragment.onMenuDismiss();
                morePopup.dismiss();
            }
        }
    }

    /**
     * 根据传入参数发出持仓查询API请求
     *
     * @param handler       消息处理器
     * @param accountId     请求参数
     * @param quoteCurrency 请求参数
     */
    @Override
    public void sendAPIPortfolioHolding(Handler handler, String accountId, String quoteCurrency) {
        MaxQtyRequester.sendQuoteAPIPortfolioHolding(handler, accountId, quoteCurrency);
    }

    /**
     * 实现接口方法，跳转到个人中心
     */
    @Override
    public void jumpToAccount() {
        Intent intent = new Intent(this, PersonalCenterActivity.class);
        this.startActivity(intent);
    }

    /**
     * 处理登录重定向，包括跳转到交易、显示声明、显示账户消息等操作
     */
    private void handleLoginRedirects() {
        // The flags are tested in this fixed order, and only the first one set is acted on and
        // cleared. Example: if pendingStatement and pendingCashIn are both true, the statement
        // screen starts with request 10121 and pendingCashIn stays true for a later call.
        if (LibraryFacade.isLoginOn()) {
            if (AppUtil.needJumpToTrade) {
                // A trade jump stores a bundle with SRC 0 and NEED_JUMPTO 1 as
                // AppUtil.notificationBundle, sets tab index 0 and switches to menu 6 through
                // ModuleManager.
                Bundle bundle = new Bundle();
                bundle.putInt("SRC", 0);
                bundle.putInt("NEED_JUMPTO", 1);
                AppUtil.notificationBundle = bundle;
                LibUiUtils.jumpTabIndex = 0;
                ModuleManager.changeMainMenu(6);
                AppUtil.needJumpToTrade = false;
            } else if (AppUtil.pendingStatement) {
                AppUtil.pendingTitle = AuxiliaryUtil.getString(StringIds.com_talrotia_statement_message);
                int reqCode = 10121;
                AppUtil.startCommonAct(reqCode);
                AppUtil.pendingStatement = false;
            } else if (AppUtil.pendingFundTrade) {
                AppUtil.pendingTitle = AuxiliaryUtil.getString(StringIds.com_talrotia_menu_fund_trade);
                AppUtil.startCommonAct(10151);
                AppUtil.pendingFundTrade = false;
            } else if (AppUtil.pendingIntegratedPortfolio) {
                AppUtil.pendingTitle = AuxiliaryUtil.getString(StringIds.com_talrotia_menu_integrated_portfolio);
                AppUtil.startCommonAct(10152);
                AppUtil.pendingIntegratedPortfolio = false;
            } else if (AppUtil.pendingPortfolioCashInOut) {
                // Unlike the other branches, cash in/out only sets the title and switches to menu
                // 2 instead of starting a common activity.
                AppUtil.pendingTitle = AuxiliaryUtil.getString(StringIds.trade_portfolio_cashinout);
                ModuleManager.changeMainMenu(2);
                AppUtil.pendingPortfolioCashInOut = false;
            } else if (AppUtil.pendingPromotionMessage) {
                AppUtil.pendingTitle = AuxiliaryUtil.getString(StringIds.com_talrotia_title_promotion_message);
                int reqCode = 9994;
                AppUtil.startCommonAct(reqCode);
                AppUtil.pendingPromotionMessage = false;
            } else if (AppUtil.pendingAccountMessage) {
                AppUtil.pendingTitle = AuxiliaryUtil.getString(StringIds.com_talrotia_title_account_message);
                int reqCode = 9993;
                AppUtil.startCommonAct(reqCode);
                AppUtil.pendingAccountMessage = false;
            } else if (AppUtil.pendingDividendTab) {
                // 关闭"更多"菜单
                LibUiUtils.getMenuChangedCallback().operateMorePop("dismiss");
                // After menu 5 is selected, the IPO sub-menu and the view pager are reset to their
                // first entries, but only when the OptionFormatter instance and each part exist.
                LibUiUtils.getMenuChangedCallback().changeMainMenu(5);
                OptionFormatter dividendFragment = OptionFormatter.instance;
                if (dividendFragment != null) {
                    IpoTabFragment ipoTabFragment = dividendFragment.ipoTabFragment;
                    if (ipoTabFragment != null) {
                        ipoTabFragment.changeSubMenu(0);
                    }
                    // 确保显示第一个选项卡
                    ViewPager viewPager = OptionFormatter.instance.viewPager;
                    if (viewPager != null) {
                        viewPager.setCurrentItem(0);
                    }
                }
                AppUtil.pendingDividendTab = false;
            } else if (AppUtil.pendingCashIn) {
                AppUtil.pendingTitle = LibUiUtils.getString(StringIds.edda_cashin);
                AppUtil.startCommonAct(21002);
                AppUtil.pendingCashIn = false;
            }
        }
    }

    /**
     * 构筑下方菜单
     */
    private void buildMenuBar() {
        // All buttons are removed first, so repeated calls rebuild the bar instead of adding to
        // it. Both theme colours fall back to white when the attribute is missing.
        menuRadioGroup.removeAllViews();
        TypedArray ta = LibUiUtils.currentActivity.obtainStyledAttributes(new int[]{AttrIds.com_talrotia_nav_more_bg, AttrIds.com_talrotia_nav_bar_line});
        int moreBgColor = ta.getColor(0, Color.WHITE);
        int menuLineColor = ta.getColor(1, Color.WHITE);
        // buildMenuBar then replaces the more button's layout params with moreWidth and
        // menuHeight, so the later values decide its final size.
        setupMoreButton(moreBgColor, 30);

        View more = rootView.findViewById(ViewIds.menu_more);
        ImageView moreImg = (ImageView) rootView.findViewById(ViewIds.menu_more_img);
        // The "more" button keeps a 165:132 width-to-height ratio. Example: menuUnit 130
        // gives height 132 and width 132*165/132 = 165.
        float menuHeight = LibUiUtils.menuUnit + 2 * 1.0f;
        int moreWidth = (int) (menuHeight * 165 / 132);
        more.setLayoutParams(new LinearLayout.LayoutParams(moreWidth, (int) menuHeight));
        moreImg.setLayoutParams(new LinearLayout.LayoutParams(moreWidth, (int) menuHeight));
        moreImg.setImageDrawable(LibUiUtils.getDrawable(AppUtil.isDark() ? DrawableIds.tab_bar_more_black : DrawableIds.tab_bar_more_white));
        moreImg.invalidate();
        View menuLine = rootView.findViewById(ViewIds.menu_line);
        menuLine.setBackgroundColor(menuLineColor);

        int size = MenuConfig.menuList.size(); // 动态加入菜单项
        // Menu buttons share the screen width left after the more button. Example: 1080 px wide
        // with moreWidth 165 and 4 menus gives (1080 - 165) / 4 = 228 px each, and integer
        // division leaves 3 px unused. MenuConfig.menuList must not be empty here, since the
        // division by size would throw.
        int width = (AuxiliaryUtil.getScreenWidth() - moreWidth) / size;
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(width, RadioGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;

        for (int i = 0; i < size; i++) {
            TabBarButton menuBtn = new TabBarButton(this);
            MenuStruct struct = (MenuStruct) MenuConfig.menuList.get(i);
            int menuId = struct.getMenuId();
            menuBtn.setId(menuId);
            String text = AuxiliaryUtil.getString(struct.getNameRes());
            int iconId = struct.getIcon();
            // The dot test uses the list position i, not the menu id, so positions 0 and 3 get
            // state 3 while a TOTP auth is pending, and all others get state 2.
            boolean dot = TradeLoginManager.pendingAuth && trackedMenuIds.contains(i);
            menuBtn.setState(text, iconId, dot ? 3 : 2, 11);
            menuBtn.setGravity(Gravity.CENTER);
            // A tap also reaches onMenuClicked, which refreshes and scrolls the page only when the
            // tapped menu's fragment is already shown, and logs shortcut events.
            menuBtn.setOnClickListener(v -> onMenuClicked(menuId, v));
            // All buttons share the same params object, so each one has the same width.
            menuRadioGroup.addView(menuBtn, i, params);
        }
        // The create-account view takes one menu cell's width and is shown only while logged out.
        View createAcc = rootView.findViewById(ViewIds.create_account);
        createAcc.getLayoutParams().width = width;
        if (LibraryFacade.isLoginOn())
            createAcc.setVisibility(View.GONE);
        else
            createAcc.setVisibility(View.VISIBLE);

        // Both holders take one cell's width, and the fourth one is offset by three widths.
        // Example: width 228 gives a left margin of 684, the fourth cell, matching positions 0 and
        // 3 in trackedMenuIds. They are shown only while a TOTP auth is pending; their empty click
        // listeners make them clickable, so taps that reach them do nothing.
        View tradeHolder = rootView.findViewById(ViewIds.first_item);
        View pendingHolder = rootView.findViewById(ViewIds.fourth_item);
        tradeHolder.getLayoutParams().width = width;
        pendingHolder.getLayoutParams().width = width;
        if (pendingHolder.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) pendingHolder.getLayoutParams()).setMargins(width * 3, 0, 0, 0);
        }
        if (TradeLoginManager.pendingAuth) {
            tradeHolder.setVisibility(View.VISIBLE);
            pendingHolder.setVisibility(View.VISIBLE);
            tradeHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            pendingHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        } else {
            tradeHolder.setVisibility(View.GONE);
            pendingHolder.setVisibility(View.GONE);
        }
    }

    private void setupMoreButton(int bg_color, int dpValue) {
        // A non-positive dp value leaves the more button untouched, hidden or not; otherwise it is
        // shown, resized through AuxiliaryUtil.reSizeView and wired to open the more dialog.
        if (dpValue <= 0) return;
        View more = rootView.findViewById(ViewIds.menu_more);
        more.setVisibility(View.VISIBLE);
        AuxiliaryUtil.reSizeView(more, dpValue, 0);
        more.setBackgroundColor(bg_color);
        more.setOnClickListener(this::onMoreClicked);
    }

    /**
     * 初始化Views
     */
    private void initViews() {
        // initMenuParam runs before getMenuHeight is read below. The software layer type turns off
        // hardware acceleration for the whole root view.
        LibraryFacade.initMenuParam();
        rootView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        retryLayout = (LinearLayout) rootView.findViewById(ViewIds.retry_Layout);
        retryText = (TransTextView) rootView.findViewById(ViewIds.retry);
        retryText.setOnClickListener(new View.OnClickListener() {

                                          @Override
                                          public void onClick(View v) {
                                              LibraryFacade.getCurrentMainFragment().refresh();
                                          }
                                      }
        );
        View menu = rootView.findViewById(ViewIds.menu);
        menuRadioGroup = (MyRadioGroup) rootView.findViewById(ViewIds.menu_radiogroup);
        RelativeLayout.LayoutParams menuParams = (RelativeLayout.LayoutParams) menu.getLayoutParams();
        menuParams.height = (int) LibraryFacade.getMenuHeight();
        MenuConfig.init();// 构筑menuList
        buildMenuBar();// 构筑底部菜单
        ModuleManager.basesLists.clear();
        // Every change of the checked id, whether from a tap, check() or setChecked, goes through
        // changeChecked.
        menuRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                changeChecked(checkedId);
            }
        });

        // Registered as a lifecycle observer so that the ad manager follows this activity's
        // lifecycle events.
        MyWebView adView = (MyWebView) rootView.findViewById(ViewIds.webview_ad);
        adWebViewManager = new AdWebViewManager(this, adView);
        getLifecycle().addObserver(adWebViewManager);
    }

    private void onMoreClicked(View v) {
        // The more button always opens the dialog with isOrientationCW false.
        showMorePop(false);
    }

    private void onMenuClicked(int menuId, View v) {
        BaseFragment fragment = ModuleManager.getFragment(menuId);
        // The fragments are compared by reference. Tapping the menu already on screen refreshes it
        // and scrolls it to the top, while tapping another menu leaves the switch to the check
        // listener.
        if (fragment == LibraryFacade.getCurrentMainFragment()) {
            LibraryFacade.getCurrentMainFragment().refreshBaseAndScrollTop();
        }

        logShortcutEvent(menuId);
    }

    /**
     * 未登录且首次启动时请求并显示全屏广告
     */
    private void showCrazyAd(final int adId) {
        // The ad is requested only when logged out and Welcome.isStartupEnabled is set. The flag
        // is cleared before the request, so later creations, including recreate(), do not request
        // it again. The response body is only logged, and login is checked again because it may
        // change while the request is in flight.
        if (LibraryFacade.isLoginOn() || (!Welcome.isStartupEnabled)) {
            return;
        }

        Welcome.isStartupEnabled = false;
        RequestCommand.send4StringData(new Response.Listener<String>() {
            @Override
            public void onResponse(@NonNull String response) {
                Logger.debug("CrazyAd", "ok : " + response);
                if (LibraryFacade.isLoginOn()) {
                    return;
                }

                // onCreate passes 6; -999 selects the constructor that takes no ad id.
                if (adId != -999)
                    crazyAdPopup = new CrazyAdDialog(MainActivity.this, android.R.style.Theme_Black_NoTitleBar, adId);
                else
                    crazyAdPopup = new CrazyAdDialog(MainActivity.this, android.R.style.Theme_Black_NoTitleBar);
                crazyAdPopup.show();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(@NonNull VolleyError error) {
                Logger.error("CrazyAd", "error : ", error);
            }
        }, DeltaAsiaWebViewUrl.Advertisement.FULL_PAGE.getUrl(), "");
    }

    /**
     * Check if the start up intent message exists or not. alert if not null.
     */
    private void showIntentMessage() {
        Bundle bundle;
        String title, body;
        // A dialog is shown only when the intent has extras and a non-empty "body" extra; the
        // title may be null. The dialog's button only closes it.
        if (getIntent() != null && (bundle = getIntent().getExtras()) != null) {
            body = getIntent().getStringExtra("body");
            if (!TextUtils.isEmpty(body)) {
                title = getIntent().getStringExtra("title");
                new AlertDialog.Builder(this).setTitle(title).setMessage(body)
                        .setPositiveButton(getString(StringIds.confirm),
                                null).create().show();
                bundle.clear();
            }
        }
    }

    /**
     * 记录快捷菜单点击事件
     *
     * @param menuId 菜单项的标识符
     */
    private void logShortcutEvent(int menuId) {
        // Events are logged only for these menu ids; a tap on any other menu is not logged.
        switch (menuId) {
            case 4:
                AppUtil.setGAevent("Shortcut", "Shortcut_news");
                break;
            case 10:
                AppUtil.setGAevent("Shortcut", "Shortcut_market");
                break;
            case 40:
                AppUtil.setGAevent("Shortcut", "Shortcut_quote");
                break;
            case 30:
                AppUtil.setGAevent("Shortcut", "Shortcut_watchlist");
                break;
            case 60:
                AppUtil.setGAevent("Shortcut", "Shortcut_future");
                break;
            case 90:
                AppUtil.setGAevent("Shortcut", "Shortcut_calendar");
                break;
            case 92:
                AppUtil.setGAevent("Shortcut", "Shortcut_ashare");
                break;
        }
    }

    @Override
    public void setMargin(int bottom) {
        // Assumes retryLayout sits in a RelativeLayout; the margin takes effect on the next
        // layout pass.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) retryLayout.getLayoutParams();
        lp.bottomMargin = bottom;
    }

    @Override
    public void updateAD(String currentAD) {
        // Nothing happens when initViews did not run and no ad manager exists.
        if (adWebViewManager != null)
            adWebViewManager.updateAd(currentAD);
    }

    @Override
    public void renewSession(String authToken) {
        // The session is renewed with the auth token and SettingHelper.timeout as a string. All
        // four callbacks are empty, so neither success nor failure changes anything here.
        RenewSessionRequest renewSessionRequest = RenewSessionRequest.getInstance();
        renewSessionRequest.request(new ApiRequestCallbacks.GatewayCallback<BasicGatewayResponse>() {
                                        @Override
                                        public void onSuccess(BasicGatewayResponse res) {
                                        }

                                        @Override
                                        public void onError(BasicGatewayResponse response, String errorMessage) {
                                        }

                                        @Override
                                        public void onErrorResponse(VolleyError error) {

                                        }

                                        @Override
                                        public void onBadServerResponse() {

                                        }
                                    }, new RenewSessionParams(authToken,
                        String.valueOf(SettingHelper.timeout)));
    }

    /**
     * The response is passed unchanged to TradeLoginManager, which carries out the TOTP handling.
     */
    private void handleTotpAuth(TOTPAuthResponse msg) {
        TradeLoginManager.handleTOTPAuthResponse(msg);
    }
}
