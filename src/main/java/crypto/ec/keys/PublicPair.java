package crypto.ec.keys;

/**
 * The two public n-byte halves of a key.
 */
class PublicPair {

    final byte[] first;
    final byte[] second;

    PublicPair(byte[] first, byte[] second) {
        this.first = first;
        this.second = second;
    }
}
