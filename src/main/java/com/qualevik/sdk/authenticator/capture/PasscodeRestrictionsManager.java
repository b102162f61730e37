/*
 * Holds passcode rules taken from the capture fragment's extensions: minimum and maximum length (4
 * and 8 by default), keyboard type and a weak-code list. The constructor resolves all four values.
 * validatePasscode applies the length and weak-code rules to an entered value, and
 * setPasscodeEditTextRestrictions applies the keyboard type and maximum length to an input field.
 */
package com.qualevik.sdk.authenticator.capture;

import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;

import com.qualevik.sdk.authenticator.R;
import com.qualevik.sdk.authenticator.data.StorageUtils;
import com.qualevik.sdk.authenticator.util.Strings;

public class PasscodeRestrictionsManager extends AbstractPasscodeRestrictionsManager {

    public int DEFAULT_MIN_LENGTH = 4;
    public int DEFAULT_MAX_LENGTH = 8;
    public String DEFAULT_KEYBOARD_TYPE = "NUMERIC";
    public String DEFAULT_WEAK_CODES = "";

    private int minLength;
    private int maxLength;
    private String keyboardType;
    private String weakCodes;

    public PasscodeRestrictionsManager(CaptureFragment captureFragment) {
        super(captureFragment);

        minLength = getCaptureFragment().getIntegerExtension("length.min", DEFAULT_MIN_LENGTH);
        maxLength = getCaptureFragment().getIntegerExtension("length.max", DEFAULT_MAX_LENGTH);
        keyboardType = getCaptureFragment().getExtension("type", DEFAULT_KEYBOARD_TYPE);

        // A non-empty weakcodes extension is saved to enrolment storage. An empty one falls back
        // to the list read from storage, which may be null. Any storage exception is ignored,
        // keeping the value already assigned.
        try {
            weakCodes = getCaptureFragment().getExtension("weakcodes", DEFAULT_WEAK_CODES);
            if (weakCodes.length() == 0) {
                weakCodes = StorageUtils.getEnrolmentStorage(getCaptureFragment().getContext(), getCaptureFragment().getAuthenticatorID()).read("weak.codes");
            } else {
                StorageUtils.getEnrolmentStorage(getCaptureFragment().getContext(), getCaptureFragment().getAuthenticatorID()).write("weak.codes", weakCodes);
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public PasscodeValidationError validatePasscode(String passcode) {

        // null means the passcode passes. Checks run in the order empty, too short, weak, so only
        // the first failing rule is reported; the upper length bound comes from the input filter
        // instead.
        PasscodeValidationError error = null;
        if (passcode.length() == 0) {
            error = new PasscodeValidationError();
            error.setMessage(getCaptureFragment().getString(R.string.passcode_empty));
        } else if (passcode.length() < minLength) {
            error = new PasscodeValidationError();
            error.setMessage(getCaptureFragment().getString(R.string.passcode_too_short));
        } else if (Strings.isTokenInList(weakCodes, passcode)) {
            error = new PasscodeValidationError();
            error.setMessage(getCaptureFragment().getString(R.string.passcode_too_weak));
        }
        return error;
    }

    @Override
    public void setPasscodeEditTextRestrictions(EditText editText) {
        // Numeric input is the default; only the exact value ALPHANUMERIC switches to text below,
        // and any other type stays numeric.
        editText.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // setFilters replaces any filters already on the field with this single length limit.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});

        if ("ALPHANUMERIC".equals(keyboardType)) {
            editText.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        }
    }

    public int getMinLength() {
        return minLength;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public String getKeyboardType() {
        return keyboardType;
    }

    public String getWeakcodes() {
        return weakCodes;
    }
}
