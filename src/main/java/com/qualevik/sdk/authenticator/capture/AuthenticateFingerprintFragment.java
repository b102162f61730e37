/*
 * Runs fingerprint authentication for one capture step. If a key is set or a fingerprint auth key
 * already exists, it hands over to the inherited fingerprint flow. Otherwise it builds a
 * fingerprint factor whose option bits and extensions come from this fragment's extensions, and it
 * drives authentication through a handler. That handler's callbacks feed attempts, completion and
 * failure back into the capture fragment. With silent registration it instead creates a plain
 * factor, records its store types and attestation, and completes at once with no sensor UI.
 */
package com.qualevik.sdk.authenticator.capture;

import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qualevik.sdk.authenticator.R;
import com.qualevik.sdk.device.IXAErrorCodes;
import com.qualevik.sdk.device.IXAAuthenticationHandler;
import com.qualevik.sdk.device.IXAFactor;
import com.qualevik.sdk.device.IXAFingerprintFactor;

import java.security.UnrecoverableKeyException;

public class AuthenticateFingerprintFragment extends RegisterFingerprintFragment {

    /**
     * Adds option bit 4 to the caller's options, so options 16 become 20. Store types always go
     * into the info extensions, but attestation is added only when a challenge was supplied.
     */
    private void createSilentFactor(String key, int options, Bundle extensions, String ekChallenge) throws Exception {
        IXAFactor fp = new IXAFactor(getActivity(), key, null, options | 4, extensions);
        getInfoExtensions().putString("keyStoreType", fp.getKeyStoreType());
        getInfoExtensions().putString("dataStoreType", fp.getDataStorageType());
        if (ekChallenge != null) {
            // Attestation is read for the key argument, so a silent factor built on the default
            // store name reports attestation for that store name.
            String ek = fp.getKeyAttestationData(key);
            if (ek != null) {
                getInfoExtensions().putString("key.attestation", ek);
            } else {
                // With no attestation data, the fixed value "p" is stored, so the key.attestation
                // entry exists whenever a challenge was requested.
                getInfoExtensions().putString("key.attestation", "p");
            }
        }
    }


    @Override
    protected void authenticate() {
        boolean noFlam = false;

        // Reading the key store can fail here, before any UI is shown. An unrecoverable key is
        // reported as invalidated keys, and any other error as unable-to-process with an empty
        // message. Both fail with no delay.
        try {
            if (getKey() != null) {
                noFlam = true;
            } else if (isFingerprintAuthKeyPresent()) {
                noFlam = true;
            }
        } catch (UnrecoverableKeyException e) {
            captureFailed(IXAErrorCodes.ERROR_KEYS_INVALIDATED, getString(R.string.error_keys_invalidated), 0L);
            return;
        } catch (Exception e) {
            captureFailed(IXAErrorCodes.ERROR_UNABLE_TO_PROCESS, "", 0L);
            return;
        }
            if (noFlam) {
            Log.d("DAON", "noFLAM");

            super.authenticate();
        } else {
            try {

                Log.d("DAON", "FLAM");

                // Without an enrolled finger the capture fails with 1001 before any factor is
                // created.
                if (!IXAFingerprintFactor.hasRegisteredFinger(getContext())) {
                    captureFailed(1001, getString(R.string.error_no_prints), 0L);
                    return;
                }
                // Options form a bitmask that starts at 16. For example, on Lollipop or later with
                // platformApiOnly and a backup authenticator it is 16|0x20|0x80 = 176, and
                // enrollment.invalidate would add 0x40 and 8, giving 248.
                int options = 16;

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    options |= 1;
                }
                String store = getKey() == null ? "daon.fingerprint" : getKey();
                Bundle extensions = new Bundle();
                String ekChallenge = getExtension("key.attestation.challenge", null);
                if (ekChallenge != null) {
                    // The challenge is Base64 text decoded to bytes. Malformed input throws and
                    // reaches the generic catch, which fails with code 2.
                    extensions.putByteArray("key.property.attestation.challenge", Base64.decode(ekChallenge, Base64.DEFAULT));
                }
                String keyStoreOrder = getExtension("keyStoreOrder", null);
                if (keyStoreOrder != null) {
                    extensions.putString("keyStoreOrder", keyStoreOrder);
                }
                if (getBooleanExtension("platformApiOnly", false)) {
                    options |= 0x20;
                }

                if (getBooleanExtension("enrollment.invalidate", false)) {
                    options |= 0x40;
                    options |= 8;
                }

                if (isEnableBackupAuthenticator()) {
                    options |= 0x80;
                }

                // Silent registration returns before the fingerprint factor exists, so no handler
                // callbacks run.
                if (isSilentRegistration()) {
                    createSilentFactor(store, options, extensions, ekChallenge);
                    captureComplete(0L);
                    return;
                }
                fp = new IXAFingerprintFactor(getActivity(), store, null, options, extensions);

                setCustomCaptureFragment(fp);
                if (isManaged()) {
                    Log.d("DAON", "Set fragment container " + R.id.fragment);
                    fp.setFragmentContainerId(R.id.fragment);
                }

                if (getKey() != null) {
                    getInfoExtensions().putString("keyStoreType", fp.getKeyStoreType());
                    getInfoExtensions().putString("dataStoreType", fp.getDataStorageType());
                    if (ekChallenge != null) {
                        String ek = fp.getKeyAttestationData(getKey());
                        if (ek != null) {
                            getInfoExtensions().putString("key.attestation", ek);
                        } else {
                            getInfoExtensions().putString("key.attestation", "p");
                        }
                    }
                }
                fp.setChallenge("challenge".getBytes());
                fp.authenticate(new IXAAuthenticationHandler() {
                    @Override
                    public void onAuthenticationAttempt(int i) {
                        // The attempt number is stored before notifying, so listeners see the
                        // current count.
                        attempt = i;
                        notifyVerificationAttemptFailed();
                    }

                    @Override
                    public void onAuthenticationComplete(byte[] bytes) {
                        isAuthenticationComplete = true;
                        onAuthenticationResult(new FingerAuthenticationResult(0));
                        captureComplete(getFragmentFinishDelay());
                    }

                    @Override
                    public void onAuthenticationFailed(int result) {
                        // Below Lollipop a failure is reported only once isAuthenticated is set,
                        // and is otherwise ignored. On newer versions every failure shows its
                        // status text, notifies with flag true and ends the capture after the
                        // finish delay.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            if (isAuthenticated) {
                                onAuthenticationResult(new FingerAuthenticationResult(result));
                                notifyVerificationAttemptFailed(true, result);
                                captureFailed(result, getStatusMessage(result), getFragmentFinishDelay());
                            }
                        } else {
                            onAuthenticationResult(new FingerAuthenticationResult(result));
                            notifyVerificationAttemptFailed(true, result);
                            captureFailed(result, getStatusMessage(result), getFragmentFinishDelay());
                        }
                    }
                });
            } catch (IllegalStateException e) {
                captureFailed(1002, getString(R.string.error_device_lock_disabled), 0L);
            } catch (Exception e) {
                Log.e("DAON", "Finger authenticate exception: " + e.getMessage(), e);
                captureFailed(2, "", 0L);
            }
        }
    }

    @Override
    protected void onAuthenticationResult(FingerAuthenticationResult result) {
        // Status 0 shows the completion message. Any other status runs onAuthenticationError first
        // and then shows that status's text.
        if (result.getStatus() == 0) {
            showMessage(R.string.fingerprint_verify_complete, false);
        } else {
            onAuthenticationError();
            showMessage(getStatusMessage(result.getStatus()), false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.daon_fingerprint, container, false);
    }

}
