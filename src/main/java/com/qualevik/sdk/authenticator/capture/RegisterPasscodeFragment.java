package com.qualevik.sdk.authenticator.capture;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.qualevik.sdk.authenticator.R;
import com.qualevik.sdk.authenticator.util.Keypad;

/**
 * Passcode registration with a second confirmation field; both fields must be present for enroll
 * and reset to act.
 */
public class RegisterPasscodeFragment extends PasscodeFragment {

    private EditText pinField;
    private EditText confirmField;

    /**
     * Leverages the validatePasscode method to validate the password
     * - if it returns a ValidationError, the message is shown to the user, and passcode entry will be reset
     * - if no ValidationError, the passcode is compared to the confirmed passcode. If not consistent, reset passcode entry
     * - If passcodes match, start to register the passcode by calling registerPasscode(passcode)
     */
    protected void enroll() {
        // Fields are disabled during enrolment and re-enabled only by reset, so an invalid or
        // mismatched entry always clears both.
        if(pinField != null && confirmField != null) {
            pinField.setEnabled(false);
            confirmField.setEnabled(false);
            String pin = pinField.getText().toString();
            String confirmedPin = confirmField.getText().toString();
            //validate passcode
            IPasscodeRestrictionsManager.PasscodeValidationError error = getPasscodeRestrictionsManager().validatePasscode(pin);
            // Restriction checks run on the first entry before comparing it with the confirmation,
            // so a rule message wins over a mismatch message.
            if (error != null){
                showMessage(error.getMessage(), false);
                reset();
                return;
            }
            if (pin.equals(confirmedPin)) {
                showMessage(R.string.passcode_enroll, false);
                registerPasscode(pin);
            } else {
                showMessage(getString(R.string.passcode_mismatch), false);
                reset();
            }
        }
    }

    @Override
    protected void onServerAuthenticationFailed(int state, String message) {
        // After a server failure both fields are cleared and enabled so the user can enter the
        // passcode again.
        super.onServerAuthenticationFailed(state, message);
        // Allow re-entry of the passcodes
        reset();
    }

    @Override
    protected void onVisible(boolean visible) {
        if(pinField != null) {
            if (!visible) {
                Keypad.hide(getActivity(), pinField);
            }
        }
    }

    /**
     * Enables the passcode fields and resets the contents.
     */
    protected void reset() {
        if(pinField != null && confirmField != null) {
            pinField.setEnabled(true);
            pinField.setText("");
            confirmField.setEnabled(true);
            confirmField.setText("");
            pinField.requestFocus();
        }
    }

    /**
     * Show the keypad.
     */
    @Override
    protected void start() {
        if(pinField != null) {
            pinField.requestFocus();
            if (!isManaged()) {
                // When not managed, the keypad is shown after a short delay
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        Keypad.show(getActivity(), pinField);
                    }
                }, 100);
            } else {
                Keypad.show(getActivity(), pinField);
            }
        }
    }

    @Override
    protected ViewGroup createView(LayoutInflater inflater,
                                   @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup fragment = (ViewGroup) inflater.inflate(R.layout.daon_register_passcode,
                container, false);
        if(fragment != null) {
            pinField = (EditText) fragment.findViewById(R.id.pin);
            confirmField = (EditText) fragment.findViewById(R.id.confirm);

            confirmField.setOnKeyListener(new View.OnKeyListener() {
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Enrolment fires on key release of Enter in the confirm field; returning
                    // false leaves the event to other handlers.
                    if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
                        enroll();
                    }
                    return false;
                }
            });
            // Both fields get the same restrictions so the confirmation accepts the same input as
            // the passcode.
            getPasscodeRestrictionsManager().setPasscodeEditTextRestrictions(pinField);
            getPasscodeRestrictionsManager().setPasscodeEditTextRestrictions(confirmField);
        }
        return fragment;
    }

}
