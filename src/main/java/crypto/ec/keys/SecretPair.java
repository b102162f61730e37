package crypto.ec.keys;

/**
 * The two secret n-byte halves of a private key.
 */
class SecretPair {

    final byte[] first;
    final byte[] second;

    SecretPair(byte[] first, byte[] second) {
        this.first = first;
        this.second = second;
    }
}
