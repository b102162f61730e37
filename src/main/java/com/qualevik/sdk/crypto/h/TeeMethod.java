package com.qualevik.sdk.crypto.h;

import android.content.Context;
import android.os.Bundle;

import com.qualevik.sdk.crypto.CryptoSdk;
import com.qualevik.sdk.crypto.SecureKeyStore;
import com.qualevik.sdk.crypto.SecureStorage;
import com.qualevik.sdk.crypto.a.DefaultCryptography;
import com.qualevik.sdk.crypto.f.EncryptedSecureStorage;

/**
 * Key pairs in the separate secure element (StrongBox) that the TEE crypto framework found on the device.
 */
public class TeeMethod implements SecurityMethod {

    private static final String ID = "TEE";

    @Override
    public boolean isAvailable() {
        return CryptoSdk.getInstance().isExtCryptoSupported();
    }

    @Override
    public SecureStorage createSecureStorage(Context context, Bundle bundle) {
        return new EncryptedSecureStorage(context, new DefaultCryptography(),
                KeyProvider.create(context, CryptoSdk.getInstance().getCipherAlgorithm()), ID);
    }

    @Override
    public SecureKeyStore createKeyStore(Context context, Bundle bundle) {
        return new KeystoreKeyStore(ID, true, false, true);
    }
}
