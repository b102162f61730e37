/*
 * Maps an algorithm ID string to a new Encryptor instance; only "CDEM1" is recognized, and any
 * other ID throws NoSuchAlgorithmException.
 */
package com.qualevik.sdk.crypto.ados;

import com.qualevik.sdk.crypto.ados.impl.Cdem1Encryptor;

import java.security.NoSuchAlgorithmException;

public class EncryptorFactory {

    public static Encryptor getEncryptor(String algorithmId) throws NoSuchAlgorithmException {
        switch (algorithmId) {
            case "CDEM1":
                return new Cdem1Encryptor();
            default:
                throw new NoSuchAlgorithmException("Unrecognized algorithm ID: " + algorithmId);
        }
    }

}
