package com.qualevik.sdk.crypto;

/**
 * Encrypts and decrypts data under a key that the chosen security method keeps. The type is the
 * id of that security method, so the same kind of storage can be asked for again.
 */
public interface SecureStorage {
    byte[] encrypt(byte[] clearData) throws Exception;

    byte[] decrypt(byte[] encryptedData) throws Exception;

    String getType();
}
