package com.qualevik.sdk.crypto.h;

import android.content.Context;
import android.os.Bundle;

import com.qualevik.sdk.crypto.CryptoSdk;
import com.qualevik.sdk.crypto.SecureKeyStore;
import com.qualevik.sdk.crypto.SecureStorage;
import com.qualevik.sdk.crypto.a.DefaultCryptography;
import com.qualevik.sdk.crypto.f.EncryptedSecureStorage;

/**
 * Key pairs in the hardware-backed key store of the OS, on devices where the crypto SDK found keys to be generated inside secure hardware.
 */
public class HardwareOsMethod implements SecurityMethod {

    private static final String ID = "HardwareOS";

    @Override
    public boolean isAvailable() {
        return CryptoSdk.getInstance().isHardwareOsKeysSupported();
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
