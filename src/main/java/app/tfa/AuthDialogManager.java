/*
 * Shows a single, process-wide prompt that asks the user to authorize or reject a login attempt
 * described by a LoginStatusResponse. showAuthDialog builds the dialog once, fills in the OS and
 * browser details, and starts a countdown. The widgets, dialog, timer and random auth key all live
 * in static fields that these methods share. Pressing authorize decrypts the stored mobile
 * security key, turns it into a TOTP code, and sends it through TfaTokenDeviceRequest. The prompt
 * closes on reject, when a success or -7 alert is confirmed, or when the countdown ends.
 */
package app.tfa;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.resources3.ColorIds;
import app.resources3.DrawableIds;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.StyleIds;
import app.resources3.ViewIds;

import app.talrotia.request.Logger;

import app.trade.ui.TradeUtil;

import totp.TotpGenerator;

import com.talrotia.android.iq.trade.api.BasicGatewayResponse;
import com.talrotia.android.iq.trade.api.tfa.LoginStatusResponse;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.volley.VolleyError;

import gateway.ApiRequestCallbacks;

import tfa.TfaTokenDeviceRequest;
import tfa.TotpTokenDeviceData;

public abstract class AuthDialogManager {

    /**
     * Set by fillUserAgent only when the status response succeeds, and sent with the authorization
     * request. Any other response leaves the value from an earlier response in place.
     */
    private static String randomAuthKey = "";
    /**
     * A non-null value means a prompt is active, and showAuthDialog does nothing while it is set,
     * so only one prompt exists at a time.
     */
    private static Dialog authDialog;
    private static View authView;
    private static ImageView userAgentIcon;
    private static RelativeLayout loadingLayout;
    private static LinearLayout userAgentLayout;
    private static TextView osText;
    private static TextView browserText;
    private static Button authButton;
    private static Button rejectButton;
    /**
     * Created by startTimeout for each prompt; it is cancelled on dismissal and on success so that
     * its timeout alert cannot fire afterwards.
     */
    private static CountDownTimer timeoutTimer;

    /**
     * The timer is cancelled before dismissing so that its onFinish cannot show a timeout alert
     * after a manual close. The dialog and view references are cleared only if the dialog is still
     * showing.
     */
    public static void dismissAuthDialog() {
        if (timeoutTimer != null)
            timeoutTimer.cancel();
        if (authDialog != null && authDialog.isShowing()) {
            authDialog.dismiss();
            authView = null;
            authDialog = null;
        }
    }

    /**
     * Subtracts the two server time strings, for example expiry "1700" and current "1400" give
     * "300". A missing or non-numeric value gives "-1" instead of throwing.
     */
    private static String computeRemainingTime(LoginStatusResponse loginStatusResponse) {
        String remainTime = "";
        try {
            remainTime = String.valueOf(Long.parseLong(loginStatusResponse.getExpiryTime()) - Long.parseLong(loginStatusResponse.getCurrentTime()));
        } catch (Exception e) {
            e.printStackTrace();
            remainTime = "-1";
        }
        return remainTime;
    }

    /**
     * The layout is inflated and styled only when authView is null, that is, on the first show or
     * after a dismissal cleared it. The buttons are rebound on every call.
     */
    private static void initAuthView(final Context context) {
        if (authView == null) {
            // It is inflated with no parent because the view is handed to the dialog with
            // setContentView afterwards.
            authView = LayoutInflater.from(context).inflate(LayoutIds.tfa_authorize_view, null);
            LinearLayout semitransparentLayer = authView.findViewById(ViewIds.tfa_auth_internal_root);
            TfaHelper.setDrawableColor(context, semitransparentLayer.getBackground(), ColorIds.tfa_negative_button_color);
            authButton = authView.findViewById(ViewIds.tfa_auth_external_auth_button);
            TfaHelper.setDrawableColor(context, authButton.getBackground(), ColorIds.tfa_positive_button_color);
            rejectButton = authView.findViewById(ViewIds.tfa_auth_external_reject_button);
            TfaHelper.setDrawableColor(context, rejectButton.getBackground(), ColorIds.tfa_negative_button_color);
            loadingLayout = authView.findViewById(ViewIds.tfa_authorize_loading);
            userAgentLayout = authView.findViewById(ViewIds.tfa_authorize_userAgent);
            userAgentIcon = authView.findViewById(ViewIds.tfa_authorize_userAgent_icon);
            osText = authView.findViewById(ViewIds.tfa_authorize_userAgent_os);
            browserText = authView.findViewById(ViewIds.tfa_authorize_userAgent_device);
            AuxiliaryUtil.setTextSize(authView.findViewById(ViewIds.tfa_auth_external_title), 18);
            AuxiliaryUtil.reSizeView(authView.findViewById(ViewIds.tfa_auth_login_icon), 0, 0);
            AuxiliaryUtil.setTextSize(authView.findViewById(ViewIds.tfa_auth_external_confirmGroup_title), 16);
            AuxiliaryUtil.setTextSize(osText, 16);
            AuxiliaryUtil.setTextSize(browserText, 16);
            AuxiliaryUtil.setTextSize(authView.findViewById(ViewIds.tfa_auth_external_auth_clue), 16);
            AuxiliaryUtil.setTextSize(authButton, 18);
            AuxiliaryUtil.reSizeView(authButton, -1, 40);
            AuxiliaryUtil.setTextSize(rejectButton, 18);
            AuxiliaryUtil.reSizeView(rejectButton, -1, 40);
        }
        // The listeners are rebound each time so they capture the context of the current
        // showAuthDialog call rather than an earlier one.
        bindAuthButtons(context);
    }

    private static void bindAuthButtons(final Context context) {
        authButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button stays disabled until a callback re-enables it, so repeated taps
                // cannot send a second request while one is pending.
                authButton.setEnabled(false);
                requestAuthorization(context);
            }
        });
        rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAuthDialog();
            }
        });
    }

    /**
     * The password for decryption is the device id, a bar, and the domain key; it must match the
     * password used when the key was stored. If decryption or TOTP generation throws, the request
     * still goes out, with the code set to the empty string.
     */
    private static void requestAuthorization(final Context context) {
        String code = "";
        try {
            code = AesCrypto.decrypt(TfaHelper.getDeviceId() + "|" + TradeUtil.getEttDomainKey(), TfaHelper.getDataFromTFASharedPreferences(context,
                    "AfterEncryptMobileSecurityKey"));
            code = TotpGenerator.generateTOTP(code);
        } catch (Exception e) {
            e.printStackTrace();
            code = "";
        }
        AppUtil.setMsgDialog();
        TfaTokenDeviceRequest.getInstance().request(new ApiRequestCallbacks.GatewayCallback<BasicGatewayResponse>() {
            @Override
            public void onBadServerResponse() {
                authButton.setEnabled(true);
                // Every failure path appends the same API code 10008 to the message shown to the
                // user.
                String errorCode = "10008";
                AppUtil.showErrorMsg(appendApiCode(AuxiliaryUtil.getString(StringIds.com_talrotia_net_error), errorCode));
            }

            @Override
            public void onErrorResponse(VolleyError msg) {
                authButton.setEnabled(true);
                String errorCode = "10008";
                AppUtil.showErrorMsg(appendApiCode(AuxiliaryUtil.getString(StringIds.com_talrotia_net_error), errorCode));
            }

            @Override
            public void onError(BasicGatewayResponse gatewayResponse, String msg) {
                // On -7, confirming the alert closes the whole prompt and the authorize button
                // stays disabled. Any other error re-enables the button so the user can retry.
                if ("-7".equals(gatewayResponse.getReturnCode())) {
                    final String errorCode = "10008";
                    TfaHelper.showAlertDialog(context, context.getString(StringIds.tfa_common_error_title),
                            appendApiCode(context.getString(StringIds.returncode_n7), errorCode), (dialog, which) -> dismissAuthDialog());
                } else {
                    authButton.setEnabled(true);
                    final String errorCode = "10008";
                    TfaHelper.showAlertDialog(context, context.getString(StringIds.tfa_common_error_title),
                            appendApiCode(msg, errorCode), null);
                }
            }

            @Override
            public void onSuccess(BasicGatewayResponse gatewayResponse) {
                authButton.setEnabled(true);
                // The timer is stopped so that the timeout alert cannot appear. The prompt itself
                // stays open until the user confirms the success alert.
                if (timeoutTimer != null)
                    timeoutTimer.cancel();
                TfaHelper.showAlertDialog(context,
                        context.getString(StringIds.tfa_auth_external_loginsuccess_title),
                        context.getString(StringIds.tfa_auth_external_loginsuccess_content),
                        (dialog, which) -> dismissAuthDialog());
            }
        }, new TotpTokenDeviceData(
                code,
                TfaHelper.getDeviceId(),
                TfaHelper.getDeviceToken(),
                randomAuthKey
        ));
    }

    /**
     * The timer ticks every second, but only onFinish acts. It clears the dialog fields directly
     * and shows the timeout alert on the current activity from AuxiliaryUtil, not on the context
     * the prompt was built with.
     */
    private static void startTimeout(long remainingMillis) {
        timeoutTimer = new CountDownTimer(remainingMillis, 1000) {
            @Override
            public void onTick(long leftTimeInMilliseconds) {
            }

            @Override
            public void onFinish() {
                Logger.e("TFA", "TFAAuthPopupWindow Auth TimeOut!");
                if (authDialog != null && authDialog.isShowing()) {
                    authDialog.dismiss();
                    authView = null;
                    authDialog = null;
                }
                Logger.d("time_out", "3");
                String title = AuxiliaryUtil.getString(StringIds.tfa_auth_wait_timeout);
                String msg = AuxiliaryUtil.getString(StringIds.tfa_auth_wait_timeout_content);
                TfaHelper.showAlertDialog(AuxiliaryUtil.getCurActivity(), title, msg, null);
            }
        }.start();
    }

    private static void fillUserAgent(LoginStatusResponse loginStatusResponse) {
        // The loading panel is swapped for the details panel before the response is checked, so
        // one of the branches below always fills it.
        loadingLayout.setVisibility(View.GONE);
        userAgentLayout.setVisibility(View.VISIBLE);
        if (loginStatusResponse.getReturnCode() != null) {
            // Only the return code "RTN00000" counts as success. Any other code, or a null code,
            // shows "Unknown" with the Android icon.
            if (loginStatusResponse.getReturnCode().equals("RTN00000")) {
                String os = loginStatusResponse.getOs();
                if (os != null)
                    os = os.trim();
                osText.setText(os);
                // The browser text is written before the OS check, so it is replaced by "Unknown"
                // only in the empty or "Unknown" OS branch.
                browserText.setText(loginStatusResponse.getBrowser());
                randomAuthKey = loginStatusResponse.getRandomAuthKey();
                // The OS is trimmed first, so an OS of only spaces becomes "" and is shown as
                // "Unknown".
                if (os == null || "".equals(os) || "Unknown".equals(os)) {
                    userAgentIcon.setBackgroundResource(DrawableIds.tfa_auth_android);
                    osText.setText("Unknown");
                    browserText.setText("Unknown");
                } else if (os.contains("Android")) {
                    userAgentIcon.setBackgroundResource(DrawableIds.tfa_auth_android);
                } else if (os.contains("IOS") || (loginStatusResponse.getBrowser() != null && (loginStatusResponse.getBrowser().contains("iPhone") || loginStatusResponse.getBrowser().contains("iPad")))) {
                    userAgentIcon.setBackgroundResource(DrawableIds.tfa_auth_iphone);
                } else {
                    userAgentIcon.setBackgroundResource(DrawableIds.tfa_auth_computer);
                }
            } else {
                userAgentIcon.setBackgroundResource(DrawableIds.tfa_auth_android);
                osText.setText("Unknown");
                browserText.setText("Unknown");
            }
        } else {
            userAgentIcon.setBackgroundResource(DrawableIds.tfa_auth_android);
            osText.setText("Unknown");
            browserText.setText("Unknown");
        }
    }

    /**
     * Precondition: the phone must hold the security key and user id. The call is ignored while a
     * prompt is already active. The steps run in order: the view is inflated before
     * setContentView, the details are filled after show, and the countdown starts last, from the
     * last elapsed time and the remaining-time string, which may be "-1".
     */
    public static void showAuthDialog(Context context, LoginStatusResponse loginStatusResponse) {
        if (!TfaHelper.checkPhoneHasMSKAndUserID(context)) {
            return;
        }
        if (authDialog == null) {
            authDialog = new Dialog(context, StyleIds.MyDialog);
            initAuthView(context);
            authDialog.setContentView(authView);
            Window window = authDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            // The height is taken from the app screen height instead of MATCH_PARENT, while the
            // width fills the parent.
            lp.height = AuxiliaryUtil.getAppScreenHeight();
            window.setAttributes(lp);
            window.setWindowAnimations(StyleIds.AnimationPopupWindow);
            // The dialog is not cancelable, so the back key cannot close it; only the buttons, a
            // confirmed alert or the timeout can.
            authDialog.setCancelable(false);
            authDialog.show();
            fillUserAgent(loginStatusResponse);
            startTimeout(TfaHelper.calculateAuthTimeout(TfaConstants.lastElapsedMs, computeRemainingTime(loginStatusResponse)));
        }
    }

}
