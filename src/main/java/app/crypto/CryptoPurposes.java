/*
 * Maps an encrypt flag to a Bouncy Castle service purpose: true gives encryption, false gives
 * decryption.
 */
package app.crypto;

import org.bouncycastle.crypto.CryptoServicePurpose;

abstract class CryptoPurposes {

    static CryptoServicePurpose purposeOf(boolean encrypt) {
        return encrypt ? CryptoServicePurpose.ENCRYPTION : CryptoServicePurpose.DECRYPTION;
    }
}
