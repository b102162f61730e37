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
 * Software only: key pairs, and the cipher key sealing them, are kept in the SDK's private preferences, without the Android key store.
 */
public class SoftwareNoKeystoreMethod implements SecurityMethod {

    private static final String ID = "SoftwareNoKeystore";

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public SecureStorage createSecureStorage(Context context, Bundle bundle) {
        return new EncryptedSecureStorage(context, new DefaultCryptography(),
                KeyProvider.createSoftware(context, CryptoSdk.getInstance().getCipherAlgorithm()), ID);
    }

    @Override
    public SecureKeyStore createKeyStore(Context context, Bundle bundle) {
        return new EncryptedKeyStore(context, new DefaultCryptography(), KeyProvider.createSoftware(context, CryptoSdk.getInstance().getCipherAlgorithm()), bundle, ID);
    }
}
