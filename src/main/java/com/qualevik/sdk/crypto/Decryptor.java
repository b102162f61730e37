package com.qualevik.sdk.crypto;

/**
 * Decrypts data that the SDK's secure storage encrypted.
 */
public interface Decryptor {
    byte[] decrypt(byte[] encryptedData) throws Exception;
}
