package com.qualevik.sdk.crypto.e;

import android.content.Context;

import com.qualevik.sdk.crypto.Reencryptor;
import com.qualevik.sdk.crypto.a.DefaultCryptography;
import com.qualevik.sdk.crypto.h.KeyProvider;

/**
 * Moves AES-sealed data from the software cipher key, used before the Android key store held the
 * cipher key, to the key store's key. Data that the current key already opens is left as it is.
 */
public class AesReencryptor implements Reencryptor {

    private final KeyProvider keyProvider;
    private final DefaultCryptography cryptography = new DefaultCryptography();

    public AesReencryptor(Context context) {
        this.keyProvider = KeyProvider.create(context, "AES");
    }

    @Override
    public boolean isReencryptRequired() {
        return keyProvider.isKeyStoreBacked() && keyProvider.hasSoftwareKey();
    }

    @Override
    public byte[] reencrypt(byte[] encryptedData) throws Exception {
        try {
            cryptography.decrypt(keyProvider.getKey(), encryptedData);
            return encryptedData;
        } catch (Exception notCurrent) {
            byte[] clear = cryptography.decrypt(keyProvider.getSoftwareKeyForMigration(), encryptedData);
            return cryptography.encrypt(keyProvider.getKey(), clear);
        }
    }
}
