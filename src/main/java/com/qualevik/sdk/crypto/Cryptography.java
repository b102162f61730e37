package com.qualevik.sdk.crypto;

import javax.crypto.SecretKey;

/**
 * A symmetric cipher that seals data under a key; the output carries what decryption needs
 * besides the key.
 */
public interface Cryptography {
    byte[] encrypt(SecretKey key, byte[] clearData) throws Exception;

    byte[] decrypt(SecretKey key, byte[] encryptedData) throws Exception;

    String getId();
}
