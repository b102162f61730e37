package com.qualevik.sdk.crypto.a;

import com.qualevik.sdk.crypto.Cryptography;

import java.nio.ByteBuffer;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * The cipher transformation the caller names (for example "AES/CBC/PKCS5Padding"); the IV the
 * cipher picks is stored in front of the cipher text.
 */
public class NamedCryptography implements Cryptography {

    private final String transformation;

    public NamedCryptography(String transformation) {
        this.transformation = transformation;
    }

    @Override
    public byte[] encrypt(SecretKey key, byte[] clearData) throws Exception {
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] iv = cipher.getIV();
        if (iv == null) {
            iv = new byte[0];
        }
        byte[] encrypted = cipher.doFinal(clearData);
        return ByteBuffer.allocate(1 + iv.length + encrypted.length)
                .put((byte) iv.length).put(iv).put(encrypted).array();
    }

    @Override
    public byte[] decrypt(SecretKey key, byte[] encryptedData) throws Exception {
        int ivLength = encryptedData[0] & 0xFF;
        Cipher cipher = Cipher.getInstance(transformation);
        if (ivLength == 0) {
            cipher.init(Cipher.DECRYPT_MODE, key);
        } else if (transformation.contains("/GCM/")) {
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, encryptedData, 1, ivLength));
        } else {
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(encryptedData, 1, ivLength));
        }
        return cipher.doFinal(encryptedData, 1 + ivLength, encryptedData.length - 1 - ivLength);
    }

    @Override
    public String getId() {
        return transformation;
    }
}
