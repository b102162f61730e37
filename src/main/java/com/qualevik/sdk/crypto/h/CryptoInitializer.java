package com.qualevik.sdk.crypto.h;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.security.Security;

/**
 * Makes sure a Bouncy Castle provider is registered for the software key and cipher operations.
 */
public class CryptoInitializer {
    public static void initialize() {
        if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
    }
}
