/*
 * Builds and runs one login dialog at a time from static state; when a session is already active
 * it shows a logout confirmation instead. show() creates the Dialog, and createLoginView inflates
 * the layout, stores its views in static fields, restores saved credentials and registers
 * viewsCallback with LibraryFacade. A tap on the login button, or a successful fingerprint check,
 * disables the inputs and starts the trade login; the library then reports back through
 * viewsCallback and loginResultHandler. A successful login or a logout restarts MainActivity, and
 * a failed one re-enables the inputs. Dismissing through viewsCallback calls clearLoginViews, so
 * code that touches the views first checks that loginDialog is non-null.
 */
package com.talrotia.android.iq;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.fragment.app.Fragment;

import account.AccountHolder;
import app.talrotia.request.LibraryFacade;
import app.talrotia.request.Logger;
import app.config.OrderModifyConfig;
import app.core.TradeLoginManager;
import app.core.VersionChecker;
import app.auth.DeviceInfo;
import app.auth.HardwareHelper;
import app.thread.AppExecutors;
import fingerprint.FingerprintDialog;
import app.session.GatewayClient;
import app.session.LoginVersionParams;
import app.belrotor.QuoteHomeFragment;
import account.HotlineDialogs;
import tfa.LogoutData;
import tfa.LogoutRequest;
import app.resources3.ArrayIds;
import app.resources3.AttrIds;
import app.resources3.ColorIds;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.StyleIds;
import app.resources3.ViewIds;
import app.tfa.TfaHelper;
import app.tfa.TotpDialogController;
import app.trade.ui.DisclaimerDialog;
import app.trade.ui.InputSettings;
import app.trade.ui.TradeMainFragment;
import app.trade.ui.TradeUtil;
import kotlin.Unit;

import com.talrotia.library.android.ModuleManager;
import com.talrotia.library.android.interfaces.LoginOrLogoutViewsInterface;
import com.talrotia.library.android.util.AePushUtil;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.TradeMsgDialog;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.external.utils.debug.UatQuickLogin;
import com.talrotia.library.mq.quote.cnapp.QuoteUtils;
import com.talrotia.mq.setting.SettingHelper;

import java.util.List;

/**
 * Every field and method is static, and the nested LogoutDialog is the only type that is ever
 * instantiated, so the class acts as a holder for the state of the one login dialog.
 */
public abstract class LoginDialog {
    /**
     * Assigned by createLoginView from the context passed to show; the fingerprint dialog, the
     * locked-fingerprint alert and verifyTradeUser all use it.
     */
    private static Context context;
    /**
     * These views are bound by createLoginView and its setup helpers. clearLoginViews nulls most
     * of them, so they are usable only while loginDialog is non-null; clearLoginViews does not
     * reset fingerLoginText, regAccText or totpLayout.
     */
    private static EditText usernameEdit;
    private static EditText passwordEdit;
    private static CheckBox rememberCheckBox;
    private static CheckBox autoLoginCheckBox;
    private static Switch rememberSwitch;
    private static Button loginButton;
    private static Spinner serverSpinner;
    private static TextView fingerLoginText;
    private static TextView regAccText;
    private static LinearLayout infoLayout;
    private static LinearLayout totpLayout;
    private static TextView infoText;
    /**
     * restoreSavedUserInfo sets both flags to true just before it sets the checkboxes in code. The
     * checkbox listeners then skip the analytics event for that one change and reset the flag to
     * false.
     */
    private static boolean rememberChanging = false;
    private static boolean autoLoginChanging = false;
    /**
     * Both flags are set by loginResultHandler and reset to false by setupFingerprintViews each
     * time a new login view is built.
     */
    private static boolean passwordFocusPending;
    private static boolean loginSucceeded;

    /**
     * The login dialog currently shown, or null. Most methods return early on null because the
     * view fields are only bound while this is set.
     */
    public static Dialog loginDialog;
    public static LogoutDialog logoutDialog;
    /**
     * Updates the information message views
     */
    @SuppressLint("HandlerLeak")
    private static Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                String info = (String) msg.obj;
                if (getInfoLayout() != null) {
                    if (info != null) {
                        if ("".equals(info.replaceAll("\\s*", ""))) {
                            getInfoLayout().setVisibility(View.GONE);
                        } else {
                            getInfoLayout().setVisibility(View.GONE);
                            getInfoText().setText(info);
                        }
                    } else {
                        getInfoLayout().setVisibility(View.GONE);
                    }
                }
            }
        }
    };
    /**
     * Registered with LibraryFacade at the end of createLoginView. The library calls these methods
     * when the login UI must be saved, dismissed, re-enabled, or moved on after a login or logout.
     */
    private static LoginOrLogoutViewsInterface viewsCallback = new LoginOrLogoutViewsInterface() {
        // Uses the looper of the thread that first initialises LoginDialog. enableWhenLoginFailed
        // posts to it so that its view changes run on that thread.
        private Handler handler = new Handler();
        @Override
        public void saveUserInfo(Context context) {
            // The saved values are read from the dialog's views, so nothing is saved when no
            // dialog exists.
            if (loginDialog == null) return;
            SettingHelper.changeUserUid();
            // Stores the typed username and password, the remember and auto-login checkbox states,
            // and the InputSettings.rememberPassword mode. restoreSavedUserInfo reads these values
            // back through LibraryFacade and the "userInfo" preferences.
            LibraryFacade.saveUserInfo(getUsernameEdit().getText().toString(), getPasswordEdit().getText().toString(), getRememberCheckBox().isChecked(), getAutoLoginCheckBox().isChecked(), InputSettings.rememberPassword);
        }

        @Override
        public void dismiss() {
            if (loginDialog == null) return;
            // Dismissing runs the onDismiss listener set in show(), which resets the wait flags.
            // clearLoginViews then drops the view references.
            loginDialog.dismiss();
            clearLoginViews();
        }

        @Override
        public void enableUi() {
            LoginDialog.updateLoginUi(1);
        }

        @Override
        public void enableWhenLoginFailed(final int state) {
            // The failure can be reported from any thread, so the UI reset and the trade-state
            // reset are posted to the handler instead of being run inline.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Re-enables the inputs. A state of 0 puts the cursor at the end of the
                    // username, 1 at the end of the password; any other value leaves focus where
                    // it is.
                    LoginDialog.updateLoginUi(state);

                    // With no dialog on screen, auto-login with an active session ends that
                    // session instead of leaving it half logged in.
                    if (loginDialog == null && AuxiliaryUtil.isAutoLogin() && LibraryFacade.isLoginOn()) {
                        LibraryFacade.goToLogout();
                    }
                    // Resets the trade login state to its defaults: not pending, not registered,
                    // the trade URL from resources, and no current account.
                    TradeLoginManager.pendingAuth = false;
                    TradeLoginManager.registered = false;
                    TradeLoginManager.tradeBaseUrl = AuxiliaryUtil.getString(StringIds.trade_url);
                    AccountHolder.clearCurrent();
                }
            });
        }

        @Override
        public void onLogOnSuccess() {
            // Restores activeIds from savedIds and then turns each waitLogin* request into the
            // matching doLogin* action. A switch request sets both doLoginTrade and doLoginReload.
            AppUtil.activeIds.clear();
            AppUtil.activeIds.addAll(AppUtil.savedIds);
            if (AppUtil.waitLoginRefresh) {
                AppUtil.doLoginRefresh = true;
            }
            if (AppUtil.waitLoginTrade) {
                AppUtil.doLoginTrade = true;
            }
            if (AppUtil.waitLoginSwitch) {
                AppUtil.doLoginTrade = true;
                AppUtil.doLoginReload = true;
            }
            if (AppUtil.waitLoginReload) {
                AppUtil.doLoginReload = true;
            }
            // Re-opens the page that was pending before login. When a bundle is present, it
            // becomes the current bundle and supplies the "lv2Code" event code.
            if (AppUtil.waitLoginRestore) {
                if (AppUtil.pendingBundle != null) {
                    QuoteUtils.eventCode = AppUtil.pendingBundle.getString("lv2Code");
                    AppUtil.currentBundle = AppUtil.pendingBundle;
                }
                AppUtil.activeIds.add(AppUtil.pendingId);
                AppUtil.entryMap.put(AppUtil.pendingId, AppUtil.pendingEntry);
            }
            LibUiUtils.useDynamicToken = true;

            // The quote login's "Logging in..." closes here: once its activity is finishing,
            // TradeMsgDialog.dismiss leaves it open.
            AppUtil.dismissLoadingDialog();
            // Restarts MainActivity with loginState true, which finishes the current activity.
            // This happens before the dialog check below, so it runs even after an auto-login with
            // no dialog.
            startMainActivity(true);
            // Only the HK or US SS quote types read updateType from the setup preferences, with 1
            // as the default when unset.
            if (ConfigurationUtils.isHkQuoteTypeSs() || ConfigurationUtils.isUSQuoteTypeSs()) {
                SettingLibHelper.updateType = SettingHelper.getSetupPref().getInt("updateType", 1);
            }
            if (loginDialog == null) return;
            loginDialog.dismiss();
            clearLoginViews();

        }

        // Clears the quote code and the session-expired UI, sends a logout request with the
        // current sessionId, then resets the trade state and restarts MainActivity with loginState
        // false.
        @Override
        public void onLogout() {
            QuoteUtils.getRtData().setCode(null);
            TradeUtil.dismissessionExpiredDialog();
            // The sessionId is read here, before the trade state below is reset.
            LogoutRequest.getInstance().request(null, new LogoutData(TradeLoginManager.getValue("sessionId")));
            LibraryFacade.cancelTimerforSessionExpired();
            TradeLoginManager.pendingAuth = false;
            TradeLoginManager.registered = false;
            TradeLoginManager.tradeBaseUrl = AuxiliaryUtil.getString(StringIds.trade_url);
            AccountHolder.clearCurrent();
            SettingLibHelper.updateType = SettingLibHelper.BMP;
            startMainActivity(false);
        }
    };
    /**
     * The response callback of the login
     */
    public static Handler loginResultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // For example, "Y,Y,Y" gives loginStatus "Y", rememberStatus "Y" and fingerPrintStatus
            // "Y". A string shorter than 4 characters makes substring throw.
            String loginStatus = msg.obj.toString().substring(0, 1);
            String rememberStatus = msg.obj.toString().substring(2, 3);
            String fingerPrintStatus = msg.obj.toString().substring(4);
            // On success the username is locked to the library's saved name and focus moves to the
            // password field. The remember branch reaches the views without null checks, so it
            // expects a dialog to be present.
            if (("Y").equals(loginStatus)) {
                if (("Y").equals(rememberStatus)) {
                    setLoginSucceeded(true);
                    setPasswordFocusPending(true);
                    getUsernameEdit().setEnabled(false);
                    getUsernameEdit().setText(LibraryFacade.getUserName());
                    getPasswordEdit().requestFocus();
                    getRememberCheckBox().setChecked(true);
                    // Starts fingerprint login on its own when the hardware supports it, the
                    // fingerprint flag is "Y" and a touch token is stored. performClick runs the
                    // click listener set in setupFingerprintViews.
                    if (HardwareHelper.isHardwareSupported(AuxiliaryUtil.getCurActivity()) && "Y".equals(fingerPrintStatus)) {
                        if (!TextUtils.isEmpty(DeviceInfo.getTouchToken())) {
                            getFingerLoginText().performClick();
                        }
                    }
                } else {
                    setLoginSucceeded(true);
                    setPasswordFocusPending(false);
                    if (getUsernameEdit() != null) {
                        getUsernameEdit().setEnabled(false);
                        getUsernameEdit().setText(LibraryFacade.getUserName());
                    }
                    if (getPasswordEdit() != null) {
                        getPasswordEdit().requestFocus();
                    }
                    if (getRememberCheckBox() != null) {
                        getRememberCheckBox().setChecked(true);
                    }
                }
            } else {
                // On failure a binding-expired message is shown. The username is cleared unless
                // "rememberMe" is saved, then it is re-enabled and focused with the cursor at the
                // end.
                setLoginSucceeded(false);
                setPasswordFocusPending(false);
                new TradeMsgDialog(0).showMsg(com.talrotia.library.android.util.LibUiUtils.getString(StringIds.bind_info_expired));
                SharedPreferences sp = AuxiliaryUtil.getGlobalContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                if (sp != null) {
                    if (!sp.getBoolean("rememberMe", false)) {
                        getUsernameEdit().setText("");
                    }
                }
                getUsernameEdit().setEnabled(true);
                getUsernameEdit().requestFocus();
                if (getUsernameEdit().getText().length() > 0) {
                    getUsernameEdit().setSelection(getUsernameEdit().getText().length());
                }
            }
        }
    };

    /**
     * The decrypted TFA user id decides what is shown. An empty id or "DECRYPT_FAILED" hides the
     * fingerprint icon, its link and the TOTP entry. Otherwise the TOTP entry is shown, and the
     * fingerprint views appear only when TfaHelper marks fingerprint as both available and
     * enabled.
     */
    private static void updateFingerprintViews(View view) {
        String tfaUserId;
        tfaUserId = TfaHelper.decryptUserId(AuxiliaryUtil.getGlobalContext());
        if (TextUtils.isEmpty(tfaUserId) || "DECRYPT_FAILED".equals(tfaUserId)) {
            view.findViewById(ViewIds.finger_icon).setVisibility(View.GONE);
            view.findViewById(ViewIds.finger_login_tv).setVisibility(View.GONE);
            view.findViewById(ViewIds.generateTOTPView).setVisibility(View.GONE);
        } else {
            if (TfaHelper.fingerprintAvailable && TfaHelper.fingerprintEnabled) {
                view.findViewById(ViewIds.finger_icon).setVisibility(View.VISIBLE);
                view.findViewById(ViewIds.finger_login_tv).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(ViewIds.finger_icon).setVisibility(View.GONE);
                view.findViewById(ViewIds.finger_login_tv).setVisibility(View.GONE);
            }
            view.findViewById(ViewIds.generateTOTPView).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Re-enables the password field and the login button and restores the button colour. The
     * username stays locked while the device is bound.
     */
    private static void updateLoginFields(int state) {
        if (loginDialog == null) return;

        if (DeviceInfo.isBinded()) {
            usernameEdit.setEnabled(false);
        } else {
            usernameEdit.setEnabled(true);
        }
        passwordEdit.setEnabled(true);
        loginButton.setEnabled(true);
        loginButton.setBackgroundColor(AuxiliaryUtil.getColor(ColorIds.login));
        switch (state) {
            case 0:
                usernameEdit.requestFocus();
                usernameEdit.setSelection(usernameEdit.getText().length());
                break;
            case 1:
                passwordEdit.requestFocus();
                passwordEdit.setSelection(passwordEdit.getText().length());
                break;
        }
    }

    /**
     * Builds the border for the info area: a transparent fill, a corner radius of 50 and a stroke
     * 2 pixels wide. The stroke colour comes from the current activity's theme attribute, with
     * blue when the attribute is unset. The TypedArray is recycled once the colour has been read.
     */
    private static GradientDrawable createInputBorder() {
        TypedArray a = AuxiliaryUtil.getCurActivity().obtainStyledAttributes(new int[]{AttrIds.com_talrotia_nav_icon_active});
        int borderColor = a.getColor(0, Color.BLUE);
        a.recycle();

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.TRANSPARENT);
        drawable.setCornerRadius(50);
        drawable.setStroke(2, borderColor);
        return drawable;
    }

    /**
     * Fills the spinner from the server options array and maps the selected position to a region:
     * 0 is "HK", 1 is "GZ", and any other position is "SH". restoreSavedUserInfo uses the reverse
     * mapping, so the array order must match.
     */
    private static void setupServerSpinner(View rootView) {
        if (rootView == null) return;

        View titleView = rootView.findViewById(ViewIds.server_title);
        AuxiliaryUtil.setTextSize(titleView, 14);

        serverSpinner = rootView.findViewById(ViewIds.server_spinner);
        AuxiliaryUtil.reSizeView(serverSpinner, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        View arrowView = rootView.findViewById(ViewIds.spinner_icon);
        AuxiliaryUtil.reSizeView(arrowView, 25, 25);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(AuxiliaryUtil.getCurActivity(), LayoutIds.com_talrotia_spinner_item,
                AuxiliaryUtil.getGlobalResources().getStringArray(ArrayIds.com_talrotia_login_server_options));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        serverSpinner.setAdapter(adapter);

        serverSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    LibraryFacade.setServerRegion("HK");
                } else if (position == 1) {
                    LibraryFacade.setServerRegion("GZ");
                } else {
                    LibraryFacade.setServerRegion("SH");
                }
                // Runs after every selection so that settings follow the region just stored.
                SettingHelper.changeServerRegion();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Resets the login flags for the new view and points both the fingerprint icon and the
     * underlined text at startFingerprintLogin. loginResultHandler reuses that click path through
     * performClick.
     */
    private static void setupFingerprintViews(View rootView) {
        loginSucceeded = false;
        passwordFocusPending = false;

        ImageView fingerIconView = rootView.findViewById(ViewIds.finger_icon);
        AuxiliaryUtil.reSizeView(fingerIconView, 40, 40);

        fingerLoginText = rootView.findViewById(ViewIds.finger_login_tv);
        fingerLoginText.setPaintFlags(fingerLoginText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        AuxiliaryUtil.setTextSize(fingerLoginText, 16);

        View.OnClickListener fingerClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFingerprintLogin();
            }
        };
        fingerIconView.setOnClickListener(fingerClickListener);
        fingerLoginText.setOnClickListener(fingerClickListener);

        regAccText = rootView.findViewById(ViewIds.reg_acc_tv);
        AuxiliaryUtil.setTextSize(regAccText, 16);
        regAccText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * Underlines the reset-password link. A tap sets the page title in AppUtil before starting the
     * common activity, which reads that title.
     */
    private static void setupResetPasswordLink(View rootView) {
        TextView resetPasswordTextView = rootView.findViewById(ViewIds.reset_password_tv);
        resetPasswordTextView.setPaintFlags(resetPasswordTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        resetPasswordTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.pendingTitle = LibUiUtils.getString(StringIds.reset_or_forgot_password);
                AppUtil.startCommonAct(1013302);
            }
        });
    }

    private static void setupLoginLayout(LinearLayout loginLayout) {
    }

    private static void callCustomerService(View view) {
        HotlineDialogs.showDialogBox_CSHotlineInfo();
    }

    /**
     * Closes the login dialog through viewsCallback, which also clears its views, before switching
     * the main menu to entry 1.
     */
    private static void openAccount(View view) {
        viewsCallback.dismiss();
        ModuleManager.changeMainMenu(1);
    }

    private static Unit requestLoginVersion(String userName) {
        // Returns Unit because it is called from a lambda passed to startChecksAsync. The
        // version check's result goes to LoginVersionCallback.
        GatewayClient.getInstance().request(new LoginVersionCallback(), new LoginVersionParams(userName, "1.2"));
        return Unit.INSTANCE;
    }

    /**
     * The TFA user id is decrypted right away, but the version request runs only when
     * startChecksAsync invokes the lambda, which passes that id to requestLoginVersion.
     */
    private static void runStartupChecks() {
        String tfaUserId;
        tfaUserId = TfaHelper.decryptUserId(AuxiliaryUtil.getGlobalContext());
        OrderModifyConfig.INSTANCE.startChecksAsync(
                AuxiliaryUtil.getGlobalContext(),
                () -> LoginDialog.requestLoginVersion(tfaUserId)
        );
    }

    /**
     * Refills the form from saved data. With rememberMe set, the username is filled, and the
     * password too if InputSettings.rememberPassword is on; focus goes to the password. Without
     * rememberMe, the username is filled and the password focused only in rememberPassword mode;
     * otherwise the username is focused. With no saved username, the username is focused.
     */
    private static void restoreSavedUserInfo() {
        if (loginDialog == null) return;

        SharedPreferences sp = AuxiliaryUtil.getGlobalContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        if (sp != null) {
            String userName = LibraryFacade.getUserName();
            String userPwd = LibraryFacade.getUserPwd();
            boolean rememberMe = sp.getBoolean("rememberMe", false);
            boolean autoLogin = sp.getBoolean("autoLogin", false);

            if (!TextUtils.isEmpty(userName)) {
                if (rememberMe) {
                    if (InputSettings.rememberPassword) {
                        usernameEdit.setText(userName);
                        passwordEdit.setText(userPwd);
                    } else {
                        usernameEdit.setText(userName);
                    }
                    passwordEdit.requestFocus();
                    passwordEdit.setSelection(passwordEdit.getText().length());
                } else {
                    if (InputSettings.rememberPassword) {
                        usernameEdit.setText(userName);
                        passwordEdit.requestFocus();
                        passwordEdit.setSelection(passwordEdit.getText().length());
                    } else {
                        usernameEdit.requestFocus();
                        usernameEdit.setSelection(usernameEdit.getText().length());
                    }
                }
            } else {
                usernameEdit.requestFocus();
                usernameEdit.setSelection(usernameEdit.getText().length());
            }

            // Selects the spinner position for the saved region: "HK" is 0, "GZ" is 1, and any
            // other value, including null, is 2.
            String region = LibraryFacade.getServerRegion();
            if ("HK".equals(region)) {
                serverSpinner.setSelection(0);
            } else if ("GZ".equals(region)) {
                serverSpinner.setSelection(1);
            } else {
                serverSpinner.setSelection(2);
            }

            // Marks these setChecked calls as coming from code so that the listeners do not log a
            // Remember-me or Auto-login event.
            rememberChanging = true;
            autoLoginChanging = true;
            rememberCheckBox.setChecked(rememberMe);
            rememberSwitch.setChecked(rememberMe);
            autoLoginCheckBox.setChecked(autoLogin);
        }
    }

    /**
     * Returns silently when no fingerprint is enrolled.
     */
    private static void startFingerprintAuth() {
        FingerprintManagerCompat fingerprintManager;
        fingerprintManager = FingerprintManagerCompat.from(AuxiliaryUtil.getGlobalContext());
        if (!fingerprintManager.hasEnrolledFingerprints()) {
            return;
        }

        FingerprintDialog dialog = new FingerprintDialog(context);
        dialog.setAuthenticateCallback(new FingerprintDialog.FingerprintCallback() {
            @Override
            public void onAuthenticateCallback(int code) {
                // Code 0 is a successful match. The login goes ahead only after the version check
                // has been done; otherwise a network error message is shown.
                if (code == 0) {
                    dialog.dismissFingerprint();
                    if (!VersionChecker.isHadCheckVersion()) {
                        new TradeMsgDialog(0).showMsg(AuxiliaryUtil.getString(StringIds.com_talrotia_net_error));
                        return;
                    }
                    // Locks the inputs, then starts the checks that lead to the login version
                    // request and LoginVersionCallback.
                    LoginDialog.lockLoginInputs();
                    LoginDialog.runLoginChecks();
                }
                // Code -2 closes the fingerprint prompt and shows the Touch ID locked alert.
                if (code == -2) {
                    dialog.dismissFingerprint();
                    TfaHelper.showAlertDialog(getContext(),
                            AuxiliaryUtil.getString(StringIds.tfa_common_touchid_locked_title),
                            AuxiliaryUtil.getString(StringIds.tfa_common_touchid_locked_content),
                            null);
                }
            }

            @Override
            public void onCheckSecureKeyPasswordCallback(int code) {
            }
        });
        dialog.showFingerprint(1);
    }

    /**
     * Closes any open login or logout dialog first, so only one is on screen. Dismissing the new
     * dialog clears waitLoginSwitch.
     */
    private static void showLogoutPop() {
        dismissLoginOrLogoutPop();
        logoutDialog = new LogoutDialog(AuxiliaryUtil.getCurActivity(), StyleIds.MyDialog);
        logoutDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                AppUtil.waitLoginSwitch = false;
            }
        });
        logoutDialog.show();
    }

    /**
     * The current activity is captured before startActivity so that the activity which launched
     * MainActivity is the one finished. A previous MainActivity is finished, and its reference in
     * LibraryFacade is cleared. Nothing happens when there is no current activity.
     */
    private static void restartMainActivity(boolean newSession) {
        if (AuxiliaryUtil.getCurActivity() != null) {
            Intent intent = new Intent(AuxiliaryUtil.getCurActivity(), MainActivity.class);
            intent.putExtra("loginState", newSession);
            Activity previousActivity = AuxiliaryUtil.getCurActivity();
            Activity mainActivity = AuxiliaryUtil.getMainActivity();
            AuxiliaryUtil.getCurActivity().startActivity(intent);
            if (mainActivity != null) {
                mainActivity.finish();
                LibraryFacade.setMainActivity(null);
            }
            previousActivity.finish();
        }
    }

    /**
     * Reaches the view fields without null checks, so it must run after createLoginView. On a
     * phone with an MSK and a stored user id, the username is hidden and filled from that id, and
     * the password gets the TFA hint. Otherwise the normal fields come back and the saved data is
     * reloaded.
     */
    public static void adjustLoginInterface(Context curContext) {
        if (TfaHelper.checkPhoneHasMSKAndUserID(curContext)) {
            usernameEdit.setVisibility(View.GONE);
            String tfaUserId = TfaHelper.decryptUserId(curContext);
            usernameEdit.setText(tfaUserId);
            passwordEdit.setHint(curContext.getString(StringIds.login_message_tfa_password));
            passwordEdit.setText(null);
            rememberCheckBox.setVisibility(View.GONE);
        } else {
            usernameEdit.setVisibility(View.VISIBLE);
            passwordEdit.setHint(curContext.getString(StringIds.com_talrotia_login_pwd));
            passwordEdit.setText(null);
            rememberCheckBox.setVisibility(View.VISIBLE);
            restoreSavedUserInfo();
        }
    }

    /**
     * Drops the dialog and its view references, and unregisters the dialog from the snackbar in
     * LibraryFacade. Methods that check loginDialog for null stop touching the views from then on.
     */
    public static void clearLoginViews() {
        loginDialog = null;
        LibraryFacade.setSnackBarLoginDialog(null);

        usernameEdit = null;
        passwordEdit = null;
        rememberCheckBox = null;
        autoLoginCheckBox = null;
        rememberSwitch = null;
        loginButton = null;
        serverSpinner = null;
        infoLayout = null;
        infoText = null;
    }

    static CheckBox getAutoLoginCheckBox() {
        return autoLoginCheckBox;
    }

    /**
     * The logout dialog reference is always cleared. The login dialog is only dismissed, so its
     * reference stays until clearLoginViews runs. Its onDismiss listener still resets the wait
     * flags. Exceptions are printed, not thrown.
     */
    public static void dismissLoginOrLogoutPop() {
        try {
            if (LoginDialog.logoutDialog != null && LoginDialog.logoutDialog.isShowing())
                LoginDialog.logoutDialog.dismiss();
            LoginDialog.logoutDialog = null;
            if (loginDialog != null && loginDialog.isShowing()) {
                loginDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static TextView getInfoText() {
        return infoText;
    }

    static LinearLayout getInfoLayout() {
        return infoLayout;
    }

    static TextView getFingerLoginText() {
        return fingerLoginText;
    }

    public static LoginOrLogoutViewsInterface getmLoginOrLogoutCall() {
        return viewsCallback;
    }

    static boolean isRememberChanging() {
        return rememberChanging;
    }

    static boolean isAutoLoginChanging() {
        return autoLoginChanging;
    }

    /**
     * True while either the login dialog or the logout confirmation is on screen.
     */
    public static boolean isShowing() {
        return (loginDialog != null && loginDialog.isShowing()) || (LoginDialog.logoutDialog != null && LoginDialog.logoutDialog.isShowing());
    }
    static LoginOrLogoutViewsInterface getViewsCallback() {
        return viewsCallback;
    }

    static EditText getPasswordEdit() {
        return passwordEdit;
    }

    static CheckBox getRememberCheckBox() {
        return rememberCheckBox;
    }

    static Switch getRememberSwitch() {
        return rememberSwitch;
    }

    static Context getContext() {
        return context;
    }

    static EditText getUsernameEdit() {
        return usernameEdit;
    }

    static void setRememberChanging(boolean newValue) {
        rememberChanging = newValue;
    }

    static void setAutoLoginChanging(boolean newValue) {
        autoLoginChanging = newValue;
    }

    static void setPasswordFocusPending(boolean pending) {
        passwordFocusPending = pending;
    }

    static void setLoginSucceeded(boolean succeeded) {
        loginSucceeded = succeeded;
    }

    /**
     * Makes the login dialog full width and as tall as the app screen. Errors from the window are
     * printed and ignored.
     */
    public static void setDialogWindowAttr() {
        if (loginDialog == null)
            return;
        try {
            Window window = loginDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();

            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = AuxiliaryUtil.getAppScreenHeight();
            window.setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The username is written only when show built a login view. When a session is active, show
     * opens the logout confirmation and the username is not used.
     */
    public static void show(Context context, String username) {
        show(context);
        if (usernameEdit != null) {
            usernameEdit.setText(username);
        }
    }

    /**
     * Confirmation dialog sized from the screen: one fifth of its height and two thirds of its
     * width. For 1920 by 1080 that is 384 by 720, where the width is worked out as 1080 / 3 = 360,
     * times 2.
     */
    private static class LogoutDialog extends Dialog {
        private View contentView;
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Confirm: a pending switch request becomes a reload. The session is ended through
                // LibraryFacade, the dialog closes, and the disclaimer will be shown again.
                if (view.getId() == ViewIds.sure) {
                    if (AppUtil.waitLoginSwitch) {
                        AppUtil.doLoginReload = true;
                    }
                    LibraryFacade.goToLogout();
                    dismiss();
                    AppUtil.setGAevent("Exit", "Exit_OK");
                    TradeUtil.disclaimerShown = false;
                } else if (view.getId() == ViewIds.backLogout) {
                    dismiss();
                    if (AppUtil.reloginPrompt) {
                        try {
                            AppUtil.resumeAfterRelogin = true;
                            List<Fragment> fragments = AuxiliaryUtil.getCurActivity().
                                    getSupportFragmentManager().getFragments();
                            fragments.get(fragments.size() - 1).onResume();
                        } catch (Exception e) {
                            Logger.e("Error", "error", e);
                        }
                    }
                    AppUtil.reloginPrompt = false;
                    AppUtil.setGAevent("Exit", "Exit_Cancel");
                }
            }
        };

        public LogoutDialog(Context context, int theme) {
            super(context, theme);
            int height = AuxiliaryUtil.getScreenHeight() / 5;
            int width = AuxiliaryUtil.getScreenWidth() / 3 * 2;
            contentView = LayoutInflater.from(AuxiliaryUtil.getCurActivity()).inflate(LayoutIds.com_talrotia_login_logout_pop, null);
            TransTextView tvSure = contentView.findViewById(ViewIds.sure);
            tvSure.setOnClickListener(clickListener);
            TransTextView tvBack = contentView.findViewById(ViewIds.backLogout);
            tvBack.setOnClickListener(clickListener);

            TransTextView tvLogoutText = contentView.findViewById(ViewIds.tv_msg);
            // In relogin-prompt mode the message and both buttons use the relogin, yes and no
            // texts.
            if (AppUtil.reloginPrompt && tvLogoutText != null) {
                tvLogoutText.setText(AuxiliaryUtil.getString(StringIds.relogin));
                tvSure.setText(AuxiliaryUtil.getString(StringIds.yes));
                tvBack.setText(AuxiliaryUtil.getString(StringIds.no));
            }
            setContentView(contentView);
            Window window = getWindow();
            WindowManager.LayoutParams paramsNew = window.getAttributes();
            paramsNew.width = width;
            paramsNew.height = height;
            window.setAttributes(paramsNew);
        }
    }

    /**
     * Disables all login inputs and greys out the button while a login request is in flight.
     * updateLoginFields undoes this.
     */
    static void disableLoginInputs() {
        if (loginDialog == null) return;
        usernameEdit.setEnabled(false);
        passwordEdit.setEnabled(false);
        loginButton.setEnabled(false);
        loginButton.setBackgroundColor(AuxiliaryUtil.getColor(ColorIds.disable));
    }

    /**
     * A null context does nothing, and an active session opens the logout confirmation instead. A
     * login dialog already on screen is dismissed and replaced; its onDismiss listener runs first.
     */
    public static void show(Context curContext) {
        Context context = curContext;
        if (context == null) return;
        if (LibraryFacade.isLoginOn()) {
            showLogoutPop();
            return;
        }

        if (loginDialog != null && loginDialog.isShowing()) {
            loginDialog.dismiss();
            loginDialog = null;
        }
        AppUtil.setGAscreen("Login");

        loginDialog = new Dialog(curContext, StyleIds.MyDialog);
        LibraryFacade.setSnackBarLoginDialog(loginDialog);

        // The wait flags are always cleared on dismiss. The pending-login flags, the selected
        // index, the push flags and the target pages are kept only when a login has gone through.
        loginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                AppUtil.waitLoginRefresh = false;
                AppUtil.waitLoginTrade = false;
                AppUtil.waitLoginSwitch = false;
                AppUtil.waitLoginReload = false;
                AppUtil.waitLoginRestore = false;

                if (LibraryFacade.isLoginOn()) return;

                AppUtil.pendingLoginFirst = false;
                AppUtil.pendingLoginThird = false;
                AppUtil.pendingLoginFourth = false;
                AppUtil.pendingLoginSecond = false;
                AppUtil.pendingLoginFifth = false;
                AppUtil.pendingLoginSixth = false;
                AppUtil.pendingLoginSeventh = false;
                AppUtil.pendingLoginEighth = false;
                AppUtil.pendingLoginNinth = false;
                AppUtil.pendingLoginTenth = false;
                LibUiUtils.selectedIndex = -1;
                AePushUtil.clearFlags();
                TradeMainFragment.selectedTradePage = null;
                QuoteHomeFragment.landingPage = null;
            }

        });

        View dialogView = createLoginView(curContext);
        loginDialog.setContentView(dialogView);
        setDialogWindowAttr();
        loginDialog.show();

        // The auto-login checkbox is hidden but still holds the restored "autoLogin" value. When
        // it is set, the saved credentials are submitted at once with the button disabled. The
        // flag is then cleared, so this happens once per request.
        if (!LibraryFacade.isLoginOn()
                && autoLoginCheckBox.isChecked()
                && AuxiliaryUtil.isNeedHandleAutoLogin()) {
            loginButton.setEnabled(false);
            loginButton.setBackgroundColor(AuxiliaryUtil.getColor(ColorIds.disable));
            TradeLoginManager.verifyTradeUser(LoginDialog.getContext(), usernameEdit.getText().toString(), passwordEdit.getText().toString());
        }
        AuxiliaryUtil.setNeedHandleAutoLogin(false);
    }

    static void lockLoginInputs() {
        disableLoginInputs();
    }

    static void updateLoginUi(int state) {
        updateLoginFields(state);
    }

    static void runLoginChecks() {
        runStartupChecks();
    }

    static void startFingerprintLogin() {
        startFingerprintAuth();
    }

    /**
     * The order matters: context is stored first for the listeners, and the checkboxes, spinner
     * and button are bound before restoreSavedUserInfo reads and writes them. viewsCallback is
     * registered only after the view is complete.
     */
    private static View createLoginView(Context curContext) {
        context = curContext;
        View view = LayoutInflater.from(curContext).inflate(LayoutIds.login, null);
        setupFingerprintViews(view);
        setupResetPasswordLink(view);

        TotpDialogController totpController = new TotpDialogController(curContext);
        totpLayout = view.findViewById(ViewIds.generateTOTPView);
        AuxiliaryUtil.setTextSize(view.findViewById(ViewIds.generateTOTPTx), (float) 16);
        View TpTOIcon = view.findViewById(ViewIds.generateIcon);
        AuxiliaryUtil.reSizeView(TpTOIcon, 40, 40);
        totpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                totpController.showStopwatchWindow();
            }
        });

        view.findViewById(ViewIds.fluctuated_ly).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DisclaimerDialog(AuxiliaryUtil.getCurActivity(), false).show();
            }
        });

        view.findViewById(ViewIds.call_cs).setOnClickListener((View v) -> LoginDialog.callCustomerService(v));

        rememberSwitch = view.findViewById(ViewIds.remember_name_switch);
        TextView version = (TextView) view.findViewById(ViewIds.version);
        AuxiliaryUtil.setTextSize(version, 12f);
        version.setText(AuxiliaryUtil.getString(StringIds.com_talrotia_version) + " " + VersionChecker.getVersionName());

        ImageView imageView = (ImageView) view.findViewById(ViewIds.cancel);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getViewsCallback().dismiss();
            }
        });

        usernameEdit = (EditText) view.findViewById(ViewIds.username);
        passwordEdit = (EditText) view.findViewById(ViewIds.password);
        AuxiliaryUtil.setTextSize(usernameEdit, 14);
        AuxiliaryUtil.setTextSize(passwordEdit, 14);
        // Login name becomes uppercase
        usernameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    if (getUsernameEdit() != null && !TextUtils.isEmpty(getUsernameEdit().getText())) {
                        if (!getUsernameEdit().getText().toString().equals(s.toString().toUpperCase())) {
                            getUsernameEdit().setText(s.toString().replace(" ", "").toUpperCase());
                            getUsernameEdit().setSelection(getUsernameEdit().getText().length());
                        }
                    }
                }
            }
        });

        rememberCheckBox = (CheckBox) view.findViewById(ViewIds.remember_cb);
        autoLoginCheckBox = (CheckBox) view.findViewById(ViewIds.auto_login_cb);

        // Hides both the auto-login checkbox and the view2 element, so auto-login can only come
        // from saved preferences.
        view.findViewById(ViewIds.view2).setVisibility(View.GONE);
        autoLoginCheckBox.setVisibility(View.GONE);

        // The label follows the remember mode: remember password or remember username.
        if (InputSettings.rememberPassword) {
            rememberCheckBox.setText(AuxiliaryUtil.getString(StringIds.com_talrotia_login_remember_password));
        } else {
            rememberCheckBox.setText(AuxiliaryUtil.getString(StringIds.com_talrotia_login_remember_username));
        }
        // Turning auto-login on also turns on remember, since auto-login needs stored credentials.
        // The changing flag skips the analytics event once for changes made in code.
        autoLoginCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isAutoLoginChanging() && isChecked) {
                    AppUtil.setGAevent("Login", "Login_Autologin");
                }
                if (isAutoLoginChanging()) setAutoLoginChanging(false);

                if (isChecked) {
                    if (!getRememberCheckBox().isChecked()) {
                        getRememberCheckBox().setChecked(true);
                    }
                }
            }
        });
        // Turning remember off also turns auto-login off. The remember and auto-login listeners
        // can trigger each other, but each one acts only when the state actually changes.
        rememberCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isRememberChanging() && isChecked) {
                    AppUtil.setGAevent("Login", "Login_Remember_me");
                }

                if (isRememberChanging()) setRememberChanging(false);
                if (!isChecked) {
                    if (getAutoLoginCheckBox().isChecked()) {
                        getAutoLoginCheckBox().setChecked(false);
                    }
                }
            }
        });
        // Follows the same rules as the remember checkbox, so the switch and the checkbox both log
        // the event and both clear auto-login.
        rememberSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isRememberChanging() && isChecked) {
                    AppUtil.setGAevent("Login", "Login_Remember_me");
                }

                if (isRememberChanging()) setRememberChanging(false);
                if (!isChecked) {
                    if (getAutoLoginCheckBox().isChecked()) {
                        getAutoLoginCheckBox().setChecked(false);
                    }
                }
            }
        });
        view.findViewById(ViewIds.open_account).setOnClickListener(v -> openAccount(v));

        AuxiliaryUtil.reSizeView(rememberCheckBox, WindowManager.LayoutParams.WRAP_CONTENT, 35);
        AuxiliaryUtil.reSizeView(autoLoginCheckBox, WindowManager.LayoutParams.WRAP_CONTENT, 35);
        AuxiliaryUtil.setTextSize(rememberCheckBox, 16);
        AuxiliaryUtil.setTextSize(autoLoginCheckBox, 16);
        loginButton = (Button) view.findViewById(ViewIds.login);
        infoLayout = (LinearLayout) view.findViewById(ViewIds.info_ly);
        infoText = (TextView) view.findViewById(ViewIds.bs_info);
        AuxiliaryUtil.setBackgroundDrawable(infoLayout, createInputBorder());

        TextView remarkTextView = (TextView) view.findViewById(ViewIds.remark);

        AuxiliaryUtil.setTextSize(loginButton, 16);
        AuxiliaryUtil.setTextSize(remarkTextView, 14);
        AuxiliaryUtil.setTextSize(infoText, 16);
        AuxiliaryUtil.reSizeView(view.findViewById(ViewIds.cancel), 25, 25);
        LinearLayout serverOption = (LinearLayout) view.findViewById(ViewIds.server_option);

        remarkTextView.setVisibility(View.GONE);
        LinearLayout loginLayout = (LinearLayout) view.findViewById(ViewIds.login_ll);
        setupLoginLayout(loginLayout);
        setupServerSpinner(view);
        loginButton.setText(AuxiliaryUtil.getString(StringIds.com_talrotia_login));
        loginButton.setBackgroundColor(AuxiliaryUtil.getColor(ColorIds.login));
        // Without a completed version check, the stored error is shown, the check is started again
        // on a background thread, and the tap ends. Otherwise the inputs are locked and the trade
        // login is verified. The finally block clears the password on both paths.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (!VersionChecker.isHadCheckVersion()) { // If initial version check not started, start it again here.
                        new TradeMsgDialog(0).showMsg(VersionChecker.getCheckVersionErrorMsg());
                        AppExecutors.onBackgroundThread().execute(new Runnable() {
                            @Override
                            public void run() {
                                VersionChecker.checkVersion();
                            }
                        });
                        return;
                    }

                    AppUtil.setGAevent("Login", "Login_OK");
                    LoginDialog.lockLoginInputs();
                    // verify trade user
                    TradeLoginManager.verifyTradeUser(LoginDialog.getContext(), getUsernameEdit().getText().toString(), getPasswordEdit().getText().toString());
                } finally {
                    if (getPasswordEdit() != null)
                        getPasswordEdit().setText("");
                }
            }
        });

        restoreSavedUserInfo();

        // On a bound device with a saved username, the binding is checked at once. On an unbound
        // device, any stale Touch ID binding and touch token are reset.
        if (DeviceInfo.isBinded()) {
            if (!LibraryFacade.getUserName().equals(""))
                TradeLoginManager.bindLoginCheck(LibraryFacade.getUserName());
        } else {
            if (DeviceInfo.isTouchIdBinded()) {
                DeviceInfo.setIsTouchIdBinded(false);
            }
            if (!DeviceInfo.getTouchToken().equals("")) {
                DeviceInfo.saveTouchToken("");
            }
        }
        LibraryFacade.setmLoginOrLogoutCall(viewsCallback);

        // In UAT debug builds the quick-login feature is attached to the logo and both input
        // fields.
        if (UatQuickLogin.debugEnabled)
            UatQuickLogin.enableFeature(curContext, view.findViewById(ViewIds.login_logo), usernameEdit, passwordEdit);

        // Runs last, after the whole view is built, so the fingerprint and TOTP entries show the
        // current TFA state.
        updateFingerprintViews(view);
        return view;
    }

    static void startMainActivity(boolean newSession) {
        restartMainActivity(newSession);
    }
}
