/*
 * Enrols a drawn pattern. onCreateView builds a PatternCollect view configured from the fragment
 * extensions, and start() begins collection in enrolment mode with this fragment as both the
 * result receiver and the passcode manager. PatternCollect reports progress to
 * onPatternCollectResult, which only shows messages, and hands the accepted pattern to store(),
 * which saves a salted scrypt hash and completes the registration. onCreateView must run before
 * start(), because start() uses the view and parameters it creates.
 */
package com.qualevik.sdk.authenticator.capture;

import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qualevik.sdk.authenticator.ErrorCodes;
import com.qualevik.sdk.authenticator.R;
import com.qualevik.sdk.authenticator.data.StorageUtils;
import com.qualevik.sdk.authenticator.pattern.IPasscodeManager;
import com.qualevik.sdk.authenticator.pattern.PatternCollect;
import com.qualevik.sdk.authenticator.pattern.PatternParameters;
import com.lambdaworks.crypto.SCrypt;

import java.security.SecureRandom;

public class RegisterPatternFragment extends CaptureFragment implements IPasscodeManager, PatternCollect.PatternCollectResultReceiver {

	/**
	 * Object that handles the pattern processing
	 */
	private PatternCollect patternCollect;

	/**
	 * 
	 * Factor parameters
	 */
	private PatternParameters parameters;

	/**
	 * The delay before this capture fragment is hidden automatically.
	 */
	private Delay fragmentFinishDelay = Delay.DEFAULT;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		patternCollect = new PatternCollect(getContext(), null);

		Bundle data = getExtensions();

		// Parameters come from the extensions bundle and are shared by PatternCollect and the
		// size-limit messages.
		parameters = new PatternParameters(data);

		ViewGroup layout = createView(inflater, container, savedInstanceState);
		patternCollect.setParameters(parameters);
		patternCollect.setEnabled(true);

		return layout;
	}

	protected ViewGroup createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup fragment = (ViewGroup) inflater.inflate(R.layout.daon_register_pattern, container, false);

        // The collector is added only when the inflated layout has a view with id layout;
        // otherwise it stays detached.
        ViewGroup layout = (ViewGroup) fragment.findViewById(R.id.layout);
        if (layout != null) {
            layout.addView(patternCollect);
        }

        return fragment;
    }

	@Override
	public void onPatternCollectResult(PatternCollect.PatternCollectResult result) {
		// Results from other modes are ignored, and statuses not listed show no message.
		if (result.getMode() == PatternCollect.Mode.ENROLL) {
			switch (result.getStatus()) {
			case ENROLLED:
				showMessage(R.string.pattern_enroll_complete, false);
				break;
			case FIRST_ENROLLMENT_COMPLETE:
				showMessage(R.string.pattern_reentry, false);
				break;
			case INVALID_CONFIRMATION_ENROLLMENT:
				showMessage(R.string.pattern_reenetry_invalid, false);
				break;
			case CANCELLED:
				showMessage(R.string.pattern_enroll_user_cancelled, false);
				break;
			case INVALID_ENROLMENT_MIN_SIZE:
				// The touch-point limit is substituted into the resource's format string.
				showMessage(String.format(getResources().getString(R.string.pattern_enroll_less_than_min),
						new Integer(parameters.getMinNumberOfTouchPoints()).toString()), false);
				break;
			case INVALID_ENROLMENT_MAX_SIZE:
				showMessage(String.format(getResources().getString(R.string.pattern_enroll_more_than_max),
						new Integer(parameters.getMaxNumberOfTouchPoints()).toString()), false);
				break;
			case INVALID_ENROLMENT_WEAK_PATTERN:
				showMessage(R.string.pattern_enroll_weak_pattern, false);
				break;
			case ERROR:
				showMessage(R.string.pattern_enroll_failed, false);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void start() {
		patternCollect.startCapture(PatternCollect.Mode.ENROLL, getReceiver(), parameters, this);
	}

	@Override
	public void store(String pattern) {
		// Any failure while hashing, writing or completing shows the failure message and ends
		// capture with the enrol-failed code and the exception message.
		try {
			savePatternHash(pattern);
			completeRegistration(R.string.pattern_enroll_complete, R.string.pattern_enroll_failed, getFragmentFinishDelay());
		} catch (Exception e) {
			showMessage(R.string.pattern_enroll_failed, false);
			captureFailed(ErrorCodes.ERROR_ENROLL_FAILED, e.getMessage(), getFragmentFinishDelay());
		}
	}

	@Override
	public boolean validate(String pattern) {
		// Registration never checks an existing pattern, so any call throws.
		throw new RuntimeException("The pattern cannot be validated in the case of registration");
	}

	private void savePatternHash(String pattern) throws Exception {

		// random salt
		final byte[] salt = new byte[64];
		SecureRandom random = new SecureRandom();
		random.nextBytes(salt);

		// Uses scrypt with cost 64, block size 4, parallelism 1 and a 32-byte result, applied to
		// the pattern's default-charset bytes.
		byte[] scryptHashRaw = SCrypt.scrypt(pattern.getBytes(), salt, 64, 4, 1, 32);

		// The stored record is the 64-byte salt followed by the 32-byte hash, 96 bytes in all,
		// Base64-encoded to 128 characters plus the line breaks that Base64.DEFAULT inserts.
		byte[] output = new byte[salt.length + scryptHashRaw.length];

		System.arraycopy(salt, 0, output, 0, salt.length);
		System.arraycopy(scryptHashRaw, 0, output, salt.length, scryptHashRaw.length);

		StorageUtils.getEnrolmentStorage(getContext(), getAuthenticatorID())
				.write("daon.pattern2", Base64.encodeToString(output, Base64.DEFAULT));
	}

	public Delay getFragmentFinishDelay() {
		return fragmentFinishDelay;
	}

	public void setFragmentFinishDelay(Delay fragmentFinishDelay) {
		this.fragmentFinishDelay = fragmentFinishDelay;
	}

	protected PatternParameters getParameters() {
		return parameters;
	}

	/**
	 * Returns this fragment; overriding it changes the receiver that start() passes to
	 * PatternCollect.
	 */
	public PatternCollect.PatternCollectResultReceiver getReceiver() {
		return this;
	}

	protected PatternCollect getPatternCollect() {
		return patternCollect;
	}
}
