package com.qualevik.sdk.crypto;

import android.os.Bundle;

import java.security.PublicKey;
import java.security.Signature;
import java.util.Date;

/**
 * Signing key pairs under aliases, kept by the chosen security method. The type is the id of that
 * security method.
 */
public interface SecureKeyStore {
    void createKeyPair(String alias, Bundle properties) throws Exception;

    boolean hasKey(String alias) throws Exception;

    boolean removeKey(String alias) throws Exception;

    PublicKey getPublicKey(String alias) throws Exception;

    byte[] sign(String alias, byte[] data) throws Exception;

    /**
     * A Signature initialised for signing with the alias's private key, for a biometric prompt to
     * unlock.
     */
    Signature getSignature(String alias) throws Exception;

    /**
     * The key's attestation certificate chain, base64 DER certificates joined by commas; null when
     * the key has no attestation.
     */
    String getKeyAttestationData(String alias) throws Exception;

    Date getDate(String alias) throws Exception;

    String getType();
}
