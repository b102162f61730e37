package com.qualevik.sdk.crypto.g;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import com.qualevik.sdk.crypto.CryptoSdk;

import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.spec.ECGenParameterSpec;
import java.util.UUID;

/**
 * The crypto framework of the device's separate secure element: initialising it tries to generate
 * a signing key there; crypto is supported only if that succeeded. A device without such an
 * element still initialises, without crypto support.
 */
public class TeeCryptoFramework {

    private static final TeeCryptoFramework INSTANCE = new TeeCryptoFramework();

    private volatile boolean cryptoSupported;

    public static TeeCryptoFramework getInstance() {
        return INSTANCE;
    }

    public boolean isCryptoSupported() {
        return cryptoSupported;
    }

    public void initialize(Context context, Bundle bundle, CryptoSdk.IInitializeCallback callback) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            cryptoSupported = false;
            callback.onInitializeComplete(null);
            return;
        }
        String alias = UUID.randomUUID().toString();
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore");
            generator.initialize(new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_SIGN)
                    .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                    .setDigests(KeyProperties.DIGEST_SHA256)
                    .setIsStrongBoxBacked(true)
                    .build());
            generator.generateKeyPair();
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            keyStore.deleteEntry(alias);
            cryptoSupported = true;
            callback.onInitializeComplete(null);
        } catch (Exception e) {
            // No separate secure element on this device: the framework is ready, without crypto.
            cryptoSupported = false;
            callback.onInitializeComplete(null);
        }
    }
}
