package com.qualevik.sdk.crypto.ados;

/**
 * Data with a byte encoding for transmission.
 */
public interface EncodedData {
    byte[] getEncoded();
}
