package com.qualevik.sdk.crypto.h;

import android.os.Build;
import android.os.Bundle;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyInfo;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import com.qualevik.sdk.crypto.SecureKeyStore;

import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.spec.ECGenParameterSpec;
import java.util.Date;

/**
 * Key pairs in the Android key store. The security method decides whether keys must sit in secure
 * hardware, carry an attestation, or live in StrongBox; the caller's key properties decide user
 * authentication.
 */
class KeystoreKeyStore implements SecureKeyStore {

    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";

    private final String type;
    private final boolean hardwareRequired;
    private final boolean attested;
    private final boolean strongBox;

    KeystoreKeyStore(String type, boolean hardwareRequired, boolean attested, boolean strongBox) {
        this.type = type;
        this.hardwareRequired = hardwareRequired;
        this.attested = attested;
        this.strongBox = strongBox;
    }

    private KeyStore load() throws Exception {
        KeyStore keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
        keyStore.load(null);
        return keyStore;
    }

    @Override
    public void createKeyPair(String alias, Bundle properties) throws Exception {
        String algorithm = properties != null ? properties.getString("key.property.algorithm", "EC") : "EC";
        KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(alias,
                KeyProperties.PURPOSE_SIGN | KeyProperties.PURPOSE_VERIFY)
                .setDigests(KeyProperties.DIGEST_SHA256);
        if (KeyProperties.KEY_ALGORITHM_EC.equals(algorithm)) {
            builder.setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"));
        } else {
            builder.setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PKCS1);
        }
        if (properties != null && properties.getBoolean("key.property.authentication.required", false)) {
            builder.setUserAuthenticationRequired(true);
            if (AndroidVersionChecks.isNougatOrAbove()) {
                builder.setInvalidatedByBiometricEnrollment(
                        properties.getBoolean("key.property.biometric.enroll.invalidate", true));
            }
        }
        if (attested && AndroidVersionChecks.isNougatOrAbove()) {
            byte[] challenge = properties != null ? properties.getByteArray("key.property.attestation.challenge") : null;
            if (challenge == null) {
                challenge = new byte[16];
                new SecureRandom().nextBytes(challenge);
            }
            builder.setAttestationChallenge(challenge);
        }
        if (strongBox && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            builder.setIsStrongBoxBacked(true);
        }
        KeyPairGenerator generator = KeyPairGenerator.getInstance(algorithm, ANDROID_KEY_STORE);
        generator.initialize(builder.build());
        PrivateKey privateKey = generator.generateKeyPair().getPrivate();

        if (hardwareRequired) {
            KeyInfo info = KeyFactory.getInstance(algorithm, ANDROID_KEY_STORE).getKeySpec(privateKey, KeyInfo.class);
            if (!info.isInsideSecureHardware()) {
                load().deleteEntry(alias);
                throw new IllegalStateException("Key for " + alias + " is not inside secure hardware.");
            }
        }
    }

    @Override
    public boolean hasKey(String alias) throws Exception {
        return load().containsAlias(alias);
    }

    @Override
    public boolean removeKey(String alias) throws Exception {
        KeyStore keyStore = load();
        if (!keyStore.containsAlias(alias)) {
            return false;
        }
        keyStore.deleteEntry(alias);
        return true;
    }

    @Override
    public PublicKey getPublicKey(String alias) throws Exception {
        Certificate certificate = load().getCertificate(alias);
        return certificate == null ? null : certificate.getPublicKey();
    }

    @Override
    public Signature getSignature(String alias) throws Exception {
        PrivateKey privateKey = (PrivateKey) load().getKey(alias, null);
        Signature signature = Signature.getInstance(
                "EC".equals(privateKey.getAlgorithm()) ? "SHA256withECDSA" : "SHA256withRSA");
        signature.initSign(privateKey);
        return signature;
    }

    @Override
    public byte[] sign(String alias, byte[] data) throws Exception {
        Signature signature = getSignature(alias);
        signature.update(data);
        return signature.sign();
    }

    @Override
    public String getKeyAttestationData(String alias) throws Exception {
        Certificate[] chain = load().getCertificateChain(alias);
        if (!attested || chain == null || chain.length < 2) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        for (Certificate certificate : chain) {
            if (result.length() > 0) {
                result.append(',');
            }
            result.append(Base64.encodeToString(certificate.getEncoded(), Base64.NO_WRAP));
        }
        return result.toString();
    }

    @Override
    public Date getDate(String alias) throws Exception {
        return load().getCreationDate(alias);
    }

    @Override
    public String getType() {
        return type;
    }
}
