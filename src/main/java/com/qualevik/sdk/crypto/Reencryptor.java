package com.qualevik.sdk.crypto;

/**
 * Moves data encrypted under the SDK's previous cipher key to the current one.
 */
public interface Reencryptor {
    boolean isReencryptRequired();

    byte[] reencrypt(byte[] encryptedData) throws Exception;
}
