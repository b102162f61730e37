/*
 * Encryption result that carries an IV and a wrapped session key alongside the ciphertext held by
 * the base class; all three arrays are stored exactly as passed.
 */
package com.qualevik.sdk.crypto.ados;

import android.support.annotation.NonNull;

public class SessionKeyEncryptionResult extends EncryptionResultBase  {

    private byte[] iv;
    private byte[] wrappedSessionKey;


    public SessionKeyEncryptionResult(@NonNull byte[] encryptedData, @NonNull byte[] iv, @NonNull byte[] wrappedSessionKey) {
        super(encryptedData);
        this.iv = iv;
        this.wrappedSessionKey = wrappedSessionKey;
    }

    public byte[] getIv() {
        return iv;
    }

    public byte[] getWrappedSessionKey() {
        return wrappedSessionKey;
    }

}
