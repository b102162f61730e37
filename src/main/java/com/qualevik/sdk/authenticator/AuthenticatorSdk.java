/*
 * Starts the SDK through a process-wide singleton. It stores the parameters, context and capture
 * fragment factory, applies the screen-capture and overlay-detection flags to GlobalSettings, and
 * posts a trusted-time refresh to the main thread. It then initializes CryptoSdk and, only after
 * that reports no error, the AuthenticatorRegistry. The volatile initializing flag guards the
 * sequence, and each completion path clears it before calling the caller's callback.
 */
package com.qualevik.sdk.authenticator;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.qualevik.sdk.authenticator.authenticator.GlobalSettings;
import com.qualevik.sdk.authenticator.time.NtpTrustedTime;
import com.qualevik.sdk.authenticator.util.AuthenticatorRegistry;
import com.qualevik.sdk.crypto.CryptoSdk;

public class AuthenticatorSdk {

    public interface InitializeCallback {
        void onAuthenticatorSdkInitSuccess();

        void onAuthenticatorSdkInitFailure(Throwable t);
    }

    /**
     * These parameter keys are read as strings and parsed with Boolean.parseBoolean, so only a
     * case-insensitive "true" turns a setting on.
     */
    public static final String EXT_SCREEN_CAPTURE_ENABLED = "com.qualevik.sdk.screencapture.enabled";
    public static final String EXT_OVERLAY_DETECTION_ENABLED = "com.qualevik.sdk.overlaydetection.enabled";

    private static AuthenticatorSdk instance = new AuthenticatorSdk();

    /**
     * Set while a start-up is running; initialize calls made in the meantime return without
     * storing anything or invoking their callback.
     */
    private volatile boolean initializing = false;

    private Bundle parameters;
    private Context context;
    private CaptureFragmentFactory captureFragmentFactory;

    private AuthenticatorSdk() {

    }

    private void applyOverlayDetectionSetting(Bundle parameters) {
        if (parameters != null) {
            String value = parameters.getString(EXT_OVERLAY_DETECTION_ENABLED, "true");
            GlobalSettings.getInstance().setOverlayDetectionEnabled(Boolean.parseBoolean(value));
        }
    }

    public static AuthenticatorSdk getInstance() {
        return instance;
    }

    public CaptureFragmentFactory getCaptureFragmentFactory() {
        return captureFragmentFactory;
    }

    public Bundle getParameters() {
        return parameters;
    }

    public void initialize(final Context context, final Bundle parameters, final InitializeCallback callback) {
        // Passes a null capture fragment factory, which is stored and later handed to the
        // registry.
        initialize(context, parameters, null, callback);
    }

    /**
     * The factory is stored before initializeCore runs because the registry step reads the field,
     * not an argument. The trusted-time refresh is only posted, so it runs later on the main
     * looper and its outcome does not affect the callback.
     */
    public void initialize(final Context context, final Bundle parameters, CaptureFragmentFactory captureFragmentFactory, final InitializeCallback callback) {
        if (!initializing) {
            initializing = true;
            this.parameters = parameters;
            this.context = context;
            applyScreenCaptureSetting(parameters);
            applyOverlayDetectionSetting(parameters);
            setCaptureFragmentFactory(captureFragmentFactory);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    NtpTrustedTime.getInstance(context, parameters).forceRefresh(null);
                }
            });
            initializeCore(context, parameters, callback);
        }
    }

    private void setCaptureFragmentFactory(CaptureFragmentFactory captureFragmentFactory) {
        this.captureFragmentFactory = captureFragmentFactory;
    }

    /**
     * Runs two stages in a fixed order: the registry is initialized only from inside the CryptoSdk
     * completion callback, and only when that callback receives a null Throwable. A Throwable
     * thrown synchronously by the CryptoSdk call is reported the same way as an asynchronous
     * failure.
     */
    private void initializeCore(final Context context, final Bundle parameters, final InitializeCallback callback) {
        try {
            CryptoSdk.getInstance().initialize(context, parameters, new CryptoSdk.IInitializeCallback() {
                @Override
                public void onInitializeComplete(Throwable t) {
                    if (t == null) {
                        AuthenticatorRegistry.getInstance().initialize(context, parameters, captureFragmentFactory, new AuthenticatorRegistry.InitCallback() {
                            @Override
                            public void onInitSuccess() {
                                initializing = false;
                                callback.onAuthenticatorSdkInitSuccess();
                            }

                            @Override
                            public void onInitFailure(Throwable t) {
                                initializing = false;
                                callback.onAuthenticatorSdkInitFailure(t);
                            }
                        });
                    } else {
                        initializing = false;
                        callback.onAuthenticatorSdkInitFailure(t);
                    }
                }
            });
        } catch (Throwable t) {
            initializing = false;
            callback.onAuthenticatorSdkInitFailure(t);
        }
    }

    /**
     * The defaults differ between the two flags. With parameters present, a missing screen-capture
     * key means false and a missing overlay key means true; with null parameters neither setting
     * is touched.
     */
    private void applyScreenCaptureSetting(Bundle parameters) {
        if (parameters != null) {
            String value = parameters.getString(EXT_SCREEN_CAPTURE_ENABLED, "false");
            GlobalSettings.getInstance().setScreenCaptureEnabled(Boolean.parseBoolean(value));
        }
    }
}
