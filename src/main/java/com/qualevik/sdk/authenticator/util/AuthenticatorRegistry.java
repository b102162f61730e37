package com.qualevik.sdk.authenticator.util;

import android.content.Context;
import android.os.Bundle;

import com.qualevik.sdk.ados.authenticator.authenticator.PasscodeAdosAuthenticator;
import com.qualevik.sdk.ados.authenticator.authenticator.SRPPasscodeAdosAuthenticator;
import com.qualevik.sdk.authenticator.AdosAuthenticator;
import com.qualevik.sdk.authenticator.Authenticator;
import com.qualevik.sdk.authenticator.CaptureFragmentFactory;
import com.qualevik.sdk.authenticator.DynamicAuthenticator;
import com.qualevik.sdk.authenticator.authenticator.SilentAuthenticator;

import java.util.ArrayList;
import java.util.List;

/**
 * The authenticators built into this SDK. initialize sets each of them up in turn; lookups by
 * factor return the first authenticator registered for it.
 */
public class AuthenticatorRegistry {

    public interface InitCallback {
        void onInitSuccess();

        void onInitFailure(Throwable t);
    }

    private static final AuthenticatorRegistry INSTANCE = new AuthenticatorRegistry();

    private final List<DynamicAuthenticator> authenticators = new ArrayList<>();

    private AuthenticatorRegistry() {
        authenticators.add(new SilentAuthenticator());
        authenticators.add(new PasscodeAdosAuthenticator());
        authenticators.add(new SRPPasscodeAdosAuthenticator());
    }

    public static AuthenticatorRegistry getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Bundle parameters, CaptureFragmentFactory captureFragmentFactory, final InitCallback callback) {
        initializeFrom(0, context, parameters, captureFragmentFactory, callback);
    }

    private void initializeFrom(final int index, final Context context, final Bundle parameters,
                                final CaptureFragmentFactory captureFragmentFactory, final InitCallback callback) {
        if (index >= authenticators.size()) {
            callback.onInitSuccess();
            return;
        }
        authenticators.get(index).initialize(context, parameters, captureFragmentFactory, new DynamicAuthenticator.InitializeCallback() {
            @Override
            public void onAuthenticatorInitSuccess() {
                initializeFrom(index + 1, context, parameters, captureFragmentFactory, callback);
            }

            @Override
            public void onAuthenticatorInitFailure(Throwable t) {
                callback.onInitFailure(t);
            }
        });
    }

    public Authenticator getAuthenticator(Authenticator.Factor factor) {
        for (DynamicAuthenticator authenticator : authenticators) {
            if (authenticator.getFactor() == factor && authenticator.getType() == Authenticator.Type.STANDARD) {
                return authenticator;
            }
        }
        return null;
    }

    public AdosAuthenticator getAdosAuthenticator(Authenticator.Factor factor) {
        for (DynamicAuthenticator authenticator : authenticators) {
            if (authenticator.getFactor() == factor && authenticator instanceof AdosAuthenticator) {
                return (AdosAuthenticator) authenticator;
            }
        }
        return null;
    }
}
