package com.qualevik.sdk.crypto.h;

import android.content.Context;
import android.os.Bundle;

import com.qualevik.sdk.crypto.CryptoSdk;
import com.qualevik.sdk.crypto.SecureKeyStore;
import com.qualevik.sdk.crypto.SecureStorage;
import com.qualevik.sdk.crypto.a.DefaultCryptography;
import com.qualevik.sdk.crypto.d.EncryptedKeyStore;
import com.qualevik.sdk.crypto.f.EncryptedSecureStorage;

/**
 * Software key pairs; data and private keys are sealed under the cipher key, which the Android key store holds when there is one.
 */
public class SoftwareMethod implements SecurityMethod {

    private static final String ID = "Software";

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public SecureStorage createSecureStorage(Context context, Bundle bundle) {
        return new EncryptedSecureStorage(context, new DefaultCryptography(),
                KeyProvider.create(context, CryptoSdk.getInstance().getCipherAlgorithm()), ID);
    }

    @Override
    public SecureKeyStore createKeyStore(Context context, Bundle bundle) {
        return new EncryptedKeyStore(context, new DefaultCryptography(), KeyProvider.create(context, CryptoSdk.getInstance().getCipherAlgorithm()), bundle, ID);
    }
}
