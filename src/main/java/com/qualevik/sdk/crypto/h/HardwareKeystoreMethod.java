package com.qualevik.sdk.crypto.h;

import android.content.Context;
import android.os.Bundle;

import com.qualevik.sdk.crypto.CryptoSdk;
import com.qualevik.sdk.crypto.SecureKeyStore;
import com.qualevik.sdk.crypto.SecureStorage;
import com.qualevik.sdk.crypto.a.DefaultCryptography;
import com.qualevik.sdk.crypto.f.EncryptedSecureStorage;

/**
 * Key pairs in the Android key store, required to sit inside secure hardware.
 */
public class HardwareKeystoreMethod implements SecurityMethod {

    private static final String ID = "HardwareKeystore";

    @Override
    public boolean isAvailable() {
        return KeyProvider.isKeyStoreAvailable() && CryptoSdk.getInstance().isHardwareOsKeysSupported();
    }

    @Override
    public SecureStorage createSecureStorage(Context context, Bundle bundle) {
        return new EncryptedSecureStorage(context, new DefaultCryptography(),
                KeyProvider.create(context, CryptoSdk.getInstance().getCipherAlgorithm()), ID);
    }

    @Override
    public SecureKeyStore createKeyStore(Context context, Bundle bundle) {
        return new KeystoreKeyStore(ID, true, false, false);
    }
}
