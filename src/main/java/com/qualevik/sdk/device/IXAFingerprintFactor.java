/*
 * Gates the inherited IXAFactor.authenticate behind a fingerprint capture. authenticate installs a
 * static callbackHandler that wraps the caller's handler. onCapture then either drives the
 * authenticator directly (API P with option bit 0x100) or shows IXAFingerprintCaptureFragment as a
 * dialog or inside a container. Both paths report through notifyAuthenticateAttempt and
 * notifyAuthenticateComplete, which post messages 2 and 1 to that handler. A result of 0 continues
 * to super.authenticate; any other code goes to the handler's onAuthenticationFailed.
 */
package com.qualevik.sdk.device;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.qualevik.sdk.device.authenticator.AuthenticationListener;
import com.qualevik.sdk.device.authenticator.Authenticator;
import com.qualevik.sdk.device.authenticator.AuthenticatorFactory;
import com.qualevik.sdk.device.util.DeviceInfo;

public class IXAFingerprintFactor extends IXAFactor {

    /**
     * Static so the capture fragment can post results without holding this factor. It is replaced
     * on each accepted authenticate call, and the Handler binds to the looper of the thread making
     * that call.
     */
    private static Handler callbackHandler;
    /**
     * 0 shows the capture as a dialog; any other value replaces that container with the fragment.
     */
    private int containerId = 0;
    private IXAFingerprintCaptureFragment captureFragment;
    /**
     * Title, subtitle and description are read only on the direct path, where they are handed to
     * authenticator.authenticate.
     */
    private Bundle extras = new Bundle();

    public IXAFingerprintFactor(Activity activity, String serviceId, String keyName) throws Exception {
        // Default options are 0 when isSamsungDevice matches and 4 otherwise.
        this(activity, serviceId, keyName, isSamsungDevice(activity) ? 0 : 4);
    }

    public IXAFingerprintFactor(Activity activity, String serviceId, String keyName, int options) throws Exception {
        // For devices isSamsungDevice rejects, bit 4 is forced on; for example, options 0x100
        // becomes 0x104. Matching devices keep their options unchanged.
        super(activity, serviceId, keyName, isSamsungDevice(activity) ? options : (options | 4));
        this.setCaptureFragment(new IXAFingerprintCaptureFragment());
    }

    public IXAFingerprintFactor(Activity activity, String serviceId, String keyName, int options, Bundle extras) throws Exception {
        super(activity, serviceId, keyName, isSamsungDevice(activity) ? options : (options | 4), extras);
        this.setCaptureFragment(new IXAFingerprintCaptureFragment());
    }

    /**
     * Only 0 proceeds to the inherited signing/authentication; every other code, including 1005
     * and 1007 from this class, is passed on as a failure.
     */
    private void onCaptureResult(IXAAuthenticationHandler handler, int result) {
        if (result == 0) {
            super.authenticate(handler);
        } else {
            handler.onAuthenticationFailed(result);
        }
    }

    public static String getVendor(Context context) {
        // Builds a temporary authenticator with options 0 only to read its type. The method
        // returns "NA" when the factory yields null.
        Authenticator authenticator = AuthenticatorFactory.create(context, 0);
        if (authenticator != null) return authenticator.getType();
        else return "NA";
    }

    public static boolean hasRegisteredFinger(Context context) {
        Authenticator authenticator = AuthenticatorFactory.create(context, 0);
        return (authenticator != null && authenticator.isEnrolled());
    }

    @Override
    public boolean isSupported() {
        return isSupported(context, 0);
    }

    public static boolean isSupported(Context context, int options) {
        Authenticator authenticator = AuthenticatorFactory.create(context, options);
        return authenticator != null && authenticator.isAvailable();
    }

    public static void notifyAuthenticateAttempt(int numAttempts) {
        final Handler handler = IXAFingerprintFactor.callbackHandler;
        if (handler != null) {
            // The int is boxed into msg.obj as an Integer, and handleMessage casts it back.
            Message msg = handler.obtainMessage(2, numAttempts);
            if (msg != null) {
                msg.sendToTarget();
            }
        }
    }

    public static void notifyAuthenticateComplete(int result) {
        final Handler handler = IXAFingerprintFactor.callbackHandler;
        if (handler != null) {
            Message msg = handler.obtainMessage(1, result); // result : 0 for success.
            if (msg != null) {
                msg.sendToTarget();
            }
        }
    }

    private static boolean isSamsungDevice(Context context) {
        return "samsung".equals(getVendor(context));
    }

    @Override
    public synchronized void authenticate(IXAAuthenticationHandler handler) {
        // Ignored while the capture fragment reports live sensing, so the handler is not swapped
        // in the middle of a capture. Without keys, 1005 is queued straight to the new handler.
        // Calls are synchronized with cancel.
        if (captureFragment == null || !captureFragment.isAuthenticating()) {
            callbackHandler = new Handler(new AuthenticationMessageHandler(handler));
            if (!hasKeys()) {
                notifyAuthenticateComplete(1005);
            } else {
                onCapture(AuthenticatorFactory.create(context, getOptions()));
            }
        }
    }

    public synchronized void cancel(boolean dismissModal) {
        if (captureFragment != null) {
            captureFragment.cancel(dismissModal);
        }
    }

    /**
     * Any exception from the keystore or the authenticator ends the capture with 1007.
     */
    protected void onCapture(Authenticator authenticator) {
        try {
            // Direct path: no fragment is shown, and the listener forwards failures and results
            // straight to the callback handler, with help messages dropped.
            if (DeviceInfo.isAPIVersionP() && ((getOptions() & 0x100) != 0)) {
                signature = keystore.getSignature(getKeyName());
                if (authenticator != null) {
                    authenticator.setListener(new AuthenticationListener() {
                        @Override
                        public void onAuthenticationError(int errorCode, CharSequence errString) {
                            IXAFingerprintFactor.notifyAuthenticateComplete(errorCode);
                        }

                        @Override
                        public void onAuthenticationFailed(int failCount) {
                            IXAFingerprintFactor.notifyAuthenticateAttempt(failCount);
                        }

                        @Override
                        public void onAuthenticationInfo(int helpCode, CharSequence helpString) {

                        }

                        @Override
                        public void onAuthenticationSucceeded() {
                            IXAFingerprintFactor.notifyAuthenticateComplete(0);
                        }
                    });
                    authenticator.authenticate(signature, extras);
                } else {
                    notifyAuthenticateComplete(1007);
                }
            } else {
                // Fragment path. The signature is loaded only when options has bit 8, then the
                // fragment is shown, and it repeats its own enrollment check.
                if (authenticator.isEnrolled()) {
                    if ((getOptions() & 8) != 0) {
                        signature = keystore.getSignature(getKeyName());
                    }
                    if (containerId == 0) {
                        this.showDialogFragment();
                    } else {
                        this.showInFragmentContainer();
                    }
                } else {
                    // With option bit 0x40, an unenrolled device also has its stored key removed
                    // before 1001 is reported.
                    if (((getOptions() & 0x40) != 0) && keystore.hasKey(getKeyName())) {
                        keystore.removeKey(getKeyName());
                    }
                    notifyAuthenticateComplete(1001);
                }
            }
        } catch (Exception e) {
            notifyAuthenticateComplete(1007);
        }
    }

    /**
     * Sets the capture fragment used to capture the biometric data. This method can be used to
     * override the default capture fragment with a custom one.
     * @param fragment
     */
    public void setCaptureFragment(IXAFingerprintCaptureFragment fragment) {
        this.captureFragment = fragment;
        // The check covers the case where a container id was set before the fragment was replaced.
        if (containerId != 0) {
            this.captureFragment.setShowsDialog(false);
        }
    }

    /**
     * Sets the description visible on the lockscreen when a fingerprint authentication is required.
     *
     * @param description
     */
    public void setDescription(String description) {
        if (description != null) {
            extras.putString("description", description);
        }
    }

    /**
     * Sets the ID of the fragment container used to host the
     * #{@link com.qualevik.sdk.device.IXAFingerprintCaptureFragment}.
     * @param fragmentContainerId
     */
    public void setFragmentContainerId(int fragmentContainerId) {
        containerId = fragmentContainerId;
        // Must precede authenticate, because onCapture reads containerId to pick the dialog or
        // container path.
        captureFragment.setShowsDialog(false);
    }

    /**
     * Sets the maximum number of attempts that are possible to authenticate the user before an
     * error occurs and authentication fails.
     *
     * @param maxAttempts used to configure the number of attempts available.
     *
     */
    public void setMaxAttempts(int maxAttempts) {
        // Forwarded to the fragment, which uses it only if this runs before the fragment's
        // onCreate.
        if (captureFragment != null) {
            captureFragment.setMaxAttempts(maxAttempts);
        }
    }

    /**
     * Sets the subtitle for the biometric authentication dialog.
     * <p>
     * Android only.
     *
     * @param subtitle used to set the dialog subtitle
     */
    public void setSubTitle(String subtitle) {
        if (subtitle != null) {
            extras.putString("subtitle", subtitle);
        }
    }

    /**
     * Sets the title for the biometric authentication dialog.
     * <p>
     * Android only.
     *
     * @param title used to set the dialog title
     */
    public void setTitle(String title) {
        if (title != null) {
            extras.putString("title", title);
        }
    }

    private void showDialogFragment() {
        Activity activity = (Activity) context;

        FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
        // Any fragment left under the same tag is removed first, so a repeat call does not stack
        // two dialogs.
        Fragment prev = activity.getFragmentManager().findFragmentByTag("ixa.dialog.fingerprint");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.commit();

        if (captureFragment != null) {
            Bundle args = new Bundle();
            // The options let the fragment build a matching authenticator and decide whether the
            // password button is shown.
            args.putInt(IXAFingerprintCaptureFragment.ARGUMENT_OPTIONS, getOptions());
            args.putBoolean(IXAFingerprintCaptureFragment.ARGUMENT_DIALOG_FRAGMENT, true);
            captureFragment.setSignature(this.signature);
            captureFragment.setArguments(args);
            captureFragment.show(activity.getFragmentManager(), "ixa.dialog.fingerprint");
        }
    }

    private void showInFragmentContainer() {
        Activity activity = (Activity) context;

        if (captureFragment != null) {
            captureFragment.setSignature(this.signature);
            FragmentManager fragmentManager = activity.getFragmentManager();
            Bundle args = new Bundle();
            args.putInt(IXAFingerprintCaptureFragment.ARGUMENT_OPTIONS, getOptions());
            captureFragment.setArguments(args);
            // replace swaps out whatever the container holds. The dialog flag is omitted, so the
            // fragment uses its container layout.
            fragmentManager.beginTransaction().replace(containerId, captureFragment).commit();
        }
    }

    class AuthenticationMessageHandler implements Handler.Callback {

        IXAAuthenticationHandler handler;

        public AuthenticationMessageHandler(IXAAuthenticationHandler handler){
            super();
            this.handler = handler;
        }

        /**
         * Codes other than 1 and 2 return false, leaving the message to the Handler's own
         * handleMessage.
         */
        @Override
        public boolean handleMessage(Message msg) {
            boolean didHandle = false;

            // 2: authentication attempt, 1: authentication complete
            switch (msg.what) {
                case 2:
                    didHandle = true;
                    handler.onAuthenticationAttempt((Integer) msg.obj);
                    break;
                case 1:
                    didHandle = true;
                    onCaptureResult(handler, (Integer) msg.obj);
                    break;
            }

            return didHandle;
        }
    }

}
