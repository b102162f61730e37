/*
 * Shows a form for changing the current user's login password, checks the three inputs locally and
 * sends the change to the gateway. onCreateView inflates the layout and initViews binds the fields
 * and buttons. The confirm button runs submitPasswordChange, which checks old, new and confirm in
 * that order, then whether they match, and stops with a message at the first failure. When every
 * check passes, a loading dialog opens and ChangePasswordRequest is sent with the session id and
 * the old and new values. ChangePasswordCallback closes that dialog and reports the result,
 * finishing the host activity once a success message is confirmed.
 */
package com.talrotia.mq.setting;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.talrotia.android.iq.trade.api.BasicGatewayResponse;
import com.talrotia.library.components.TradeMsgDialog;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.mq.basefragments.RefreshContentFragment;
import com.talrotia.library.volley.VolleyError;

import java.util.HashMap;

import app.session.GatewayClient;
import app.account.ChangePasswordParams;
import app.account.ChangePasswordRequest;
import app.core.TradeLoginManager;
import app.talrotia.request.LibraryFacade;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;

public class ChangePasswordFragment extends RefreshContentFragment {

    private EditText oldPwdEdit, newPwdEdit, confirmPwdEdit;
    private View rootView;
    /**
     * The two dialogs are shared by submitPasswordChange and the inner callback: msgDialog shows
     * every result message and loadingDialog covers the request while it is in flight.
     */
    private TradeMsgDialog msgDialog = new TradeMsgDialog(0);
    private TradeMsgDialog loadingDialog = new TradeMsgDialog(2);
    private TransTextView confirmButton, cancelButton;

    HashMap pwdRequirements = new HashMap();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the layout params declared on the layout's root are
        // not applied.
        rootView = inflater.inflate(LayoutIds.com_talrotia_setting_change_password, null);
        initViews();
        return rootView;
    }

    private void initViews() {
        // initViews depends on rootView being set by onCreateView; without it no field is bound
        // and no click handler is attached.
        if (rootView == null)
            return;

        pwdRequirements.put("REQ_U_OR_L", StringIds.pwd_requirement_upper_or_lower);
        pwdRequirements.put("REQ_U_AND_L", StringIds.pwd_requirement_upper_and_lower);
        pwdRequirements.put("REQ_NUM", StringIds.pwd_requirement_number);
        pwdRequirements.put("INV_SPACE", StringIds.pwd_requirement_nospace);

        TransTextView titleView = rootView.findViewById(ViewIds.title);
        // The title is the change_login_pwd text followed by the logged-in user name in square
        // brackets, for example "<text>[name]".
        titleView.setText(AuxiliaryUtil.getString(StringIds.change_login_pwd) + "[" + LibraryFacade.getUserName() + "]");

        newPwdEdit = (EditText) rootView.findViewById(ViewIds.new_pwd);
        oldPwdEdit = (EditText) rootView.findViewById(ViewIds.old_pwd);
        confirmPwdEdit = (EditText) rootView.findViewById(ViewIds.confirm_new_pwd);
        AuxiliaryUtil.reSizeView(newPwdEdit, 0, 32);
        AuxiliaryUtil.reSizeView(oldPwdEdit, 0, 32);
        AuxiliaryUtil.reSizeView(confirmPwdEdit, 0, 32);
        AuxiliaryUtil.setTextSize(newPwdEdit, 16);
        AuxiliaryUtil.setTextSize(oldPwdEdit, 16);
        AuxiliaryUtil.setTextSize(confirmPwdEdit, 16);

        AuxiliaryUtil.setTextSize((TextView) rootView.findViewById(ViewIds.description_title), 18);
        AuxiliaryUtil.setTextSize((TextView) rootView.findViewById(ViewIds.description), 16);

        confirmButton = (TransTextView) rootView.findViewById(ViewIds.confirm);
        cancelButton = (TransTextView) rootView.findViewById(ViewIds.cancel);

        confirmButton.setOnClickListener(view -> submitPasswordChange(view));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel finishes the whole host activity, not only this fragment.
                getActivity().finish();
            }
        });
    }

    /**
     * Left empty: this screen has nothing to refresh and sends its only request from
     * submitPasswordChange.
     */
    @Override
    public void _refreshUI(Message msg) {

    }

    @Override
    public void sendRequest(boolean forChgLang) {

    }

    private void submitPasswordChange(View view) {
        String oldPwd = oldPwdEdit.getText().toString();
        String newPwd = newPwdEdit.getText().toString();
        String confirmPwd = confirmPwdEdit.getText().toString();

        // Each empty-field message fills the input template with that field's label after removing
        // any colon, so a label "Old password:" is inserted as "Old password".
        if (AuxiliaryUtil.isEmpty(oldPwd)) {
            msgDialog.showMsg(AuxiliaryUtil.getString(StringIds.input, AuxiliaryUtil.getString(StringIds.old_pwd).replace(":", "")));
            return;
        }
        if (AuxiliaryUtil.isEmpty(newPwd)) {
            msgDialog.showMsg(AuxiliaryUtil.getString(StringIds.input, AuxiliaryUtil.getString(StringIds.new_pwd).replace(":", "")));
            return;
        }
        if (AuxiliaryUtil.isEmpty(confirmPwd)) {
            msgDialog.showMsg(AuxiliaryUtil.getString(StringIds.input, AuxiliaryUtil.getString(StringIds.confirm_new_pwd).replace(":", "")));
            return;
        }
        // On a mismatch both new-password fields are cleared and focus returns to the new field;
        // the old password stays filled in.
        if (!confirmPwd.equals(newPwd)) {
            msgDialog.showMsg(AuxiliaryUtil.getString(StringIds.alert));
            newPwdEdit.setText("");
            confirmPwdEdit.setText("");
            newPwdEdit.requestFocus();
            return;
        }

        // The loading dialog opens before the request is sent and is closed from the callback.
        loadingDialog.Loading(AuxiliaryUtil.getString(StringIds.change_pwd));
        // The session id is read from TradeLoginManager at the moment of submission, not when the
        // view is created.
        ChangePasswordRequest.getInstance().request(new ChangePasswordCallback(this), new ChangePasswordParams(TradeLoginManager.getValue("sessionId"), oldPwd, newPwd));

    }

    /**
     * Holds the fragment only so it can finish its activity; the dialogs are reached through the
     * enclosing instance.
     */
    class ChangePasswordCallback extends GatewayClient.GatewayCallback<BasicGatewayResponse> {
        final ChangePasswordFragment fragment;

        ChangePasswordCallback(final ChangePasswordFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onBadServerResponse() {
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            loadingDialog.dismiss();
            msgDialog.showMsg(AuxiliaryUtil.getString(StringIds.com_talrotia_net_error));
        }

        @Override
        public void onError(BasicGatewayResponse baseResponse, String errorMsg) {
            // Two server error codes are mapped to local strings; any other code shows the
            // server's own errorMsg.
            switch (baseResponse.getErrorCode()) {
                case "RTN00104":
                    msgDialog.showMsg(AuxiliaryUtil.getString(StringIds.newpwd_same));
                    break;
                case "RTN00100":
                    msgDialog.showMsg(AuxiliaryUtil.getString(StringIds.pwd_incorrect));
                    break;
                default:
                    msgDialog.showMsg(errorMsg);
                    break;
            }
        }

        @Override
        public boolean onResponseBeforeHandling(BasicGatewayResponse response) {
            // Closes the loading dialog before delegating, and returns the base class's result
            // unchanged.
            loadingDialog.dismiss();
            return super.onResponseBeforeHandling(response);
        }

        @Override
        public void onSuccess(BasicGatewayResponse baseResponse) {

            msgDialog.showMsg(AuxiliaryUtil.getString(StringIds.change_success));
            // The listener is set after the message is shown, so the activity closes only when the
            // user confirms the success dialog.
            msgDialog.setConfirmListener(() -> closeActivity());
        }

        private void closeActivity() {
            fragment.getActivity().finish();
        }
    }
}
