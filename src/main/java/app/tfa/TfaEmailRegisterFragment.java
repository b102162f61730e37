/*
 * Drives the first two steps of a two-factor registration screen, where a one-time code is sent by
 * SMS or by email. onCreate reads the contact, delivery type, status and session from the
 * arguments. onCreateView binds the views, wires the listeners and builds a 60-second cooldown
 * timer. Sending calls requestRegCode, whose success path starts the cooldown through
 * handlerResponse and, on step one, moves to step two through regNextStep; isFirstStep records
 * which step is shown, and backToFirstStep reverses it. The typed code goes to the TFARegistration
 * host through goTOTPRegister, and the host must be supplied with getTFAActivity before any click
 * or response arrives.
 */
package app.tfa;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talrotia.android.iq.components.tfa.PinEditText;
import com.talrotia.android.iq.components.tfa.StateProgressBar;
import com.talrotia.android.iq.tfa.TFARegistration;
import com.talrotia.android.iq.trade.api.GatewayResponse;
import com.talrotia.android.iq.trade.api.tfa.TotpStartRegistrationResponse;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.volley.VolleyError;

import gateway.ApiRequestCallbacks;
import tfa.TotpStartRegistrationData;
import tfa.TotpStartRegistrationRequest;

import app.resources3.AnimationIds;
import app.resources3.ColorIds;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;

public class TfaEmailRegisterFragment extends Fragment implements View.OnClickListener {
    View rootView;
    private String email;
    private String phone;
    /**
     * Starts empty and is replaced in onCreate by the bundle value; initView calls equals on it,
     * so the bundle must carry sendOtpType.
     */
    private String sendOtpType = "";
    /**
     * Read from the arguments; initView compares it with "M" and "NR" by calling equals on it, so
     * it must not be null.
     */
    private String tfaStatus;
    /**
     * True while the contact group is shown and false after regNextStep; requestRegCode reads it
     * to decide whether the success dialog leads on to step two.
     */
    public boolean isFirstStep = true;
    /**
     * Holds the code prefix from the last successful response; onDetach resets it to an empty
     * string.
     */
    private String regCode;
    TFARegistration tfaActivity;
    StateProgressBar progressBar;
    LinearLayout emailGroup;
    LinearLayout regCodeGroup;
    TextView emailText;
    PinEditText pinInput;
    Button sendNowButton;
    Button activateButton;
    Button activateLaterButton;
    Button goRegButton;
    TextView otRegCodePrefixText;
    TextView clueText;
    Button resendButton;
    Button checkCodeButton;
    /**
     * Built in onCreateView and used by handlerResponse and onDetach, so neither may run before
     * the view has been created.
     */
    CountDownTimer countDownTimer;

    /**
     * Sent with every start-registration request; onCreate overwrites it from the arguments.
     */
    private String sessionId = "";


    /* 60 second cooldown during which sending again is disabled */
    private void createCountDownTimer() {
        // Ticks once per second for 60 seconds; the seconds shown come from integer division, so
        // 59500 ms left displays as 59.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Both send buttons are disabled and greyed again on every tick, so neither can
                // start another request until onFinish.
                sendNowButton.setEnabled(false);
                TfaHelper.setDrawableColor(getActivity(), sendNowButton.getBackground(), ColorIds.tfa_negative_button_color);
                sendNowButton.setText(TfaHelper.isOtpThroughSms(sendOtpType)? requireContext().getString(StringIds.tfa_reg_sms_sendretry) : requireContext().getString(StringIds.tfa_reg_email_sendretry) + "(" + millisUntilFinished / 1000 + getString(StringIds.tfa_reg_email_countdown) + ")");

                resendButton.setEnabled(false);
                TfaHelper.setDrawableColor(getActivity(), resendButton.getBackground(), ColorIds.tfa_negative_button_color);
                resendButton.setText(TfaHelper.isOtpThroughSms(sendOtpType)? requireContext().getString(StringIds.tfa_reg_sms_reply_resend) : requireContext().getString(StringIds.tfa_reg_email_reply_resend) + "(" + millisUntilFinished / 1000 + getString(StringIds.tfa_reg_email_countdown) + ")");

            }

            @Override
            public void onFinish() {
                // Only the send-now button returns to the positive colour; the resend button keeps
                // the negative colour even once it is enabled again.
                sendNowButton.setEnabled(true);
                TfaHelper.setDrawableColor(getActivity(), sendNowButton.getBackground(), ColorIds.tfa_positive_button_color);
                sendNowButton.setText(TfaHelper.isOtpThroughSms(sendOtpType)? requireContext().getString(StringIds.tfa_reg_sms_sendretry) : requireContext().getString(StringIds.tfa_reg_email_sendretry));

                resendButton.setEnabled(true);
                TfaHelper.setDrawableColor(getActivity(), resendButton.getBackground(), ColorIds.tfa_negative_button_color);
                resendButton.setText(TfaHelper.isOtpThroughSms(sendOtpType)? requireContext().getString(StringIds.tfa_reg_sms_reply_resend) : requireContext().getString(StringIds.tfa_reg_email_reply_resend));
            }
        };
    }

    private void setupListeners() {
    /*PinEditText*/
        pinInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Send, done or a hardware Enter key-down all close the keyboard; returning false
                // leaves the default editor action handling in place.
                if ((actionId == EditorInfo.IME_ACTION_SEND) ||
                        (actionId == EditorInfo.IME_ACTION_DONE) ||
                        ((event != null) && (KeyEvent.KEYCODE_ENTER == event.getKeyCode()) && (KeyEvent.ACTION_DOWN == event.getAction()))
                ) {
                    TfaHelper.hideSoftKeyboard(getContext(), pinInput, null);
                }
                return false;
            }
        });
        pinInput.setOnPinEnteredListener(new PinEditText.OnPinEnteredListener() {
            @Override
            public void onPinEntered(CharSequence pin) {
                // Called when PinEditText reports an entered PIN; it only closes the keyboard and
                // submits nothing, so the register button is still needed.
                TfaHelper.hideSoftKeyboard(getContext(), pinInput, null);

            }
        });
        pinInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Ties the soft keyboard to focus, so the requestFocus call in regNextStep also
                // brings the keyboard up.
                if (!hasFocus) {
                    TfaHelper.hideSoftKeyboard(getContext(), pinInput, null);
                } else {
                    TfaHelper.showSoftKeyboard(getContext(), pinInput, null);
                }
            }
        });
    /*checkCodeButton*/
        checkCodeButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Characters are revealed only while the finger is down or moving on the button;
                // up, cancel or any other action masks them again.
                if ((event.getAction() == MotionEvent.ACTION_DOWN) || (event.getAction() == MotionEvent.ACTION_MOVE)) {
                    pinInput.showCharacters();
                    checkCodeButton.setSelected(true);
                } else {
                    pinInput.hideCharacters();
                    checkCodeButton.setSelected(false);
                }
                // The cursor is put back at the end of the text after each toggle; returning false
                // does not consume the event, so the button's own press handling still runs.
                pinInput.setSelection(pinInput.getText().length());
                return false;
            }
        });
    /*sendNowBtn during the init phrase*/
        sendNowButton.setOnClickListener(this);
    /*activateButton*/
        activateButton.setOnClickListener(this);
    /*laterActivateButton*/
        activateLaterButton.setOnClickListener(this);
        goRegButton.setOnClickListener(this);
    /*resendcode btn msg*/
        resendButton.setOnClickListener(this);
    }

    /**
     * Sends a start-registration request for sessionId and this device, asking for delivery by
     * TfaConstants.smsOtpType when isOtpThroughSms is true and by "E" otherwise.
     */
    private void requestRegCode() {
        tfaActivity.showLoading();
        // Every send or resend goes through here, with the delivery type following sendOtpType.
        // Loading is dismissed in onResponseBeforeHandling or onErrorResponse, not in onError or
        // onBadServerResponse.
        TotpStartRegistrationRequest.getInstance().request(new ApiRequestCallbacks.GatewayCallback<TotpStartRegistrationResponse>() {
            @Override
            public void onSuccess(TotpStartRegistrationResponse resp) {

                // Drops the result if the host is now showing another fragment type, so no dialog
                // appears over a different step.
                if (!(tfaActivity.currentFragment instanceof TfaEmailRegisterFragment)) {
                    return;
                }
                // On step one, the dialog's confirm button calls regNextStep; on step two (a
                // resend), the same message is shown with no confirm action.
                if (isFirstStep) {
                    // The content string is formatted with the phone number for SMS, or with the
                    // email address otherwise.
                    TfaHelper.showAlertDialog(getContext(), TfaHelper.isOtpThroughSms(sendOtpType) ? requireContext().getString(StringIds.tfa_reg_sms_alert_success_title) : requireContext().getString(StringIds.tfa_reg_email_alert_success_title), String.format(TfaHelper.isOtpThroughSms(sendOtpType) ? requireContext().getString(StringIds.tfa_reg_sms_alert_success_content) :
                        requireContext().getString(StringIds.tfa_reg_email_alert_success_content), TfaHelper.isOtpThroughSms(sendOtpType) ? phone : email),
                        (dialog, which) -> onSuccessConfirm(dialog, which));
                } else {
                    TfaHelper.showAlertDialog(getContext(),
                        TfaHelper.isOtpThroughSms(sendOtpType) ? requireContext().getString(StringIds.tfa_reg_sms_alert_success_title) : requireContext().getString(StringIds.tfa_reg_email_alert_success_title), String.format(
                            TfaHelper.isOtpThroughSms(sendOtpType) ? requireContext().getString(StringIds.tfa_reg_sms_alert_success_content) :requireContext().getString(StringIds.tfa_reg_email_alert_success_content),
                          TfaHelper.isOtpThroughSms(sendOtpType) ? phone  : email), null);
                }
                // A null or empty prefix counts as a failure: the error dialog is shown and the
                // cooldown is not started, so the send buttons stay usable.
                String otRegCodePrefix = resp.getOtRegCodePrefix();
                if ((otRegCodePrefix != null) && (!otRegCodePrefix.equals(""))) {
                    handlerResponse(otRegCodePrefix);
                } else {
                    TfaHelper.showAlertDialog(getContext(), TfaHelper.isOtpThroughSms(sendOtpType) ? requireContext().getString(StringIds.tfa_reg_sms_alert_error_title) : requireContext().getString(StringIds.tfa_reg_email_alert_error_title), String.format(TfaHelper.isOtpThroughSms(sendOtpType) ? requireContext().getString(StringIds.tfa_reg_sms_alert_error_content) :  requireContext().getString(StringIds.tfa_reg_email_alert_error_content), TfaHelper.isOtpThroughSms(sendOtpType) ? phone : email), null);
                }
            }

            private void onSuccessConfirm(DialogInterface dialog, int which) {
                regNextStep();
            }


            @Override
            public boolean onResponseBeforeHandling(TotpStartRegistrationResponse resp) {
                // Ends loading for any response that reaches this hook, then leaves the return
                // value to the default handling.
                tfaActivity.dismissLoading();
                return super.onResponseBeforeHandling(resp);
            }

            @Override
            public void onErrorResponse(VolleyError err) {
                tfaActivity.dismissLoading();
                // Network failures are reported as a generic message tagged with code 10005, the
                // same code the other failure callbacks use.
                AppUtil.showErrorMsg(appendApiCode(AuxiliaryUtil.getString(StringIds.com_talrotia_net_error), "10005"));
            }

            @Override
            public void onError(TotpStartRegistrationResponse resp, String msg) {
                TfaHelper.showAlertDialog(getContext(), getContext().getString(StringIds.tfa_common_error_title), appendApiCode(msg, "10005"), null);
            }

            @Override
            public void onBadServerResponse() {
                AppUtil.showErrorMsg(appendApiCode(AuxiliaryUtil.getString(StringIds.com_talrotia_net_error), "10005"));
            }
        }, new TotpStartRegistrationData(sessionId, TfaHelper.getDeviceId(), TfaHelper.isOtpThroughSms(sendOtpType) ? TfaConstants.smsOtpType : "E"));
    }

    /**
     * The bundle must hold the keys read in onCreate: email, phone, sendOtpType, tfaStatus and
     * sessionId.
     */
    public static TfaEmailRegisterFragment newInstance(Bundle data) {
        TfaEmailRegisterFragment fragment = new TfaEmailRegisterFragment();
        fragment.setArguments(data);
        return fragment;
    }

    /**
     * Reverses regNextStep: the contact group slides back in, the code group and resend button are
     * hidden, the instruction text is reset and the progress bar returns to state one. The
     * cooldown timer and regCode are left as they are.
     */
    public void backToFirstStep() {
        isFirstStep = true;
        emailGroup.setAnimation(AnimationUtils.loadAnimation(getActivity(), AnimationIds.push_up_in));
        emailGroup.setVisibility(View.VISIBLE);


        regCodeGroup.setAnimation(AnimationUtils.loadAnimation(getActivity(), AnimationIds.push_right_out));
        regCodeGroup.setVisibility(View.GONE);
        resendButton.setVisibility(View.GONE);
        clueText.setText(TfaHelper.isOtpThroughSms(sendOtpType)? requireContext().getString(StringIds.tfa_reg_sms_instruction) :requireContext().getString(StringIds.tfa_reg_email_instruction));
        progressBar.setCurrentStateNumber(StateProgressBar.StateNumber.ONE);
    }

    public void clearEditText() {
        pinInput.setText((CharSequence) null);
    }

    /**
     * Despite its name, this sets the host; requestRegCode, goTOTPRegister and onClick all
     * dereference tfaActivity, so it must be called before the fragment is used.
     */
    public void getTFAActivity(TFARegistration tfaActivity) {
        this.tfaActivity = tfaActivity;
    }

    /**
     * Reads the code as typed, including an empty field, and hands it to the host before showing
     * loading; no length check is made here.
     */
    public void goTOTPRegister() {
        String pinText = pinInput.getText().toString();
        tfaActivity.sendTOTPRegister(pinText);
        tfaActivity.showLoading();
    }

    /**
     * requestRegCode calls this with a non-empty prefix. It starts the 60-second cooldown, reveals
     * the activate button on step one, stores and shows the prefix, and clears any code typed
     * earlier so an old entry does not stay in the field.
     */
    public void handlerResponse(String otRegCodePrefix) {
        countDownTimer.start();
        if (isFirstStep) {
            TfaHelper.setDrawableColor(getActivity(), sendNowButton.getBackground(), ColorIds.tfa_positive_button_color);
            activateButton.setVisibility(View.VISIBLE);
        }
        regCode = otRegCodePrefix;
        otRegCodePrefixText.setText(otRegCodePrefix);
        if (pinInput.getText().length() > 0) {
            pinInput.setText((CharSequence) null);
        }
    }

    /**
     * Needs sendOtpType and tfaStatus from onCreate, because labels are chosen from them. Each
     * label uses TfaHelper.isOtpThroughSms, while the contact text compares sendOtpType directly
     * with TfaConstants.smsOtpType.
     */
    public void initView(View view) {
        progressBar = view.findViewById(ViewIds.tfa_reg_progress_bar);
        progressBar.updateBitmapArray(sendOtpType);
        emailGroup = view.findViewById(ViewIds.tfa_reg_email_group);
        regCodeGroup = view.findViewById(ViewIds.tfa_reg_regCode_group);
        emailText = view.findViewById(ViewIds.tfa_reg_email);
        otRegCodePrefixText = view.findViewById(ViewIds.tfa_otRegCodePrefix);
        clueText = view.findViewById(ViewIds.tfa_reg_email_clue_msg);
        clueText.setText(TfaHelper.isOtpThroughSms(sendOtpType)? requireContext().getString(StringIds.tfa_reg_sms_instruction)  :requireContext().getString(StringIds.tfa_reg_email_instruction));
        pinInput = view.findViewById(ViewIds.tfa_email_pinEditText);
        sendNowButton = view.findViewById(ViewIds.tfa_reg_email_sendNow);
        TfaHelper.setDrawableColor(getActivity(), sendNowButton.getBackground(), ColorIds.tfa_positive_button_color);
        sendNowButton.setText(TfaHelper.isOtpThroughSms(sendOtpType)? requireContext().getString(StringIds.tfa_reg_sms_sendNow)  :requireContext().getString(StringIds.tfa_reg_email_sendNow));
        activateButton = view.findViewById(ViewIds.tfa_reg_email_activate);
        TfaHelper.setDrawableColor(getActivity(), activateButton.getBackground(), ColorIds.tfa_positive_button_color);
        activateButton.setText(TfaHelper.isOtpThroughSms(sendOtpType)? requireContext().getString(StringIds.tfa_reg_sms_received)  :requireContext().getString(StringIds.tfa_reg_email_received));
        activateLaterButton = view.findViewById(ViewIds.tfa_email_activateLater);
        // Only the statuses "M" and "NR" get their own later-activation label; any other status
        // keeps the label from the layout.
        if (tfaStatus.equals("M")) {
            activateLaterButton.setText(getString(StringIds.tfa_reg_common_later_M));
        } else if (tfaStatus.equals("NR")) {
            activateLaterButton.setText(getString(StringIds.tfa_reg_common_later_NR));
        }
        TfaHelper.setDrawableColor(getActivity(), activateLaterButton.getBackground(), ColorIds.tfa_negative_button_color);
        goRegButton = view.findViewById(ViewIds.tfa_reg_go_reg);
        TfaHelper.setDrawableColor(getActivity(), goRegButton.getBackground(), ColorIds.tfa_positive_button_color);
        resendButton = view.findViewById(ViewIds.tfa_email_resend_email);
        TfaHelper.setDrawableColor(getActivity(), resendButton.getBackground(), ColorIds.tfa_negative_button_color);
        resendButton.setText(TfaHelper.isOtpThroughSms(sendOtpType)? requireContext().getString(StringIds.tfa_reg_sms_reply_resend)  :requireContext().getString(StringIds.tfa_reg_email_reply_resend));
        checkCodeButton = view.findViewById(ViewIds.tfa_reg_code_check);
        if (sendOtpType.equals(TfaConstants.smsOtpType)) {
            emailText.setText(phone);
        } else {
            emailText.setText(email);
        }

        /*setTextSize*/
        AuxiliaryUtil.setTextSize(clueText, 18);
        AuxiliaryUtil.setTextSize(emailText, 18);
        AuxiliaryUtil.reSizeView(sendNowButton, -1, 40);
        AuxiliaryUtil.setTextSize(sendNowButton, 18);
        AuxiliaryUtil.reSizeView(activateButton, -1, 40);
        AuxiliaryUtil.setTextSize(activateButton, 18);
        AuxiliaryUtil.reSizeView(checkCodeButton, 34, 34);
        AuxiliaryUtil.setTextSize(otRegCodePrefixText, 25);
        AuxiliaryUtil.setTextSize(view.findViewById(ViewIds.tfa_otRegCodePrefixLine), 25);
        AuxiliaryUtil.reSizeView(goRegButton, -1, 40);
        AuxiliaryUtil.setTextSize(goRegButton, 18);
        AuxiliaryUtil.reSizeView(activateLaterButton, -1, 40);
        AuxiliaryUtil.setTextSize(activateLaterButton, 18);
        AuxiliaryUtil.reSizeView(resendButton, -1, 40);
        AuxiliaryUtil.setTextSize(resendButton, 18);

    }

    @Override
    public void onClick(View v) {
        // The send-now and resend buttons both start a new request; activate moves to step two
        // without contacting the server, and activate-later closes the host with the current
        // tfaStatus.
        int id = v.getId();
        if (id == ViewIds.tfa_reg_email_sendNow) {
            requestRegCode();
        } else if (id ==ViewIds.tfa_reg_email_activate) {
            regNextStep();
        } else if (id == ViewIds.tfa_email_activateLater) {
            tfaActivity.closeTFAActivity(tfaStatus);
        } else if (id == ViewIds.tfa_reg_go_reg) {
            goTOTPRegister();
        } else if (id ==ViewIds.tfa_email_resend_email) {
            requestRegCode();
        }
    }

    /**
     * getArguments must not return null here, so the fragment has to be created through
     * newInstance with a bundle.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getArguments();
        email = data.getString("email");
        phone = data.getString("phone");
        sendOtpType = data.getString("sendOtpType");
        tfaStatus = data.getString("tfaStatus");

        sessionId =  data.getString("sessionId");
    }

    /**
     * Order matters: initView binds the fields that setupListeners attaches to, and the timer
     * exists before any click can lead to handlerResponse.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutIds.tfa_register_email_view, container, false);
        initView(rootView);
        setupListeners();
        createCountDownTimer();
        return rootView;
    }

    /**
     * Cancelling the timer stops further ticks, whose requireContext calls would throw once the
     * fragment has no host. This also hides the activate button, so it relies on onCreateView
     * having run.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        regCode = "";
        activateButton.setVisibility(View.GONE);
        countDownTimer.cancel();
    }

    /**
     * Shows step two: the code group slides in, the resend button appears, the instruction
     * switches to the reply text and the progress bar moves to state two. Requesting focus fires
     * the focus listener, which opens the keyboard.
     */
    public void regNextStep() {
        isFirstStep = false;
        // This hides the target group without an animation.
        emailGroup.setVisibility(View.GONE);
        regCodeGroup.setAnimation(AnimationUtils.loadAnimation(getActivity(), AnimationIds.push_right_in));
        regCodeGroup.setVisibility(View.VISIBLE);

        resendButton.setVisibility(View.VISIBLE);
        clueText.setText(TfaHelper.isOtpThroughSms(sendOtpType)? requireContext().getString(StringIds.tfa_reg_sms_reply_instruction) :requireContext().getString(StringIds.tfa_reg_email_reply_instruction));
        progressBar.setCurrentStateNumber(StateProgressBar.StateNumber.TWO);
        pinInput.requestFocus();
    }
}
