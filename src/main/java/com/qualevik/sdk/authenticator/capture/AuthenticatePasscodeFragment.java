/*
 * Collects a passcode in one text field and checks it through the inherited authenticatePasscode.
 * Pressing Enter submits. The field is disabled during a check and cleared and re-enabled when a
 * local check fails or the server rejects the passcode. start focuses the field and shows the
 * keypad, and onVisible hides the keypad when the fragment is hidden.
 */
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

public class AuthenticatePasscodeFragment extends PasscodeFragment {

	private EditText passcodeInput;

	protected void authenticate() {
		if (passcodeInput != null) {
			// Disabling first blocks a second submit while this one is handled. Outcomes not
			// listed in the switch leave the field disabled until a later callback, such as
			// onServerAuthenticationFailed, re-enables it.
			passcodeInput.setEnabled(false);
			String passcode = passcodeInput.getText().toString();
			switch (authenticatePasscode(passcode)) {
				case EMPTY_PASSCODE:
					showMessage(getString(R.string.passcode_empty), false);
				case NO_MATCH:
				case MATCH_FAILED:
					showMessage(R.string.passcode_verify_failed, false);
					reset();
					break;
				default:
					// Do nothing
			}
		}
	}

	@Override
	protected void onAttempt(int attempt, boolean isLocked) {
		if (isLocked) {
			showMessage(R.string.passcode_verify_warning, false);
		}
	}

	@Override
	protected void onServerAuthenticationFailed(int result, String error) {
		// After the base handling, the field is cleared, re-enabled and refocused so the user can
		// retry at once.
		super.onServerAuthenticationFailed(result, error);
		if (passcodeInput != null) {
			passcodeInput.setEnabled(true);
			passcodeInput.setText("");
			passcodeInput.requestFocus();
		}
	}

	@Override
	protected void onVisible(boolean visible) {
		if (passcodeInput != null) {
			if (!visible) {
				Keypad.hide(getActivity(), passcodeInput);
			}
		}
	}

	protected void reset() {
		if (passcodeInput != null) {
			passcodeInput.setEnabled(true);
			passcodeInput.setText("");
		}
	}

	@Override
	public void start() {
		if (passcodeInput != null) {
			passcodeInput.requestFocus();
			if (!isManaged()) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Keypad.show(getActivity(), passcodeInput);
					}
				}, 100);
			} else {
				Keypad.show(getActivity(), passcodeInput);
			}
		}
	}

	@Override
	protected ViewGroup createView(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
		ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.daon_authenticate_passcode, parent, false);

		if (layout != null) {
			passcodeInput = (EditText) layout.findViewById(R.id.pin);
			passcodeInput.setOnKeyListener(new View.OnKeyListener() {
				public boolean onKey(View v, int keyCode, final KeyEvent event) {
					// Only key-up triggers authenticate, so one Enter press submits once.
					// Returning false leaves the event to normal handling.
					if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
						authenticate();
					}
					return false;
				}
			});
			// Input rules come from whatever restrictions manager is set at this point, such as
			// the SRP one a subclass installs in readExtensions.
			getPasscodeRestrictionsManager().setPasscodeEditTextRestrictions(passcodeInput);
		}

		return layout;
	}

}
