/*
 * Converts a secure message to and from one byte array laid out as nonce length (one byte), nonce,
 * sequence (one byte), then content to the end. One constructor parses that layout; the other
 * wraps existing parts; getEncoded writes the same layout back.
 */
package com.qualevik.sdk.crypto.ados;

import android.support.annotation.NonNull;

public class SecureMessageData implements EncodedData {

    private byte[] content;
    private BasicEncryptionParams encryptionParams;

    public SecureMessageData(@NonNull byte[] encoded) {
        //The length field
        int next = 0;
        // Length and sequence bytes are masked with 0xFF so values 128–255 read as positive.
        // Example: an 8-byte nonce and 16 content bytes make a 26-byte message, and content starts
        // at offset 10.
        int nonceLength = encoded[next++] & 0xFF;

        byte[] nonce = new byte[nonceLength];
        System.arraycopy(encoded, next, nonce, 0, nonce.length);
        next += nonce.length;

        int sequence = encoded[next++] & 0xFF;

        int contentLength = encoded.length - next;
        this.content = new byte[contentLength];
        System.arraycopy(encoded, next, content, 0, content.length);

        // Building the params re-checks the ranges, so a decoded nonce shorter than 8 bytes throws
        // IllegalArgumentException.
        this.encryptionParams = new BasicEncryptionParams(sequence, nonce);
    }

    public byte[] getContent() {
        return content;
    }

    public byte[] getEncoded() {
        byte[] result = new byte[encryptionParams.getNonce().length + 1 + 1 + content.length];

        int next = 0;

        //Nonce length
        result[next++] = (byte)encryptionParams.getNonce().length;

        //Nonce
        System.arraycopy(encryptionParams.getNonce(), 0, result, next, encryptionParams.getNonce().length);
        next += encryptionParams.getNonce().length;

        //Sequence number
        byte[] sequenceArr = new byte[1];
        sequenceArr[0] = (byte) (encryptionParams.getSequence() & 0xFF);
        result[next++] = sequenceArr[0];

        //Content
        System.arraycopy(content, 0, result, next, content.length);
        return result;
    }

    public BasicEncryptionParams getEncryptionParams() {
        return encryptionParams;
    }


    public SecureMessageData(@NonNull byte[] content, @NonNull BasicEncryptionParams encryptionParams) {
        this.content = content;
        this.encryptionParams = encryptionParams;

    }

}
