/*
 * Looks up authenticators by factor in the AuthenticatorRegistry singleton and hides any whose
 * isSupported() returns false by returning null instead. The two list methods probe every Factor
 * constant in declaration order, UNSUPPORTED included, and collect those for which a lookup
 * succeeds. One list covers standard authenticators and the other ADOS authenticators.
 */
package com.qualevik.sdk.authenticator;

import com.qualevik.sdk.authenticator.util.AuthenticatorRegistry;

import java.util.ArrayList;
import java.util.List;

public class AuthenticatorFactory {

    private static void addIfAuthenticatorSupported(List<Authenticator.Factor> supportedAuthenticators, Authenticator.Factor f) {
        if (getAuthenticator(f) != null) {
            supportedAuthenticators.add(f);
        }
    }

    private static void addIfAdosAuthenticatorSupported(List<Authenticator.Factor> supportedAuthenticators, Authenticator.Factor f) {
        if (getAdosAuthenticator(f) != null) {
            supportedAuthenticators.add(f);
        }
    }

    /**
     * Null when the registry has no ADOS authenticator for the factor or when it reports itself
     * unsupported; callers cannot tell these two cases apart.
     */
    public static AdosAuthenticator getAdosAuthenticator(Authenticator.Factor factor) {
        AdosAuthenticator authenticator = AuthenticatorRegistry.getInstance().getAdosAuthenticator(factor);
        return (authenticator != null && authenticator.isSupported()) ? authenticator : null;
    }

    public static Authenticator getAuthenticator(Authenticator.Factor factor) {
        Authenticator authenticator = AuthenticatorRegistry.getInstance().getAuthenticator(factor);
        return (authenticator != null && authenticator.isSupported()) ? authenticator : null;
    }

    /**
     * Returns a fresh list on each call, empty when no factor passes the lookup.
     */
    public static List<Authenticator.Factor> getSupportedAdosAuthenticators() {
        List<Authenticator.Factor> supportedAuthenticators = new ArrayList<>();
        for (Authenticator.Factor f : Authenticator.Factor.values()) {
            addIfAdosAuthenticatorSupported(supportedAuthenticators, f);
        }
        return supportedAuthenticators;
    }

    public static List<Authenticator.Factor> getSupportedAuthenticators() {
        List<Authenticator.Factor> supportedAuthenticators = new ArrayList<>();
        for (Authenticator.Factor f : Authenticator.Factor.values()) {
            addIfAuthenticatorSupported(supportedAuthenticators, f);
        }
        return supportedAuthenticators;
    }
}
