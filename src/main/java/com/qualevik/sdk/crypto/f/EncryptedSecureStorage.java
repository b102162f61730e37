package com.qualevik.sdk.crypto.f;

import android.content.Context;

import com.qualevik.sdk.crypto.Cryptography;
import com.qualevik.sdk.crypto.SecureStorage;
import com.qualevik.sdk.crypto.h.KeyProvider;

/**
 * Secure storage that seals data with a Cryptography under the KeyProvider's key.
 */
public class EncryptedSecureStorage implements SecureStorage {

    private final Cryptography cryptography;
    private final KeyProvider keyProvider;
    private final String type;

    public EncryptedSecureStorage(Context context, Cryptography cryptography, KeyProvider keyProvider) {
        this(context, cryptography, keyProvider, cryptography.getId());
    }

    public EncryptedSecureStorage(Context context, Cryptography cryptography, KeyProvider keyProvider, String type) {
        this.cryptography = cryptography;
        this.keyProvider = keyProvider;
        this.type = type;
    }

    @Override
    public byte[] encrypt(byte[] clearData) throws Exception {
        return cryptography.encrypt(keyProvider.getKey(), clearData);
    }

    @Override
    public byte[] decrypt(byte[] encryptedData) throws Exception {
        return cryptography.decrypt(keyProvider.getKey(), encryptedData);
    }

    @Override
    public String getType() {
        return type;
    }
}
