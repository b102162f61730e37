/*
 * Shows a full-screen dialog in which a countdown stopwatch displays a one-time code, and handles
 * the clicks from that dialog and from a PIN popup. showStopwatchWindow calls initStopwatchDialog
 * first, which inflates the layout and binds the views only while contentView is null, computes
 * the code and arms a 60-second countdown. Dismissing the dialog resets contentView and dialog to
 * null, so the next show inflates fresh views and builds a fresh code. When the countdown ends,
 * the resend button appears, and pressing it puts a new code on the stopwatch and restarts the
 * countdown.
 */
package app.tfa;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.resources3.ColorIds;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.StyleIds;
import app.resources3.ViewIds;

import app.talrotia.request.Logger;

import app.trade.ui.TradeUtil;

import totp.TotpGenerator;

import com.talrotia.android.iq.components.tfa.Stopwatch;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.TradeMsgDialog;
import com.talrotia.library.external.utils.AuxiliaryUtil;

public class TotpDialogController implements View.OnClickListener{

    private Context context;
    private Stopwatch stopwatch;
    private Button resendButton;
    /**
     * Code handed to the stopwatch on show; it is only recomputed during inflation when
     * userIdRequired is false, otherwise it keeps its earlier value.
     */
    private String otp;
    private PopupWindow popupWindow;
    private EditText pinEditText;
    private TextView titleView;
    private Dialog dialog;
    /**
     * Null means the next initStopwatchDialog call inflates and binds all views again.
     */
    private View contentView;
    private String supportPhone;
    private boolean userIdRequired = false;

    public TotpDialogController(Context context) {
        this.context = context;
        // Resolved once here and reused by the dial intent and the customer-service message text.
        this.supportPhone = context.getString(StringIds.com_talrotia_phonenumber_hk_no_region);
    }


    /**
     * Does nothing unless the dialog is currently showing, so a second call after dismissal is
     * harmless.
     */
    private void dismissDialog(){
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
            contentView = null;
            dialog = null;
        }
    }

    private void clearAndDismissPopup(){
        if(popupWindow != null && popupWindow.isShowing()){
            pinEditText.setText(null);
            popupWindow.dismiss();
        }
    }

    /**
     * Each digit is (int)(Math.random() * 10), which is always 0 to 9 because Math.random() is
     * below 1; for example 0.73 gives 7.3 and then 7. The result is built as a string, so leading
     * zeros are kept and the length is always six.
     */
    private String generateRandomOtp() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            sb.append(String.valueOf((int) (Math.random() * 10)));
        }
        return sb.toString();
    }

    /**
     * Decrypts a secret with the key stored in the TFA shared preferences, then turns that secret
     * into a time-based code. The secret comes from the user's pass code when userIdRequired is
     * set, and from the device id joined by "|" with the domain key otherwise.
     */
    private String generateOtp(String userId){
        Logger.d("TFAUtils", "userId : " + userId + ", NEED_UID" + userIdRequired);
        String code = "";
        try {
            if (userIdRequired) {
                code = AesCrypto.decrypt(TfaHelper.generatePassCode(context, userId), TfaHelper.getDataFromTFASharedPreferences(context, "AfterEncryptMobileSecurityKey"));
            } else {
                code = AesCrypto.decrypt(TfaHelper.getDeviceId() + "|" + TradeUtil.getEttDomainKey(), TfaHelper.getDataFromTFASharedPreferences(context, "AfterEncryptMobileSecurityKey"));
            }
            code = TotpGenerator.generateTOTP(code);

        } catch (Exception e) {
            // the stored key could not be used, show a random code instead
            code = generateRandomOtp();
            e.printStackTrace();
        }
        return code;
    }

    private void initStopwatchDialog(){
        if(contentView == null){
            contentView = LayoutInflater.from(context).inflate(LayoutIds.tfa_totp_generate_stopwatch, null);
            LinearLayout codeGroup = contentView.findViewById(ViewIds.tfa_totpGenerator_pinCodeGroup);
            TfaHelper.setDrawableColor(context, codeGroup.getBackground(), ColorIds.tfa_bg_color);
            titleView = contentView.findViewById(ViewIds.tfa_totpGenerator_title);
            stopwatch = contentView.findViewById(ViewIds.tfa_totpGenerator_stopWatch);
            resendButton = contentView.findViewById(ViewIds.tfa_totpGenerator_resend);
            TfaHelper.setDrawableColor(context, resendButton.getBackground(), ColorIds.tfa_positive_button_color);
            Button cancelButton = contentView.findViewById(ViewIds.tfa_totpGenerator_stopWatch_cancel);
            TfaHelper.setDrawableColor(context, cancelButton.getBackground(), ColorIds.tfa_positive_button_color);
            AuxiliaryUtil.reSizeView(contentView.findViewById(ViewIds.tfa_totpGenerator_icon), 40, 40);
            AuxiliaryUtil.setTextSize(contentView.findViewById(ViewIds.tfa_totpGenerator_header), 18);
            AuxiliaryUtil.reSizeView(contentView.findViewById(ViewIds.tfa_totpGenerator_icon), 40, 40);
            AuxiliaryUtil.setTextSize(titleView, 15);
            LinearLayout.LayoutParams param = ((LinearLayout.LayoutParams)titleView.getLayoutParams());
            // Scales the margin by the UI resize factor; for example a margin of 20 with a factor
            // of 1.5 becomes 30.
            param.topMargin = (int) (param.topMargin * LibUiUtils.getResize());
            AuxiliaryUtil.reSizeView(codeGroup, -1, 300);
            stopwatch.setCircleWidth((int) (stopwatch.getCircleWidth() * LibUiUtils.getResize()));
            AuxiliaryUtil.setTextSize(resendButton, 18);
            AuxiliaryUtil.reSizeView(resendButton, -1, 40);
            AuxiliaryUtil.setTextSize(cancelButton, 18);
            AuxiliaryUtil.reSizeView(cancelButton, -1, 40);



            if(!userIdRequired){
                otp = generateOtp("");
            }
            // Arms the 60-second countdown; the listener below reacts when it runs out.
            stopwatch.setCountdownTime(60);
            stopwatch.setOnCountdownFinishListener(
                    new Stopwatch.CountdownFinishListener() {
                        @Override
                        public void countdownFinished() {
                            // On expiry the instruction text changes and the resend button
                            // appears; the resend branch of onClick reverses both.
                            titleView.setText(context.getString(StringIds.tfa_totpGenerator_show_instruction_expire));
                            resendButton.setVisibility(View.VISIBLE);
                        }
                    }
            );
            resendButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
        }
    }

    /**
     * The confirm button opens the dialer with the support number filled in; ACTION_DIAL lets the
     * user place the call. FLAG_ACTIVITY_NEW_TASK is needed when the context is not an Activity.
     */
    private void callCustomerService(final Context context){
        TradeMsgDialog dialog = new TradeMsgDialog(TradeMsgDialog.BOTH_BTN);
        dialog.setTitle(context.getString(StringIds.tfa_common_callcs_title));
        dialog.setBothBtnText(context.getString(StringIds.tfa_common_callcs_callnow), context.getString(StringIds.confirm));
        dialog.setConfirmListener(
                new TradeMsgDialog.ConfirmListener() {
                    @Override
                    public void doConfirm() {
                        Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + supportPhone));
                        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(callIntent);
                    }
                }
        );
        dialog.showMsg(context.getString(StringIds.tfa_common_callcs_content) + supportPhone);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.tfa_totpGenerator_forget_msk_button) {
            callCustomerService(context);
        } else if (v.getId() == ViewIds.tfa_totpGenerator_cancel) {
            clearAndDismissPopup();
        } else if (v.getId() == ViewIds.tfa_totpGenerator_resend) {
            // Builds a fresh code because the previous one has expired, then restarts the
            // countdown from its full length.
            stopwatch.setOTP(generateOtp(""));
            stopwatch.restartCountdown();
            titleView.setText(context.getString(StringIds.tfa_totpGenerator_show_instruction_show));
            resendButton.setVisibility(View.GONE);
        } else if (v.getId() == ViewIds.tfa_totpGenerator_stopWatch_cancel) {
            // The stopwatch field still points at the old view after dismissDialog clears
            // contentView, so stopping the countdown here still reaches it.
            dismissDialog();
            stopwatch.stopCountdown();
        }
    }

    public void showStopwatchWindow(){
        // Must come first: it binds the stopwatch and sets otp, both of which are used on the next
        // line.
        initStopwatchDialog();
        stopwatch.setOTP(otp);
        dialog = new Dialog(context, StyleIds.MyDialog);
        dialog.setContentView(contentView);
        final Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The dialog matches the parent width and takes the app's screen height, so it covers the
        // whole app area.
        lp.height = AuxiliaryUtil.getAppScreenHeight();
        window.setAttributes(lp);
        dialog.show();
        dialog.setOnDismissListener(
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                            // Clearing both fields here covers every way the dialog can close,
                            // such as the back key, so the next show starts from a fresh layout.
                            stopwatch.stopCountdown();
                        contentView = null;
                        TotpDialogController.this.dialog = null;
                    }
                }
        );
        // A stopwatch whose countdown has already ended is restarted; otherwise its countdown is
        // started.
        if(stopwatch.isEnd()){
            stopwatch.restartCountdown();
        }else{
            stopwatch.startCountdown();
        }

    }
}
