/*
 * Drives the trading login from the credential check to the quote-server login, keeping shared
 * state in static fields that the gateway callbacks read and write. A password login runs
 * verifyTradeUser, requestLoginTradeApi, the version-adapt call and handleUserLogin, then
 * loginTradeServer. applyTfaLoginResponse copies that login's reply into loginParams and
 * sessionId, then picks a password-expiry, two-factor or registration path. Each successful path
 * ends in runLoginProcedureAfterTradeLogin, which fetches account info, then the OFTP SSO token,
 * then logs in to the quote server. bindLoginCheck is a separate path that ends in a
 * device-binding check whose result is posted to LoginDialog.
 */
package app.core;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import app.trade.ui.InputSettings;
import app.trade.ui.SecondPasswordDialog;
import app.trade.ui.TradeUtil;

import com.talrotia.android.iq.LoginDialog;
import com.talrotia.android.iq.msg.TOTPAuthResponse;
import com.talrotia.android.iq.tfa.TFARegistration;
import com.talrotia.android.iq.trade.api.BasicGatewayResponse;
import com.talrotia.android.iq.trade.api.general.AccountInfoResponse;
import com.talrotia.android.iq.trade.api.general.OftpSsoResponse;
import com.talrotia.android.iq.trade.api.general.VersionAdaptResponse;
import com.talrotia.android.iq.trade.api.tfa.TfaLoginResponse;
import com.talrotia.android.iq.trade.api.tfa.TotpLoginResponse;
import com.talrotia.android.iq.trade.api.unused.CheckDeviceBindResponse;
import com.talrotia.android.iq.trade.order_ticket.OrderType;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.TradeMsgDialog;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.mq.notification.NotificationUtils;
import com.talrotia.library.volley.VolleyError;
import com.talrotia.mq.setting.SettingHelper;

import app.session.AccountInfoRequest;
import app.session.AccountInfoParams;
import app.session.GatewayClient;
import app.session.LoginVersionParams;
import app.session.OftpSsoParams;
import app.session.OftpSsoRequest;
import app.session.TradeAccount;

import app.talrotia.request.CryptoUtil;
import app.talrotia.request.LibraryFacade;
import app.talrotia.request.Logger;

import app.resources3.StringIds;

import app.tfa.AesCrypto;
import app.tfa.TfaAuthDialog;
import app.tfa.TfaConstants;
import app.tfa.TfaHelper;

import app.config.OrderModifyConfig;

import account.ApiDecryptor;

import totp.TotpGenerator;

import account.AccountHolder;
import kotlin.Unit;
import gateway.ApiRequestCallbacks.GatewayCallback;
import tfa.LoginRequest;
import tfa.TfaLoginRequest;
import tfa.TotpAuthAfterLoginData;
import tfa.TotpAuthAfterLoginRequest;
import tfa.TotpLoginData;
import tfa.TotpLoginRequest;

import devicebind.DeviceBindParams;
import devicebind.DeviceBindRequest;

import trade.login.PasswordExpiryHandler;

import app.auth.DeviceInfo;

import callback.ResultCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public abstract class TradeLoginManager {
    /**
     * Trade session id, set from the login reply only when its return code is non-empty;
     * loginWithTotp and both two-factor dialogs send it.
     */
    public static String sessionId;
    /**
     * ETT session id taken from the last login reply and copied into loginParams under
     * sessionId_ett.
     */
    public static String ettSessionId;
    public static String tradeBaseUrl = "";
    /**
     * Login values keyed by names such as sessionId, iqLogin and tradeDate. The login success
     * callbacks create it when it is still null, applyTfaLoginResponse fills it, and getValue and
     * the quote login read it.
     */
    public static HashMap loginParams = null;
    /**
     * Last login reply, kept so that the password-expiry check, which runs after a two-factor
     * step, can be given it.
     */
    public static TfaLoginResponse tfaLoginResponse = null;
    /**
     * Two-factor dialog currently in use: handleTOTPAuthResponse forwards push results to it, and
     * the auth callbacks dismiss it through this field.
     */
    public static TfaAuthDialog authDialog = null;
    public static boolean loginInProgress = false;

    /**
     * Reset to null at the start of each version-adapt flow, and set by its callback on success or
     * on a server error.
     */
    private static VersionAdaptResponse versionAdaptResponse = null;
    private static ArrayList pendingList = new ArrayList();
    /**
     * Shared confirm-only dialog, created once by bindLoginCheck and returned by getMsgDialog to
     * the device-bind and version-adapt error handlers.
     */
    private static TradeMsgDialog msgDialog = null;
    /**
     * The touch ID and device-binding flags are "Y"/"N" strings; handleUserLogin sets three of
     * them for each login, and the device-bind callback rewrites them from the server reply.
     */
    private static String touchIdFlag = "N";
    private static String deviceBound = "Y";
    private static String touchIdEnabled = "N";
    /**
     * Holds the "Y"/"N" system touch-ID switch from the device-bind reply, not a token value.
     */
    private static String touchIdToken = "";
    private static String boundDevice = "";
    /**
     * Set true when the device-bind reply says the device is bound, and false when it is not.
     */
    public static boolean loginDone = false;
    public static boolean registered;
    public static boolean bound;
    public static boolean pendingAuth;
    public static ArrayList pendingCallbacksA = new ArrayList();
    public static ArrayList pendingCallbacksB = new ArrayList();
    public static int retryCount = 0;
    public static String tfaTag = "2fa";

    public TradeLoginManager() {
    }

    /**
     * Copies the gateway login reply into the static state, then picks the next login step.
     * loginParams must already exist; both login success callbacks create it before calling. The
     * map is filled before the return code is checked, so it is populated even when the reply is
     * an error.
     */
    private static void applyTfaLoginResponse(TfaLoginResponse tfaLoginResponse) {
        TradeLoginManager.tfaLoginResponse = tfaLoginResponse;
        LoginDialog.getmLoginOrLogoutCall().saveUserInfo(LibUiUtils.appContext);
        ettSessionId = tfaLoginResponse.getDecryptedEttSessionIdOrEmpty();
        loginParams.put("language", "B");
        loginParams.put("sessionId", tfaLoginResponse.getSessionId());
        loginParams.put("sessionId_ett", ettSessionId);
        loginParams.put("loginId", tfaLoginResponse.getUserId());
        loginParams.put("accountId", tfaLoginResponse.getUserId());
        loginParams.put("iqLogin", tfaLoginResponse.getQuoteId());
        loginParams.put("iqPwd", tfaLoginResponse.getQuotePwd());
        // Keeps only the first eight characters of the trade date; a value shorter than eight
        // characters throws StringIndexOutOfBoundsException, which nothing here catches.
        loginParams.put("tradeDate", tfaLoginResponse.getTradeDate().substring(0, 8));
        loginParams.put("goodTillDates", "");
        loginParams.put("accountList", "");
        loginParams.put("accountTypeList", "");
        Map pushSettings = new HashMap();
        loginParams.put("PUSH_ENABLE_Q", (String) pushSettings.get("Q"));
        loginParams.put("PUSH_ENABLE_PF", (String) pushSettings.get("PF"));
        loginParams.put("PUSH_ENABLE_FF", (String) pushSettings.get("FF"));
        loginParams.put("PUSH_ENABLE_X", (String) pushSettings.get("X"));
        OrderType.setDefaultOrderTypes(tfaLoginResponse.getSupportedOrderType());
        // An empty return code is treated as a failed login: the reply's error message is shown
        // and no session id is stored.
        if (TextUtils.isEmpty(tfaLoginResponse.getReturnCode())) {
            // For the ATH00032 error code, the stored two-factor data is cleared only once the
            // user taps the alert, and the form is then re-enabled with argument 2; other errors
            // re-enable it with 1 at once.
            if ("ATH00032".equals(tfaLoginResponse.getErrorCode())) {
                TfaHelper.showAlertDialog(AuxiliaryUtil.getCurActivity(), AuxiliaryUtil.getGlobalResources().getString(StringIds.tfa_common_error_title), tfaLoginResponse.getErrorMessage(), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        TfaHelper.cleanDataForTFARevoke(AuxiliaryUtil.getGlobalContext());
                        if (LoginDialog.getmLoginOrLogoutCall() != null) {
                            LoginDialog.getmLoginOrLogoutCall().enableWhenLoginFailed(2);
                        }

                    }
                });
            } else {
                TfaHelper.showAlertDialog(AuxiliaryUtil.getCurActivity(), AuxiliaryUtil.getGlobalResources().getString(StringIds.tfa_common_error_title), tfaLoginResponse.getErrorMessage(), (DialogInterface.OnClickListener) null);
                if (LoginDialog.getmLoginOrLogoutCall() != null) {
                    LoginDialog.getmLoginOrLogoutCall().enableWhenLoginFailed(1);
                }

                AppUtil.dismissLoadingDialog();
            }

        } else {
            // From here the reply counts as a success. primaryText starts as "R" and takes the
            // reply's tfAuthStatus when that is non-empty; secondaryText takes isRegDevice, or
            // "N".
            sessionId = tfaLoginResponse.getSessionId();
            // Cleared for each reply. Within this class only showMobileAuth sets it, and while it
            // is true the password-expiry continuation below skips the account-info chain.
            TfaConstants.cachedFlag = false;
            TfaConstants.primaryText = "R";
            if (!TextUtils.isEmpty(tfaLoginResponse.getTfAuthStatus())) {
                TfaConstants.primaryText = tfaLoginResponse.getTfAuthStatus();
            }

            if (!TextUtils.isEmpty(tfaLoginResponse.getIsRegDevice())) {
                TfaConstants.secondaryText = tfaLoginResponse.getIsRegDevice();
            } else {
                TfaConstants.secondaryText = "N";
            }

            // When the server reports this device as not registered but the phone still holds a
            // stored key and user id, the local two-factor data is cleared and the login screen is
            // redrawn.
            if ("N".equalsIgnoreCase(tfaLoginResponse.getIsRegDevice()) && TfaHelper.checkPhoneHasMSKAndUserID(AuxiliaryUtil.getGlobalContext())) {
                TfaHelper.cleanDataForTFARevoke(AuxiliaryUtil.getGlobalContext());
                LoginDialog.adjustLoginInterface(AuxiliaryUtil.getCurActivity());
            }

            // On a first login, the PasswordExpiryHandler check runs instead of the normal flow. Both
            // outcomes only re-enable the login form.
            if ("Y".equals(tfaLoginResponse.getFirstLogin())) {
                (new PasswordExpiryHandler(LibUiUtils.currentActivity, tfaLoginResponse)).check(new PasswordExpiryHandler.LoginCallback() {
                    public void continueLogin() {
                        if (LoginDialog.getmLoginOrLogoutCall() != null) {
                            LoginDialog.getmLoginOrLogoutCall().enableWhenLoginFailed(1);
                        }

                    }

                    public void abortLogin() {
                        if (LoginDialog.getmLoginOrLogoutCall() != null) {
                            LoginDialog.getmLoginOrLogoutCall().enableWhenLoginFailed(1);
                        }

                    }
                });
            } else {
                // Status "R" means a two-factor step is needed now. A TOTP prefix selects e-mail
                // verification. Otherwise, a stored device key allows a silent TOTP check; without
                // one, the trade connection is reopened and the mobile-auth dialog waits for
                // approval.
                if ("R".equals(tfaLoginResponse.getTfAuthStatus())) {
                    if (!TextUtils.isEmpty(tfaLoginResponse.getTotpPrefix())) {
                        if (TfaHelper.checkPhoneHasMSKAndUserID(AuxiliaryUtil.getGlobalContext())) {
                            TfaHelper.cleanDataForTFARevoke(AuxiliaryUtil.getGlobalContext());
                        }

                        showEmailAuth(tfaLoginResponse.getAuthTimeoutDuration().toString(), tfaLoginResponse.getTotpPrefix(), tfaLoginResponse.getAuthType());
                    } else {
                        Logger.d("2FA_", "checkPhoneHasMSKAndUserID : " + TfaHelper.checkPhoneHasMSKAndUserID(AuxiliaryUtil.getGlobalContext()));
                        if (TfaHelper.checkPhoneHasMSKAndUserID(AuxiliaryUtil.getGlobalContext())) {
                            loginWithTotp();
                        } else {
                            TradeConnection.connectionLost.set(false);
                            TradeConnection.connect();
                            showMobileAuth(TfaConstants.primaryText, tfaLoginResponse.getAuthTimeoutDuration().toString());
                        }
                    }

                    AppUtil.dismissLoadingDialog();
                } else {
                    // Defaults of -1 mean there is no expiry information. Example: pwdExpDays "5"
                    // gives expDays 5 and goes to the expiry check. "0" with no remind days gives
                    // 0 and -1 and goes straight on. A non-numeric value throws before remindDays
                    // is read, so both stay -1.
                    int remindDays = -1;
                    int expDays = -1;

                    try {
                        expDays = Integer.parseInt(tfaLoginResponse.getPwdExpDays());
                        if (tfaLoginResponse.getPwdRemindDays() != null) {
                            remindDays = tfaLoginResponse.getPwdRemindDays();
                        }
                    } catch (Exception e) {
                    }

                    // Neither count is positive, so there is no password prompt. With a two-factor
                    // status, any stored key data is cleared; NR or M opens registration, ND runs
                    // the account-info chain, and any other value only closes the loading dialog.
                    // Without a status, the chain runs directly.
                    if (expDays <= 0 && remindDays <= 0) {
                        if (tfaLoginResponse.getTfAuthStatus() != null) {
                            if (TfaHelper.checkPhoneHasMSKAndUserID(AuxiliaryUtil.getGlobalContext())) {
                                TfaHelper.cleanDataForTFARevoke(AuxiliaryUtil.getGlobalContext());
                            }

                            if (TfaConstants.primaryText.equals("NR") || TfaConstants.primaryText.equals("M")) {
                                goForwardToTFARegister(TfaConstants.primaryText, sessionId);
                            } else if (TfaConstants.primaryText.equals("ND")) {
                                runLoginProcedureAfterTradeLogin(loginParams);
                            }

                            AppUtil.dismissLoadingDialog();
                        } else {
                            runLoginProcedureAfterTradeLogin(loginParams);
                            AppUtil.dismissLoadingDialog();
                        }
                    } else {
                        (new PasswordExpiryHandler(LibUiUtils.currentActivity, tfaLoginResponse)).check(new PasswordExpiryHandler.LoginCallback() {
                            // Reached after PasswordExpiryHandler lets the login go on. Statuses
                            // other than ND and R go to registration. Otherwise a set cachedFlag
                            // is only reset, and a clear one runs the account-info chain.
                            public void continueLogin() {
                                if (!TfaConstants.primaryText.equals("ND") && !TfaConstants.primaryText.equals("R")) {
                                    goForwardToTFARegister(TfaConstants.primaryText, sessionId);
                                } else if (TfaConstants.cachedFlag) {
                                    TfaConstants.cachedFlag = false;
                                } else {
                                    runLoginProcedureAfterTradeLogin(loginParams);
                                }

                            }

                            public void abortLogin() {
                                if (LoginDialog.getmLoginOrLogoutCall() != null) {
                                    LoginDialog.getmLoginOrLogoutCall().enableWhenLoginFailed(1);
                                }

                            }
                        });
                        AppUtil.dismissLoadingDialog();
                    }

                }
            }
        }
    }

    /**
     * Fetches every account for the current session, stores the list on the current AccountHolder,
     * then reports true or false to callback. With no current holder or an empty session id it
     * returns before any request and never invokes callback, so a chain waiting on it stops there.
     * A null or empty account list counts as failure, and each error hook reports false.
     */
    public static void asyncRequestAllAccountInfoAndStoreAccountObject(final ResultCallback callback) {
        if (AccountHolder.getCurrent() == null) {
            return;
        }
        if (TextUtils.isEmpty(AccountHolder.getCurrent().getSessionId())) {
            return;
        }
        AccountInfoRequest.getInstance().request(new GatewayCallback<AccountInfoResponse>() {
            public void onSuccess(AccountInfoResponse response) {
                List<TradeAccount> accounts = response.getAccounts();
                if (accounts != null && !accounts.isEmpty()) {
                    AccountHolder.getCurrent().setInitialAccounts(accounts);
                    if (callback != null) {
                        callback.accept(true);
                    }

                } else {
                    if (callback != null) {
                        callback.accept(false);
                    }

                }
            }

            public void onError(AccountInfoResponse response, String message) {
                if (callback != null) {
                    callback.accept(false);
                }

            }

            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    callback.accept(false);
                }

            }

            public void onBadServerResponse() {
                if (callback != null) {
                    callback.accept(false);
                }

            }
        }, new AccountInfoParams(AccountHolder.getCurrent().getSessionId(), "", "ALL"));
    }

    /**
     * Requests the OFTP SSO access token for the current session and stores it on the current
     * AccountHolder. It has the same guards as the account-info request: with no holder or no
     * session id nothing is sent and callback is not called. Any error hook reports false and
     * leaves the stored token as it was.
     */
    public static void asyncRequestOftpSsoAndStoreToken(final ResultCallback callback) {
        if (AccountHolder.getCurrent() == null) {
            return;
        }
        if (TextUtils.isEmpty(AccountHolder.getCurrent().getSessionId())) {
            return;
        }
        OftpSsoRequest.getInstance().request(new GatewayCallback<OftpSsoResponse>() {
            public void onSuccess(OftpSsoResponse response) {
                AccountHolder.getCurrent().setOftpSsoToken(response.getAccessToken());
                if (callback != null) {
                    callback.accept(true);
                }

            }

            public void onError(OftpSsoResponse response, String message) {
                if (callback != null) {
                    callback.accept(false);
                }

            }

            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    callback.accept(false);
                }

            }

            public void onBadServerResponse() {
                if (callback != null) {
                    callback.accept(false);
                }

            }
        }, new OftpSsoParams(AccountHolder.getCurrent().getSessionId()));
    }

    /**
     * Starts the device-binding path. After the OrderModifyConfig checks finish, the version-adapt
     * call runs with VersionAdaptCallback, whose success leads to checkDeviceBinding. The method
     * is synchronized around the one-time creation of the shared message dialog that the error
     * handlers of this path use.
     */
    public static synchronized void bindLoginCheck(final String userId) {
        versionAdaptResponse = null;
        if (msgDialog == null) {
            msgDialog = new TradeMsgDialog(TradeMsgDialog.NOLY_CONFIRM_BTN);
        }

        OrderModifyConfig.INSTANCE.startChecksAsync(AuxiliaryUtil.getGlobalContext(), () -> TradeLoginManager.requestVersionAdapt(userId));
    }

    public static void checkTradeAPIVersion(Context context, String userId, String password) {
        requestLoginTradeApi(userId, password);
    }

    static String getBoundDevice() {
        return boundDevice;
    }

    static String getTouchIdFlag() {
        return touchIdFlag;
    }

    public static String getTradeApi() {
        return TradeUtil.isEmpty(tradeBaseUrl) ? AuxiliaryUtil.getString(StringIds.trade_url) : AuxiliaryUtil.getString(StringIds.trade_url);
    }

    /**
     * Returns "" when the map does not exist yet or lacks the key; a key that was stored with a
     * null value returns null.
     */
    public static String getValue(String key) {
        return loginParams != null && loginParams.containsKey(key) ? (String) loginParams.get(key) : "";
    }

    /**
     * Saves the user info, then opens TFARegistration for a result, with the status and session id
     * as extras; the result returns to the current activity with request code 1234.
     */
    public static void goForwardToTFARegister(String tfaStatus, String tfaSessionId) {
        if (LoginDialog.getmLoginOrLogoutCall() != null) {
            LoginDialog.getmLoginOrLogoutCall().saveUserInfo(AuxiliaryUtil.getGlobalContext());
        }

        Intent intent = new Intent(AuxiliaryUtil.getCurActivity(), TFARegistration.class);
        intent.putExtra("tfaStatus", tfaStatus);
        intent.putExtra("sessionId", tfaSessionId);
        AuxiliaryUtil.getCurActivity().startActivityForResult(intent, 1234);
    }

    static TradeMsgDialog getMsgDialog() {
        return msgDialog;
    }

    /**
     * Passes a push TOTP result to the open auth dialog by posting its return code as message 651
     * on the dialog builder's handler, so the dialog handles it on that handler's thread. Does
     * nothing when no dialog is open or the response is null.
     */
    public static void handleTOTPAuthResponse(TOTPAuthResponse response) {
        if (authDialog != null && response != null) {
            String returnCode = response.getReturnCode();
            Handler handler = authDialog.getBuilder().getMyHandler();
            Message message = new Message();
            message.what = 651;
            message.obj = returnCode;
            handler.sendMessage(message);
        }

    }

    /**
     * Builds the gateway login request from the version-adapt token and sends it. When a second
     * password is required, SecondPasswordDialog is shown instead and this method sends nothing.
     */
    public static void handleUserLogin(String loginIdToken, String userId, String password, boolean useTouchId) {
        String extra = null;

        // If encoding fails, the token is sent as received.
        try {
            loginIdToken = URLEncoder.encode(loginIdToken, "UTF-8");
        } catch (Exception e) {
        }

        LoginRequest loginData = null;

        try {
            // Flag triples (touchIdFlag, deviceBound, touchIdEnabled): touch ID gives Y,N,Y; a
            // device already bound gives N,N,N; otherwise N,Y,N.
            if (useTouchId) {
                touchIdFlag = "Y";
                deviceBound = "N";
                touchIdEnabled = "Y";
            } else if (DeviceInfo.isBinded()) {
                touchIdFlag = "N";
                deviceBound = "N";
                touchIdEnabled = "N";
            } else {
                touchIdFlag = "N";
                deviceBound = "Y";
                touchIdEnabled = "N";
            }

            String deviceId = TfaHelper.getDeviceId();
            String fcmToken = TfaHelper.getEffectiveFcmToken();
            loginData = new LoginRequest(loginIdToken, password, SettingHelper.getLanguage(), deviceId, fcmToken, "ALL", extra, extra);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (InputSettings.requireSecondPassword) {
            SecondPasswordDialog dialog = new SecondPasswordDialog("", "", "", userId, password);
            dialog.show();
        } else {
            loginTradeServer(userId, password, loginData);
        }

    }

    static String getTouchIdToken() {
        return touchIdToken;
    }

    static void setBoundDevice(String value) {
        boundDevice = value;
    }

    static void setDeviceBound(String value) {
        deviceBound = value;
    }

    static void setTouchIdFlag(String value) {
        touchIdFlag = value;
    }

    /**
     * Logs in to the quote server with the quote credentials from the login map. It falls back to
     * accountId when iqLogin is empty. The token string carries the same yyyyMMddHHmmss timestamp
     * twice, for example "...&timestamp=20240131093000&sessionIndicator=20240131093000".
     */
    public static void loginQuoteServer(HashMap<String, String> map) {
        AppUtil.showLoadingDialog();
        String loginId = map.get("iqLogin");
        if (loginId == null || "".equals(loginId)) {
            loginId = map.get("accountId");
        }

        String password = map.get("iqPwd");
        String quoteSessionId = map.get("sessionId");
        CryptoUtil.getMD5Str(loginId + AuxiliaryUtil.getString(app.resources.StringIds.com_talrotia_company_trade));
        String userPart = "userId=" + loginId;
        String timestamp = (new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())).format(System.currentTimeMillis());
        String token = userPart + "&channel=" + "WEB" + "&services=" + "MOBILE" + "&timestamp=" + timestamp + "&sessionIndicator=" + timestamp;

        try {
            Logger.d("en_code", "b4 : " + token);
            token = ApiDecryptor.INSTANCE.getEncryptedResultUMS(token);
            Logger.d("en_code", "af");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The final query is company=<company string>&token=<encrypted token>; it is sent together
        // with loginId and the session id from the map.
        String query = "company=" + AuxiliaryUtil.getString(app.resources.StringIds.com_talrotia_company_trade);
        query = query + "&token=" + token;
        LibraryFacade.loginQuoteServer(query, loginId, quoteSessionId);
    }

    /**
     * Sends the gateway login with loginData. On success the AccountHolder is replaced first,
     * because the later account-info and SSO requests read its session id and return early without
     * it. Then loginParams is created if needed and the reply goes to applyLoginResponse. Failures
     * tag their message with code 10003 through appendApiCode and re-enable the form with argument
     * 1.
     */
    public static void loginTradeServer(String userId, String password, LoginRequest loginData) {
        AppUtil.showLoadingDialog();
        TfaLoginRequest.getInstance().request(new GatewayCallback<TfaLoginResponse>() {
            public void onSuccess(TfaLoginResponse response) {
                AccountHolder.setCurrent(new AccountHolder(response.getSessionId(), response.getAuthToken()));
                AccountHolder.getCurrent().setBasicUserInfo(response.getClientId(), response.getUserId());
                AccountHolder.getCurrent().addGlobalTradeSupportedExchanges(response.getSupportedExch());
                if (TradeLoginManager.loginParams == null) {
                    TradeLoginManager.loginParams = new HashMap();
                }

                try {
                    TradeLoginManager.applyLoginResponse(response);
                } catch (GeneralSecurityException e) {
                    if (LoginDialog.getmLoginOrLogoutCall() != null) {
                        LoginDialog.getmLoginOrLogoutCall().enableWhenLoginFailed(1);
                    }
                }

            }

            // Runs before the outcome hooks, so the loading dialog is closed for success and
            // server errors alike; onErrorResponse closes it itself.
            public boolean onResponseBeforeHandling(TfaLoginResponse response) {
                AppUtil.dismissLoadingDialog();
                return super.onResponseBeforeHandling(response);
            }

            public void onError(TfaLoginResponse response, String message) {
                (new TradeMsgDialog(TradeMsgDialog.NOLY_CONFIRM_BTN)).showMsg(appendApiCode(message, "10003"));
                if (LoginDialog.getmLoginOrLogoutCall() != null) {
                    LoginDialog.getmLoginOrLogoutCall().enableWhenLoginFailed(1);
                }

            }

            public void onBadServerResponse() {
                (new TradeMsgDialog(TradeMsgDialog.NOLY_CONFIRM_BTN)).showMsg(appendApiCode(AuxiliaryUtil.getString(StringIds.RTN00001), "10003"));
                if (LoginDialog.getmLoginOrLogoutCall() != null) {
                    LoginDialog.getmLoginOrLogoutCall().enableWhenLoginFailed(1);
                }

            }

            public void onErrorResponse(VolleyError error) {
                AppUtil.dismissLoadingDialog();
                AppUtil.showErrorMsg(appendApiCode(AuxiliaryUtil.getString(StringIds.com_talrotia_net_error), "10003"));
                if (LoginDialog.getmLoginOrLogoutCall() != null) {
                    LoginDialog.getmLoginOrLogoutCall().enableWhenLoginFailed(1);
                }

            }
        }, loginData);
    }

    static void setTouchIdEnabled(String value) {
        touchIdEnabled = value;
    }

    static void setTouchIdToken(String value) {
        touchIdToken = value;
    }

    static void setVersionAdaptResponse(VersionAdaptResponse response) {
        versionAdaptResponse = response;
    }

    /**
     * Entry point from VersionAdaptCallback into the device-binding check.
     */
    static void bindDeviceAfterLogin(String loginIdToken) {
        checkDeviceBinding(loginIdToken);
    }

    /**
     * Forwards to applyTfaLoginResponse; the throws clause is why both login success callbacks
     * catch GeneralSecurityException.
     */
    static void applyLoginResponse(TfaLoginResponse response) throws GeneralSecurityException {
        applyTfaLoginResponse(response);
    }

    /**
     * Asks the gateway whether this device is bound for the login id token, then posts the outcome
     * to LoginDialog.loginResultHandler as a "bound,touchFlag,touchSwitch" string.
     */
    private static void checkDeviceBinding(String loginIdToken) {
        String regId = "";

        try {
            regId = URLEncoder.encode(NotificationUtils.getRegId(), "UTF-8");
            // result unused; the raw token is sent below
            URLEncoder.encode(loginIdToken, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            regId = NotificationUtils.getRegId();
            e.printStackTrace();
        } finally {
            if (regId.equals("")) {
                regId = DeviceInfo.getUuid();
            }

        }

        // The device token falls back from the saved bound token to the FCM registration id, and
        // then to the device UUID when both are empty.
        String boundDeviceToken = DeviceInfo.getBoundDeviceToken();
        if (boundDeviceToken.equals("")) {
            if (!NotificationUtils.getRegistIdFCM().equals("")) {
                boundDeviceToken = NotificationUtils.getRegistIdFCM();
            } else {
                boundDeviceToken = DeviceInfo.getUuid();
            }
        }

        AppUtil.showLoadingDialog();
        DeviceBindRequest request = DeviceBindRequest.getInstance();
        GatewayCallback callback = new GatewayCallback<CheckDeviceBindResponse>() {
            public void onSuccess(CheckDeviceBindResponse response) {
                // Each flag becomes "Y" only for an exact "Y" in the reply; anything else,
                // including null, becomes "N".
                TradeLoginManager.setBoundDevice("Y".equals(response.getBoundDevice()) ? "Y" : "N");
                TradeLoginManager.setTouchIdFlag("Y".equals(response.getEnabledTouchId()) ? "Y" : "N");
                TradeLoginManager.setTouchIdToken("Y".equals(response.getSysEnableTouchId()) ? "Y" : "N");
                // For a bound device, touch ID stays enabled only when both the user flag and the
                // system switch are Y. Example: a reply of Y, Y, N resets the touch flag, so the
                // message is "Y,N,N". When the user flag is N, the saved touch token is cleared
                // instead.
                if (TradeLoginManager.getBoundDevice().equals("Y")) {
                    TradeLoginManager.loginDone = true;
                    TradeLoginManager.setDeviceBound("N");
                    TradeLoginManager.setTouchIdEnabled("N");
                    if (TradeLoginManager.getTouchIdFlag().equals("Y")) {
                        if (TradeLoginManager.getTouchIdToken().equals("Y")) {
                            TradeLoginManager.setTouchIdEnabled("Y");
                        } else {
                            TradeLoginManager.setTouchIdFlag("N");
                            TradeLoginManager.setTouchIdEnabled("N");
                        }
                    } else {
                        DeviceInfo.saveTouchToken("");
                    }

                    Message message = LoginDialog.loginResultHandler.obtainMessage();
                    message.obj = TradeLoginManager.getBoundDevice().concat(",").concat(TradeLoginManager.getTouchIdFlag()).concat(",").concat(TradeLoginManager.getTouchIdToken());
                    LoginDialog.loginResultHandler.sendMessage(message);
                } else {
                    DeviceInfo.saveBinded(false);
                    DeviceInfo.saveTouchToken("");
                    DeviceInfo.setIsTouchIdBinded(false);
                    TradeLoginManager.loginDone = false;
                    Message message = LoginDialog.loginResultHandler.obtainMessage();
                    message.obj = TradeLoginManager.getBoundDevice().concat(",").concat(TradeLoginManager.getTouchIdFlag()).concat(",").concat(TradeLoginManager.getTouchIdToken());
                    LoginDialog.loginResultHandler.sendMessage(message);
                }

            }

            public boolean onResponseBeforeHandling(CheckDeviceBindResponse response) {
                AppUtil.dismissLoadingDialog();
                return super.onResponseBeforeHandling(response);
            }

            // Server errors use the shared dialog from bindLoginCheck and leave the login popup
            // open.
            public void onError(CheckDeviceBindResponse response, String message) {
                TradeLoginManager.getMsgDialog().showMsg(message);
            }

            public void onBadServerResponse() {
                TradeLoginManager.getMsgDialog().showMsg(LibraryFacade.getConnectionErrorString());
            }

            // On a network failure the login popup closes only after the user dismisses the error
            // dialog.
            public void onErrorResponse(VolleyError error) {
                AppUtil.dismissLoadingDialog();
                TradeMsgDialog dialog = new TradeMsgDialog(TradeMsgDialog.NOLY_CONFIRM_BTN);
                dialog.showMsg(LibraryFacade.getConnectionErrorString());
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialogInterface) {
                        LoginDialog.dismissLoginOrLogoutPop();
                    }
                });
            }
        };
        request.request(callback, new DeviceBindParams(loginIdToken, boundDeviceToken));
    }

    /**
     * Starts the password-login path: versionAdaptResponse is cleared, the OrderModifyConfig
     * checks run, and only when they finish does the version-adapt call go out with
     * UserLoginCallback.
     */
    public static void requestLoginTradeApi(final String userId, final String password) {
        versionAdaptResponse = null;
        OrderModifyConfig.INSTANCE.startChecksAsync(AuxiliaryUtil.getGlobalContext(), () -> TradeLoginManager.requestVersionAdaptAndLogin(userId, password));
    }

    /**
     * Runs the post-login chain: account info, then, on success, the OFTP SSO token, then the
     * quote-server login. A failed account-info request ends the chain with a toast and re-enables
     * the form.
     */
    public static void runLoginProcedureAfterTradeLogin(final HashMap<String, String> map) {
        asyncRequestAllAccountInfoAndStoreAccountObject(new ResultCallback() {
            public void accept(Object success) {
                TradeLoginManager.onAccountInfoDone(map, (Boolean) success);
            }
        });
    }

    /**
     * Returns Unit because it is the body of the Kotlin function passed to startChecksAsync; the
     * version parameter is fixed at "1.2".
     */
    private static Unit requestVersionAdapt(String userId) {
        GatewayClient.getInstance().request(new VersionAdaptCallback(), new LoginVersionParams(userId, "1.2"));
        return Unit.INSTANCE;
    }

    /**
     * Logs in with a TOTP instead of a password, and sends nothing when no device id is stored. A
     * failure to decrypt the stored key is only printed; the request then goes out with an empty
     * TOTP and an empty device token.
     */
    public static void sendTOTPLogin(String userId) {
        String deviceToken = "";
        String totp = "";
        if (!TextUtils.isEmpty(TfaHelper.getDeviceId())) {
            try {
                // The AES key string is the device id and the domain key joined by "|"; it
                // decrypts the stored mobile security key, and the TOTP is generated from that
                // key.
                totp = TotpGenerator.generateTOTP(AesCrypto.decrypt(TfaHelper.getDeviceId() + "|" + TradeUtil.getEttDomainKey(), TfaHelper.getDataFromTFASharedPreferences(AuxiliaryUtil.getGlobalContext(), "AfterEncryptMobileSecurityKey")));
                deviceToken = TfaHelper.getDeviceToken();
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            }

            TotpLoginRequest request = TotpLoginRequest.getInstance();
            GatewayCallback callback = new GatewayCallback<TotpLoginResponse>() {
                // Success mirrors loginTradeServer, except that a GeneralSecurityException from
                // applyLoginResponse is only logged and the form is not re-enabled.
                public void onSuccess(TotpLoginResponse response) {
                    AccountHolder.setCurrent(new AccountHolder(response.getSessionId(), response.getAuthToken()));
                    AccountHolder.getCurrent().setBasicUserInfo(response.getClientId(), response.getUserId());
                    AccountHolder.getCurrent().addGlobalTradeSupportedExchanges(response.getSupportedExch());
                    if (TradeLoginManager.loginParams == null) {
                        TradeLoginManager.loginParams = new HashMap();
                    }

                    try {
                        TradeLoginManager.applyLoginResponse(response);
                    } catch (GeneralSecurityException e) {
                        Logger.e("totp_login", "e : " + e);
                        e.printStackTrace();
                    }

                }

                // Failures tag their message with code 10009 and re-enable the form with argument
                // 1.
                public void onError(TotpLoginResponse response, String message) {
                    (new TradeMsgDialog(TradeMsgDialog.NOLY_CONFIRM_BTN)).showMsg(appendApiCode(message, "10009"));
                    if (LoginDialog.getmLoginOrLogoutCall() != null) {
                        LoginDialog.getmLoginOrLogoutCall().enableWhenLoginFailed(1);
                    }

                }

                public void onBadServerResponse() {
                    (new TradeMsgDialog(TradeMsgDialog.NOLY_CONFIRM_BTN)).showMsg(appendApiCode(AuxiliaryUtil.getString(StringIds.RTN00001), "10009"));
                    if (LoginDialog.getmLoginOrLogoutCall() != null) {
                        LoginDialog.getmLoginOrLogoutCall().enableWhenLoginFailed(1);
                    }

                }

                public void onErrorResponse(VolleyError error) {
                    AppUtil.dismissLoadingDialog();
                    AppUtil.showErrorMsg(appendApiCode(AuxiliaryUtil.getString(StringIds.com_talrotia_net_error), "10009"));
                    if (LoginDialog.getmLoginOrLogoutCall() != null) {
                        LoginDialog.getmLoginOrLogoutCall().enableWhenLoginFailed(1);
                    }

                }
            };
            TotpLoginData loginData = new TotpLoginData(userId, totp, TfaHelper.getDeviceId(), SettingHelper.getLanguage(), deviceToken, "ALL", null, null);
            request.request(callback, loginData);
        }
    }

    /**
     * Same as requestVersionAdapt, but the reply goes to UserLoginCallback, which continues into
     * handleUserLogin with the captured credentials.
     */
    private static Unit requestVersionAdaptAndLogin(String userId, String password) {
        GatewayClient.getInstance().request(new UserLoginCallback(userId, password), new LoginVersionParams(userId, "1.2"));
        return Unit.INSTANCE;
    }

    /**
     * The SSO result is not checked: the quote login runs with map whether or not the token was
     * stored.
     */
    private static void onOftpSsoDone(HashMap map, Boolean success) {
        loginQuoteServer(map);
    }

    /**
     * map is carried through unchanged so that the quote login at the end of the chain can read
     * the quote credentials from it.
     */
    private static void onAccountInfoDone(final HashMap map, Boolean success) {
        if (success) {
            asyncRequestOftpSsoAndStoreToken(new ResultCallback() {
                public void accept(Object ssoSuccess) {
                    TradeLoginManager.onOftpSsoDone(map, (Boolean) ssoSuccess);
                }
            });
        } else {
            Toast.makeText(AuxiliaryUtil.getCurActivity(), "AccountInfo Error", Toast.LENGTH_SHORT).show();
            if (LoginDialog.getmLoginOrLogoutCall() != null) {
                LoginDialog.getmLoginOrLogoutCall().enableWhenLoginFailed(1);
            }
        }

    }

    /**
     * Checks the entered credentials before any network call. An empty user id re-enables the form
     * with 0, and an empty password with 1. The user id "DECRYPT_FAILED" acts as a marker: a
     * decrypt-error dialog appears, and confirming it clears the two-factor data and re-enables
     * the form with 2. Otherwise the loading dialog is restarted and the version check begins.
     */
    public static void verifyTradeUser(Context context, String userId, String password) {
        AppUtil.setMsgDialog();
        if (TextUtils.isEmpty(userId)) {
            AppUtil.showErrorMsg(AuxiliaryUtil.getString(StringIds.com_talrotia_user_info_error));
            if (LoginDialog.getmLoginOrLogoutCall() != null) {
                LoginDialog.getmLoginOrLogoutCall().enableWhenLoginFailed(0);
            }

        } else if (TextUtils.isEmpty(password)) {
            AppUtil.showErrorMsg(AuxiliaryUtil.getString(StringIds.com_talrotia_user_info_error));
            if (LoginDialog.getmLoginOrLogoutCall() != null) {
                LoginDialog.getmLoginOrLogoutCall().enableWhenLoginFailed(1);
            }

        } else if (userId.equals("DECRYPT_FAILED")) {
            TfaHelper.showDecryptErrorDialog(new TradeMsgDialog.ConfirmListener() {
                public void doConfirm() {
                    TfaHelper.cleanDataForTFARevoke(AuxiliaryUtil.getGlobalContext());
                    if (LoginDialog.getmLoginOrLogoutCall() != null) {
                        LoginDialog.getmLoginOrLogoutCall().enableWhenLoginFailed(2);
                    }

                }
            });
        } else {
            AppUtil.dismissLoadingDialog();
            AppUtil.showLoadingDialog();
            checkTradeAPIVersion(context, userId, password);
        }
    }

    /**
     * Shared confirm action after a failed key decrypt: it clears the stored two-factor data and
     * re-enables the form with argument 2.
     */
    private static void onTfaDecryptFailed() {
        TfaHelper.cleanDataForTFARevoke(AuxiliaryUtil.getGlobalContext());
        if (LoginDialog.getmLoginOrLogoutCall() != null) {
            LoginDialog.getmLoginOrLogoutCall().enableWhenLoginFailed(2);
        }

    }

    /**
     * Verifies the two-factor step silently with a TOTP generated from the stored device key,
     * using the session from the gateway login. On success the key state is saved and the login
     * chain continues after the PasswordExpiryHandler check.
     */
    private static void loginWithTotp() {
        // The decrypt uses the same "device id|domain key" string as sendTOTPLogin. On failure the
        // loading dialog closes and no request is sent; the user's confirm then clears the stored
        // key data.
        AppUtil.showLoadingDialog();
        String securityKey = null;

        try {
            securityKey = AesCrypto.decrypt(TfaHelper.getDeviceId() + "|" + TradeUtil.getEttDomainKey(), TfaHelper.getDataFromTFASharedPreferences(AuxiliaryUtil.getGlobalContext(), "AfterEncryptMobileSecurityKey"));
        } catch (GeneralSecurityException e) {
            AppUtil.dismissLoadingDialog();
            TfaHelper.showDecryptErrorDialog(new TradeMsgDialog.ConfirmListener() {
                public void doConfirm() {
                    TradeLoginManager.onTfaDecryptFailed();
                }
            });
            return;
        }

        String totp = TotpGenerator.generateTOTP(securityKey);
        TotpAuthAfterLoginRequest request = TotpAuthAfterLoginRequest.getInstance();
        GatewayCallback callback = new GatewayCallback<BasicGatewayResponse>() {
            public void onSuccess(BasicGatewayResponse response) {
                TfaHelper.storeAfterSuccessfulLogin(AuxiliaryUtil.getGlobalContext());
                (new PasswordExpiryHandler(LibUiUtils.currentActivity, TradeLoginManager.tfaLoginResponse)).check(new PasswordExpiryHandler.LoginCallback() {
                    public void continueLogin() {
                        TradeLoginManager.runLoginProcedureAfterTradeLogin(TradeLoginManager.loginParams);
                    }

                    public void abortLogin() {
                        if (LoginDialog.getmLoginOrLogoutCall() != null) {
                            LoginDialog.getmLoginOrLogoutCall().enableWhenLoginFailed(1);
                        }

                    }
                });
            }

            // On a server rejection, code 10007 is appended, and the form is re-enabled only when
            // the user taps the alert.
            public void onError(BasicGatewayResponse response, String message) {
                TfaHelper.showAlertDialog(AuxiliaryUtil.getCurActivity(), AuxiliaryUtil.getString(StringIds.tfa_common_error_title), appendApiCode(message, "10007"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (LoginDialog.getmLoginOrLogoutCall() != null) {
                            LoginDialog.getmLoginOrLogoutCall().enableWhenLoginFailed(1);
                        }

                    }
                });
            }

            public boolean onResponseBeforeHandling(BasicGatewayResponse response) {
                AppUtil.dismissLoadingDialog();
                return super.onResponseBeforeHandling(response);
            }

            public void onBadServerResponse() {
                AppUtil.dismissLoadingDialog();
                AppUtil.showErrorMsg(appendApiCode(AuxiliaryUtil.getString(StringIds.com_talrotia_net_error), "10007"));
                if (LoginDialog.getmLoginOrLogoutCall() != null) {
                    LoginDialog.getmLoginOrLogoutCall().enableWhenLoginFailed(1);
                }

            }

            public void onErrorResponse(VolleyError error) {
                AppUtil.dismissLoadingDialog();
                AppUtil.showErrorMsg(appendApiCode(AuxiliaryUtil.getString(StringIds.com_talrotia_net_error), "10007"));
                if (LoginDialog.getmLoginOrLogoutCall() != null) {
                    LoginDialog.getmLoginOrLogoutCall().enableWhenLoginFailed(1);
                }

            }
        };
        // Sends the session id stored by applyTfaLoginResponse, which runs before this method is
        // reached, together with the TOTP and the device token.
        TotpAuthAfterLoginData authData = new TotpAuthAfterLoginData(sessionId, totp, TfaHelper.getDeviceToken());
        request.request(callback, authData);
    }

    /**
     * Shows the e-mail code dialog, with a timeout computed from TfaConstants.lastTimestampMs and
     * the reply's duration. Success closes the dialog and runs the password-expiry check before
     * the account-info chain; unlike the mobile path, it does not store key state. Logout, or a
     * timeout (which adds an alert), closes the dialog and re-enables the form. The register
     * option does nothing.
     */
    private static void showEmailAuth(String timeoutDuration, String totpPrefix, String authType) {
        authDialog = (new TfaAuthDialog.TfaAuthBuilder(AuxiliaryUtil.getCurActivity())).createEmailAuth(totpPrefix, authType);
        authDialog.setAuthTimeout(TfaHelper.calculateAuthTimeout(TfaConstants.lastTimestampMs, timeoutDuration));
        authDialog.setSessionId(sessionId);
        authDialog.setOnAuthCallBack(new TfaAuthDialog.TfaAuthCallback() {
            public void onAuthSuccessCallBack() {
                TradeLoginManager.authDialog.dismiss();
                (new PasswordExpiryHandler(LibUiUtils.currentActivity, TradeLoginManager.tfaLoginResponse)).check(new PasswordExpiryHandler.LoginCallback() {
                    public void continueLogin() {
                        TradeLoginManager.runLoginProcedureAfterTradeLogin(TradeLoginManager.loginParams);
                    }

                    public void abortLogin() {
                        if (LoginDialog.getmLoginOrLogoutCall() != null) {
                            LoginDialog.getmLoginOrLogoutCall().enableWhenLoginFailed(1);
                        }

                    }
                });
            }

            public void onOptionLogoutCallBack(boolean isTimeout) {
                Logger.d("time_out", "1");
                if (isTimeout) {
                    TfaHelper.showAlertDialog(AuxiliaryUtil.getCurActivity(), AuxiliaryUtil.getString(StringIds.tfa_auth_wait_timeout), AuxiliaryUtil.getString(StringIds.tfa_auth_wait_timeout_content), (DialogInterface.OnClickListener) null);
                }

                TradeLoginManager.authDialog.dismiss();
                if (LoginDialog.getmLoginOrLogoutCall() != null) {
                    LoginDialog.getmLoginOrLogoutCall().enableWhenLoginFailed(1);
                }

            }

            public void onOptionRegisterCallBack() {
            }
        });
        authDialog.show();
        authDialog.startTimeout();
    }

    /**
     * Shows the mobile-approval dialog that handleTOTPAuthResponse feeds through authDialog.
     * Success stores the key state, then the password-expiry check and the account-info chain
     * follow. Logout or timeout re-enables the form, and the register option opens TFARegistration
     * with tfaStatus.
     */
    private static void showMobileAuth(String tfaStatus, String timeoutDuration) {
        authDialog = (new TfaAuthDialog.TfaAuthBuilder(AuxiliaryUtil.getCurActivity())).create();
        authDialog.setSessionId(sessionId);
        authDialog.setAuthTimeout(TfaHelper.calculateAuthTimeout(TfaConstants.lastTimestampMs, timeoutDuration));
        authDialog.setOnAuthCallBack(new TfaAuthDialog.TfaAuthCallback() {
            public void onAuthSuccessCallBack() {
                TradeLoginManager.authDialog.dismiss();
                TfaHelper.storeAfterSuccessfulLogin(AuxiliaryUtil.getGlobalContext());
                (new PasswordExpiryHandler(LibUiUtils.currentActivity, TradeLoginManager.tfaLoginResponse)).check(new PasswordExpiryHandler.LoginCallback() {
                    public void continueLogin() {
                        TradeLoginManager.runLoginProcedureAfterTradeLogin(TradeLoginManager.loginParams);
                    }

                    public void abortLogin() {
                        if (LoginDialog.getmLoginOrLogoutCall() != null) {
                            LoginDialog.getmLoginOrLogoutCall().enableWhenLoginFailed(1);
                        }

                    }
                });
            }

            public void onOptionLogoutCallBack(boolean isTimeout) {
                Logger.d("2FA_", "isTimeout : " + isTimeout);
                TradeLoginManager.authDialog.dismiss();
                if (LoginDialog.getmLoginOrLogoutCall() != null) {
                    LoginDialog.getmLoginOrLogoutCall().enableWhenLoginFailed(1);
                }

            }

            public void onOptionRegisterCallBack() {
                TradeLoginManager.authDialog.dismiss();
                TradeLoginManager.goForwardToTFARegister(tfaStatus, TradeLoginManager.sessionId);
            }
        });
        authDialog.show();
        // Set after the dialog is shown; while it is true, the password-expiry continuation in
        // applyTfaLoginResponse only resets it instead of starting the account-info chain.
        TfaConstants.cachedFlag = true;
        authDialog.startTimeout();
    }
}
