package com.qualevik.sdk.authenticator.capture;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import com.google.android.material.snackbar.Snackbar;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AlertDialog;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.TextView;

import com.qualevik.sdk.authenticator.Authenticator;
import com.qualevik.sdk.authenticator.ErrorCodes;
import com.qualevik.sdk.authenticator.VerificationAttemptParameters;
import com.qualevik.sdk.authenticator.authenticator.AbstractAdosAuthenticator;
import com.qualevik.sdk.authenticator.authenticator.AbstractAuthenticator;
import com.qualevik.sdk.authenticator.authenticator.GlobalSettings;
import com.qualevik.sdk.authenticator.capture.internal.AuthErrorMessages;
import com.qualevik.sdk.authenticator.capture.internal.CaptureProcessor;
import com.qualevik.sdk.authenticator.capture.internal.CaptureErrorMessages;
import com.qualevik.sdk.authenticator.capture.internal.DefaultCaptureProcessor;
import com.qualevik.sdk.authenticator.common.R;
import com.qualevik.sdk.authenticator.data.StorageUtils;
import com.qualevik.sdk.authenticator.util.BusyIndicator;
import com.qualevik.sdk.authenticator.util.EventHandler;
import com.qualevik.sdk.authenticator.util.EventReceiver;
import com.qualevik.sdk.authenticator.util.SharedPreference;
import com.qualevik.sdk.authenticator.util.StopWatch;
import com.qualevik.sdk.crypto.SecureKeyStore;
import com.qualevik.sdk.crypto.SecureStorageFactory;

/**
 * <p>
 * Base class to capture user authentication and enrolment data.
 * </p>
 * <p>
 * Extensions are used to pass customisation options to capture modules. Each capture
 * module may implement different extensions.
 * </p>
 * See {@link CaptureCallback} <br>
 */
abstract public class CaptureFragment extends Fragment
        implements VerificationAttemptParameters {

    public enum Delay {NONE, DEFAULT, SHORT, MEDIUM, LONG}

    protected enum ExplicitPermission {
        GRANTED,
        DENIED
    }

    public interface CaptureCallback {
        /**
         * Callback to indicate a capture operation has completed successfully.
         *
         * @param extensions - modifiable bundle to set capture specific return values
         */
        void onCaptureComplete(Bundle extensions);

        /**
         * Callback to indicate a capture operation has failed.
         *
         * @param extensions - modifiable bundle to set return values
         * @param exitCode - standard exit code indicating reason for failure
         * @param errorMessage - error description of failure
         */
        void onCaptureFailed(Bundle extensions, int exitCode, String errorMessage);
    }

    public static final String EXT_HANDLE_ID = "ExtHandleId";
    public static final String EVENT_ADOS_USER_AUTH_FAILED = "AdosUserAuthFailed";
    public static final String EVENT_TERMINATE_UI = "TerminateUI";
    public static final String FLAG_AUTH_SUCCESS = "AuthSuccess";

    public static final String EXTRA_ID = "extra.id";
    public static final String EXTRA_HANDLER_ID = "extra.handler.id";
    public static final String EXTRA_TYPE = "extra.type";
    public static final String EXTRA_FACTOR = "extra.factor";
    public static final String EXTRA_EXTENSIONS = "extra.extensions";
    public static final String EXTRA_KEY = "extra.key";
    public static final String EXTRA_KEY_LIST = "extra.keys";
    public static final String EXTRA_REGISTRATION = "extra.registration";
    public static final String EXTRA_MANAGED = "extra.managed";
    public static final String EXTRA_FRAGMENT = "extra.fragment";

    private AlertDialog overlayDialog;
    private boolean overlayDetectionEnabled;
    private boolean overlayAlertShown;

    public final static int DELAY_MILLIS = 500;
    public final static int DEFAULT_MAX_ATTEMPTS = 5;

    private int delayMillis;

    private int successMessageId;
    private int failureMessageId;
    private byte[] captureData;

    protected CaptureCallback callback;
    private Bundle infoBundle = new Bundle();
    private boolean cancelled;

    private EventReceiver eventReceiver;
    private AuthErrorMessages errorMessages = CaptureErrorMessages.create();

    //global attempts for all capture modules
    protected static int globalAuthAttempts;
    protected Handler handler = new Handler();
    protected int attempts = 0;
    protected int regAttempts = 0;
    private StopWatch stopWatch = new StopWatch("info.time");
    private Object visibilityLock = new Object();
    private CaptureProcessor captureProcessor = new DefaultCaptureProcessor();
    /**
     * It is volatile because the polling thread in setMenuVisibility and the posted runnables read
     * it.
     */
    protected volatile boolean mManagedVisible = false;

    /**
     * Cancels the capture operation.
     */
    public void cancel() {
        cancelled = true;
        // Cancelling reports exit code 5 with no message and a zero delay, so notifyFailed
        // receives -500 as its delay and the callback is posted without waiting. The cancelled
        // flag stays set until the next onStart clears it.
        captureFailed(ErrorCodes.ERROR_CANCELED, null, 0L);
    }

    /**
     * Returns the authenticator ID for this transaction.
     * Returns null if no ID could be found.
     *
     * @return String - authenticator id
     */
    public String getAuthenticatorID() {
        String rc = null;
        Bundle args = getArguments();
        if (args != null) {
            rc = args.getString(EXTRA_ID);
        }
        return rc;
    }

    /**
     * Returns the type (STANDARD / ADOS) of operation of the fragment.
     * If method returns null, type has not been set.
     *
     * @return {@link Authenticator.Type}
     */
    public Authenticator.Type getType() {
        Authenticator.Type type = null;
        Bundle args = getArguments();
        if (args != null) {
            String typeExtra = args.getString(EXTRA_TYPE);
            if (typeExtra != null) {
                try {
                    type = Authenticator.Type.valueOf(typeExtra);
                } catch (IllegalArgumentException e) {
                    //do nothing - type is un-recognised value
                }
            }
        }
        return type;
    }

    /**
     * Returns the factor of operation of the fragment.
     * If method returns null, factor has not been set.
     * 
     * @return {@link Authenticator.Factor}
     */
    public Authenticator.Factor getFactor() {
        Authenticator.Factor factor = null;
        Bundle args = getArguments();
        if (args != null) {
            String typeExtra = args.getString(EXTRA_FACTOR);
            if (typeExtra != null) {
                try {
                    factor = Authenticator.Factor.valueOf(typeExtra);
                } catch (IllegalArgumentException e) {
                    //do nothing - factor is un-recognised value
                }
            }
        }
        return factor;
    }

    /**
     * Returns the handler ID for this transaction.
     * If method returns null, handler ID has not been set.
     *
     * @return String - handler id
     */
    protected String getHandlerID() {
        String rc = null;
        Bundle args = getArguments();
        if (args != null) {
            rc = args.getString(EXTRA_HANDLER_ID);
        }
        return rc;
    }

    /**
     * Returns a list of keys to sign.
     * Returns null if no keys are available.
     *
     * @return An array of keyIDs
     */
    protected String[] getKeyList() {
        String[] rc = null;
        Bundle args = getArguments();
        if (args != null) {
            rc = args.getStringArray(EXTRA_KEY_LIST);
        }
        return rc;
    }

    /**
     * Returns true if the fragment has been defined an enrolment operation. This
     * method should be used to differentiate between authentication / transaction and enrolment.
     * 
     * @return true - if fragment was defined for enrolment;  otherwise returns false
     */
    protected boolean isRegistration() {
        boolean rc = false;
        Bundle args = getArguments();
        if (args != null) {
            rc = args.getBoolean(EXTRA_REGISTRATION, false);
        }
        return rc;
    }

    /**
     * Returns the id of the key used to store biometric data.
     * If the id has not been set then null is returned.
     *
     * @return The enrollment keyID or null
     */
    protected String getKey() {
        String rc = null;
        Bundle args = getArguments();
        if (args != null) {
            rc = args.getString(EXTRA_KEY);
        }
        return rc;
    }

    /**
     * Returns the authenticator extensions associated with the {@link #getAuthenticatorID()}.
     * <p>
     * Extensions are used to pass customisation options to capture modules. Each capture
     * module may implement different extensions.
     * </p>
     * @return Bundle - authenticator extensions
     */
    protected Bundle getExtensions() {
        Bundle rc = null;
        Bundle args = getArguments();
        if (args != null) {
            rc = args.getBundle(EXTRA_EXTENSIONS);
        }
        return rc;
    }

    /**
     * Queries for an extension by key value, if not found returns the default value provided.
     * If extensions exist, corresponding value is returned otherwise the default is returned.
     *
     * @param key          - which extension to check for
     * @param defaultValue - value to return in the absence of a matching extension
     * @return boolean - value of extension; if no extension returns the default value
     */
    public boolean getBooleanExtension(String key, boolean defaultValue) {
        boolean rc = defaultValue;
        Bundle extensions = getExtensions();
        if (extensions != null) {
            String extVal = extensions.getString(key);
            if (extVal != null) {
                // Boolean.valueOf returns true only for "true", ignoring case. Any other non-null
                // string gives false, not the default.
                rc = Boolean.valueOf(extVal);
            }
        }
        return rc;
    }

    /**
     * Queries for an extension by key value, if not found returns the default value provided.
     * If extensions exist, corresponding value is returned otherwise the default is returned.
     *
     * @param key          - which extension to check for
     * @param defaultValue - value to return in the absence of a matching extension
     * @return double - value of extension; if no extension returns the default value
     */
    public double getDoubleExtension(String key, double defaultValue) {
        double rc = defaultValue;
        Bundle extensions = getExtensions();
        if (extensions != null) {
            String extVal = extensions.getString(key);
            if (extVal != null) {
                rc = Double.valueOf(extVal);
            }
        }
        return rc;
    }

    /**
     * Queries for an extension by key value, if not found returns the default value provided.
     * If extensions exist, corresponding value is returned otherwise the default is returned.
     *
     * @param key          - which extension to check for
     * @param defaultValue - value to return in the absence of a matching extension
     * @return float - value of extension; if no extension returns the default value
     */
    public float getFloatExtension(String key, float defaultValue) {
        float rc = defaultValue;
        Bundle extensions = getExtensions();
        if (extensions != null) {
            String extVal = extensions.getString(key);
            if (extVal != null) {
                rc = Float.valueOf(extVal);
            }
        }
        return rc;
    }

    /**
     * Queries for an extension by key value, if not found returns the default value provided.
     * If extensions exist, corresponding value is returned otherwise the default is returned.
     *
     * @param key          - which extension to check for
     * @param defaultValue - value to return in the absence of a matching extension
     * @return integer - value of extension; if no extension returns the default value
     */
    public int getIntegerExtension(String key, int defaultValue) {
        int rc = defaultValue;
        Bundle extensions = getExtensions();
        if (extensions != null) {
            String extVal = extensions.getString(key);
            if (extVal != null) {
                // A present but non-numeric value throws NumberFormatException, which is not
                // caught here. The same holds for the double and float getters.
                rc = Integer.valueOf(extVal);
            }
        }
        return rc;
    }

    /**
     * Queries for an extension by key value, if not found returns the default value provided.
     * If extensions exist, corresponding value is returned otherwise the default is returned.
     *
     * @param key          - which extension to check for
     * @param defaultValue - value to return in the absence of a matching extension
     * @return String - value of extension; if no extension returns the default value
     */
    public String getExtension(String key, String defaultValue) {
        Bundle extensions = getExtensions();
        return (extensions == null) ? defaultValue : extensions.getString(key, defaultValue);
    }

    /**
     * Returns true if the extension existing in the list of extensions.
     *
     * @param key - extension key which may or may not exist
     * @return boolean - true if the extension exists; otherwise false
     */
    public boolean isExtensionPresent(String key) {
        boolean rc = false;
        Bundle extensions = getExtensions();
        if (extensions != null) {
            // Only string values count as present. A key stored with another type reads as null
            // and is reported as absent.
            String extVal = extensions.getString(key);
            rc = (extVal != null);
        }
        return rc;
    }

    /**
     * Adds the attempt counts and the unlocked status for a failed attempt.
     *
     * @param params - bundle to use for additional failure params (attempt counts and lock status added to this)
     */
    protected void addFailedAttemptParams(Bundle params) {
        params.putInt("attempt", attempts);
        // This can go negative if attempts is already above the maximum, for example after a
        // smaller lock.max.attempts is set.
        params.putInt("attemptsRemaining", getMaxAttempts() - attempts);
        params.putInt("globalAttempt", globalAuthAttempts);
        params.putString("lockStatus", Authenticator.Lock.UNLOCKED.toString());
    }

    protected void addFailedAttemptLockedParams(Bundle params, Authenticator.Lock lockState, int tempLockTime) {
        params.putString("lockStatus", lockState.toString());
        if (lockState == Authenticator.Lock.TEMPORARY) {
            params.putInt("tempLockSeconds", tempLockTime);
        }
    }

    /**
     * Returns the extension bundle which may be used to add data to be returned as authenticator extensions.
     *
     * @return Bundle - authenticator extensions
     */
    protected Bundle getInfoExtensions() {
        return infoBundle;
    }

    protected String getCounterStorageId() {
        return "";
    }

    protected String getRegCounterStorageId() {
        return "";
    }

    protected int getAttempts() {
        int rc;
        String key = getCounterStorageId();
        // The subclass key is used as the preference key. The base class returns an empty string,
        // so subclasses that do not override this share one counter.
        rc = SharedPreference.getInt(getContext(), key);
        rc++;
        SharedPreference.putInt(getContext(), key, rc);
        return rc;
    }

    protected int getRegAttempts() {
        int rc;
        String key = getRegCounterStorageId();
        rc = SharedPreference.getInt(getContext(), key);
        rc++;
        SharedPreference.putInt(getContext(), key, rc);
        return rc;
    }

    protected int getMaxAttempts() {
        // The value comes from the "lock.max.attempts" extension, stored as a string. A
        // non-numeric value makes Integer.valueOf throw NumberFormatException.
        return getIntegerExtension("lock.max.attempts", DEFAULT_MAX_ATTEMPTS);
    }

    protected void onAttempt(int attempts, boolean warn) {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Only ADOS fragments listen for events. onDestroy unregisters the listener only if it was
        // created.
        if (getType() == Authenticator.Type.ADOS) {
            eventReceiver = createAdosEventReceiver();
            EventHandler.getInstance(getActivity()).register(eventReceiver);
        }

        // Managed fragments get no activity callback, so callback stays null unless a subclass
        // sets it. The later null checks depend on that.
        if (isManaged()) {
            //noop
        } else {
            // This makes sure that the container activity has implemented
            // the callback interface. If not, it throws an exception
            try {
                callback = (CaptureCallback) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString()
                        + " must implement CaptureCallback");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mManagedVisible = false;

        if (eventReceiver != null) {
            EventHandler.getInstance(getActivity()).unregister(eventReceiver);
        }
    }

    private EventReceiver createAdosEventReceiver() {
        return new EventReceiver() {

            public void onEventReceived(String event, Bundle extras) {
                if (extras != null) {
                    String receivedHandleId = extras.getString(EXT_HANDLE_ID, null);

                    //if event handle does not match current handle, ignore the event
                    if (!receivedHandleId.equals(getHandlerID())) {
                        return;
                    }

                    //event matches so process it
                    onAuthenticateWait(false);

                    if (event.equals(EVENT_ADOS_USER_AUTH_FAILED)) {
                        onUserAuthenticationFailed(extras);
                    }
                    if (event.equals(EVENT_TERMINATE_UI)) {
                        boolean success = extras.getBoolean(FLAG_AUTH_SUCCESS, false);
                        //response reported success but failed validation
                        if (success && !validateAdosSuccessResponse(extras)) {
                            Bundle extensions = extras;
                            onUserAuthenticationFailed(extensions);
                        } else {
                            //clear capture or enrolment extensions
                            clearCaptureData();

                            //call notification after the delay
                            long delay = 0;
                            if (success) {
                                delay = delayMillis;
                            }

                            AbstractAdosAuthenticator.notifyTerminateComplete(delay);

                            if (success) {
                                reportCaptureSucceeded(successMessageId);
                            }

                            // In managed mode no callback is set here, so the only completion
                            // signal is the terminate notification above.
                            if (!isManaged()) {
                                final long d = delay;
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onCaptureComplete(getInfoExtensions());
                                    }
                                }, d);
                            }
                        }
                    }
                }
            }
        };
    }

    /*
        Use by subclasses to verify additional details from the ADOS terminate callback.
        if there are issues, user authentication should be marked as failed.
    */
    protected boolean validateAdosSuccessResponse(Bundle extras) {
        return true;
    }

    /*
        Use by subclasses to update the UI or initiate a progress indicator when ADOS is waiting
        for a response.
    */
    protected void onAuthenticateWait(boolean visible) {
        setBusy(visible);
    }

    protected boolean isAuthenticateWait() {
        return BusyIndicator.isBusy();
    }

    protected void setBusy(boolean busy) {
        if (busy) {
            BusyIndicator.setBusy(getActivity(), null);
        } else {
            BusyIndicator.setNotBusy(getActivity());
        }
    }

    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);
        // The flag is recorded before any waiting. The posted runnable checks it again so that a
        // fragment hidden during the wait does not start.
        mManagedVisible = visible;

        if (visible) {
            if (isFragmentUIActive()) {
                onVisible(true);
                start();
            }
            else {
                // A background thread polls every 500 ms until the fragment UI is active, then
                // moves back to the handler's thread to call onVisible and start. It stops polling
                // once the fragment is hidden or destroyed.
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            while (mManagedVisible && !isFragmentUIActive()) {
                                synchronized (visibilityLock) {
                                    visibilityLock.wait(500);
                                }
                            }
                        } catch (Exception ex) {
                            Log.e("DAON", "THREAD: " + ex.getMessage());
                        }

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(mManagedVisible) {
                                    onVisible(true);
                                    start();
                                }
                            }
                        });
                    }
                }).start();
            }
        }else{
            if (isFragmentUIActive()) {
                onVisible(false);
            }
        }
    }

    protected void onVisible(boolean visible)
    {
        //Callback on visibility change
    }

    public boolean isFragmentUIActive() {
        // All four conditions must hold. A fragment that is added but not yet visible counts as
        // inactive.
        return isAdded() && !isDetached() && !isRemoving() && isVisible();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        cancelled = false;
        stopWatch.start();

        // Managed fragments are started from setMenuVisibility when they become visible, not here,
        // so start() is not called twice.
        if (isManaged()) {
            //started from setMenuVisibility
        } else {
            start();
        }

        // The overlay listener can only be registered when the host is a CaptureActivity; with any
        // other host, detection does nothing. The alert is shown once until onActivityResult for
        // request 0 resets overlayAlertShown.
        overlayDetectionEnabled = GlobalSettings.getInstance().isOverlayDetectionEnabled();
        if(overlayDetectionEnabled) {
            registerOverlayTouchListener();
        }
    }

    private void registerOverlayTouchListener() {
        CaptureActivity.MyOnTouchListener myOnTouchListener = new CaptureActivity.MyOnTouchListener() {
            @Override
            public boolean onTouch(MotionEvent event) {
                //touches passing through another visible window carry the obscured flag
                if((event.getFlags() & MotionEvent.FLAG_WINDOW_IS_OBSCURED) == MotionEvent.FLAG_WINDOW_IS_OBSCURED)
                {
                    if (!overlayAlertShown) {
                        showOverlayAlert();
                        overlayAlertShown = true;
                    }
                    // A false return is used for obscured touches and true for others; what each
                    // value does is decided by CaptureActivity.
                    return false;
                }
                return true;
            }
        };
        if(getActivity() instanceof CaptureActivity){
            ((CaptureActivity) getActivity()).registerMyOnTouchListener(myOnTouchListener);
        }
    }


    protected void showOverlayAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.obscure_window_alert_title)
                .setMessage(R.string.obscure_window_alert_message)
                .setPositiveButton(R.string.obscure_window_positive_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });

        overlayDialog = builder.create();
        overlayDialog.setCanceledOnTouchOutside(false);
        overlayDialog.show();
    }

    protected void start() {
        //overridden by subclasses
    }

    public void clearCaptureData() {
        StorageUtils.clearKeysFromBundle(getActivity(), "extensions", new String[]{"capture.schemeId", "capture.iv", "capture.data", "capture.cdek"});
    }

    /**
     * Use by implementers to complete capture operation.
     */
    protected void captureComplete(Delay delay) {
        // Completion is dropped when the fragment is detached, or when it is managed but not
        // visible, so a hidden page in a managed pager never reports.
        if (getActivity() != null && isAdded()) {
            if (isManaged()) {
                if (mManagedVisible) {
                    captureComplete(convertToMillis(delay));
                }
            } else {
                captureComplete(convertToMillis(delay));
            }
        }
    }

    /**
     * Use by implementers to complete capture operation.
     */
    protected void captureComplete(long delay) {
        // STANDARD completion clears the stored capture extensions, the in-memory attempt count
        // and the persisted lock. A failure to reset the lock does not stop completion.
        if (getType() == Authenticator.Type.STANDARD) {
            clearCaptureData();
            attempts = 0;
            try {
                StorageUtils.getDefaultStorage(getContext()).resetLock(getAuthenticatorID());
            } catch (Exception e) {
                //lock reset failure is ignored
            }
        } else {
            // For non-STANDARD types the captured data goes through the capture processor. If that
            // throws, the capture fails with 2002 after a fixed 500 ms, and no success is
            // notified.
            try {
                captureProcessor.process(captureData, getExtensions(), getInfoExtensions());
            } catch (Exception e) {
                reportCaptureFailed(e, failureMessageId);
                captureFailed(2002, e.getMessage(), 500L);
                return;
            }
        }

        // The token is the current time in milliseconds as a string, set for both success
        // notifications.
        infoBundle.putString("token", String.valueOf(System.currentTimeMillis()));
        stopWatch.stop(infoBundle);
        StorageUtils.setBundle(getActivity(), "extensions", infoBundle);

        if (isRegistration()) {
            // The notification delay is the caller's delay minus DELAY_MILLIS, so it leads the
            // callback by 500 ms. With Delay.DEFAULT (500) the notification gets 0, and with SHORT
            // (1500) it gets 1000, while the callback waits the full 1500.
            AbstractAuthenticator.notifyRegisterComplete(getHandlerID(), getKey(), infoBundle, delay - DELAY_MILLIS);
        } else {
            AbstractAuthenticator.notifyAuthenticateComplete(getHandlerID(), getKeyList(), infoBundle, delay - DELAY_MILLIS);
        }

        // Only STANDARD posts the success callback here. ADOS completion reaches the callback
        // through the TERMINATE_UI event.
        if (getType() == Authenticator.Type.STANDARD) {
            if (callback != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCaptureComplete(getInfoExtensions());
                    }
                }, delay);
            }
        }
    }

    protected void captureFailed(int exitCode, String errorMessage, Delay delay) {
        captureFailed(exitCode, errorMessage, convertToMillis(delay));
    }

    protected void captureFailed(final int exitCode, final String errorMessage, long delay) {
        getInfoExtensions().putInt("info.error.code", exitCode);
        getInfoExtensions().putString("info.error.message", errorMessage);
        // infoBundle is never set to null, so this check only guards the activity.
        if (infoBundle != null && getActivity() != null) {
            stopWatch.stop(infoBundle);
            StorageUtils.setBundle(getActivity(), "extensions", infoBundle);
        }

        // As in captureComplete, the handler notification gets delay - 500, which is negative when
        // delay is below 500. With the 500 ms used on error paths it is 0.
        AbstractAuthenticator.notifyFailed(getHandlerID(), exitCode, errorMessage, delay - DELAY_MILLIS);

        if (callback != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    callback.onCaptureFailed(getInfoExtensions(), exitCode, errorMessage);
                }
            }, delay);
        }
    }

    public boolean checkPermissions(String permission) {
        return checkPermissions(permission, 0);
    }

    public boolean checkPermissions(String permission, int requestCode) {
        boolean permissionGranted = true;
        // Before Android M, runtime permissions do not exist and this always returns true. When a
        // permission is missing it is requested and false is returned; the grant result comes back
        // later with the given requestCode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity() != null && getActivity().checkSelfPermission(permission)
                    != PackageManager.PERMISSION_GRANTED) {
                permissionGranted = false;
                requestPermissions(new String[]{permission}, requestCode);
            }
        }
        return permissionGranted;
    }

    protected void onServerAuthenticationFailed(int retriesRemaining, String message) {
        reportRetriesRemaining(retriesRemaining, message);
    }

    protected int convertToMillis(Delay delay) {
        int rc;
        switch (delay) {
            case NONE:
                rc = 0;
                break;
            case SHORT:
                rc = 1500;
                break;
            case MEDIUM:
                rc = 2500;
                break;
            case LONG:
                rc = 3500;
                break;
            case DEFAULT:
            default:
                // Unknown values and DEFAULT both map to 500 ms. The enum values give NONE=0,
                // SHORT=1500, MEDIUM=2500 and LONG=3500.
                rc = DELAY_MILLIS;
        }
        return rc;
    }


    public void onUserAuthenticationFailed(@NonNull Bundle extras) {
        // The event extras are merged into the argument extension bundle, so the status values can
        // be read with the normal extension getters. If the fragment was created without
        // extensions, getExtensions() returns null and this throws.
        getExtensions().putAll(extras);
        int authStatusCode = getIntegerExtension("authStatusCode", -1);
        // A status code of -1 is treated as "missing". The failure is reported with exit code 2.
        if (authStatusCode == -1) {
            captureFailed(ErrorCodes.ERROR_UNABLE_TO_PROCESS, "ADoS Authentication Status Code is missing.", DELAY_MILLIS);
        } else {
            int retriesRemaining = getIntegerExtension("retriesRemaining", -1);
            String displayError = getAuthError(authStatusCode);
            //authentication failed
            if (retriesRemaining == 0) {
                captureFailed(ErrorCodes.ERROR_MAX_ATTEMPTS, getNoRetriesRemainingMessage(displayError), DELAY_MILLIS);
            } else {
                onServerAuthenticationFailed(retriesRemaining, displayError);
            }
        }
    }

    /**
     * Returns the localised ADoS failure text for the code supplied.
     *
     * @param errorCode - ADoS failure code
     * @return String ; failure text
     */
    protected String getAuthError(int errorCode) {
        return errorMessages.getMessage(getContext(), errorCode);
    }

    protected String getNoRetriesRemainingMessage(String displayMessage) {
        return displayMessage + "\n" + getContext().getString(R.string.authenticator_max_attempts);
    }

    /**
     * Use to report to the user the number of remaining attempts.
     */
    protected void reportRetriesRemaining(int retriesRemaining, String message) {
        // When retriesRemaining is 0 or less, including the missing value -1, a generic "try
        // again" text is added instead of a count.
        if (retriesRemaining > 0) {
            if (retriesRemaining == 1) {
                showMessage(message + "\n" + getContext().getString(R.string.retry_remaining), false);
            } else {
                showMessage(message + "\n" + getContext().getString(R.string.retries_remaining, retriesRemaining), false);
            }
        } else {
            showMessage(message + "\n" + getResources().getString(R.string.try_again), false);
        }
    }

    @SuppressLint("MissingPermission")
    protected void vibrate() {
        Activity activity = getActivity();

        if (activity != null) {
            Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null && vibrator.hasVibrator()) {
                final long milliseconds = 200;
                vibrator.vibrate(milliseconds);
            }
        }
    }


    /**
     * Use to notify the user when the authenticator has been locked.
     *
     * @param result {@link LockCheckResult} with details of length of lock
     */
    protected void reportAuthenticatorLocked(LockCheckResult result) {
        // TEMPORARY has no case here, so a temporary lock shows no snackbar. The user sees it only
        // through the captureFailed message.
        switch (result.getState()) {
            case PERMANENT:
                showMessage(R.string.authenticator_locked, false);
                break;
            case MAX_ATTEMPTS:
                showMessage(R.string.authenticator_max_attempts, false);
                break;
        }
    }

    /**
     * Use to notify the user when an exception has occurred.
     *
     * @param e         - An exception occurred during the capture operation.
     * @param messageId - resource id to display
     */
    protected void reportCaptureFailed(final Exception e, final int messageId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                showMessage(messageId, false);
            }
        });
    }

    /**
     * Use to notify the user on a successful operation.
     *
     * @param messageId - notification messageId to show
     */
    protected void reportCaptureSucceeded(final int messageId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                showMessage(messageId, false);
            }
        });
    }

    /**
     * Counts a failed attempt and locks the authenticator when the maximum is reached.
     */
    protected void incrementFailuresAndCheckForLock(final Bundle params) {
        incrementFailuresAndCheckForLock(params, Delay.DEFAULT);
    }

    /**
     * Counts a failed attempt and locks the authenticator when the maximum is reached.
     */
    protected void incrementFailuresAndCheckForLock(final Bundle params, Delay delay) {
        incrementFailuresAndCheckForLock(params, convertToMillis(delay));
    }

    /**
     * Increments the attempt count.
     */
    protected void incrementRegFailures() {
        regAttempts = getRegAttempts();
        getInfoExtensions().putInt("info.attempts", regAttempts);
    }


    /**
     * Increments the attempt counters, notifies the failed attempt and locks the authenticator
     * once the maximum number of attempts has been reached.
     *
     * @param params         - bundle to use for additional failure params (attempt counts and lock status added to this)
     * @param durationMillis - delay before callback to inform User Agent a fail operation has occurred
     */
    protected void incrementFailuresAndCheckForLock(final Bundle params, int durationMillis) {
        //increment attempts
        globalAuthAttempts++;
        // getAttempts() both reads and increments the persisted counter, so every call counts one
        // more attempt. Call it exactly once per failure.
        attempts = getAttempts();
        onAttempt(attempts, isWarnAttempt(attempts));

        //Update infoBundle with running total of number of attempts
        getInfoExtensions().putInt("info.attempts", attempts);

        //copy additional params
        Bundle failureParams = new Bundle();
        if (params != null) {
            failureParams.putAll(params);
        }

        //add attempt counts and lock status to failure params
        addFailedAttemptParams(failureParams);

        //if the max attempts has been reached lock the authenticator
        if (attempts >= getMaxAttempts()) {
            try {
                Authenticator.Lock lockStatus = StorageUtils.getDefaultStorage(getContext()).updateLock(getAuthenticatorID());
                int tempLockTime = -1;

                if (lockStatus == Authenticator.Lock.TEMPORARY) {
                    tempLockTime = StorageUtils.getDefaultStorage(getContext()).getTempLockTime(getAuthenticatorID());
                }

                addFailedAttemptLockedParams(failureParams, lockStatus, tempLockTime);

                //notify the failed attempt
                AbstractAuthenticator.notifyVerificationAttemptFailed(getHandlerID(), failureParams, 0);

                //update info bundle
                boolean locked = (lockStatus == Authenticator.Lock.TEMPORARY || lockStatus == Authenticator.Lock.PERMANENT) ? true : false;
                getInfoExtensions().putBoolean("info.locked", locked);

                if (lockStatus == Authenticator.Lock.TEMPORARY) {
                    reportAuthenticatorLocked(new LockCheckResult(LockState.TEMPORARY, tempLockTime));
                    captureFailed(ErrorCodes.ERROR_LOCKOUT,
                            getString(R.string.authenticator_locked_temp, tempLockTime), durationMillis);
                } else if (lockStatus == Authenticator.Lock.PERMANENT) {
                    reportAuthenticatorLocked(new LockCheckResult(LockState.PERMANENT));
                    captureFailed(ErrorCodes.ERROR_LOCKOUT,
                            getString(R.string.authenticator_locked), durationMillis);
                } else {
                    reportAuthenticatorLocked(new LockCheckResult(LockState.MAX_ATTEMPTS));
                    captureFailed(ErrorCodes.ERROR_MAX_ATTEMPTS,
                            getString(R.string.authenticator_max_attempts), durationMillis);
                }

            } catch (Exception e) {
                // Any storage error while locking is reported as exit code 2001. In that case the
                // verification-attempt notification above may not have been sent.
                captureFailed(ErrorCodes.ERROR_VERIFY_FAILED, e.getMessage(), durationMillis);
            }
        } else {
            AbstractAuthenticator.notifyVerificationAttemptFailed(getHandlerID(), failureParams, 0);
        }

        //reset attempts
        if(resetAttempts()){
            attempts = 0;
        }
    }

    /**
     * Resets the stored attempt count when the authenticator is temporarily or permanently locked
     * (or its lock state cannot be read).
     * Returns true if the attempt count has been reset.
     */
    protected boolean resetAttempts() {
       boolean rc = false;
        // PERMANENT is the starting value, so if reading the lock state throws, the counter is
        // still reset.
        Authenticator.Lock lock = Authenticator.Lock.PERMANENT;

        try {
            lock = StorageUtils.getDefaultStorage(getContext()).isLocked(getAuthenticatorID());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Resetting writes 0 to the persisted counter only. The caller sets the in-memory attempts
        // field separately.
        if(lock == Authenticator.Lock.TEMPORARY || lock == Authenticator.Lock.PERMANENT){
            String key = getCounterStorageId();
            SharedPreference.putInt(getContext(), key, 0);
            rc = true;
        }
        return rc;
    }

    protected void resetAttemptsOnSuccess() {
        String key = getCounterStorageId();
        SharedPreference.putInt(getContext(), key, 0);
    }

    protected void resetRegAttempts() {
        String key = getRegCounterStorageId();
        SharedPreference.putInt(getContext(), key, 0);
    }

    /**
     * Completes the capture operation, creating the key if it does not exist yet.
     */
    protected void completeCaptureAndRegisterKeys() {
        completeCaptureAndRegisterKeys(0, 0);
    }

    protected void completeCaptureAndRegisterKeys(Delay delay) {
        completeCaptureAndRegisterKeys(convertToMillis(delay));
    }

    protected void completeCaptureAndRegisterKeys(int durationMillis) {
        completeCaptureAndRegisterKeys(0, 0, durationMillis);
    }

    protected void completeCaptureAndRegisterKeys(int startTextId, int errorTextId) {
        completeCaptureAndRegisterKeys(startTextId, errorTextId, DELAY_MILLIS);
    }

    /**
     * Completes the capture operation if the fragment is attached and, when managed, visible.
     */
    protected void completeCaptureAndRegisterKeys(final int startTextId, final int errorTextId, final Delay delay) {
        // The non-short-circuit & evaluates isAdded() even when there is no activity. The result
        // is the same as with &&.
        if ((getActivity() != null) & isAdded()) {
            if (isManaged()) {
                if (mManagedVisible) {
                    completeCaptureAndRegisterKeys(startTextId, errorTextId, convertToMillis(delay));
                }
            } else {
                completeCaptureAndRegisterKeys(startTextId, errorTextId, convertToMillis(delay));
            }
        }
    }

    protected void completeCaptureAndRegisterKeys(final int startTextId, final int errorTextId, final int durationMillis) {
        boolean startedBusyIndicator = false;
        try {
            final SecureKeyStore keyStore;

            Bundle args = new Bundle();
            args.putString("key.property.algorithm", "EC");
            String keyStoreOrder = getExtension("keyStoreOrder", null);
            if(keyStoreOrder != null) {
                args.putString("keyStoreOrder", keyStoreOrder);
            }
            keyStore = SecureStorageFactory.getKeyStoreInstance(getContext(), args);

            if (getType() == Authenticator.Type.ADOS) {
                // For ADOS the busy indicator stays on after this method returns. It is turned off
                // when the event receiver handles the matching event, or in the catch blocks on
                // failure.
                onAuthenticateWait(true);
                startedBusyIndicator = true;
            }

            // With no enrolment key, or with a key that already exists, capture completes at once
            // on the calling thread. Key generation on a background thread happens only when a key
            // id is given but no key exists for it yet.
            if (getKey() == null || keyStore.hasKey(getKey())) {
                // SILENT captures leave the global attempt count untouched, so a silent success
                // does not clear failures counted by other modules.
                if (getFactor() != Authenticator.Factor.SILENT) {
                    globalAuthAttempts = 0;
                }
                if (getType() == Authenticator.Type.STANDARD) {
                    //reset attempts
                    resetAttemptsOnSuccess();
                    onAuthenticateWait(false);
                    reportCaptureSucceeded(startTextId);
                }

                captureComplete(durationMillis);
                return;
            }

            if (getType() == Authenticator.Type.STANDARD) {
                onAuthenticateWait(true);
                startedBusyIndicator = true;
            }

            // Creating the key pair can be slow, so it runs off the calling thread. The
            // captureComplete and captureFailed calls in this thread post their callbacks through
            // the handler, which was created on the thread that built the fragment.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    //This may take a while
                    try {
                        String key = getKey();
                        Bundle bundle = new Bundle();
                        String challenge = getExtension("key.attestation.challenge", null);
                        if(challenge != null) {
                            // The attestation challenge extension is Base64 text. It is decoded to
                            // bytes before it is handed to the key store.
                            bundle.putByteArray("key.property.attestation.challenge",
                                    Base64.decode(challenge, Base64.DEFAULT));
                        }
                        keyStore.createKeyPair(key, bundle);
                        // When a challenge was given, key.attestation is always set: either to the
                        // store's attestation data or to the marker "p" when none is returned.
                        if(challenge != null){
                            String keyAttestationData = keyStore.getKeyAttestationData(getKey());
                            if(keyAttestationData != null) {
                                getInfoExtensions().putString("key.attestation", keyAttestationData);
                            }else{
                                // Add indication that attestation was attempted but not available.
                                getInfoExtensions().putString("key.attestation", "p");
                            }
                        }
                        getInfoExtensions().putString("keyStoreType", keyStore.getType());
                        getInfoExtensions().putString("dataStoreType", getDataStorageType());

                        if (getType() == Authenticator.Type.STANDARD) {
                            onAuthenticateWait(false);
                            reportCaptureSucceeded(startTextId);
                        }

                        captureComplete(durationMillis);
                    } catch (Exception e2) {
                        onAuthenticateWait(false);
                        reportCaptureFailed(e2, errorTextId);
                        captureFailed(2002, e2.getMessage(), 500L);
                    }
                }
            }).start();
        } catch (Exception e) {
            // The busy indicator is cleared only if this call turned it on, so an indicator owned
            // by something else is left as it is.
            if(startedBusyIndicator){
                onAuthenticateWait(false);
            }
            reportCaptureFailed(e, errorTextId);
            captureFailed(2002, e.getMessage(), 500L);
        }
    }

    protected String getDataStorageType() throws Exception {
        String dataStorageType = StorageUtils.getEnrolmentStorageType(getContext(), getAuthenticatorID());
        // When no enrolment storage is recorded, the reported type is "None".
        if(dataStorageType == null){
            dataStorageType = "None";
        }
        return dataStorageType;
    }

    /**
     * Completes the capture operation with the captured data and
     * notifies the user with the provided resource ids.
     *
     * @param capture The raw data collected from the capture.
     * @param successTextId notify the user of success; value is resource id
     * @param errorTextId notify the user of error; value is resource id
     */
    protected void completeCaptureAndRegisterKeys(final byte[] capture, int successTextId, int errorTextId) {
        completeCaptureAndRegisterKeys(capture, successTextId, errorTextId, DELAY_MILLIS);
    }

    /**
     * Completes the capture operation with the captured data and
     * notifies the user with the provided resource ids.
     *
     * @param capture The raw data collected from the capture.
     * @param successTextId notify the user of success; value is resource id
     * @param errorTextId notify the user of error; value is resource id
     * @param duration time before notification to user and callback; value is in {@link CaptureFragment.Delay}
     */
    protected void completeCaptureAndRegisterKeys(final byte[] capture, int successTextId, int errorTextId, Delay duration) {
        completeCaptureAndRegisterKeys(capture, successTextId, errorTextId, convertToMillis(duration));
    }

    /**
     * Completes the capture operation with the captured data and
     * notifies the user with the provided resource ids.
     *
     * @param capture The raw data collected from the capture.
     * @param successTextId notify the user of success; value is resource id
     * @param errorTextId notify the user of error; value is resource id
     * @param durationMillis time before notification to user and callback; value is in milliseconds
     */
    protected void completeCaptureAndRegisterKeys(final byte[] capture, int successTextId,
                                                  int errorTextId, int durationMillis) {
        delayMillis = durationMillis;
        captureData = capture;
        failureMessageId = errorTextId;
        successMessageId = successTextId;
        // The capture data and message ids are stored in fields before delegating with a zero
        // duration. The ADOS path then uses them later: the processor reads captureData, and the
        // event receiver reads delayMillis and successMessageId. The caller's duration therefore
        // reaches the UI only through delayMillis.
        completeCaptureAndRegisterKeys(successTextId, errorTextId, 0);
    }

    /**
     * Updates the enrolment count before calling
     * {@link #completeCaptureAndRegisterKeys()}.
     *
     * @param startTextId notify the user of success; value is resource id
     * @param errorTextId notify the user of error; value is resource id
     * @throws Exception e
     */
    protected void completeRegistration(int startTextId, int errorTextId) throws Exception {
        completeRegistration(startTextId, errorTextId, DELAY_MILLIS);
    }

    /**
     * Updates the enrolment count before calling
     * {@link #completeCaptureAndRegisterKeys()}.
     *
     * @param startTextId notify the user of success; value is resource id
     * @param errorTextId notify the user of error; value is resource id
     * @param duration    time before notification to user and callback; value is in {@link CaptureFragment.Delay}
     * @throws Exception e
     */
    protected void completeRegistration(int startTextId, int errorTextId, Delay duration) throws Exception {
        completeRegistration(startTextId, errorTextId, convertToMillis(duration));
    }

    /**
     * Updates the enrolment count before calling
     * {@link #completeCaptureAndRegisterKeys()}.
     *
     * @param startTextId notify the user of success; value is resource id
     * @param errorTextId notify the user of error; value is resource id
     * @param durationMillis time before notification to user and callback; value is in milliseconds
     * @throws Exception e
     */
    protected void completeRegistration(int startTextId, int errorTextId, int durationMillis) throws Exception {
        StorageUtils.getDefaultStorage(getContext()).updateEnrollCount(getAuthenticatorID());
        completeCaptureAndRegisterKeys(startTextId, errorTextId, durationMillis);
    }

    /**
     * Displays a Snackbar message to the user.
     *
     * @param message value to display
     * @param indefinite permanently display message
     */
    protected void showMessage(String message, boolean indefinite) {
        // Empty or null messages are skipped. Snackbar text is limited to five lines so that
        // multi-line error and retry text is visible.
        if (message != null && message.length() > 0 && getActivity() != null) {
            final Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), message, indefinite ? Snackbar.LENGTH_INDEFINITE : Snackbar.LENGTH_LONG);
            TextView tv = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
            tv.setMaxLines(5);
            snackbar.show();
        }
    }

    /**
     * Displays a Snackbar message to the user.
     *
     * @param messageId value to use for resource
     * @param indefinite permanently display message
     */
    protected void showMessage(int messageId, boolean indefinite) {
        // A message id of 0 means "no message", which is why callers can pass 0 as a text id.
        if (messageId != 0 && getActivity() != null) {
            showMessage(getString(messageId), indefinite);
        }
    }

    protected boolean isWarnAttempt(int attemptsCount) {
        // The warning fires only on the third attempt, and only when the maximum is greater than
        // 3. With the default of 5, attempt 3 warns and leaves 2 remaining.
        return getMaxAttempts() > 3 && attemptsCount == 3;
    }

    protected boolean isManaged() {
        boolean isManaged = false;
        Bundle args = getArguments();
        if (args != null) {
            isManaged = args.getBoolean(EXTRA_MANAGED);
        }
        return isManaged;
    }

    protected boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0:
                // Request code 0 is also the default in checkPermissions, so a result for it
                // arrives here too. overlayDialog is null unless the overlay alert has been shown.
                overlayDialog.dismiss();
                overlayAlertShown = false;
                break;
        }
    }

    protected StopWatch getStopWatch(){
        return stopWatch;
    }


    protected class LockCheckResult {
        private final LockState state;
        private final int secondsUntilUnlocked;

        public int getSecondsUntilUnlocked() {
            return secondsUntilUnlocked;
        }

        public LockState getState() {
            return state;
        }

        /**
         * secondsUntilUnlocked is only meaningful for TEMPORARY. The one-argument constructor sets
         * it to 0.
         */
        public LockCheckResult(LockState state, int secondsUntilUnlocked) {
            this.state = state;
            this.secondsUntilUnlocked = secondsUntilUnlocked;
        }

        public LockCheckResult(LockState state) {
            this(state, 0);
        }

    }

    protected enum LockState {
        TEMPORARY,
        PERMANENT,
        MAX_ATTEMPTS
    }
}
