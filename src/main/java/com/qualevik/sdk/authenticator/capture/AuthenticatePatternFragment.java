/*
 * Verifies a drawn pattern during authentication. onCreateView builds the PatternCollect view and
 * its parameters from the fragment extensions. start then launches capture in authenticate mode,
 * passing this fragment for both the passcode-manager and result-receiver roles. validate compares
 * a pattern against the enrollment storage. onPatternCollectResult completes the capture on
 * success or counts a failure toward the lock. Storing a pattern is refused here.
 */
package com.qualevik.sdk.authenticator.capture;

import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qualevik.sdk.authenticator.R;
import com.qualevik.sdk.authenticator.data.StorageUtils;
import com.qualevik.sdk.authenticator.pattern.IPasscodeManager;
import com.qualevik.sdk.authenticator.pattern.PatternCollect;
import com.qualevik.sdk.authenticator.pattern.PatternParameters;
import com.qualevik.sdk.authenticator.util.SharedPreference;
import com.lambdaworks.crypto.SCrypt;

import java.util.Arrays;

public class AuthenticatePatternFragment extends CaptureFragment implements IPasscodeManager, PatternCollect.PatternCollectResultReceiver {

    private PatternCollect patternCollect;
    private PatternParameters parameters = new PatternParameters();
    private CaptureFragment.Delay fragmentFinishDelay = CaptureFragment.Delay.DEFAULT;
    /**
     * Tries the first stored entry by exact string match, then the second entry by hashing.
     * Returns false when neither entry exists.
     */
    private boolean matchesStoredPattern(String p) {
        try {
            String storedPattern = StorageUtils.getEnrolmentStorage(getContext(), getAuthenticatorID()).read("daon.pattern");
            if ((storedPattern != null) && (storedPattern.equals(p))) {
                return true;
            }

            storedPattern = StorageUtils.getEnrolmentStorage(getContext(), getAuthenticatorID()).read("daon.pattern2");
            if (storedPattern != null) {
                // Stored value is a 64-byte salt followed by a 32-byte scrypt hash
                byte[] stored = Base64.decode(storedPattern, 0);
                byte[] salt = new byte[64];
                byte[] hash = new byte[32];
                // A decoded value shorter than 96 bytes makes arraycopy throw, and the catch turns
                // that into a shown message and false.
                System.arraycopy(stored, 0, salt, 0, 64);
                System.arraycopy(stored, 64, hash, 0, 32);
                byte[] enteredPin = p.getBytes();
                // scrypt with N=64, r=4, p=1 yields 32 bytes, the same length as the stored hash,
                // so Arrays.equals compares them byte for byte.
                byte[] generated = SCrypt.scrypt(enteredPin, salt, 64, 4, 1, 32);
                return Arrays.equals(hash, generated);
            }

            return false;
        } catch (Exception e) {
            showMessage("Exception occurred while attempting to validate the pattern.  Exception: " + e.getMessage(), false);
            return false;
        }
    }

    protected ViewGroup createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.daon_authenticate_pattern, container, false);
        ViewGroup pl = (ViewGroup) layout.findViewById(R.id.layout);

        // The pattern view is attached only if the inflated layout has the inner container.
        // Otherwise capture runs with an unattached view.
        if (pl != null) {
            pl.addView(patternCollect);
        }
        return layout;
    }

    @Override
    protected String getCounterStorageId() {
        // The verified branch removes this same name, so the failure counter resets on success.
        return "PREFS_DAON_PatternCounter";
    }

    public Delay getFragmentFinishDelay() {
        return fragmentFinishDelay;
    }
    protected PatternParameters getParameters() {
        return parameters;
    }

    protected PatternCollect getPatternCollect() {
        return patternCollect;
    }

    @Override
    protected void onAttempt(int count, boolean lastAttempt) {
        if (lastAttempt) {
            showMessage(R.string.pattern_verify_warning, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view and parameters are created here, before createView adds the view and before
        // start uses them, so start must not run before onCreateView.
        patternCollect = new PatternCollect(getContext(), null);

        Bundle extensions = getExtensions();

        parameters = new PatternParameters(extensions);

        // Set up the activity layout
        ViewGroup layout = createView(inflater, container, savedInstanceState);

        // Set up the capture parameters
        patternCollect.setParameters(parameters);

        return layout;
    }

    @Override
    public void onPatternCollectResult(PatternCollect.PatternCollectResult result) {
        // Only authenticate-mode results are handled, and statuses other than the three below are
        // ignored.
        if (result.getMode() == PatternCollect.Mode.AUTHENTICATE) {
            switch (result.getStatus()) {
                case VERIFIED:
                    SharedPreference.remove(getContext(), "PREFS_DAON_PatternCounter");
                    completeCaptureAndRegisterKeys(R.string.pattern_verify_complete, R.string.pattern_verify_failed, getFragmentFinishDelay());
                    break;
                case CANCELLED:
                    showMessage(R.string.pattern_verify_user_cancelled, false);
                    break;
                case NOT_VERIFIED:
                    showMessage(R.string.pattern_verify_failed, false);
                    Bundle extras = new Bundle();
                    // The error code is the status's enum ordinal, so reordering the result
                    // statuses changes the value passed on.
                    extras.putInt("errorCode", result.getStatus().ordinal());
                    incrementFailuresAndCheckForLock(extras, getFragmentFinishDelay());
                    break;
            }
        }
    }

    public void setFragmentFinishDelay(Delay fragmentFinishDelay) {
        this.fragmentFinishDelay = fragmentFinishDelay;
    }
    @Override
    protected void start() {
        patternCollect.startCapture(PatternCollect.Mode.AUTHENTICATE, this, parameters, this);
    }

    @Override
    public void store(String passcode) {
        // Always throws, because this fragment only verifies patterns.
        throw new RuntimeException("This pattern cannot be stored during authentication");
    }

    @Override
    public boolean validate(String passcode) {
        return matchesStoredPattern(passcode);
    }


}
