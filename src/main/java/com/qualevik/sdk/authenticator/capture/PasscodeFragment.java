/*
 * Base screen for enrolling and checking a passcode, with the layout left to subclasses through
 * createView. For STANDARD authenticators, enrolment stores a salted scrypt hash in enrolment
 * storage; for other types, an SrpSession built from the passcode supplies randoms that go along
 * with key registration. Verification does the reverse split: ADOS authenticators send SRP randoms
 * to the server, and all others compare against stored values on the device. registerPasscode and
 * authenticatePasscode are the entry points, and both turn any exception into a reported capture
 * failure. The SRP session is kept in a field so validateAdosSuccessResponse can later check the
 * server's proof against it.
 */
package com.qualevik.sdk.authenticator.capture;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qualevik.sdk.authenticator.Authenticator;
import com.qualevik.sdk.authenticator.ErrorCodes;
import com.qualevik.sdk.authenticator.R;
import com.qualevik.sdk.authenticator.a.SrpSession;
import com.qualevik.sdk.authenticator.a.SrpSessionFactory;
import com.qualevik.sdk.authenticator.data.StorageUtils;
import com.qualevik.sdk.authenticator.util.SharedPreference;
import com.lambdaworks.crypto.SCrypt;

import java.security.SecureRandom;
import java.util.Arrays;

public abstract class PasscodeFragment extends CaptureFragment {

    /**
     * Set on SRP enrolment or ADOS verification and read by validateAdosSuccessResponse; it stays
     * null on the local paths, which lets that check pass.
     */
    private SrpSession srpSession;

    private CaptureFragment.Delay fragmentFinishDelay = CaptureFragment.Delay.DEFAULT;

    private IPasscodeRestrictionsManager passcodeRestrictionsManager;

    /**
     * Order matters: matchPasscode sends NO_MATCH.ordinal(), which is 2, as the error code, so
     * reordering these constants changes that number.
     */
    protected enum MatchResult {
        MATCH_ON_SERVER,
        EMPTY_PASSCODE,
        NO_MATCH,
        MATCH,
        MATCH_FAILED;
    }

    protected abstract View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    @Override
    protected String getCounterStorageId() {
        // matchPasscode removes this same preference on a local match, so keep the two strings
        // identical.
        return "PREFS_DAON_PasscodeCounter";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs before createView so the restrictions manager is already set while the subclass
        // builds its view.
        readExtensions();
        return createView(inflater, container, savedInstanceState);
    }

    /**
     * Subclasses may override this to install a different manager; the default one reads its
     * limits from this fragment's extensions.
     */
    protected void readExtensions() {
        IPasscodeRestrictionsManager prm = new PasscodeRestrictionsManager(this);
        setPasscodeRestrictionsManager(prm);
    }

    private void enrolPasscode(String passcode) throws Exception {

        if (getType() == Authenticator.Type.STANDARD) {
            storePasscodeHash(passcode);
            completeRegistration(getRegistrationCompleteMessageId(), getRegistrationFailedMessageId(), getFragmentFinishDelay());
        } else {
            srpSession = SrpSessionFactory.create(getAuthenticatorID());
            // The true flag marks registration; matchPasscode passes false for verification.
            byte[] randoms = srpSession.generateRandoms(passcode, this, true);
            completeCaptureAndRegisterKeys(randoms, getRegistrationCompleteMessageId(), getRegistrationFailedMessageId(), getFragmentFinishDelay());
        }
    }

    // Stored value is the 64-byte salt followed by the 32-byte scrypt hash, Base64 encoded
    private void storePasscodeHash(String passcode) throws Exception {
        byte[] salt = new byte[64];
        new SecureRandom().nextBytes(salt);
        // scrypt with N=64, r=4, p=1 and a 32-byte output; isPasscodeMatch must use the same
        // parameters and byte layout, or stored hashes stop matching.
        byte[] hash = SCrypt.scrypt(passcode.getBytes(), salt, 64, 4, 1, 32);
        byte[] dataToStore = new byte[64 + 32];
        System.arraycopy(salt, 0, dataToStore, 0, 64);
        System.arraycopy(hash, 0, dataToStore, 64, 32);
        StorageUtils.getEnrolmentStorage(getContext(), getAuthenticatorID()).write("daon.passcode2", Base64.encodeToString(dataToStore, Base64.DEFAULT));
    }

    private PasscodeFragment.MatchResult matchPasscode(String passcode) throws Exception {

        // Stays NO_MATCH on a local mismatch; null and empty input both give EMPTY_PASSCODE before
        // any storage or session work.
        PasscodeFragment.MatchResult matchResult = PasscodeFragment.MatchResult.NO_MATCH;

        if ((passcode != null) && (passcode.length() != 0)) {
            if (getType() == Authenticator.Type.ADOS) {
                reportAuthenticationInProgress();
                srpSession = SrpSessionFactory.create(getAuthenticatorID());
                byte[] randoms = srpSession.generateRandoms(passcode, this, false);
                completeCaptureAndRegisterKeys(randoms, getAuthenticationCompleteMessageId(), getAuthenticationFailedMessageId(), getFragmentFinishDelay());
                // The real outcome is settled by the server response, whose proof
                // validateAdosSuccessResponse checks against this session.
                matchResult = PasscodeFragment.MatchResult.MATCH_ON_SERVER;
            } else {
                if (isPasscodeMatch(passcode)) {
                    // A successful local match clears the failure-count preference.
                    SharedPreference.remove(getContext(), "PREFS_DAON_PasscodeCounter");
                    completeCaptureAndRegisterKeys(getAuthenticationCompleteMessageId(), getAuthenticationFailedMessageId(), getFragmentFinishDelay());
                    matchResult = PasscodeFragment.MatchResult.MATCH;
                } else {
                    Bundle extra = new Bundle();
                    extra.putInt("errorCode", PasscodeFragment.MatchResult.NO_MATCH.ordinal());
                    // Failure counting and any lockout are left to the parent, with error code 2.
                    incrementFailuresAndCheckForLock(extra, getFragmentFinishDelay());
                }
            }
        } else {
            matchResult = PasscodeFragment.MatchResult.EMPTY_PASSCODE;
        }

        return matchResult;
    }

    private boolean isPasscodeMatch(String passcode) throws Exception {
        // Two stored forms are tried: first a direct text comparison with the value under the
        // first key, then the Base64 salt-plus-hash record written by storePasscodeHash.
        String storedPasscode = StorageUtils.getEnrolmentStorage(getContext(), getAuthenticatorID()).read("daon.passcode");
        if ((storedPasscode != null) && (passcode.equals(storedPasscode))) {
            return true;
        } else {
            String dataStrRead = StorageUtils.getEnrolmentStorage(getContext(), getAuthenticatorID()).read("daon.passcode2");
            if (dataStrRead != null) {
                byte[] dataBytesRead = Base64.decode(dataStrRead, Base64.DEFAULT);
                byte[] usedSalt = new byte[64];
                byte[] retrievedHash = new byte[32];
                // Splits the 96 decoded bytes: bytes 0 to 63 are the salt and bytes 64 to 95 are
                // the hash.
                System.arraycopy(dataBytesRead, 0,usedSalt,0,64);
                System.arraycopy(dataBytesRead, 64,retrievedHash,0,32);
                byte[] hashed = SCrypt.scrypt(passcode.getBytes(), usedSalt, 64, 4, 1, 32);
                return Arrays.equals(retrievedHash, hashed);
            }
        }

        // Reached when neither stored form exists, so nothing can match.
        return false;
    }

    protected PasscodeFragment.MatchResult authenticatePasscode(String passcode) {

        // MATCH_FAILED is returned only when matchPasscode throws, and only after the failure has
        // been reported.
        PasscodeFragment.MatchResult matchResult = PasscodeFragment.MatchResult.MATCH_FAILED;

        try {
            matchResult = matchPasscode(passcode);
        } catch (Exception e) {
            reportCaptureFailed(e, getAuthenticationFailedMessageId());
            captureFailed(ErrorCodes.ERROR_VERIFY_FAILED, e.getMessage(), getFragmentFinishDelay());
        }

        return matchResult;
    }

    protected IPasscodeRestrictionsManager getPasscodeRestrictionsManager() {
        return passcodeRestrictionsManager;
    }

    protected int getAuthenticationCompleteMessageId() { return R.string.passcode_verify_complete; }

    protected int getAuthenticationFailedMessageId() { return R.string.passcode_verify_failed; }

    protected int getRegistrationCompleteMessageId() { return R.string.passcode_enroll_complete; }

    protected int getRegistrationFailedMessageId() { return R.string.passcode_enroll_failed; }

    /**
     * true means enrolPasscode returned without an exception; on an exception the failure is
     * reported and false is returned.
     */
    protected boolean registerPasscode(String passcode) {

        boolean success = false;

        try {
            reportRegistrationInProgress();
            enrolPasscode(passcode);
            success = true;
        } catch (Exception e) {
            reportCaptureFailed(e, getRegistrationFailedMessageId());
            captureFailed(ErrorCodes.ERROR_ENROLL_FAILED, e.getMessage(), getFragmentFinishDelay());
        }

        return success;
    }

    public void setFragmentFinishDelay(CaptureFragment.Delay delay) {
        fragmentFinishDelay = delay;
    }

    public CaptureFragment.Delay getFragmentFinishDelay() {
        return fragmentFinishDelay;
    }

    protected void setPasscodeRestrictionsManager(IPasscodeRestrictionsManager manager) {
        this.passcodeRestrictionsManager = manager;
    }

    protected void reportAuthenticationInProgress() {
        showMessage(R.string.passcode_verify, false);
    }

    protected void reportRegistrationInProgress() {
        showMessage(R.string.passcode_enroll, false);
    }

    @Override
    protected boolean validateAdosSuccessResponse(Bundle params) {

        // With no session there is no server proof to check, so the response is accepted.
        if (srpSession != null) {

            if (!(srpSession.verifyServerProof(this, params))) {
                Log.e("DAON", "SRP passcode mutual authentication failed");
                // The status code is written into the response bundle so the caller can see why
                // the success was rejected.
                params.putString("authStatusCode", "1004");
                return false;
            }
        }

        return true;
    }
}
