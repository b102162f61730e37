package com.qualevik.sdk.crypto.ados;

/**
 * The parameters an Encryptor is initialised with; each algorithm takes its own kind.
 */
public interface EncryptionParams {
}
