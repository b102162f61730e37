package com.qualevik.sdk.crypto.e;

import android.content.Context;

import com.qualevik.sdk.crypto.CryptoSdk;
import com.qualevik.sdk.crypto.h.KeyProvider;

/**
 * When cipher keys are cached, the cipher key is fetched once at initialisation, so later uses
 * find it in the cache.
 */
public class CipherKeyCacheInitializer {
    public static void initialize(Context context) throws Exception {
        if (CryptoSdk.getInstance().isCipherKeyCached()) {
            KeyProvider.create(context, CryptoSdk.getInstance().getCipherAlgorithm()).getKey();
        }
    }
}
