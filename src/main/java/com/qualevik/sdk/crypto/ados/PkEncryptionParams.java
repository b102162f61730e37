package com.qualevik.sdk.crypto.ados;

import android.support.annotation.NonNull;

import java.security.PublicKey;

public class PkEncryptionParams extends BasicEncryptionParams {

    private byte[] iv;

    private PublicKey publicKey;

    /**
     * Sequence and nonce go through the range checks in the superclass; the IV stays null until
     * setIv is called.
     */
    public PkEncryptionParams(int sequence, @NonNull byte[] nonce, @NonNull PublicKey publicKey) {
        super(sequence, nonce);
        this.publicKey = publicKey;
    }

    /**
     * The IV used to encrypt the data.
     *
     * @return The encryption IV.
     */
    public byte[] getIv() {
        return iv;
    }

    public PublicKey getPublicKey() {
        return publicKey;
    }

    /**
     * The IV used to encrypt the data.
     *
     * @param iv The encryption IV.
     */
    public void setIv(byte[] iv) {
        this.iv = iv;
    }


    /**
     * This path leaves sequence at 0 and nonce null, skipping the range checks of the other
     * constructor.
     */
    public PkEncryptionParams(@NonNull PublicKey publicKey) {
        this.publicKey = publicKey;
    }
}
