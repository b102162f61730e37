/*
 * Adapts the generic authenticator to ADoS by driving each flow from values in the caller's
 * bundle. Register, authenticate and the two fragment getters share one sequence: check support,
 * store the callback, wipe the stored "extensions" bundle, apply the sign-timeout extension, read
 * "ados.mode", then check "ados.lock". A lock is reported through the callback as failure code 7
 * and stops the flow. Otherwise "enrol" routes to getEnroll() and "verify" to getAuthenticate().
 * Termination is asynchronous: terminate installs a static Handler and broadcasts "TerminateUI",
 * and a later notifyTerminateComplete posts the message that reaches the TerminateCallback.
 */
package com.qualevik.sdk.authenticator.authenticator;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;

import com.qualevik.sdk.authenticator.AdosAuthenticator;
import com.qualevik.sdk.authenticator.Authenticator;
import com.qualevik.sdk.authenticator.capture.CaptureActivity;
import com.qualevik.sdk.authenticator.capture.CaptureFragment;
import com.qualevik.sdk.authenticator.common.R;
import com.qualevik.sdk.authenticator.data.StorageUtils;
import com.qualevik.sdk.authenticator.exception.FragmentInitializationException;
import com.qualevik.sdk.authenticator.util.EventHandler;

/**
 * This class is used for specialization for Authenticators compatible with ADoS.
 */
public abstract class AbstractAdosAuthenticator extends AbstractAuthenticator implements AdosAuthenticator {

    /**
     * Shared by all instances and replaced on every terminate call, so notifyTerminateComplete
     * must run only after terminate has set it, and it reaches the most recent callback.
     */
    static Handler terminateHandler;

    /// Reads the ADoS mode extension and checks that a DEK is present
    private String getReenrollExtension(Bundle bundle) throws Exception {
        // The mode is checked before the DEK, so a bundle missing both reports the missing mode.
        // The returned value is not validated here; callers reject unknown modes in their switch.
        String reenroll = bundle.getString("ados.mode", null);
        if (reenroll == null) {
            throw new Exception("ADoS mode extension not provided");
        } else if (bundle.getByteArray("dek") == null) {
            throw new Exception("ADoS DEK not provided");
        }
        return reenroll;
    }

    /**
     * Posts message 0, which TerminateCallbackHandler maps to onTerminateComplete. The delay is in
     * milliseconds: 0 or a negative value sends at once, while 500 queues the message for 500 ms
     * later.
     */
    public static void notifyTerminateComplete(long delay) {

        Message msg = terminateHandler.obtainMessage(0, null);
        if (delay < 1) {
            msg.sendToTarget();
        } else {
            terminateHandler.sendMessageDelayed(msg, delay);
        }
    }

    @Override
    public void register(final String name, final Bundle bundle, final AuthenticatorCallback callback) throws Exception {

        if (!isSupported()) {
            throw new Exception("Not supported");
        }
        setCallback(callback);

        /// Clear data bundle in SDK
        StorageUtils.removeBundle(getContext(), "extensions");

        // Extensions are applied before the mode is read, so an invalid timeout extension fails
        // before a missing mode does.
        processCommonExtensions(bundle);
        String reenroll = getReenrollExtension(bundle);
        // When handleLock returns true, the callback has already received onFailed and nothing is
        // started; register then returns normally.
        if (!handleLock(bundle, callback)) {
            // The mode is read before the lock check, but unknown modes are rejected only after
            // it. A bundle with "ados.lock" set and mode "x" therefore reports the lock rather
            // than throwing.
            switch (reenroll) {
                case "enrol":
                    startRegistration(getEnroll(), name, bundle, callback);
                    break;
                case "verify":
                    startRegistration(getAuthenticate(), name, bundle, callback);
                    break;
                default:
                    throw new Exception("Unrecognized ADoS mode: " + reenroll);
            }
        }
    }

    @Override
    public void authenticate(final KeyInfo[] infos, final Bundle bundle, final AuthenticatorCallback callback) throws Exception {

        if (!isSupported()) {
            throw new Exception("Not supported");
        }
        setCallback(callback);

        /// Clear data bundle in SDK
        StorageUtils.removeBundle(getContext(), "extensions");

        processCommonExtensions(bundle);
        String reenroll = getReenrollExtension(bundle);
        if (!handleLock(bundle, callback)) {
            switch (reenroll) {
                case "enrol":
                    startAuthentication(getEnroll(), infos, bundle, callback);
                    break;
                case "verify":
                    startAuthentication(getAuthenticate(), infos, bundle, callback);
                    break;
                default:
                    throw new Exception("Unrecognized ADoS mode: " + reenroll);
            }
        }
    }

    /**
     * Same sequence as register, but errors become FragmentInitializationException: 2008 for a
     * missing mode or DEK, 2007 for everything else. A FragmentInitializationException thrown by
     * deeper calls is rethrown unchanged so its own code survives.
     */
    @Override
    public CaptureFragment getRegistrationFragment(final String name, final Bundle bundle, final AuthenticatorCallback callback) throws Exception {

        try {
            if (!isSupported()) {
                throw new Exception("Not supported");
            }
            setCallback(callback);

            /// Clear data bundle in SDK
            StorageUtils.removeBundle(getContext(), "extensions");

            processCommonExtensions(bundle);
        }
        catch (FragmentInitializationException fie) {
            throw fie;
        } catch (Exception ex) {
            // Wraps support and extension failures, keeping only the message.
            throw new FragmentInitializationException(2007, ex.getMessage());
        }

        String reenroll;
        try {
            reenroll = getReenrollExtension(bundle);
        } catch (Exception ex) {
            // A separate try block so that only mode and DEK problems get code 2008.
            throw new FragmentInitializationException(2008, ex.getMessage());
        }

        try {
            if (!handleLock(bundle, callback)) {
                switch (reenroll) {
                    case "enrol":
                        return getRegistrationFragment(getEnroll(), name, bundle, callback);
                    case "verify":
                        return getRegistrationFragment(getAuthenticate(), name, bundle, callback);
                    default:
                        throw new Exception("Unrecognized ADoS mode: " + reenroll);
                }
            } else {
                // Null means the authenticator is locked and the callback was already told;
                // callers must expect a null fragment.
                return null;
            }
        } catch (FragmentInitializationException fie) {
            throw fie;
        } catch (Exception ex) {
            throw new FragmentInitializationException(2007, ex.getMessage());
        }
    }

    @Override
    protected Class<?> getDefaultActivity() {

        return CaptureActivity.class;
    }

    /**
     * This and the other lock and re-enrolment queries below always throw, because lock state
     * arrives only through the "ados.lock" bundle value.
     */
    @Override
    public Lock getLockState() {

        throw new UnsupportedOperationException("ADoS authenticators do not support this operation.");
    }

    /**
     * Mirrors getRegistrationFragment with the same error codes and null-on-lock result, passing
     * the KeyInfo array through instead of a name.
     */
    @Override
	public CaptureFragment getAuthenticationFragment(final KeyInfo[] infos, final Bundle bundle, final AuthenticatorCallback callback) throws Exception {

        try {
            if (!isSupported()) {
                throw new Exception("Not supported");
            }
            setCallback(callback);

            /// Clear data bundle in SDK
            StorageUtils.removeBundle(getContext(), "extensions");

            processCommonExtensions(bundle);
        }
        catch (FragmentInitializationException fie) {
            throw fie;
        } catch (Exception ex) {
            throw new FragmentInitializationException(2007, ex.getMessage());
        }

        String reenroll;
        try {
            reenroll = getReenrollExtension(bundle);
        } catch (Exception ex) {
            throw new FragmentInitializationException(2008, ex.getMessage());
        }

        try {
            if (!handleLock(bundle, callback)) {
                switch (reenroll) {
                    case "enrol":
                        return getAuthenticationFragment(getEnroll(), infos, bundle, callback);
                    case "verify":
                        return getAuthenticationFragment(getAuthenticate(), infos, bundle, callback);
                    default:
                        throw new Exception("Unrecognized ADoS mode: " + reenroll);
                }
            } else {
                return null;
            }
        } catch (FragmentInitializationException fie) {
            throw fie;
        } catch (Exception ex) {
            throw new FragmentInitializationException(2007, ex.getMessage());
        }
	}

    @Override
    public void terminate(boolean authSuccess, @Nullable Bundle optionsBundle, TerminateCallback callback) {

        // A new Handler is created on each call, so it binds to the calling thread's Looper, and
        // any earlier callback will no longer be notified.
        terminateHandler = new Handler(new TerminateCallbackHandler(callback));

        Bundle data = new Bundle();
        data.putBoolean("AuthSuccess", authSuccess);
        /// Add the Authenticator handler Id
        data.putString("ExtHandleId", getHandlerId());
        // The options are copied last, so keys named "AuthSuccess" or "ExtHandleId" in them
        // overwrite the values set above.
        if (optionsBundle != null) {
            /// Send user provided optionsBundle
            data.putAll(optionsBundle);
        }

        // Completion does not come back from send; it arrives when notifyTerminateComplete is
        // called.
        EventHandler.getInstance(getContext()).send("TerminateUI", data);
    }

    @Override
    public Type getType() {

        return Type.ADOS;
    }

    @Override
    public boolean reenroll(String message) throws Exception {
        throw new UnsupportedOperationException("ADoS authenticators do not support this operation.");
    }

    @Override
    public boolean unlock(String message) throws Exception {
        throw new UnsupportedOperationException("ADoS authenticators do not support this operation.");
    }

    @Override
    public boolean isLocked() {
        throw new UnsupportedOperationException("ADoS authenticators do not support this operation.");
    }

    @Override
    public long isLockedUntil() {
        throw new UnsupportedOperationException("ADoS authenticators do not support this operation.");
    }

    @Override
    protected void processCommonExtensions(Bundle optionsBundle) throws Exception{
        // Only the sign-timeout extension is handled for ADoS.
        processSignTimeoutExtension(optionsBundle);
    }

    @Override
    public void onUserAuthenticationFailed(@Nullable Bundle bundle) throws Exception {
        // A non-null bundle is changed in place, so the caller's bundle gains the "ExtHandleId"
        // entry.
        Bundle data = bundle == null ? new Bundle() : bundle;
        data.putString("ExtHandleId", getHandlerId());
        EventHandler.getInstance(getContext()).send("AdosUserAuthFailed", data);
    }

    @Override
    protected boolean isEnrolled() throws Exception {
        throw new UnsupportedOperationException("ADoS authenticators do not support this operation.");
    }

    /// Reports a locked authenticator to the callback; returns true if a lock extension was present
    private boolean handleLock(Bundle bundle, AuthenticatorCallback callback) throws Exception {
        // Returns false when no lock value is present. Any lock value is either reported and
        // answered with true, or rejected with an exception.
        String lock = bundle.getString("ados.lock", null);
        if (lock == null) {
            return false;
        } else {
            switch (lock) {
                case "TEMPORARY": {
                    // A temporary lock needs an integer wait value: "30" puts 30 into the locked
                    // message, while "abc" or a missing value throws instead of calling the
                    // callback.
                    String wait = bundle.getString("ados.lock.wait", null);
                    if (wait == null) {
                        throw new Exception("ADoS temporary lock wait time not provided");
                    } else {
                        int waitInt;
                        try {
                            waitInt = Integer.parseInt(wait);
                        } catch (Exception ex) {
                            throw new Exception("Invalid ADoS temporary lock wait time: " + wait);
                        }
                        callback.onFailed(this, 7, getContext().getString(R.string.authenticator_locked_temp, waitInt));
                    }
                    break;
                }
                case "PERMANENT":
                    // Permanent and temporary locks share failure code 7 and differ only in the
                    // message text.
                    callback.onFailed(this, 7, getContext().getString(R.string.authenticator_locked));
                    break;
                default:
                    throw new Exception("Unrecognized ADoS lock: " + lock);
            }
            return true;
        }
    }

    /**
     * A non-static inner class that only holds the callback given to terminate, and runs it on the
     * Handler's thread.
     */
    class TerminateCallbackHandler implements Handler.Callback {

        TerminateCallback callback;

        public TerminateCallbackHandler(TerminateCallback callback) {
            this.callback = callback;
        }

        @Override
        public boolean handleMessage(Message msg) {
            // Only what 0 is handled; returning false for other codes leaves them to the Handler's
            // own handleMessage.
            switch (msg.what) {
                case 0:
                    callback.onTerminateComplete();
                    return true;
            }
            return false;
        }
    }
}
