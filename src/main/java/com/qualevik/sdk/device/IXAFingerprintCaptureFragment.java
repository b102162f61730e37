/*
 * Runs one fingerprint capture as a dialog or as an embedded fragment, and reports its result back
 * to the factor. onCreate builds an Authenticator from the options argument. onStart either
 * requests the fingerprint permission (API M and up) or checks enrollment directly, and either
 * route ends in startAuthentication, which passes the signature set earlier. Authenticator
 * callbacks update an icon and an info text through mainHandler, then call dismiss(int).
 * dismiss(int) forwards the code to IXAFingerprintFactor.notifyAuthenticateComplete and closes the
 * dialog when the fragment is shown as one. setMaxAttempts must run before onCreate, and
 * setSignature before startAuthentication, or neither takes effect.
 */
package com.qualevik.sdk.device;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualevik.sdk.device.authenticator.AuthenticationListener;
import com.qualevik.sdk.device.authenticator.Authenticator;
import com.qualevik.sdk.device.authenticator.AuthenticatorFactory;
import com.qualevik.sdk.device.util.DeviceInfo;

import java.security.Signature;

public class IXAFingerprintCaptureFragment extends DialogFragment implements AuthenticationListener {

    /**
     * Bundle keys read in onCreate. The boolean chooses the dialog layout in onCreateView. The int
     * options go to AuthenticatorFactory, and their bit 0x80 decides whether the password button
     * is visible.
     */
    public static final String ARGUMENT_DIALOG_FRAGMENT = "ixa.dialog.fragment";
    public static final String ARGUMENT_OPTIONS = "ixa.options";

    private Authenticator authenticator = null;
    private ImageView iconView;
    /**
     * Handed to Authenticator.setTimeout when the authenticator is created, so a later
     * setMaxAttempts call has no effect.
     */
    private int maxAttempts = 0;
    private TextView infoText;
    /**
     * Set only by startAuthentication and cleared only by stopAuthenticator. The factor reads it
     * through isAuthenticating to ignore a second authenticate call, and onPause reads it to
     * decide whether to cancel.
     */
    private boolean authenticating = false;
    /**
     * View updates and delayed dismissals are posted onto the main looper, so the setIcon and
     * setInformation helpers can be called from any thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean dialogMode = false;
    private Signature signature = null;

    public IXAFingerprintCaptureFragment() {
        super();
    }

    /**
     * Stops sensing. The plain dismiss() closes the fragment without sending a result through
     * notifyAuthenticateComplete, unlike dismiss(int).
     */
    public void cancel(boolean dismissFragment) {
        stopAuthenticator();
        if (dismissFragment) {
            dismiss();
        }
    }

    /**
     * Each outcome reaches the factor's callback handler first. The fragment then closes only when
     * it is shown as a dialog; when hosted in a container it stays in place.
     */
    protected void dismiss(int result) {
        IXAFingerprintFactor.notifyAuthenticateComplete(result);
        if (getShowsDialog()) {
            dismiss();
        }
    }

    public boolean isAuthenticating() {
        return this.authenticating;
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        setIcon(R.drawable.ic_fingerprint_error);
        setInformation(errString);
        // Without an attached activity the method returns after updating icon and text, and no
        // result is sent.
        if (this.getActivity() == null) {
            return;
        }
        // When this fragment drew its own view, the error stays visible for 1600 ms before
        // dismiss(errorCode). A cancel error, or a run with no inflated view, reports at once.
        if (infoText != null && errorCode != FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
            dismissDelayed(errorCode, 1600);
        } else {
            dismiss(errorCode);
        }
    }

    @Override
    public void onAuthenticationFailed(int numAttempts) {
        // A rejected finger shows the error icon and failure text for 1000 ms, after which both
        // revert to the prompt. Only the attempt count is forwarded; capture continues.
        setIconTemporary(R.drawable.ic_fingerprint_error, 1000);
        setInformationTemporary(R.string.fingerprint_failed, 1000);
        IXAFingerprintFactor.notifyAuthenticateAttempt(numAttempts);
    }

    @Override
    public void onAuthenticationInfo(int infoCode, CharSequence infoString) {
        // With a null string, infoCode is treated as a string resource id by setInformation(int).
        if (infoString != null) {
            setInformation(infoString);
        } else {
            setInformation(infoCode);
        }
    }

    @Override
    public void onAuthenticationSucceeded() {
        setIcon(R.drawable.ic_fingerprint_success);
        setInformation(R.string.fingerprint_recognized);
        // infoText is non-null only when onCreateView inflated a layout, which needs isSupported
        // to be false. In that case success stays visible for 1300 ms; otherwise result 0 goes out
        // immediately.
        if (infoText != null && !authenticator.isSupported()) {
            dismissDelayed(0, 1300);
        } else {
            dismiss(0);
        }
    }

    /**
     * A null authenticator ends capture at once with result 1. An authenticator that reports
     * isSupported gets a frameless transparent style, and onCreateView then returns no view.
     */
    protected void onAuthenticatorCreated(Authenticator authenticator) {
        if (authenticator == null) {
            dismiss(1);
        } else {
            if (authenticator.isSupported()) {
                setStyle(STYLE_NO_FRAME, R.style.Theme_Dialog_Transparent);
            }
            authenticator.setTimeout(this.maxAttempts);
            authenticator.setListener(this);
        }
    }

    /**
     * Stops sensing without reporting a result.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        stopAuthenticator();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int options = 0;

        // Not retained across configuration changes. setCancelable(false) keeps back presses and
        // outside touches from closing the dialog.
        setRetainInstance(false);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_Dialog);
        setCancelable(false);
        // Without arguments, dialogMode stays false and options 0 reach the factory.
        if (getArguments() != null) {
            this.dialogMode = getArguments().getBoolean(ARGUMENT_DIALOG_FRAGMENT);
            options = getArguments().getInt(ARGUMENT_OPTIONS);
        }

        onCreateAuthenticator(options);
    }

    /**
     * A subclass overriding this must still pass its authenticator to onAuthenticatorCreated, or
     * it gets neither a listener nor a timeout.
     */
    protected void onCreateAuthenticator(int options) {
        authenticator = AuthenticatorFactory.create(getActivity(), options);
        onAuthenticatorCreated(authenticator);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When no layout is inflated, infoText and iconView stay null, so every set* helper and
        // each delayed display path becomes a no-op.
        if (authenticator != null && !authenticator.isSupported()) {
            if (this.getDialog() != null) {
                this.getDialog().setTitle(this.getString(R.string.fingerprint_title));
            }

            // dialogMode is true only when showDialogFragment supplied the flag.
            // showInFragmentContainer omits it, so getBoolean returns false and the container
            // layout is used.
            View rootView = inflater.inflate((dialogMode) ? R.layout.daon_fingerprint_dialog_container : R.layout.daon_fingerprint_container, container, false);
            this.infoText = (TextView) rootView.findViewById(R.id.fingerprint_info);
            this.iconView = (ImageView) rootView.findViewById(R.id.fingerprint_icon);
            Button cancel = (Button) rootView.findViewById(R.id.cancel_button);
            if (cancel != null) {
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel stops sensing, reports a cancelled result and closes the dialog.
                        stopAuthenticator();
                        dismiss(FingerprintManager.FINGERPRINT_ERROR_CANCELED);
                    }
                });
            }
            // The password button reports 1010. It is visible only when options has bit 0x80, and
            // keeps its layout visibility when there are no arguments.
            Button password = (Button) rootView.findViewById(R.id.password_button);
            if (password != null) {
                password.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss(1010);
                    }
                });
                if (getArguments() != null) {
                    int options = getArguments().getInt(ARGUMENT_OPTIONS);
                    if ((options & 0x80) != 0) {
                        password.setVisibility(View.VISIBLE);
                    } else {
                        password.setVisibility(View.GONE);
                    }
                }

            }

            return rootView;
        }
        return null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the foreground cancels live sensing. In dialog mode the dialog is also
        // dismissed. In a container the fragment stays, and onStart begins again on return.
        if (this.authenticating) {
            this.cancel(dialogMode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 522 matches the request in beginAuthentication. The checks run in order: all permissions
        // granted, then lock screen enabled, then finger enrolled. The first one that fails
        // reports 1009, 1002 or 1001 respectively. With a null authenticator the enrollment check
        // is skipped, and startAuthentication does nothing.
        if (requestCode == 522) {
            if (allGranted(grantResults)) {
                if (!IXAFactor.isLockScreenEnabled(getActivity())) {
                    dismiss(1002);
                } else if (authenticator != null && !authenticator.isEnrolled()) {
                    dismiss(1001);
                } else {
                    startAuthentication();
                }
            } else {
                dismiss(1009);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Yes closes both this fragment and the alert without reporting a result; No reports 1001.
     */
    protected void onShowRegisterDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setMessage(R.string.fingerprint_not_registered);

        builder.setPositiveButton(R.string.yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int button) {
                        if (getShowsDialog()) {
                            dismiss();
                        }
                        dialog.dismiss();
                    }
                }
        );

        builder.setNegativeButton(R.string.no,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int button) {
                        dismiss(1001);
                    }
                }
        );

        builder.create().show();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so a fragment that returns after onPause requests the permission,
        // or checks enrollment, again.
        beginAuthentication();
    }

    protected void setIcon(int resId) {
        if (iconView != null) {
            setIconResource(resId);
        }
    }

    protected void setInformation(final CharSequence text) {
        // Posted rather than set directly, so a callback thread never touches the view.
        if (infoText != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    infoText.setText(text);
                }
            });
        }
    }

    public void setMaxAttempts(int maxAttempts) {
        this.maxAttempts = maxAttempts;
    }

    public void setSignature(Signature signature) {
        this.signature = signature;
    }

    protected void showNoServiceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setMessage(R.string.fingerprint_no_service);

        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int button) {
                if (getShowsDialog()) {
                    dismiss();
                }
                dialog.dismiss();
                beginAuthentication();
            }
        });

        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int button) {
                dismiss(1001);
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * An empty array, which Android delivers when the request is interrupted, counts as denied; 0
     * equals PackageManager.PERMISSION_GRANTED.
     */
    private boolean allGranted(int[] grantResults) {
        if (grantResults.length < 1) {
            return false;
        }
        for (int result : grantResults) {
            if (result != 0) {
                return false;
            }
        }
        return true;
    }

    private void stopAuthenticator() {
        if (authenticator != null) {
            authenticator.cancel();
        }
        this.authenticating = false;
    }

    /**
     * Resets icon and text to the prompt. authenticating becomes true only when an authenticator
     * exists to start.
     */
    private void startAuthentication() {
        setIcon(R.drawable.ic_fp_40px);
        setInformation(R.string.fingerprint_info);
        if (authenticator != null) {
            authenticator.authenticate(this.signature, null);
            this.authenticating = true;
        }
    }

    protected void setInformation(int resourceId) {
        if (this.infoText != null) {
            if (this.infoText.getHandler() != null) {
                // Removes a pending clearInfoRunnable, so the revert of a temporary failure
                // message cannot overwrite this new text.
                this.infoText.getHandler().removeCallbacks(this.clearInfoRunnable);
            }
            this.setInformationNow(resourceId);
        }
    }

    private void beginAuthentication() {
        // From API M the flow continues in onRequestPermissionsResult. Below M, enrollment is
        // checked here: an unenrolled device shows the register prompt, and an exception from
        // isEnrolled shows the no-service prompt.
        if (DeviceInfo.isAPIVersionM()) {
            requestPermissions(new String[]{"android.permission.USE_FINGERPRINT"}, 522);
        } else {
            if (authenticator != null) {
                try {
                    if (authenticator.isEnrolled()) {
                        startAuthentication();
                    } else {
                        onShowRegisterDialog();
                    }
                } catch (Exception e) {
                    showNoServiceDialog();
                }
            }
        }
    }

    private void setIconResource(final int resId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                iconView.setImageResource(resId);
            }
        });
    }

    private void setInformationTemporary(int resourceId, long delay) {
        if (infoText != null) {
            setInformationNow(resourceId);
            // Posted on infoText's own handler, so setInformation(int) can remove it before the
            // delay ends.
            infoText.postDelayed(this.clearInfoRunnable, delay);
        }
    }

    private void setIconTemporary(final int resId, long delay) {
        if (iconView != null) {
            setIconResource(resId);
            // After delay ms the icon goes back to the prompt image, matching the 1000 ms text
            // revert in onAuthenticationFailed.
            iconView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    iconView.setImageResource(R.drawable.ic_fp_40px);
                }
            }, delay);
        }
    }

    /**
     * One shared instance is kept so removeCallbacks can find the exact Runnable that was posted.
     */
    private Runnable clearInfoRunnable = new Runnable() {
        @Override
        public void run() {
            infoText.setText(R.string.fingerprint_info);
        }
    };

    /**
     * The result is captured now and reported delay ms later through dismiss(int); for example,
     * 1300 ms after success.
     */
    private void dismissDelayed(final int result, long delay) {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss(result);
            }
        }, delay);
    }

    private void setInformationNow(final int resourceId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                infoText.setText(resourceId);
            }
        });
    }

}
