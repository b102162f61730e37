/*
 * Shows a full-screen popup that asks whether to turn on fingerprint login, and reports the answer
 * through a callback. The constructor inflates and styles the layout, wraps it in a focusable
 * PopupWindow, then wires both buttons to onClick. A caller sets the callback and then calls
 * showEnableFingerprintWindow with an anchor view. A confirm tap closes the window and passes 1; a
 * skip tap closes it and passes 0.
 */
package com.talrotia.android.iq.tfa;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.talrotia.library.external.utils.AuxiliaryUtil;

import app.resources3.ColorIds;
import app.resources3.LayoutIds;
import app.resources3.StyleIds;
import app.resources3.ViewIds;

import app.tfa.TfaHelper;

public class FingerprintEnablePopup implements View.OnClickListener {
    private View popupView;
    private PopupWindow popupWindow;
    private Context context;
    private Button  skipButton, confirmButton;
    private FingerprintEnabledCallback callback;

    public FingerprintEnablePopup(Context context) {
        this.context = context;
        // initViews must run before bindListeners, because the listeners are attached to views
        // that initViews creates.
        this.initViews();
        this.bindListeners();
    }

    private void initViews() {
        // The null checks let a repeated call reuse the existing view and window, so only the
        // first call inflates and sizes anything.
        if (popupView == null) {
            popupView = LayoutInflater.from(context).inflate(LayoutIds.tfa_enable_fingerprint_window, null);
            confirmButton = popupView.findViewById(ViewIds.tfa_setup_touchId_now);
            TfaHelper.setDrawableColor(context, confirmButton.getBackground(), ColorIds.tfa_positive_button_color);
            skipButton = popupView.findViewById(ViewIds.tfa_setup_touchId_skip);
            TfaHelper.setDrawableColor(context, skipButton.getBackground(), ColorIds.tfa_negative_button_color);

            AuxiliaryUtil.reSizeView(popupView.findViewById(ViewIds.tfa_fingerprint_icon), 60, 60);
            AuxiliaryUtil.setTextSize(popupView.findViewById(ViewIds.tfa_fingerprint_title), 18);
            AuxiliaryUtil.reSizeView(popupView.findViewById(ViewIds.tfa_fingerprint_warning), 40, 40);
            AuxiliaryUtil.setTextSize(popupView.findViewById(ViewIds.tfa_fingerprint_msg), 15);

            AuxiliaryUtil.setTextSize(confirmButton, 18);
            AuxiliaryUtil.reSizeView(confirmButton, ViewGroup.LayoutParams.MATCH_PARENT, 40);
            AuxiliaryUtil.setTextSize(skipButton, 18);
            AuxiliaryUtil.reSizeView(skipButton, ViewGroup.LayoutParams.MATCH_PARENT, 40);
        }
        if (popupWindow == null) {
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Focusable so it receives Back, and not outside-touchable, so the window stays up
            // until a button is pressed.
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setAnimationStyle(StyleIds.AnimationPopupWindow);
        }
        popupView.setFocusable(true);
        popupView.setFocusableInTouchMode(true);

    }

    private void bindListeners() {
        popupView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning true consumes Back on the content view, so the key never closes the
                // popup and only the two buttons end it.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        confirmButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);
    }

    void dismissPopup() {
        // Does nothing when the window was never created or is already closed, so the owning
        // activity can call it from onDestroy at any point.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The callback must be set before either button is tapped. The window closes first, then
        // the callback gets 1 for confirm or 0 for skip.
        if(id == ViewIds.tfa_setup_touchId_now) {
            dismissPopup();
            callback.onEnabledCallback(1);
        } else if (id == ViewIds.tfa_setup_touchId_skip) {
            dismissPopup();
            callback.onEnabledCallback(0);
        }
    }

    public void setEnableFingerprintCallback(FingerprintEnabledCallback callback) {
        this.callback = callback;

    }

    public void showEnableFingerprintWindow(View parentView) {
        // Skips the call while the window is already up, so repeated calls don't show it twice.
        // The 0, 0 offsets place it right at the anchor.
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.showAsDropDown(parentView, 0, 0);
        }
    }

    public interface FingerprintEnabledCallback {
        void onEnabledCallback(int result);
    }
}
