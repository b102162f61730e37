package com.qualevik.sdk.crypto.a;

import com.qualevik.sdk.crypto.Cryptography;

import java.nio.ByteBuffer;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * AES-GCM with a random 12-byte IV, stored in front of the cipher text.
 */
public class DefaultCryptography implements Cryptography {

    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;

    @Override
    public byte[] encrypt(SecretKey key, byte[] clearData) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, iv));
        } catch (Exception e) {
            // Key store keys choose their own IV.
            cipher.init(Cipher.ENCRYPT_MODE, key);
        }
        byte[] iv = cipher.getIV();
        byte[] encrypted = cipher.doFinal(clearData);
        return ByteBuffer.allocate(1 + iv.length + encrypted.length)
                .put((byte) iv.length).put(iv).put(encrypted).array();
    }

    @Override
    public byte[] decrypt(SecretKey key, byte[] encryptedData) throws Exception {
        int ivLength = encryptedData[0] & 0xFF;
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, encryptedData, 1, ivLength));
        return cipher.doFinal(encryptedData, 1 + ivLength, encryptedData.length - 1 - ivLength);
    }

    @Override
    public String getId() {
        return TRANSFORMATION;
    }
}
