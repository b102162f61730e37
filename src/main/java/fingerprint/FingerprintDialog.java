/*
 * Shows a non-cancelable fingerprint dialog whose behaviour depends on a state code passed to
 * showFingerprint. States 1 and 3 create a fresh FingerprintAuthenticator and start listening, and
 * state 2 only reveals the password button. Authenticator results come back through
 * AuthenticatorCallback and are turned into integer codes on FingerprintCallback: 0 for success,
 * -2 for an error or cancel, and -1 when the password button is chosen. Views and the dialog are
 * built once in the constructor, and the authenticator is replaced on every start.
 */
package fingerprint;

import android.app.Dialog;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.external.utils.AuxiliaryUtil;

import app.resources3.ColorIds;
import app.resources3.LayoutIds;
import app.resources3.StyleIds;
import app.resources3.ViewIds;

public class FingerprintDialog implements View.OnClickListener, FingerprintAuthenticator.AuthenticatorCallback {

    /**
     * onAuthenticateCallback receives 0 on success and -2 on error.
     * onCheckSecureKeyPasswordCallback receives -2 from the cancel button and -1 from the password
     * button in state 3.
     */
    public static interface FingerprintCallback {
        public void onAuthenticateCallback(int type);

        public void onCheckSecureKeyPasswordCallback(int type);
    }

    private Context context;
    /**
     * State 3 is the only state in which failures show the password button and that button does
     * anything.
     */
    private int state = 0;
    private Dialog dialog;//指纹dialog
    private LayoutInflater inflater;
    private View rootView;
    private LinearLayout fingerprintContent;//指纹界面
    private ImageView fingerprintIcon;//指纹图片
    private TextView clueMsg;//touch giod提示
    private TextView statusMsg;//状态信息
    private LinearLayout bottomGroup;
    private Button cancelButton;//取消按键
    private Button inputPwdButton;//输入密码按键
    private FingerprintCallback callback;//回调接口
    /**
     * The authenticator stays null until a show with state 1 or 3.
     */
    private FingerprintAuthenticator authenticator;

    public FingerprintDialog(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        initViews();
        bindListeners();
    }

    private void bindListeners() {
        // Consuming the back key, together with setCancelable(false), leaves the buttons or
        // dismissFingerprint as the ways to close the dialog.
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK)
                    return true;
                else
                    return false;
            }
        });

        cancelButton.setOnClickListener(this);
        inputPwdButton.setOnClickListener(this);
    }


    private void initViews() {
        // The views are inflated only once, but a new Dialog is created on every call.
        if (rootView == null) {
            rootView = inflater.inflate(LayoutIds.tfa_fingerprint_popwindow, null);
            fingerprintContent = (LinearLayout) rootView.findViewById(ViewIds.fingerprint_content);
            // The width is 75% of the display height; a height of 1920 gives 1440.
            fingerprintContent.getLayoutParams().width = Double.valueOf(LibUiUtils.displayHeight * 0.75).intValue();
            fingerprintContent.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

            fingerprintIcon = (ImageView) rootView.findViewById(ViewIds.fingerprint_imageView);
            clueMsg = (TextView) rootView.findViewById(ViewIds.fingerprint_clueMsg);
            statusMsg = (TextView) rootView.findViewById(ViewIds.fingerprint_statusMsg);
            bottomGroup = (LinearLayout) rootView.findViewById(ViewIds.tfa_touchId_bottomGroup);
            cancelButton = (Button) rootView.findViewById(ViewIds.fingerprint_cancel);
            inputPwdButton = (Button) rootView.findViewById(ViewIds.fingerprint_inputPwd);
            AuxiliaryUtil.reSizeView(fingerprintIcon, 40, 40);
            AuxiliaryUtil.setTextSize(statusMsg, 18.0F);
            AuxiliaryUtil.setTextSize(clueMsg, 14.0F);
            AuxiliaryUtil.setTextSize(cancelButton, 18.0F);
        }
        dialog = new Dialog(context, StyleIds.MyDialog);
        dialog.setCancelable(false);
        dialog.setContentView(rootView, new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setAuthenticateCallback(FingerprintCallback callback) {
        this.callback = callback;
    }

    private void setRetryVisible(boolean retry) {
        // The cancel button gets width 0 while the password button shows, and fills the row when
        // alone.
        if (retry) {
            inputPwdButton.setVisibility(View.VISIBLE);
            cancelButton.getLayoutParams().width = 0;
        } else {
            inputPwdButton.setVisibility(View.GONE);
            cancelButton.getLayoutParams().width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    /**
     * 开始authenticator
     */
    private void startAuthentication() {
        // A new authenticator is built for each start, so nothing carries over from a previous
        // session.
        initAuthenticator();
        setRetryVisible(false);
    }

    /**
     * 重新authenticator
     */
    private void retryAuthentication() {
        // State is tested first, so the authenticator, which may be null here, is touched only in
        // state 3.
        if (state == 3 && authenticator.getmResetErrorTextRunnable() != null)
            statusMsg.removeCallbacks(authenticator.getmResetErrorTextRunnable());
        setRetryVisible(true);
    }

    /**
     * 初始化authenticator
     */
    private void initAuthenticator() {
        // The authenticator gets the dialog's icon and status views and reports back to this
        // dialog.
        FingerprintManager fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        authenticator = new FingerprintAuthenticator.Builder(fingerprintManager).build(fingerprintIcon, statusMsg, this);
        authenticator.addingView(clueMsg, bottomGroup);
    }

    /**
     * 销毁指纹
     */
    public void dismissFingerprint() {
        // Exceptions from dismiss are ignored. Listening is stopped only for states that started
        // it.
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
            }
            if (state == 1 || state == 3)
                authenticator.stopListening();
        }
    }

    /**
     * 展示指纹dialog
     *
     * @param status state
     */
    public void showFingerprint(int status) {
        // This does nothing while the dialog is already showing. Other status values show the
        // dialog without changing the buttons or the authenticator.
        if (dialog != null && !dialog.isShowing()) {
            this.state = status;
            if (status == 1 || status == 3) {
                startAuthentication();
                // This may return without listening when the cipher or the hardware is
                // unavailable; the dialog is shown anyway.
                authenticator.startListening();
            } else if (status == 2) {
                retryAuthentication();
            }
            dialog.show();
            // A missing window makes this throw NullPointerException, which is caught so that
            // showing still completes.
            try {
                dialog.getWindow().setBackgroundDrawableResource(ColorIds.transparent);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Cancel always dismisses and reports -2. The password button dismisses and reports -1
        // only in state 3.
        if (viewId == ViewIds.fingerprint_cancel) {
            dismissFingerprint();
            callback.onCheckSecureKeyPasswordCallback(-2);
        } else if (viewId == ViewIds.fingerprint_inputPwd) {
            if (state == 3) {
                dismissFingerprint();
                callback.onCheckSecureKeyPasswordCallback(-1);
            }
        }
    }

    @Override
    public void onFailed() {
        // Each unrecognised fingerprint in state 3 reveals the password option.
        if (state == 3)
            setRetryVisible(true);
    }

    /**
     * The dialog is not dismissed here; the -2 code is left for the callback to handle.
     */
    @Override
    public void onError() {
        callback.onAuthenticateCallback(-2);
    }

    /**
     * Arrives 1300 ms after success and reports code 0 without dismissing the dialog.
     */
    @Override
    public void onAuthenticated() {
        callback.onAuthenticateCallback(0);
    }


}
