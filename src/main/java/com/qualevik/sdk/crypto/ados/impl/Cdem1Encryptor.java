package com.qualevik.sdk.crypto.ados.impl;

import android.support.annotation.NonNull;

import com.qualevik.sdk.crypto.ados.EncryptionParams;
import com.qualevik.sdk.crypto.ados.EncryptionResult;
import com.qualevik.sdk.crypto.ados.Encryptor;
import com.qualevik.sdk.crypto.ados.PkEncryptionParams;
import com.qualevik.sdk.crypto.ados.SessionKeyEncryptionResult;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * CDEM1: the data is encrypted under a fresh AES-256 session key (CBC, PKCS#5 padding), and the
 * session key is wrapped with the receiver's RSA public key (OAEP, SHA-256).
 */
public class Cdem1Encryptor implements Encryptor {

    private static final String ID = "CDEM1";

    private PkEncryptionParams params;

    @Override
    public EncryptionResult encrypt(@NonNull byte[] plainText) {
        if (params == null) {
            throw new IllegalStateException("Encryptor not initialised.");
        }
        try {
            KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
            keyGenerator.init(256);
            SecretKey sessionKey = keyGenerator.generateKey();

            byte[] iv = params.getIv();
            if (iv == null) {
                iv = new byte[16];
                new SecureRandom().nextBytes(iv);
            }

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, sessionKey, new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(plainText);

            Cipher wrapper = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");
            wrapper.init(Cipher.WRAP_MODE, params.getPublicKey());
            byte[] wrappedKey = wrapper.wrap(sessionKey);

            return new SessionKeyEncryptionResult(encrypted, iv, wrappedKey);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("CDEM1 encryption failed: " + e.getMessage(), e);
        }
    }

    @NonNull
    @Override
    public String getId() {
        return ID;
    }

    @Override
    public void init(@NonNull EncryptionParams params) {
        if (!(params instanceof PkEncryptionParams)) {
            throw new IllegalArgumentException("CDEM1 needs a public key to encrypt for.");
        }
        this.params = (PkEncryptionParams) params;
    }
}
