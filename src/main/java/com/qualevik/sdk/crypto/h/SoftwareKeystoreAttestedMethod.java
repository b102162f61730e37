package com.qualevik.sdk.crypto.h;

import android.content.Context;
import android.os.Bundle;

import com.qualevik.sdk.crypto.CryptoSdk;
import com.qualevik.sdk.crypto.SecureKeyStore;
import com.qualevik.sdk.crypto.SecureStorage;
import com.qualevik.sdk.crypto.a.DefaultCryptography;
import com.qualevik.sdk.crypto.f.EncryptedSecureStorage;

/**
 * Android key store key pairs that carry a key attestation certificate chain, hardware-backed or not.
 */
public class SoftwareKeystoreAttestedMethod implements SecurityMethod {

    private static final String ID = "SoftwareKeystoreAttested";

    @Override
    public boolean isAvailable() {
        return KeyProvider.isKeyStoreAvailable() && CryptoSdk.getInstance().isKeyAttestationSupported();
    }

    @Override
    public SecureStorage createSecureStorage(Context context, Bundle bundle) {
        return new EncryptedSecureStorage(context, new DefaultCryptography(),
                KeyProvider.create(context, CryptoSdk.getInstance().getCipherAlgorithm()), ID);
    }

    @Override
    public SecureKeyStore createKeyStore(Context context, Bundle bundle) {
        return new KeystoreKeyStore(ID, false, true, false);
    }
}
