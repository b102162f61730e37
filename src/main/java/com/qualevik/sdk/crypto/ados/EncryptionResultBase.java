/*
 * Base for encryption results that keeps the ciphertext array passed in by a subclass and returns
 * it from getEncryptedData.
 */
package com.qualevik.sdk.crypto.ados;

import android.support.annotation.NonNull;

public abstract class EncryptionResultBase implements EncryptionResult {

    private byte[] encryptedData;

    EncryptionResultBase(@NonNull byte[] encryptedData) {
        this.encryptedData = encryptedData;
    }

    @Override
    public byte[] getEncryptedData() {
        return encryptedData;
    }

}
