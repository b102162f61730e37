package com.qualevik.sdk.crypto.h;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import com.qualevik.sdk.crypto.CryptoSdk;

import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Supplies the SDK's cipher key for one algorithm. The key lives in the Android key store when the
 * device has one; otherwise a random software key is kept in the SDK's private preferences. When
 * the crypto SDK caches cipher keys, the key is looked up once per process.
 */
public class KeyProvider {

    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";
    private static final String PREFS = "com.qualevik.sdk.crypto";
    private static final String ALIAS_PREFIX = "com.qualevik.sdk.crypto.cipher.";

    /**
     * Keys already looked up in this process, by algorithm and where they are kept.
     */
    private static final Map<String, SecretKey> CACHE = new HashMap<>();

    private final Context context;
    private final String algorithm;
    private final boolean useKeyStore;

    KeyProvider(Context context, String algorithm, boolean useKeyStore) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.algorithm = algorithm;
        this.useKeyStore = useKeyStore;
    }

    /**
     * A provider that keeps its key in the Android key store when there is one.
     */
    public static KeyProvider create(Context context, String algorithm) {
        return new KeyProvider(context, algorithm, isKeyStoreAvailable());
    }

    /**
     * A provider that keeps its key in software only.
     */
    static KeyProvider createSoftware(Context context, String algorithm) {
        return new KeyProvider(context, algorithm, false);
    }

    static boolean isKeyStoreAvailable() {
        if (!AndroidVersionChecks.isMarshmallowOrAbove()) {
            return false;
        }
        try {
            KeyStore.getInstance(ANDROID_KEY_STORE).load(null);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public SecretKey getKey() throws Exception {
        String cacheKey = algorithm + (useKeyStore ? "/keystore" : "/software");
        synchronized (CACHE) {
            SecretKey key = CryptoSdk.getInstance().isCipherKeyCached() ? CACHE.get(cacheKey) : null;
            if (key == null) {
                key = useKeyStore ? getKeyStoreKey() : getSoftwareKey();
                CACHE.put(cacheKey, key);
            }
            return key;
        }
    }

    /**
     * Whether this provider keeps its key in the Android key store.
     */
    public boolean isKeyStoreBacked() {
        return useKeyStore;
    }

    /**
     * Whether a software key was ever made for this algorithm, such as before the key store held
     * the cipher key.
     */
    public boolean hasSoftwareKey() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).contains(ALIAS_PREFIX + algorithm);
    }

    /**
     * The software key for this algorithm, made if there is none.
     */
    public SecretKey getSoftwareKeyForMigration() throws Exception {
        return getSoftwareKey();
    }

    private SecretKey getKeyStoreKey() throws Exception {
        String alias = ALIAS_PREFIX + algorithm;
        KeyStore keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
        keyStore.load(null);
        if (keyStore.containsAlias(alias)) {
            return (SecretKey) keyStore.getKey(alias, null);
        }
        KeyGenerator generator = KeyGenerator.getInstance(algorithm, ANDROID_KEY_STORE);
        generator.init(new KeyGenParameterSpec.Builder(alias,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .setKeySize(256)
                .build());
        return generator.generateKey();
    }

    private SecretKey getSoftwareKey() throws Exception {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String name = ALIAS_PREFIX + algorithm;
        String stored = prefs.getString(name, null);
        if (stored != null) {
            return new SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), algorithm);
        }
        KeyGenerator generator = KeyGenerator.getInstance(algorithm);
        generator.init(256);
        SecretKey key = generator.generateKey();
        prefs.edit().putString(name, Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP)).commit();
        return key;
    }
}
