package com.qualevik.sdk.crypto.d;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;

import com.qualevik.sdk.crypto.Cryptography;
import com.qualevik.sdk.crypto.SecureKeyStore;
import com.qualevik.sdk.crypto.h.KeyProvider;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Date;

/**
 * A software key store: key pairs are generated in software, and each private key is kept sealed
 * by a Cryptography under the KeyProvider's key, in the SDK's private preferences.
 */
public class EncryptedKeyStore implements SecureKeyStore {

    private static final String PREFS = "com.qualevik.sdk.keystore";
    private static final String ALGORITHM_PROPERTY = "key.property.algorithm";

    private final SharedPreferences prefs;
    private final Cryptography cryptography;
    private final KeyProvider keyProvider;
    private final Bundle properties;
    private final String type;

    public EncryptedKeyStore(Context context, Cryptography cryptography, KeyProvider keyProvider, Bundle properties) {
        this(context, cryptography, keyProvider, properties, cryptography.getId());
    }

    public EncryptedKeyStore(Context context, Cryptography cryptography, KeyProvider keyProvider, Bundle properties, String type) {
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        this.cryptography = cryptography;
        this.keyProvider = keyProvider;
        this.properties = properties;
        this.type = type;
    }

    private String algorithm(Bundle bundle) {
        String algorithm = bundle != null ? bundle.getString(ALGORITHM_PROPERTY) : null;
        if (algorithm == null && properties != null) {
            algorithm = properties.getString(ALGORITHM_PROPERTY);
        }
        return algorithm == null ? "EC" : algorithm;
    }

    @Override
    public void createKeyPair(String alias, Bundle bundle) throws Exception {
        String algorithm = algorithm(bundle);
        KeyPairGenerator generator = KeyPairGenerator.getInstance(algorithm);
        if ("EC".equals(algorithm)) {
            generator.initialize(new ECGenParameterSpec("secp256r1"));
        } else {
            generator.initialize(2048);
        }
        KeyPair keyPair = generator.generateKeyPair();
        byte[] sealed = cryptography.encrypt(keyProvider.getKey(), keyPair.getPrivate().getEncoded());
        prefs.edit()
                .putString(alias + ".alg", algorithm)
                .putString(alias + ".pub", Base64.encodeToString(keyPair.getPublic().getEncoded(), Base64.NO_WRAP))
                .putString(alias + ".priv", Base64.encodeToString(sealed, Base64.NO_WRAP))
                .putLong(alias + ".date", System.currentTimeMillis())
                .commit();
    }

    @Override
    public boolean hasKey(String alias) {
        return prefs.contains(alias + ".priv");
    }

    @Override
    public boolean removeKey(String alias) {
        if (!hasKey(alias)) {
            return false;
        }
        return prefs.edit()
                .remove(alias + ".alg").remove(alias + ".pub").remove(alias + ".priv").remove(alias + ".date")
                .commit();
    }

    @Override
    public PublicKey getPublicKey(String alias) throws Exception {
        String encoded = prefs.getString(alias + ".pub", null);
        if (encoded == null) {
            return null;
        }
        return KeyFactory.getInstance(prefs.getString(alias + ".alg", "EC"))
                .generatePublic(new X509EncodedKeySpec(Base64.decode(encoded, Base64.NO_WRAP)));
    }

    private PrivateKey getPrivateKey(String alias) throws Exception {
        String sealed = prefs.getString(alias + ".priv", null);
        if (sealed == null) {
            throw new IllegalStateException("No key pair under alias " + alias);
        }
        byte[] encoded = cryptography.decrypt(keyProvider.getKey(), Base64.decode(sealed, Base64.NO_WRAP));
        return KeyFactory.getInstance(prefs.getString(alias + ".alg", "EC"))
                .generatePrivate(new PKCS8EncodedKeySpec(encoded));
    }

    @Override
    public Signature getSignature(String alias) throws Exception {
        String algorithm = prefs.getString(alias + ".alg", "EC");
        Signature signature = Signature.getInstance("EC".equals(algorithm) ? "SHA256withECDSA" : "SHA256withRSA");
        signature.initSign(getPrivateKey(alias));
        return signature;
    }

    @Override
    public byte[] sign(String alias, byte[] data) throws Exception {
        Signature signature = getSignature(alias);
        signature.update(data);
        return signature.sign();
    }

    @Override
    public String getKeyAttestationData(String alias) {
        // Software keys have no attestation.
        return null;
    }

    @Override
    public Date getDate(String alias) {
        long time = prefs.getLong(alias + ".date", -1);
        return time == -1 ? null : new Date(time);
    }

    @Override
    public String getType() {
        return type;
    }
}
