package com.qualevik.sdk.authenticator.capture;

import android.widget.EditText;

/**
 * The rules a passcode must follow: the input field is set up for them, and a candidate is checked
 * against them.
 */
public interface IPasscodeRestrictionsManager {

    /**
     * Why a passcode was refused, as a message for the user.
     */
    class PasscodeValidationError {
        private String message;

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }

    /**
     * Null when the passcode is acceptable.
     */
    PasscodeValidationError validatePasscode(String passcode);

    void setPasscodeEditTextRestrictions(EditText editText);
}
