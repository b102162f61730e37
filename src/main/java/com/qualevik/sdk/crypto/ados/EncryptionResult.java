package com.qualevik.sdk.crypto.ados;

/**
 * What an Encryptor returns: at least the cipher text.
 */
public interface EncryptionResult {
    byte[] getEncryptedData();
}
