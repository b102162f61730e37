/*
 * Holds a message's sequence number and nonce. The checking constructor limits sequence to 0–255
 * and nonce length to 8–255, so each fits the one-byte fields that SecureMessageData writes.
 */
package com.qualevik.sdk.crypto.ados;

import android.support.annotation.NonNull;

public class BasicEncryptionParams implements EncryptionParams {

    private int sequence;
    private byte[] nonce;

    /**
     * The no-argument constructor skips all checks, leaving sequence 0 and nonce null.
     */
    public BasicEncryptionParams() {}

    public byte[] getNonce() {
        return nonce;
    }

    public int getSequence() {
        return sequence;
    }

    public BasicEncryptionParams(int sequence, @NonNull byte[] nonce) {
        if (sequence < 0 || sequence > 255) {
            throw new IllegalArgumentException("Illegal sequence value. Valid range: 0-255. Supplied value: " + sequence);
        }
        if (nonce.length < 8 || nonce.length > 255) {
            throw new IllegalArgumentException("Illegal nonce length. Valid range: 8-255. Length of supplied nonce: " + nonce.length);
        }

        this.sequence = sequence;
        this.nonce = nonce;
    }
}
