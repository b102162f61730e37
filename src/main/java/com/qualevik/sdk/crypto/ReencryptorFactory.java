package com.qualevik.sdk.crypto;

import android.content.Context;

import com.qualevik.sdk.crypto.e.AesReencryptor;

public class ReencryptorFactory {
    
    /**
     * Same rules as the decryptor factory: initialized SDK, and "AES" is the only algorithm.
     */
    public static Reencryptor getReencryptor(Context context) {

        // Validate that the crypto SDK has been initialized
        if (!CryptoSdk.getInstance().isInitialized()) {
            throw new RuntimeException("The crypto SDK has not been initialized.");
        }

        // Depending on the cipher algorithm, create and return the appropriate reencryptor.
        // Here we only support AES.
        String algorithm = CryptoSdk.getInstance().getCipherAlgorithm();
        // Add new algorithm cases here and in DecryptorFactory together.
        switch (algorithm) {
            case "AES":
                return new AesReencryptor(context);
            default:
                throw new RuntimeException("Unrecognized cipher algorithm: " + algorithm);
        }
    }
}
