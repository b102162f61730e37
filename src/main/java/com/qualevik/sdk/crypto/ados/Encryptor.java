package com.qualevik.sdk.crypto.ados;

import android.support.annotation.NonNull;

public interface Encryptor {

    /**
     * Encrypts the given plaintext using the algorithm defined by this encryptor, returning an encryption result object.
     *
     * @param plainText The data to be encrypted. The caller must provide a non-null array.
     * @return The encryption result.
     */
    EncryptionResult encrypt(@NonNull byte[] plainText);

    /**
     * Identifier of the algorithm this encryptor implements.
     */
    @NonNull
    String getId();

    /**
     * Initialises the encryptor with the given encryption parameters.
     * @param params The encryption parameters. Must not be null.
     */
    void init(@NonNull EncryptionParams params);

}
