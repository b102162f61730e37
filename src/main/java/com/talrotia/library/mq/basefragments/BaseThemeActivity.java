package com.talrotia.library.mq.basefragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

import app.talrotia.request.LocaleContextWrapper;
import app.talrotia.request.Logger;
import app.tfa.AuthDialogManager;
import app.tfa.TfaHelper;
import app.resources3.ViewIds;

import com.talrotia.android.iq.MainActivity;
import com.talrotia.android.iq.trade.api.tfa.LoginStatusResponse;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.mq.setting.SettingActivity;
import com.talrotia.mq.setting.SettingHelper;
import com.talrotia.mq.setting.SettingMainFragment;
import com.talrotia.library.volley.VolleyError;
import com.talrotia.personalcenter.PersonalCenterActivity;

import gateway.ApiRequestCallbacks;
import tfa.DeviceRequest;
import tfa.LoginStatusRequest;

/**
 * Base activity that wraps the locale, applies the theme and transition animations, and reacts to
 * system night-mode changes.
 */
public abstract class BaseThemeActivity extends PhotoPickerActivity {
    private int[] activityAnimIds;
    int currentNightMode;

    // closes open dialogs and popups, then re-applies the theme for this screen
    private void applyThemeChange() {
        LibUiUtils.currentActivity = this;
        Dialog d;
        PopupWindow c;
        // The open dialogs and popups are dismissed and cleared before the theme changes, so none
        // survive into the new theme.
        if (LibUiUtils.openDialogs.size() > 0) {
            for (int i = 0; i < LibUiUtils.openDialogs.size(); i++) {
                d = (Dialog) LibUiUtils.openDialogs.get(i);
                if (d != null && d.isShowing()) {
                    d.dismiss();
                }
            }
            LibUiUtils.openDialogs.clear();
        }

        if (LibUiUtils.openPopups.size() > 0) {
            for (int i = 0; i < LibUiUtils.openPopups.size(); i++) {
                c = (PopupWindow) LibUiUtils.openPopups.get(i);
                if (c != null && c.isShowing()) {
                    c.dismiss();
                }
            }
            LibUiUtils.openPopups.clear();
        }

        // Each screen type refreshes its theme differently. Any unlisted activity is simply
        // recreated.
        if (this instanceof SettingActivity) {
            ((SettingActivity) this).changeMainTheme();
            AuxiliaryUtil.switchFragment(this, ViewIds.main_content, new SettingMainFragment());
        } else if (this instanceof PersonalCenterActivity) {
            recreate();
            ((MainActivity) AuxiliaryUtil.getMainActivity()).operateMorePop("dismiss");
        } else if (this instanceof MainActivity) {
            LibUiUtils.getWindowHandleInterface().dismissLoginOrLogoutPop();
            ((MainActivity) this).changeMainTheme(false);
        } else if (this instanceof CommonActivity) {
            AppUtil.setTheme(this, true);
            ((CommonActivity) this).initView();
        } else {
            recreate();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Every activity gets the saved locale before its resources load.
        base = LocaleContextWrapper.wrap(base, SettingHelper.getCurLocale());
        super.attachBaseContext(base);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && SettingHelper.getSetupPref().getBoolean("Follow System", false)) {
            int nightMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
            // Repeated callbacks for the same mode are ignored, so the theme is not rebuilt for
            // unrelated configuration changes.
            if (currentNightMode == nightMode) return;
            currentNightMode = nightMode;
            switch (nightMode) {
                case Configuration.UI_MODE_NIGHT_YES:
                    // Night maps to background colour 2 and day maps to 0. An undefined mode
                    // leaves the theme unchanged.
                    SettingHelper.changeBgColor(SettingHelper.DARK);
                    applyThemeChange();
                    break;
                case Configuration.UI_MODE_NIGHT_NO:
                    SettingHelper.changeBgColor(SettingHelper.WHITE);
                    applyThemeChange();
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LibUiUtils.currentActivity = this;
        AppUtil.setTheme(this, false);
        activityAnimIds = SettingHelper.getActivityAnim(this);
        // Records the starting mode so onConfigurationChanged reacts only to a real switch.
        currentNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
    }

    @Override
    protected void onResume() {
        super.onResume();
        LibUiUtils.currentActivity = this;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        // activityAnimIds holds four entries: indices 0 and 1 are the open transition, and 2 and 3
        // are the close transition.
        overridePendingTransition(activityAnimIds[0], activityAnimIds[1]);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(activityAnimIds[0], activityAnimIds[1]);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(activityAnimIds[2], activityAnimIds[3]);
    }

    /**
     * Asks the gateway for the login that waits for this device's approval (an "OTPReq" push says
     * one does) and shows it in the approval dialog.
     */
    public void sendLoginStatus() {
        LoginStatusRequest.getInstance().request(new ApiRequestCallbacks.GatewayCallback<LoginStatusResponse>() {
            @Override
            public void onSuccess(LoginStatusResponse response) {
                AuthDialogManager.showAuthDialog(BaseThemeActivity.this, response);
            }

            @Override
            public void onError(LoginStatusResponse response, String message) {
                Logger.e("TFA", "login status: " + message);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.e("TFA", "login status: " + error);
            }

            @Override
            public void onBadServerResponse() {
                Logger.e("TFA", "login status: bad server response");
            }
        }, new DeviceRequest(TfaHelper.getDeviceId()));
    }

    /**
     * Defines a photo picker interface
     */
    public interface PhotoPicker {

        /**
         * Starts picking a photo
         *
         * @param callback result callback for the photo pick
         */
        void pickPhoto(int purpose, BaseThemeActivity.PhotoCallback callback);
    }

    /**
     * Defines a photo result callback interface, used together with PhotoPicker.
     */
    public interface PhotoCallback {

        /**
         * callback to provide a photo result from the pick action.
         *
         * @param bmpImage the picked photo as a bitmap
         */
        void onPhotoResult(int purpose, Bitmap bmpImage);

        /**
         * callback to provide the implementing class the photo picker object, to allow for
         * later use of the picker.
         *
         * @param picker Photo picker instance to be retained by implementing class
         */
        void onICameraReady(PhotoPicker picker);
    }
}
