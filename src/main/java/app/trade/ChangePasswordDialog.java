/*
 * Shows a non-cancelable dialog that lets the logged-in user change the login password. The
 * constructor inflates the layout, puts the loginId from TradeLoginManager.loginParams in the
 * title and wires the two buttons. Confirm reads the three fields and runs validateInputs. It then
 * shows a loading dialog and sends a ChangePasswordRequest carrying the session id and both
 * passwords. The DismissListener hears false on Cancel, and true only after the user confirms the
 * success alert.
 */
package app.trade;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.talrotia.android.iq.trade.api.BasicGatewayResponse;
import com.talrotia.library.components.TradeMsgDialog;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.volley.VolleyError;

import app.account.ChangePasswordParams;
import app.account.ChangePasswordRequest;

import app.core.TradeLoginManager;

import gateway.ApiRequestCallbacks;

import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.StyleIds;
import app.resources3.ViewIds;

public class ChangePasswordDialog extends Dialog {

    /**
     * Receives the outcome and may be null, in which case both close paths skip the callback.
     */
    private DismissListener listener;
    /**
     * loadingDialog is shown while the request is in flight and closed by the request callback.
     */
    private TradeMsgDialog loadingDialog, hkTradeDialog;
    private TransTextView title;
    private View v;
    private EditText et_oldpwd, et_newpwd, et_confirmnewpwd;
    private TransTextView btn_confirm, btn_cancel;
    private TextView tv_pwd_specify_content;

    public ChangePasswordDialog(Context context, DismissListener listener) {
        super(context, StyleIds.MyDialog);
        this.listener = listener;
        v = LayoutInflater.from(context).inflate(LayoutIds.change_password_view, null);
        setContentView(v);
        // Back presses cannot close the dialog, so the listener is reached only through Cancel or
        // the success alert.
        setCancelable(false);
        // Must run before the title and spec text are set, because it fills those fields.
        initViews();
        // Example: with loginId "u1" the title is the change_login_pwd text followed by "[u1]". A
        // missing entry is concatenated as "[null]".
        title.setText(getContext().getString(StringIds.change_login_pwd) + "[" + (String) TradeLoginManager.loginParams.get("loginId") + "]");
        String spec = getPasswordSpecText();
        tv_pwd_specify_content.setText(spec);
        hkTradeDialog = new TradeMsgDialog(TradeMsgDialog.NOLY_CONFIRM_BTN);
        loadingDialog = new TradeMsgDialog(TradeMsgDialog.LOADING);

        btn_confirm.setOnClickListener(this::onConfirmClick);
        // The lambda's v parameter shadows the field v and is the clicked Cancel button.
        btn_cancel.setOnClickListener(v -> onCancelClick(listener, v));
    }

    /**
     * Builds five newline-terminated lines: the minimum-length line, formatted with "8", then the
     * mixture lines suffixed L, U, N and S, in that order.
     */
    private static String getPasswordSpecText() {
        return AuxiliaryUtil.getString(StringIds.specify_character_line, "8") + "\n" + AuxiliaryUtil.getString(StringIds.specify_mixture_line_L) + "\n" + AuxiliaryUtil.getString(StringIds.specify_mixture_line_U) + "\n" + AuxiliaryUtil.getString(StringIds.specify_mixture_line_N) + "\n" + AuxiliaryUtil.getString(StringIds.specify_mixture_line_S) + "\n";
    }

    private void initViews() {
        title = v.findViewById(ViewIds.title);
        et_newpwd = v.findViewById(ViewIds.new_pwd);
        et_oldpwd = v.findViewById(ViewIds.old_pwd);
        et_confirmnewpwd = v.findViewById(ViewIds.confirm_new_pwd);
        btn_confirm = v.findViewById(ViewIds.confirm);
        btn_cancel = v.findViewById(ViewIds.cancel);
        tv_pwd_specify_content = v.findViewById(ViewIds.pwd_specify_content);
    }

    /**
     * Checks run in this order and stop at the first failure, showing exactly one alert: empty
     * old, empty new, empty confirm, confirm differs from new, new equals old. For empty fields
     * the prompt strips colons from the field label, so a label "X:" becomes "X".
     */
    private boolean validateInputs(String oldpwd, String newpwd, String confirmnewpwd) {
        if (AuxiliaryUtil.isEmpty(oldpwd)) {
            showAlertDialog(AuxiliaryUtil.getString(StringIds.input, AuxiliaryUtil.getString(StringIds.old_pwd).replace(":", "")), AuxiliaryUtil.getString(StringIds.firstlogin_message_title));
            return false;
        } else if (AuxiliaryUtil.isEmpty(newpwd)) {
            showAlertDialog(AuxiliaryUtil.getString(StringIds.input, AuxiliaryUtil.getString(StringIds.new_pwd).replace(":", "")), AuxiliaryUtil.getString(StringIds.firstlogin_message_title));
            return false;
        } else if (AuxiliaryUtil.isEmpty(confirmnewpwd)) {
            showAlertDialog(AuxiliaryUtil.getString(StringIds.input, AuxiliaryUtil.getString(StringIds.confirm_new_pwd).replace(":", "")), AuxiliaryUtil.getString(StringIds.firstlogin_message_title));
            return false;
        } else if (!confirmnewpwd.equals(newpwd)) {
            // On a mismatch both new-password fields are cleared and focus returns to the new
            // field. The old password is kept.
            showAlertDialog(AuxiliaryUtil.getString(StringIds.alert), AuxiliaryUtil.getString(StringIds.firstlogin_message_title));
            et_newpwd.setText("");
            et_confirmnewpwd.setText("");
            et_newpwd.requestFocus();
            return false;
        } else if (newpwd.equals(oldpwd)) {
            // Example: old, new and confirm all "abc12345" pass the mismatch check but are
            // rejected here.
            showAlertDialog(AuxiliaryUtil.getString(StringIds.alert_old_new_dif), AuxiliaryUtil.getString(StringIds.firstlogin_message_title));
            et_newpwd.setText("");
            et_confirmnewpwd.setText("");
            et_newpwd.requestFocus();
            return false;
        }

        return true;
    }

    private void onConfirmClick(View v) {
        // The confirm text is read only for validation. Only the old and new passwords are sent.
        final String oldpwd = et_oldpwd.getText().toString();
        final String newpwd = et_newpwd.getText().toString();

        if (validateInputs(oldpwd, newpwd, et_confirmnewpwd.getText().toString())) {
            // The loading dialog is closed later, in onResponseBeforeHandling or in
            // onErrorResponse.
            loadingDialog.Loading(AuxiliaryUtil.getString(StringIds.change_pwd));

            submitPasswordChange(oldpwd, newpwd);
        }
    }

    private void onCancelClick(DismissListener listener, View view) {
        dismiss();
        if (listener != null) {
            listener.onDialogDismissed(false);
        }
    }

    private void submitPasswordChange(final String pOldPwd, final String pNewPwd) {
        // No error path dismisses this dialog, so the user can correct the fields and try again.
        ChangePasswordRequest.getInstance().request(new ApiRequestCallbacks.GatewayCallback<BasicGatewayResponse>() {

            @Override
            public boolean onResponseBeforeHandling(BasicGatewayResponse response) {
                // Closes the loading dialog when a gateway response arrives, then returns the
                // superclass result.
                loadingDialog.dismiss();

                return super.onResponseBeforeHandling(response);
            }

            @Override
            public void onSuccess(BasicGatewayResponse pResponse) {
                // The success alert is built on the current activity. Its confirm button is the
                // only step that closes this dialog after a successful change.
                new AlertDialog.Builder(AuxiliaryUtil.getCurActivity())
                        .setTitle(AuxiliaryUtil.getString(StringIds.modify_pwd_title_success))
                        .setMessage(AuxiliaryUtil.getString(StringIds.modify_pwd_success))
                        .setPositiveButton(
                                StringIds.confirm,
                                (di, i) -> this.dismissAfterSuccess(di, i))
                        .show();
            }

            @Override
            public void onError(BasicGatewayResponse pResponse, String pErrMsg) {
                // The gateway's error message is shown unchanged, under the step-error title.
                showAlertDialog(pErrMsg, AuxiliaryUtil.getString(StringIds.fa_step_error));
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // A transport failure produces no gateway response, so the loading dialog is
                // closed here instead.
                loadingDialog.dismiss();
                showAlertDialog(AuxiliaryUtil.getString(StringIds.com_talrotia_net_error), AuxiliaryUtil.getString(StringIds.fa_step_error));
            }

            @Override
            public void onBadServerResponse() {
                showAlertDialog(AuxiliaryUtil.getString(StringIds.RTN00002), AuxiliaryUtil.getString(StringIds.fa_step_error));
            }

            // Closes the password dialog and reports true, meaning the password was changed.
            private void dismissAfterSuccess(DialogInterface pDialog, int pWhich) {
                dismiss();

                if (listener != null) {
                    listener.onDialogDismissed(true);
                }
            }

        }, new ChangePasswordParams(
                TradeLoginManager.getValue("sessionId")
                , pOldPwd
                , pNewPwd)
        );
    }

    /**
     * Creates a new confirm-only message dialog for each message, so it needs no instance state.
     */
    private static void showAlertDialog(String message, String title) {
        TradeMsgDialog msgDialog = new TradeMsgDialog(TradeMsgDialog.NOLY_CONFIRM_BTN);
        msgDialog.setTitle(title);
        msgDialog.showMsg(message);
    }

    @Override
    public void show() {
        // The window is sized before super.show(): full width, the app screen height and the popup
        // animation.
        final Window dialogWindow = getWindow();
        final WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = AuxiliaryUtil.getAppScreenHeight();
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(StyleIds.AnimationPopupWindow);
        super.show();
    }

    /**
     * Implemented by the caller to learn whether the change succeeded; it is called once, from
     * whichever close path runs.
     */
    public interface DismissListener {
        /**
         * Callback invoke when dialog is dismissed.
         *
         * @param result Indicate whether the password has change or not.
         */
        void onDialogDismissed(boolean result);
    }
}
