/*
 * Runs the entry screen of two-factor setup and the server calls behind it, and returns a status
 * string to the caller through setResult. Activate now fetches user info and, if an email exists,
 * swaps in the email fragment. sendTOTPRegister's success stores an encrypted user id and the
 * security key, then swaps in the setup fragment. goToMainActivity builds a TOTP code from the
 * stored key and sends it: success finishes the login and closes with a status, while some errors
 * close with "M". currentFragment, emailFragment and setupFragment are shared across these steps,
 * and each callback hides the loading overlay in onResponseBeforeHandling or onErrorResponse.
 */
package com.talrotia.android.iq.tfa;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.trade.ui.TradeUtil;

import app.resources3.AnimationIds;
import app.resources3.ColorIds;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;

import app.core.TradeLoginManager;

import app.talrotia.request.LibraryFacade;
import app.talrotia.request.LocaleContextWrapper;

import app.tfa.AesCrypto;
import app.tfa.TfaConstants;
import app.tfa.TfaEmailRegisterFragment;
import app.tfa.TfaHelper;
import app.tfa.TfaSetupFragment;

import account.EdgeToEdgeUtils;

import totp.TotpGenerator;

import gateway.ApiRequestCallbacks;

import tfa.TotpAuthAfterLoginData;
import tfa.TotpAuthAfterLoginRequest;
import tfa.TotpRegisterData;
import tfa.TotpRegisterRequest;
import tfa.UserInfoData;
import tfa.UserInfoRequest;

import app.auth.DeviceInfo;

import com.talrotia.android.iq.LoginDialog;
import com.talrotia.android.iq.trade.api.BasicGatewayResponse;
import com.talrotia.android.iq.trade.api.tfa.TotpRegisterResponse;
import com.talrotia.android.iq.trade.api.tfa.UserInfoResponse;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.components.IconTextView;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.volley.VolleyError;
import com.talrotia.mq.setting.SettingHelper;

public class TFARegistration extends FragmentActivity implements View.OnClickListener {

    /**
     * Holds this same instance so that anonymous callbacks and lambdas can reach the activity
     * without a qualified this.
     */
    TFARegistration activity;
    Context context;

    RelativeLayout rootLayout;
    View contentView, popupWindowGroup;
    IconTextView backButton;

    LinearLayout entryLayout;
    FrameLayout setupRoot;
    Button activateNowButton, activateLaterButton;
    RelativeLayout loadingLayout;

    public Fragment currentFragment;
    TfaEmailRegisterFragment emailFragment;
    TfaSetupFragment setupFragment;
    FingerprintEnablePopup fingerprintPopup;

    /**
     * sessionId and tfaStatus come from the launching intent. tfaStatus also picks the
     * later-button text and the result passed back on success.
     */
    String sessionId, tfaStatus;
    String maskedEmail, maskedPhone, sendOtpType;

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context in the locale stored in settings, so strings and resources loaded
        // by this activity follow that locale.
        Context context = LocaleContextWrapper.wrap(base, SettingHelper.getCurLocale());
        super.attachBaseContext(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.setCurrentActivity(this);
        AppUtil.setMsgDialog();
        context = getWindow().getContext();
        contentView = getLayoutInflater().inflate(LayoutIds.tfa_register_view, null, false);
        activity = this;

        Intent intent = getIntent();
        // tfaStatus must be present, since initViews calls equals on it.
        tfaStatus = intent.getStringExtra("tfaStatus");
        sessionId = intent.getStringExtra("sessionId");

        EdgeToEdgeUtils.enableEdgeToEdge(this);
        EdgeToEdgeUtils.applyInsetFix(contentView);
        // The content must be set before initViews, which finds most views through the activity's
        // findViewById rather than through contentView.
        setContentView(contentView);
        this.initViews();
        this.bindListeners();
    }

    private void bindListeners() {
        activateNowButton.setOnClickListener(this);
        activateLaterButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // A null listener still makes the overlay clickable, so while it is visible it swallows
        // taps meant for the views beneath it.
        loadingLayout.setOnClickListener(null);
    }

    private void initViews() {
        rootLayout = contentView.findViewById(ViewIds.tfa_register_root);
        popupWindowGroup = findViewById(ViewIds.tfa_popupWindow_Group);

        //entry
        entryLayout = findViewById(ViewIds.tfa_register_entry);
        //root
        setupRoot = findViewById(ViewIds.tfa_setup_root);

        activateNowButton = findViewById(ViewIds.tfa_activateNow);
        TfaHelper.setDrawableColor(this, activateNowButton.getBackground(), ColorIds.tfa_positive_button_color);
        activateLaterButton = findViewById(ViewIds.tfa_activateLater);
        // Status "NR" gets a different label on the later button; other statuses keep the layout's
        // text.
        if (tfaStatus.equals("NR")) {
            activateLaterButton.setText(getString(StringIds.tfa_reg_common_later_NR));
        }
        TfaHelper.setDrawableColor(this, activateLaterButton.getBackground(), ColorIds.tfa_negative_button_color);
        loadingLayout = findViewById(ViewIds.tfa_fullScreenLoading);
        backButton = findViewById(ViewIds.tfa_back);

        AuxiliaryUtil.reSizeView(findViewById(ViewIds.tfa_register_entry_icon), 60, 60);
        AuxiliaryUtil.setTextSize(findViewById(ViewIds.tfa_register_entry_title), 18);
        AuxiliaryUtil.reSizeView(findViewById(ViewIds.tfa_protectIcon), 40, 40);
        AuxiliaryUtil.setTextSize(findViewById(ViewIds.tfa_register_msg1), 14);

        AuxiliaryUtil.reSizeView(activateNowButton, ViewGroup.LayoutParams.MATCH_PARENT, 40);
        AuxiliaryUtil.setTextSize(activateNowButton, 18);

        AuxiliaryUtil.reSizeView(activateLaterButton, ViewGroup.LayoutParams.MATCH_PARENT, 40);
        AuxiliaryUtil.setTextSize(activateLaterButton, 18);

        //enable fingerprint popup
        if(TfaHelper.fingerprintAvailable) {
            // The popup exists only when fingerprint support was found at this point. Otherwise
            // fingerprintPopup stays null, and enableFingerprintPopupWindow must not be called.
            fingerprintPopup = new FingerprintEnablePopup(this);
            fingerprintPopup.setEnableFingerprintCallback(new FingerprintEnablePopup.FingerprintEnabledCallback() {
                @Override
                public void onEnabledCallback(int i) {
                    // Only a confirm (1) moves on to the setup fragment's fingerprint prompt; a
                    // skip (0) does nothing here. This relies on setupFragment having been set by
                    // sendTOTPRegister's success.
                    if (i == 1) {
                        setupFragment.showFingerprintPopupWindow();
                    }
                }
            });
        }
    }

    private void requestUserInfo() {
        showLoading();
        // The overlay shown above is hidden by onResponseBeforeHandling when a response arrives,
        // and by onErrorResponse on a transport failure.
        UserInfoRequest.getInstance().request(new ApiRequestCallbacks.GatewayCallback<UserInfoResponse>() {
            @Override
            public void onBadServerResponse() {
                AppUtil.showErrorMsg(ApiRequestCallbacks.GatewayCallback.appendApiCode(AuxiliaryUtil.getString(StringIds.com_talrotia_net_error), "10004"));
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoading();
                AppUtil.showErrorMsg(ApiRequestCallbacks.GatewayCallback.appendApiCode(AuxiliaryUtil.getString(StringIds.com_talrotia_net_error), "10004"));
            }

            @Override
            public void onSuccess(UserInfoResponse response) {
                maskedEmail = response.getMaskedEmail();
                maskedPhone = response.getMaskedPhone();
                sendOtpType = response.getSendOtpType();
                // A missing OTP type falls back to the email type.
                if (sendOtpType == null) {
                    sendOtpType = TfaConstants.emailOtpType;
                }

                // maskedEmail must not be null. A blank one stops the flow with an alert, and the
                // entry screen stays on top.
                if (maskedEmail.trim().equals("")) {
                    TfaHelper.showAlertDialog(activity, activity.getString(StringIds.tfa_reg_intro_alert_noemail_title)
                            , activity.getString(StringIds.tfa_reg_intro_alert_noemail_content), null);
                    return;
                }
                // The bundle hands the contact details, OTP type, status and session to the email
                // fragment under these keys.
                Bundle bundle = new Bundle();
                bundle.putString("email", maskedEmail);
                bundle.putString("phone", maskedPhone);
                bundle.putString("sendOtpType", sendOtpType);
                bundle.putString("tfaStatus", tfaStatus);
                bundle.putString("sessionId", sessionId);

                //store userName
                TfaHelper.storeDataToTFASharedPreferences(activity, "userName", response.getUsername());

                emailFragment = TfaEmailRegisterFragment.newInstance(bundle);
                // Gives the fragment this activity before initFragment shows it.
                emailFragment.getTFAActivity(activity);
                initFragment(emailFragment, activity.getString(StringIds.tfa_bar_title_email));
            }

            @Override
            public void onError(UserInfoResponse response, String message) {
                TfaHelper.showAlertDialog(activity, ApiRequestCallbacks.GatewayCallback.appendApiCode(
                        activity.getString(StringIds.tfa_common_error_title), "10004"), message, null);
            }

            @Override
            public boolean onResponseBeforeHandling(UserInfoResponse response) {
                dismissLoading();
                return super.onResponseBeforeHandling(response);
            }
        }, new UserInfoData(sessionId));
    }

    /**
     * Takes the code the user entered. The request sends it together with sessionId, the device
     * id, the fixed value "ANP" and the device token.
     */
    public void sendTOTPRegister(final String otRegCode) {
        TfaHelper.hideSoftKeyboard(this, null, this);
        TotpRegisterRequest.getInstance().request(new ApiRequestCallbacks.GatewayCallback<TotpRegisterResponse>() {
            @Override
            public void onBadServerResponse() {
                AppUtil.showErrorMsg(ApiRequestCallbacks.GatewayCallback.appendApiCode(AuxiliaryUtil.getString(StringIds.com_talrotia_net_error), "10006"));
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoading();
                AppUtil.showErrorMsg(ApiRequestCallbacks.GatewayCallback.appendApiCode(AuxiliaryUtil.getString(StringIds.com_talrotia_net_error), "10006"));
            }

            @Override
            public void onSuccess(TotpRegisterResponse response) {
                String mobileSecurityKey = response.getMobileSecurityKey();
                // Replaces every space in the key with '+'. A null or empty key skips this step
                // and is stored unchanged.
                if (!TextUtils.isEmpty(mobileSecurityKey)) {
                    mobileSecurityKey = mobileSecurityKey.replace(" ", "+");
                }

                //key = UUID + "|" + ETT domain key
                String userId;
                // Encrypts the loginId from the saved login params. Any exception shows a network
                // error and returns before anything is stored or the fragment changes.
                try {
                    userId = AesCrypto.encrypt(DeviceInfo.getUuid() + "|"
                            + TradeUtil.getEttDomainKey(), (String) TradeLoginManager.loginParams.get("loginId"));
                } catch (Exception e) {
                    AppUtil.showErrorMsg(AuxiliaryUtil.getString(StringIds.com_talrotia_net_error));
                    return;
                }
                // Both values are read back by goToMainActivity, and they are stored before the
                // setup fragment is shown.
                TfaHelper.storeDataToTFASharedPreferences(activity, "userID", userId);
                TfaHelper.storeDataToTFASharedPreferences(activity, "AfterEncryptMobileSecurityKey", mobileSecurityKey);

                setupFragment = TfaSetupFragment.newInstance();
                setupFragment.getTFAActivity(activity);
                initFragment(setupFragment, activity.getString(StringIds.tfa_bar_title_setup));
            }

            @Override
            public void onError(TotpRegisterResponse response, String message) {
                TfaHelper.showAlertDialog(activity, activity.getString(StringIds.tfa_common_error_title)
                        , ApiRequestCallbacks.GatewayCallback.appendApiCode(message, "10006"),
                        (dialog, which) -> {
                            // Clear the entered code
                            if (emailFragment != null && currentFragment instanceof TfaEmailRegisterFragment) {
                                // The check avoids touching the email fragment once another
                                // fragment has replaced it.
                                emailFragment.clearEditText();
                            }
                            // Return code "ATH00013" closes the whole activity with result "M".
                            // Any other error leaves the user on the current step.
                            if ("ATH00013".equals(response.getReturnCode())) {
                                closeTFAActivity("M");
                            }
                        });
            }

            @Override
            public boolean onResponseBeforeHandling(TotpRegisterResponse response) {
                dismissLoading();
                return super.onResponseBeforeHandling(response);
            }
        }, new TotpRegisterData(sessionId, TfaHelper.getDeviceId(), otRegCode, "ANP", TfaHelper.getDeviceToken()));
    }

    /**
     * Decrypts the stored key under the device id joined with the domain key, and generates the
     * TOTP code from it. Any exception from decryption or code generation is thrown before the
     * request is sent. It goes to the catch block, which alerts and then closes with "M".
     */
    public void goToMainActivity() {
        try {
            // The stored userID is decrypted here as well, so a value that fails to decrypt also
            // ends in the catch block.
            AesCrypto.decrypt(DeviceInfo.getUuid() + "|"
                    + TradeUtil.getEttDomainKey(), TfaHelper.getDataFromTFASharedPreferences(context, "userID"));
            String totpCode = TotpGenerator.generateTOTP(AesCrypto.decrypt(TfaHelper.getDeviceId() + "|"
                    + TradeUtil.getEttDomainKey(), TfaHelper.getDataFromTFASharedPreferences(this, "AfterEncryptMobileSecurityKey")));
            showLoading();
            TotpAuthAfterLoginRequest.getInstance().request(new ApiRequestCallbacks.GatewayCallback<BasicGatewayResponse>() {
                @Override
                public void onBadServerResponse() {
                    AppUtil.showErrorMsg(ApiRequestCallbacks.GatewayCallback.appendApiCode(AuxiliaryUtil.getString(StringIds.com_talrotia_net_error), "10007"));
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissLoading();
                    AppUtil.showErrorMsg(ApiRequestCallbacks.GatewayCallback.appendApiCode(AuxiliaryUtil.getString(StringIds.com_talrotia_net_error), "10007"));
                }

                @Override
                public void onSuccess(BasicGatewayResponse response) {
                    // The saved login params finish the login only when they are present. The TFA
                    // preferences are updated either way before the activity closes.
                    if (TradeLoginManager.loginParams != null) {
                        TradeLoginManager.runLoginProcedureAfterTradeLogin(TradeLoginManager.loginParams);
                    }
                    TfaHelper.storeAfterSuccessfulLogin(activity);
                    // Status "R" closes with "Re_register"; any other status closes with "NR".
                    if (tfaStatus.equals("R")) {
                        closeTFAActivity("Re_register");
                    } else {
                        closeTFAActivity("NR");
                    }
                }

                @Override
                public void onError(BasicGatewayResponse response, String message) {
                    TfaHelper.showAlertDialog(activity, activity.getString(StringIds.tfa_common_error_title)
                            , ApiRequestCallbacks.GatewayCallback.appendApiCode(message, "10007"),
                            (dialog, which) -> {
                                // A null code leaves the user here. "XYZ01" has no "ATH" and
                                // closes with "M". "ATH00001" stays. "ATH00013" contains "ATH", so
                                // only the second check fires and it closes with "M" once.
                                String returnCode = response.getReturnCode();
                                if (returnCode == null) {
                                    return;
                                }
                                if (!returnCode.contains("ATH")) {
                                    closeTFAActivity("M");
                                }
                                if (returnCode.equals("ATH00013")) {
                                    closeTFAActivity("M");
                                }
                            });
                }

                @Override
                public boolean onResponseBeforeHandling(BasicGatewayResponse response) {
                    dismissLoading();
                    return super.onResponseBeforeHandling(response);
                }
            }, new TotpAuthAfterLoginData(sessionId, totpCode, TfaHelper.getDeviceToken()));
        } catch (Exception e) {
            e.printStackTrace();
            dismissLoading();
            TfaHelper.showAlertDialog(activity, activity.getString(StringIds.tfa_common_error_title)
                    , AuxiliaryUtil.getString(StringIds.com_talrotia_net_error),
                    (dialog, which) -> closeTFAActivity("M"));
        }
    }

    public void showLoading() {
        // Only switches GONE to VISIBLE; an INVISIBLE overlay is left as it is, and repeated calls
        // do nothing more.
        if (loadingLayout != null && loadingLayout.getVisibility() == View.GONE) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    public void dismissLoading() {
        // Mirrors showLoading: only VISIBLE becomes GONE, so a second call has no further effect.
        if (loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE)
            loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Requires fingerprintPopup, which initViews creates only when fingerprint support was
     * available. The popup is anchored at popupWindowGroup.
     */
    public void enableFingerprintPopupWindow() {
        fingerprintPopup.showEnableFingerprintWindow(popupWindowGroup);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Activate now starts the user-info request. Activate later closes at once with the
        // incoming tfaStatus as the result.
        if (id == ViewIds.tfa_activateNow) {
            requestUserInfo();
        } else if (id == ViewIds.tfa_activateLater) {
            closeTFAActivity(tfaStatus);
        } else if (id == ViewIds.tfa_back) {
            // Back first returns the email fragment to its first step. Only from that first step,
            // or from another fragment, does it remove the fragment and go back to the entry
            // screen.
            if (emailFragment != null && currentFragment == emailFragment && !emailFragment.isFirstStep) {
                TfaHelper.hideSoftKeyboard(this, null, this);
                emailFragment.clearEditText();
                emailFragment.backToFirstStep();
            } else {
                TfaHelper.hideSoftKeyboard(this, null, this);
                removeFragment();
                backButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Swaps the entry screen for the fragment container with a slide, then replaces whatever
     * fragment is there. The title only decides the back button: the setup title hides it, so the
     * setup step can't be left that way, and any other title shows it.
     */
    public void initFragment(Fragment fragment, String title) {
        currentFragment = fragment;
        entryLayout.setAnimation(AnimationUtils.loadAnimation(this, AnimationIds.push_left_out));
        entryLayout.setVisibility(View.GONE);
        setupRoot.setAnimation(AnimationUtils.loadAnimation(this, AnimationIds.push_left_in));
        setupRoot.setVisibility(View.VISIBLE);

        if (title.equals(getString(StringIds.tfa_bar_title_setup))) {
            backButton.setVisibility(View.GONE);
        } else {
            backButton.setVisibility(View.VISIBLE);
        }

        getSupportFragmentManager().beginTransaction().replace(ViewIds.tfa_setup_root, fragment).commit();
    }

    public void removeFragment() {
        setupRoot.setAnimation(AnimationUtils.loadAnimation(this, AnimationIds.push_right_out));
        setupRoot.setVisibility(View.GONE);
        entryLayout.setAnimation(AnimationUtils.loadAnimation(this, AnimationIds.push_right_in));
        entryLayout.setVisibility(View.VISIBLE);
        // currentFragment must be non-null here. It is cleared afterwards so that the back logic
        // sees no fragment.
        getSupportFragmentManager().beginTransaction().detach(currentFragment).remove(currentFragment).commit();
        currentFragment = null;
        backButton.setVisibility(View.GONE);
    }

    public void closeTFAActivity(String result) {
        // Every exit goes through here. Result code 1235 carries the status string under
        // "tfaStatus", the library's current activity is pointed back at the main activity, and
        // the login UI is re-enabled before finishing.
        Intent intent = new Intent();
        intent.putExtra("tfaStatus", result);
        activity.setResult(1235, intent);
        LibraryFacade.setCurActivity(AuxiliaryUtil.getMainActivity());
        LoginDialog.getmLoginOrLogoutCall().enableUi();
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the popup so its window is not left attached once the activity is gone.
        if(fingerprintPopup != null) {
            fingerprintPopup.dismissPopup();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is not passed to super.onKeyDown, so the activity's default Back handling for
            // this key-down does not run.
            case KeyEvent.KEYCODE_BACK:
                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no child view handled reach the activity and move focus to the root, which
        // pulls it off any text field.
        rootLayout.setFocusable(true);
        rootLayout.setFocusableInTouchMode(true);
        rootLayout.requestFocus();
        return super.onTouchEvent(event);
    }
}
