/*
 * Runs fingerprint registration inside a capture fragment. The lifecycle callbacks (start,
 * onResume, onVisible, onPause) share the isAuthenticated, attemptPending and visible flags to
 * decide when authenticate() may build a fingerprint factor. authenticate() ORs flags from the
 * device, the extensions and the settings. It then either registers silently or passes a handler
 * to the factor, and that handler routes attempts, success and failures into the notify, result
 * and capture-completion methods. A key under the current alias that was missing before the
 * attempt is tracked by keyCreated and removed again if the fragment stops before completion or an
 * error is reported.
 */
package com.qualevik.sdk.authenticator.capture;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qualevik.sdk.authenticator.Authenticator;
import com.qualevik.sdk.authenticator.AuthenticatorSdk;
import com.qualevik.sdk.authenticator.CaptureFragmentFactory;
import com.qualevik.sdk.authenticator.R;
import com.qualevik.sdk.authenticator.authenticator.AbstractAuthenticator;
import com.qualevik.sdk.authenticator.authenticator.KeyAliasManager;
import com.qualevik.sdk.crypto.SecureKeyStore;
import com.qualevik.sdk.crypto.SecureStorageFactory;
import com.qualevik.sdk.crypto.exception.SecurityFactoryException;
import com.qualevik.sdk.device.IXAErrorCodes;
import com.qualevik.sdk.device.IXAAuthenticationHandler;
import com.qualevik.sdk.device.IXAFactor;
import com.qualevik.sdk.device.IXAFingerprintCaptureFragment;
import com.qualevik.sdk.device.IXAFingerprintFactor;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStoreException;
import java.security.UnrecoverableKeyException;

public class RegisterFingerprintFragment extends CaptureFragment {

    /**
     * Identifies the custom fragment to use.
     */
    public final static String CUSTOM_FINGER_CAPTURE_FRAGMENT_ID = "custom.finger.capture.fragment";

    /**
     * The authentication attempt
     */
    protected int attempt;

    /**
     * Keeps track if the authentication has been initiated
     */
    protected boolean isAuthenticated = false;

    /**
     * Keeps track if the authentication has been completed
     */
    protected boolean isAuthenticationComplete = false;

    /**
     * Keeps track of whether the canary key has been created
     */
    private boolean keyCreated;

    /**
     * Enable the backup authenticator
     */
    private boolean enableBackupAuthenticator;

    /**
     * Keeps track of whether the fragment is visible
     */
    private boolean visible = false;

    /**
     * Keeps track if an attempt it currently in progress
     */
    private boolean attemptPending = true;

    /**
     * The delay before this capture fragment is hidden automatically.
     */
    private Delay fragmentFinishDelay = Delay.DEFAULT;

    /**
     * The factor built by the latest non-silent authenticate() call; it is null until then, and
     * onVisible only cancels it when it is set.
     */
    protected IXAFingerprintFactor fp;

    /**
     * Caches the result of the key-store lookup; null means not yet checked, and it is reset
     * before each attempt.
     */
    private Boolean fingerprintKeyPresent = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.daon_fingerprint,
                container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume restarts capture only when the fragment is managed, not finished, not already
        // started, still has an active UI and was last reported visible. The flags are set after
        // authenticate() returns, so they end up true even when authenticate() reported a failure
        // synchronously.
        if(!isAuthenticationComplete && !isAuthenticated && isManaged()) {
            if (isFragmentUIActive() && visible) {
                authenticate();
                attemptPending = true;
                isAuthenticated = true;
            }
        }
    }

    @Override
    protected void onVisible(boolean visible) {
        // Hiding cancels any running factor and clears isAuthenticated, so the next start() or
        // onResume() can begin a fresh attempt.
        if(!visible) {
            if (fp != null) {
                Log.d("DAON", "Cancel fingerprint");
                fp.cancel(true);
            }
            this.visible = false;
            isAuthenticated = false;
        } else {
            this.visible = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a started capture is affected. The first pause after a start finds attemptPending
        // true, keeps isAuthenticated and clears attemptPending. A second pause without a new
        // start finds attemptPending false, clears isAuthenticated and leaves attemptPending false
        // again, so the next onResume() may restart capture.
        if(isAuthenticated) {
            if (!attemptPending) {
                isAuthenticated = false;
                attemptPending = true;
            }
            attemptPending = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping before registration completes deletes a key that this attempt found missing. A
        // KeyStoreException is only logged as a warning and any other failure as an error, so
        // onStop never throws from here.
        if (keyCreated && !isAuthenticationComplete) {
            try {
                getAuthKeyStore().removeKey(KeyAliasManager.getAlias(getContext()));
            } catch (KeyStoreException kse) {
                Log.w("DAON", "Failed to remove " + KeyAliasManager.getAlias(getContext()) + " probably because it has been invalidated by the OS");
            } catch (Exception e) {
                Log.e("DAON", "Failed to remove " + KeyAliasManager.getAlias(getContext()) + ".", e);
            }
        }
    }

    /**
     * Start the fingerprint authentication.
     */
    @Override
    protected void start() {
        // Clearing completion lets a restarted fragment run again, while the started check keeps a
        // second start() from launching another factor while one is running.
        isAuthenticationComplete = false;
        if(!isAuthenticated) {
            isAuthenticated = true;
            attemptPending = true;
            authenticate();
        }
    }

    protected SecureKeyStore getAuthKeyStore() throws SecurityFactoryException {
        // Each call builds a new property bundle that asks the factory for an EC key store.
        Bundle keyProperties = new Bundle();
        keyProperties.putString("key.property.algorithm", "EC");
        return SecureStorageFactory.getKeyStoreInstance(getContext(), keyProperties);
    }

    protected boolean isFingerprintAuthKeyPresent() throws Exception {
        // The lookup is cached until authenticate() clears it, so repeated calls within one
        // attempt query the key store only once.
        if (fingerprintKeyPresent == null) {
            fingerprintKeyPresent = getAuthKeyStore().hasKey(KeyAliasManager.getAlias(getContext()));
        }
        return fingerprintKeyPresent.booleanValue();
    }

    /** 
     * Invoke the intent to start the fragment to authenticate using fingerprint. 
     */
    protected void authenticate() {
        // With no enrolled finger the attempt ends at once with the no-prints error and no factor
        // is created.
        if(!IXAFingerprintFactor.hasRegisteredFinger(getContext())) {
            captureFailed(IXAErrorCodes.ERROR_NO_PRINTS, getString(R.string.error_no_prints), 0);
        } else {
            try {
                /*
                * If the canary key is corrupted, log a warning and continue. If a valid finger
                * is not available, then the fingerprint processing will fail.
                */
                fingerprintKeyPresent = null;
                try {
                    // keyCreated becomes true only when getKey() is non-null and the alias has no
                    // stored key yet. An UnrecoverableKeyException leaves keyCreated at its
                    // earlier value and processing continues; any other exception ends the attempt
                    // with an unable-to-process error.
                    keyCreated = (getKey() != null) && (!isFingerprintAuthKeyPresent());
                } catch (UnrecoverableKeyException uke) {
                    Log.w("DAON", "Canary key corrupted. Continue processing.");
                } catch (Exception e) {
                    captureFailed(IXAErrorCodes.ERROR_UNABLE_TO_PROCESS, "", 0);
                    return;
                }
                // Flags are ORed onto a base of 24 according to the conditions below. Example: on
                // API 21 or later with a key present, default extensions and no backup
                // authenticator, only the enrollment.invalidate bit is added, giving 24 | 0x40 =
                // 88.
                int flags = 24;
                if (getKey() == null) {
                    flags |= 2;
                }

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    flags |= 1;
                }
                if (getBooleanExtension("platformApiOnly", false)) {
                    flags |= 0x20;
                }
                if (getBooleanExtension("enrollment.invalidate", true)) {
                    flags |= 0x40;
                }
                if(enableBackupAuthenticator) {
                    flags |= 0x80;
                }
                /*
                * If silent registration is enabled, the factor is created in silent
                * mode and the keys are registered without any user interaction.
                */
                if (isSilentRegistration()) {
                    // The silent path passes no handler and marks the capture complete as soon as
                    // the factor is built, so onStop will not remove the key afterwards.
                    flags |= 4;
                    try {
                        new IXAFactor(getActivity(), KeyAliasManager.getAlias(getContext()), null,
                                flags, null);
                    } catch (UnrecoverableKeyException uke) {
                        /*
                        * The private key cannot be recovered, so a new one is
                        * generated for the silent registration.
                        */
                        KeyAliasManager.createNewAlias(getContext());
                        // If this retry on the new alias fails as well, its exception reaches the
                        // outer catch blocks below.
                        new IXAFactor(getActivity(), KeyAliasManager.getAlias(getContext()), null,
                                flags, null);
                    }
                    isAuthenticationComplete = true;
                    completeCaptureAndRegisterKeys(0);
                } else {
                    try {
                        fp = new IXAFingerprintFactor(getActivity(), KeyAliasManager.getAlias(getContext()), null,
                                flags, null);
                    } catch (UnrecoverableKeyException uke) {
                        // Without a key the attempt stops here instead of retrying on a new alias.
                        if (getKey() == null) {
                            // No keys available, report the device lock as disabled
                            captureFailed(
                                    1002,
                                    getString(R.string.error_device_lock_disabled),
                                    0);
                            return;
                        } else {
                            /*
                            * The private key cannot be recovered, so a new one is
                            * generated for registration.
                            */
                            KeyAliasManager.createNewAlias(getContext());
                            fp = new IXAFingerprintFactor(getActivity(), KeyAliasManager.getAlias(getContext()), null,
                                    flags, null);
                        }
                    }
                    // The custom fragment is attached before the factor starts. Reflection or cast
                    // failures in that step reach the generic catch and end the attempt with an
                    // unable-to-process error.
                    setCustomCaptureFragment(fp);
                    if (isManaged()) {
                        // Managed fragments host the factor's UI inside this fragment's own
                        // container view.
                        fp.setFragmentContainerId(R.id.fragment);
                    }
                    fp.setChallenge("challenge".getBytes());
                    fp.authenticate(new IXAAuthenticationHandler() {
                        @Override
                        public void onAuthenticationAttempt(int att) {
                            // The attempt number is stored before notifying, so the notification
                            // carries it both as the attempt value and as info.attempts.
                            attempt = att;
                            notifyVerificationAttemptFailed();
                        }

                        @Override
                        public void onAuthenticationComplete(byte[] signature) {
                            // Completion is flagged first so that a later onStop keeps the newly
                            // created key; the result call then shows the enrolment-complete
                            // message.
                            isAuthenticationComplete = true;
                            onAuthenticationResult(new FingerAuthenticationResult(0));
                            completeCaptureAndRegisterKeys(0, 0, getFragmentFinishDelay());
                        }

                        @Override
                        public void onAuthenticationFailed(int errorCode) {
                            // Below API 21, failures are reported only while isAuthenticated is
                            // true; from API 21 on, every failure is reported. Both branches run
                            // the same three steps: result handling (which removes a created key),
                            // the error notification, and the capture failure with the mapped
                            // message.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                // Only send failure notification once
                                if (isAuthenticated) {
                                    onAuthenticationResult(new FingerAuthenticationResult(errorCode));
                                    notifyVerificationAttemptFailed(true, errorCode);
                                    captureFailed(errorCode, getStatusMessage(errorCode), getFragmentFinishDelay());
                                }
                            } else {
                                onAuthenticationResult(new FingerAuthenticationResult(errorCode));
                                notifyVerificationAttemptFailed(true, errorCode);
                                captureFailed(errorCode, getStatusMessage(errorCode), getFragmentFinishDelay());
                            }
                        }
                    });
                }
            }catch (IllegalStateException | InvalidAlgorithmParameterException e) {
                // An IllegalStateException or InvalidAlgorithmParameterException from building or
                // starting the factor is reported as device lock disabled.
                captureFailed(IXAErrorCodes.ERROR_DEVICE_LOCK_DISABLED, getString(R.string.error_device_lock_disabled), 0);
            } catch (Exception e) {
                // Any other exception is logged and reported with an empty message.
                Log.e("DAON", "Finger authenticate exception: " + e.getMessage(), e);
                captureFailed(IXAErrorCodes.ERROR_UNABLE_TO_PROCESS, "", 0);
            }
        }
    }

    protected String getStatusMessage(int status) {
        // Without an attached activity no resource string is read and null is returned;
        // onAuthenticationResult and the failure handler then pass that null on to showMessage and
        // captureFailed.
        if ((getActivity() != null) && (this.isAdded()))   {
            switch (status) {
                case IXAErrorCodes.ERROR_HW_UNAVAILABLE:
                    return getString(R.string.error_hw_unavailable);
                case IXAErrorCodes.ERROR_CANCELED:
                    return getString(R.string.error_cancel);
                case IXAErrorCodes.ERROR_LOCKOUT:
                    return getString(R.string.error_lockout);
                case IXAErrorCodes.ERROR_TIMEOUT:
                    return getString(R.string.error_timeout);
                case IXAErrorCodes.ERROR_NO_PRINTS:
                    return getString(R.string.error_no_prints);
                case IXAErrorCodes.ERROR_DEVICE_LOCK_DISABLED:
                    return getString(R.string.error_device_lock_disabled);
                case IXAErrorCodes.ERROR_NO_PRIVATE_KEY:
                    return getString(R.string.error_no_private_key);
                case IXAErrorCodes.ERROR_NO_CHALLENGE:
                    return getString(R.string.error_no_challenge);
                case IXAErrorCodes.ERROR_NO_KEYS:
                    return getString(R.string.error_no_keys);
                case IXAErrorCodes.ERROR_SIGN:
                    return getString(R.string.error_sign);
                case IXAErrorCodes.ERROR_KEYS_INVALIDATED:
                    return getString(R.string.error_keys_invalidated);
                case IXAErrorCodes.ERROR_USER_NOT_AUTHENTICATED:
                    return getString(R.string.error_user_not_authenticated);
                case IXAErrorCodes.ERROR_PERMISSION_DENIED:
                    return getString(R.string.error_permission_denied);
                // The alternate-button code maps to an empty message rather than the default error
                // text.
                case IXAErrorCodes.ERROR_ALT_BUTTON:
                    return "";
                default:
                    return getString(R.string.error_default);
            }
        }
        return null;
    }

    /**
     * Called when an error has occurred and the processing has stopped.
     * In this case the canary key has to be removed manually.
     */
    protected void onAuthenticationError() {
        // Mirrors onStop: only a key this attempt found missing is removed, and removal failures
        // are only logged.
        if (keyCreated) {
            try {
                getAuthKeyStore().removeKey(KeyAliasManager.getAlias(getContext()));
            } catch (KeyStoreException kse) {
                Log.w("DAON", "Failed to remove " + KeyAliasManager.getAlias(getContext()) + " probably because it has been invalidated by the OS");
            } catch (Exception e) {
                Log.e("DAON", "Failed to remove " + KeyAliasManager.getAlias(getContext()) + ".", e);
            }
        }
    }

    /**
     * Called when the result from the fingerprint SDK is received.
     * @param result The result of fingerprint authentication
     */
    protected void onAuthenticationResult(FingerAuthenticationResult result) {
        // Status 0 means success; any other status is treated as an error code, which removes a
        // created key and shows that code's mapped message.
        if (result.getStatus() == 0) {
            showMessage(R.string.fingerprint_enroll_complete, false);
        } else {
            onAuthenticationError();
            showMessage(getStatusMessage(result.getStatus()), false);
        }
    }

    protected void notifyVerificationAttemptFailed() {
        // Reports an ordinary failed attempt that carries no error code.
        notifyVerificationAttemptFailed(false, 0);
    }

    protected void notifyVerificationAttemptFailed(boolean error, int errorCode) {
        // Only non-error attempts raise the global counter; an error notification repeats the
        // current counts and adds errorCode. Example: with attempt 2 and globalAuthAttempts 4, a
        // plain failure sends attempt 2 and globalAttempt 5, and a following error with code 7
        // sends attempt 2, globalAttempt 5 and errorCode 7.
        if(!error) {
            globalAuthAttempts++;
        }
        getInfoExtensions().putInt("info.attempts", attempt);
        Bundle data = new Bundle();
        if(error) {
            data.putInt("errorCode", errorCode);
        }
        data.putInt("attempt", attempt);
        data.putInt("globalAttempt", globalAuthAttempts);
        AbstractAuthenticator.notifyVerificationAttemptFailed(getHandlerID(), data, 0);
    }

    public boolean isEnableBackupAuthenticator() {
        return enableBackupAuthenticator;
    }

    /**
     * The value is read only when authenticate() builds its flags, so a change takes effect on the
     * next attempt.
     */
    public void setEnableBackupAuthenticator(boolean enableBackupAuthenticator) {
        this.enableBackupAuthenticator = enableBackupAuthenticator;
    }

    /**
     * Returns the setting of the fragment finish delay.
     * @return The setting of the fragment finish delay
     */
    public Delay getFragmentFinishDelay() {
        return fragmentFinishDelay;
    }

    /**
     * Sets the delay before this capture fragment is hidden automatically.
     * @param fragmentFinishDelay
     *          The delay before this capture fragment is hidden automatically
     */
    public void setFragmentFinishDelay(Delay fragmentFinishDelay) {
        // The delay is read when a success or a reported failure finishes the capture.
        this.fragmentFinishDelay = fragmentFinishDelay;
    }

    /**
     * Provides a mechanism that allows the host application
     * to create its own fingerprint capture fragment and
     * have this used as part of the fingerprint factor during
     * managed authentication.
     */
    protected void setCustomCaptureFragment(IXAFingerprintFactor fp) throws Exception {
        // Nothing changes when no factory is registered or when it returns no class for the
        // standard fingerprint factor and this id. Otherwise the class is created through its
        // no-argument constructor and must implement IXAFingerprintCaptureFragment, or the cast
        // throws.
        CaptureFragmentFactory captureFragmentFactory = AuthenticatorSdk.getInstance().getCaptureFragmentFactory();
        if (captureFragmentFactory != null) {
            Class customCaptureFragmentClass = captureFragmentFactory.getExtraAuthenticationFragment(Authenticator.Factor.FINGERPRINT,
                                                                                                Authenticator.Type.STANDARD,
                                                                                                CUSTOM_FINGER_CAPTURE_FRAGMENT_ID);
            if (customCaptureFragmentClass != null) {
                Object customCaptureFragment = customCaptureFragmentClass.newInstance();
                fp.setCaptureFragment((IXAFingerprintCaptureFragment)customCaptureFragment);
            }
        }
    }

    /**
     * Checks the silent registration flags to see if they have been set
     * @return boolean Silent registration flag is set.
     */
    public boolean isSilentRegistration() {
        // Either extension key turns silent mode on, but only while getKey() is non-null.
        boolean isSilentRegistration = (getBooleanExtension("silent.registration", false) ||
                getBooleanExtension("silent", false)) && getKey() != null;
        return isSilentRegistration;
    }
}
