package com.qualevik.sdk.crypto;

import android.content.Context;
import android.os.Bundle;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyInfo;
import android.security.keystore.KeyProperties;
import android.util.Log;

import com.qualevik.sdk.crypto.e.CipherKeyCacheInitializer;
import com.qualevik.sdk.crypto.g.TeeCryptoFramework;
import com.qualevik.sdk.crypto.g.TeeSupportChecker;
import com.qualevik.sdk.crypto.h.AndroidVersionChecks;
import com.qualevik.sdk.crypto.h.CryptoInitializer;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.spec.ECGenParameterSpec;
import java.util.UUID;

/**
 * Process-wide crypto settings and capability flags, filled in by initialize.
 */
public class CryptoSdk {
    
    public static String DEFAULT_CIPHER_ALGORITHM = "AES";

    private String cipherAlgorithm = DEFAULT_CIPHER_ALGORITHM;
    private boolean cipherKeyCached = true;

    private static String cipherAlgorithmKey = "cipherAlgorithm";
    private static String cipherKeyCachedKey = "cipherKeyCached";

    // Created after the defaults above so that the instance picks them up
    private static CryptoSdk instance = new CryptoSdk();

    /**
     * Set only when initialization finishes with no error; the factories refuse to work until
     * then.
     */
    private boolean initialized;
    private boolean hardwareOsKeysSupported;
    private boolean extCryptoSupported;
    private boolean keyAttestationSupported;
    
    /* External interface */

    private CryptoSdk() {
    }

    public static CryptoSdk getInstance() {
        return instance;
    }

    public String getCipherAlgorithm() {
        return cipherAlgorithm;
    }

    public boolean isCipherKeyCached() {
        return cipherKeyCached;
    }

    public boolean isExtCryptoSupported() {
        return extCryptoSupported;
    }

    public boolean isHardwareOsKeysSupported() {
        return hardwareOsKeysSupported;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isKeyAttestationSupported() {
        return keyAttestationSupported;
    }

    /**
     * Initialize the crypto SDK.
     * This should be called at some time before using any other crypto functions.
     * Initialization may complete asynchronously and the specified callback will be notified of completion.
     * 
     * @param context The context.
     * @param bundle Optional parameters (cipher algorithm, cipher key caching). Can be null.
     * @param callback An IInitializeCallback to notify when initialization completes (with or without error).
     */
    public void initialize(final Context context, final Bundle bundle, final IInitializeCallback callback) {

        // Initialize some parameters
        CryptoInitializer.initialize();

        // Get the parameters from the bundle
        parseBundle(bundle);

        // Check for extended crypto (TEE crypto) support.
        final boolean extTeeSupported = TeeSupportChecker.isSupported();

        Log.d("DAON", "Ext TEE? " + extTeeSupported);

        // The TEE path runs only on Marshmallow or above; otherwise extCryptoSupported stays
        // false.
        if (extTeeSupported && AndroidVersionChecks.isMarshmallowOrAbove()) {

            // Initialize the TEE crypto framework, completing initialization once it has finished.
            TeeCryptoFramework.getInstance().initialize(context, bundle, new IInitializeCallback() {
                @Override
                public void onInitializeComplete(Throwable ex) {
                    if (ex != null) {
                        Log.e("DAON", "TEE crypto framework failed to initialize.", ex);
                    }

                    // Read even after a TEE failure, but the error is still passed on, so
                    // initialized stays false.
                    extCryptoSupported = TeeCryptoFramework.getInstance().isCryptoSupported();
                    completeInitialize(context, callback, ex);
                }
            });
        }
        else {
            completeInitialize(context, callback, null);
        }
    }

    /* Interfaces */

    public interface IInitializeCallback {
        public void onInitializeComplete(Throwable ex);
    }

    /* Internal methods */

    private void completeInitialize(Context context, IInitializeCallback callback, Throwable ex) {

        // Only finish initialization if there was no earlier error.
        if (ex == null) {
            try {
                // Check for hardware OS keys.
                // If there's no API level support this will just return false.
                hardwareOsKeysSupported = checkHardwareOsKeySupport();

                // Set before the cache initializer runs, so a failure there still leaves the SDK
                // marked initialized.
                initialized = true;

                CipherKeyCacheInitializer.initialize(context);

            }
            catch (Throwable throwable) {
                callback.onInitializeComplete(throwable);
                return;
            }
        }
        callback.onInitializeComplete(ex);
    }

    // Parse the data out of the bundle
    private void parseBundle(Bundle bundle) {
        // A null bundle keeps the previous values rather than resetting to the defaults.
        if (bundle != null) {
            cipherAlgorithm = bundle.getString(cipherAlgorithmKey, DEFAULT_CIPHER_ALGORITHM);
            cipherKeyCached = bundle.getBoolean(cipherKeyCachedKey, true);
        }
    }

    /**
     * Checks to see if hardware OS keys are supported.
     * This is done by trying to generate an asymmetric key and checking for hardware backed storage.
     */
    private boolean checkHardwareOsKeySupport() {
        if (AndroidVersionChecks.isMarshmallowOrAbove()) {
            String keyType = "EC";
            KeyPair keyPair = null;
            try {
                // Generate an alias for the key.
                String keyAlias = UUID.randomUUID().toString();
                
                KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(keyType, "AndroidKeyStore");

                KeyGenParameterSpec.Builder specBuilder = new KeyGenParameterSpec.Builder(
                        keyAlias,
                        KeyProperties.PURPOSE_SIGN | KeyProperties.PURPOSE_VERIFY)
                                         // Set the type of elliptic curve parameters
                                         .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                                         // Specify the hashing algorithm that will be used to generate signatures
                                         .setDigests(KeyProperties.DIGEST_SHA256)
                                         // This key does not need to be unlocked to be used
                                         .setUserAuthenticationRequired(false);

                // If this is Android N and above
                // Check if key attestation is supported

                if (AndroidVersionChecks.isNougatOrAbove()) {
                    Log.d("DAON", "Android N and above: Try key attestation");
                    // Set the attestation challenge
                    byte[] attestationChallenge = new byte[] { 1, 2, 3, 4, 5, 6, 7, 8 };
                    specBuilder.setAttestationChallenge(attestationChallenge);
                }

                keyPairGenerator.initialize(specBuilder.build());

                try {
                    keyPair = keyPairGenerator.generateKeyPair();
                    if (AndroidVersionChecks.isNougatOrAbove()) {
                        Log.d("DAON", "Android N and above: Key with attestation generated successfully. Attestation supported.");
                        // Set only when key generation with a challenge succeeds on Nougat or
                        // above.
                        keyAttestationSupported = true;
                    }
                }
                catch (Exception e) {
                    Log.e("DAON", "Generate key exception", e);
                    if (AndroidVersionChecks.isNougatOrAbove()) {
                        // If generating the key with attestation failed
                        // Try again without attestation
                        Log.d("DAON", "Android N and above: Generate key with key attestation failed. Try without key attestation");
                        // Retries without a challenge, so a device that cannot attest still
                        // reports hardware key support.
                        specBuilder.setAttestationChallenge(null);
                        try {
                            // Uses a new generator instance for the retry instead of the one that
                            // failed.
                            KeyPairGenerator keyPairGenerator1 = KeyPairGenerator.getInstance(keyType, "AndroidKeyStore");
                            keyPairGenerator1.initialize(specBuilder.build());
                            keyPair = keyPairGenerator1.generateKeyPair();
                        }
                        catch (Exception e1) {
                            Log.e("DAON", "Generate key without attestation exception", e1);
                            throw e1;
                        }
                        Log.d("DAON", "Android N and above: Key without attestation generated successfully. Attestation not supported.");

                    }
                    else {
                        Log.e("DAON", "Throw exception");
                        throw e;
                    }
                }

                KeyFactory factory = KeyFactory.getInstance(keyType, "AndroidKeyStore");

                // Keystore private keys cannot be exported, so hardware residency is read through
                // KeyInfo.
                KeyInfo info = factory.getKeySpec(keyPair.getPrivate(), KeyInfo.class);

                boolean isInHardware = info.isInsideSecureHardware();
                Log.d("DAON", "Asym key in hardware: " + isInHardware);

                // Now delete the temporary key pair.
                KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                // The Android keystore must be loaded with null before entries can be deleted.
                keyStore.load(null);
                // Any exception before this line leaves the probe key in the keystore.
                keyStore.deleteEntry(keyAlias);
                
                return isInHardware;
            }
            catch (Exception e) {
                Log.e("DAON", "Failed to check for hardware OS key support.", e);
            }
        }
        return false;
    }
}
