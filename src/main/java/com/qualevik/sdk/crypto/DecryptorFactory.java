package com.qualevik.sdk.crypto;

import android.content.Context;

import com.qualevik.sdk.crypto.b.AesDecryptor;

public class DecryptorFactory {
    
    /**
     * Throws if the SDK has not been initialized or the configured algorithm is not "AES".
     */
    public static Decryptor getDecryptor(Context context) {

        // Validate that the crypto SDK has been initialized
        if (!CryptoSdk.getInstance().isInitialized()) {
            throw new RuntimeException("The crypto SDK has not been initialized.");
        }

        // Depending on the cipher algorithm, create and return the appropriate decryptor.
        // Here we only support AES.
        String algorithm = CryptoSdk.getInstance().getCipherAlgorithm();
        // The case labels must match the strings accepted through the bundle's cipherAlgorithm
        // key.
        switch (algorithm) {
            case "AES":
                return new AesDecryptor(context);
            default:
                throw new RuntimeException("Unrecognized cipher algorithm: " + algorithm);
        }
    }
}
