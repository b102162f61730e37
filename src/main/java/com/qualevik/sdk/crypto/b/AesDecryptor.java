package com.qualevik.sdk.crypto.b;

import android.content.Context;

import com.qualevik.sdk.crypto.Decryptor;
import com.qualevik.sdk.crypto.a.DefaultCryptography;
import com.qualevik.sdk.crypto.h.KeyProvider;

/**
 * Decrypts data that the SDK sealed with AES under its cipher key.
 */
public class AesDecryptor implements Decryptor {

    private final KeyProvider keyProvider;

    public AesDecryptor(Context context) {
        this.keyProvider = KeyProvider.create(context, "AES");
    }

    @Override
    public byte[] decrypt(byte[] encryptedData) throws Exception {
        return new DefaultCryptography().decrypt(keyProvider.getKey(), encryptedData);
    }
}
