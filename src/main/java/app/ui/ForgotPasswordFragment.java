/*
 * Shows a password-reset form with a username input and an email input, and sends both through
 * ForgotPasswordRequest when the confirm button is tapped. onCreateView inflates the layout,
 * findViews binds the widgets, and setupViews sets texts, text watchers and the click handler;
 * setupViews needs every field findViews fills. The button starts disabled and is re-enabled by
 * the watchers only while both inputs hold text. The request callback dismisses the loading
 * dialog, shows failures in errorMessage, and on success shows a dialog whose button closes the
 * activity.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrotia.android.iq.trade.api.BasicGatewayResponse;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.mq.basefragments.RefreshContentFragment;
import com.talrotia.library.volley.VolleyError;

import gateway.ApiRequestCallbacks;

import app.account.ForgotPasswordParams;
import app.account.ForgotPasswordRequest;

import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;

public class ForgotPasswordFragment extends RefreshContentFragment {
    public final static int layoutResId = LayoutIds.com_talrotia_forget_password_deltaasia;

    ImageView deltaasiaImage;
    ImageView lockImage;
    LinearLayout informationLayout;
    TextView title1Text;
    TextView title2Text;
    LinearLayout inputLayout;
    EditText upperInput;
    EditText lowerInput;
    TextView errorMessage;
    TextView confirmButton;
    View rootView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Panning keeps the focused input visible above the soft keyboard without resizing the
        // layout.
        requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
        );
        // No parent is passed, so the view is not attached here; the fragment framework attaches
        // the returned view.
        rootView = inflater.inflate(layoutResId, null);
        // Must run before setupViews, which dereferences the fields set here; the other order
        // would throw a NullPointerException.
        findViews();
        setupViews();
        return rootView;
    }

    private void findViews() {
        deltaasiaImage = rootView.findViewById(ViewIds.deltaasia_iv);
        lockImage = rootView.findViewById(ViewIds.lock_iv);
        informationLayout = rootView.findViewById(ViewIds.information_ll);
        title1Text = rootView.findViewById(ViewIds.tv1);
        title2Text = rootView.findViewById(ViewIds.tv2);
        inputLayout = rootView.findViewById(ViewIds.input_ll);
        upperInput = rootView.findViewById(ViewIds.upper_et);
        lowerInput = rootView.findViewById(ViewIds.lower_et);
        errorMessage = rootView.findViewById(ViewIds.error_msg_tv);
        confirmButton = rootView.findViewById(ViewIds.confirm_button_tv);
    }

    private void setupViews() {
        applyTexts();

        upperInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit re-checks both inputs, so clearing either one disables the button
                // again.
                updateConfirmEnabled();
            }
        });

        lowerInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateConfirmEnabled();
            }

        });

        confirmButton.setOnClickListener(view -> {
            onConfirmClicked(view);
        });
    }

    private void applyTexts() {
        title1Text.setText(StringIds.forgot_password_issue_logging_in);
        title2Text.setVisibility(View.VISIBLE);
        title2Text.setText(StringIds.forgot_password_instructions);

        upperInput.setHint(StringIds.forgot_password_please_input_username);
        lowerInput.setHint(StringIds.forgot_password_please_input_email);

        confirmButton.setText(StringIds.reset_password);
        // Disabled because both inputs start empty; only updateConfirmEnabled turns it back on.
        confirmButton.setEnabled(false);
    }

    private void onConfirmClicked(View view) {
        submitRequest();
    }

    private void updateConfirmEnabled() {
        // Only length is checked, so whitespace counts: a username of " " and an email of "a" give
        // lengths 1 and 1, which enables the button.
        boolean enabled = upperInput.getText().toString().length() > 0 && lowerInput.getText().toString().length() > 0;
        confirmButton.setEnabled(enabled);
    }

    private void submitRequest() {
        // The loading dialog is dismissed in onErrorResponse, onResponseBeforeHandling and
        // onBadServerResponse.
        AppUtil.showLoadingDialog(getString(StringIds.loading));
        // Values are read at tap time, so they match what was shown when the button was pressed.
        String username = upperInput.getText().toString();
        String email = lowerInput.getText().toString();

        ApiRequestCallbacks.GatewayCallback<BasicGatewayResponse> callback = new ApiRequestCallbacks.GatewayCallback<BasicGatewayResponse>() {
            @Override
            public void onBadServerResponse() {
                // Dismisses the loading dialog and sets the error text.
                AppUtil.dismissLoadingDialog();
                errorMessage.setText(StringIds.RTN00001);
                errorMessage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                AppUtil.dismissLoadingDialog();
                // A transport failure shows a fixed error string rather than anything from the
                // server.
                errorMessage.setText(StringIds.RTN00002);
                errorMessage.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean onResponseBeforeHandling(BasicGatewayResponse response) {
                AppUtil.dismissLoadingDialog();
                // The base handling still runs; its return value is passed through unchanged.
                return super.onResponseBeforeHandling(response);
            }

            @Override
            public void onSuccess(BasicGatewayResponse response) {
                // The dialog is built on the current activity from AuxiliaryUtil, not on this
                // fragment's context.
                AlertDialog.Builder builder = new AlertDialog.Builder(AuxiliaryUtil.getCurActivity());
                builder.setTitle(StringIds.forgot_password);
                builder.setMessage(StringIds.forgot_password_success);

                builder.setPositiveButton(StringIds.reset_confirm, (dialog, which) -> {
                    closeDialogAndFinish(dialog, which);
                });

                builder.create();
                builder.show();
            }

            @Override
            public void onError(BasicGatewayResponse response, String message) {
                // Unlike the other failure paths, the text shown here is the message supplied with
                // the response.
                errorMessage.setText(message);
                errorMessage.setVisibility(View.VISIBLE);
            }

            private void closeDialogAndFinish(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The fragment may be detached by the time the user taps; then only the dialog
                // closes.
                if (getActivity() != null)
                    getActivity().finish();
            }
        };

        ForgotPasswordRequest.getInstance().request(callback, new ForgotPasswordParams(username, email));
    }



    /**
     * Left empty, so messages sent for a UI refresh change nothing on this screen.
     */
    @Override
    public void _refreshUI(Message msg) {

    }

    /**
     * Left empty; the only request this screen makes is started by the confirm button.
     */
    @Override
    public void sendRequest(boolean isCreating) {

    }
}
