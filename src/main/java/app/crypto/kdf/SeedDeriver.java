/*
 * Fills a caller's buffer with one digest of prefix, a 32-bit counter, a 16-bit index, a 0xFF byte
 * and suffix. setJ and setQ set index and counter between calls, and the boolean overloads can
 * step index after each digest.
 */
package app.crypto.kdf;

import org.bouncycastle.crypto.Digest;

class SeedDeriver {
    private final Digest digest;
    private final byte[] prefix;
    private final byte[] suffix;
    private int index;
    private int counter;

    public SeedDeriver(byte[] prefix, byte[] suffix, Digest digest) {
        this.prefix = prefix;
        this.suffix = suffix;
        this.digest = digest;
    }

    public void deriveSeed(byte[] target, boolean forceUpdateIndex) {
        deriveSeed(target, forceUpdateIndex, 0);
    }

    public void deriveSeed(byte[] target, boolean forceUpdateIndex, int targetOffset) {
        deriveSeed(target, targetOffset);
        if (forceUpdateIndex) {
            index++;
        }
    }

    public void setJ(int index) {
        this.index = index;
    }

    public void setQ(int counter) {
        this.counter = counter;
    }

    public byte[] deriveSeed(byte[] target, int targetOffset) {

        // Needs digest-size bytes from targetOffset, e.g. a 32-byte digest fits a 40-byte target
        // at offset 8 but throws at offset 9.
        if (target.length - targetOffset < digest.getDigestSize()) {
            throw new IllegalArgumentException("target length is less than digest size.");
        }

        digest.update(prefix, 0, prefix.length);

        // Counter goes in big-endian. For example, counter 1 and index 258 add bytes 00 00 00 01,
        // then 01 02, then FF. Only the low 16 bits of index are hashed.
        digest.update((byte) (counter >>> 24));
        digest.update((byte) (counter >>> 16));
        digest.update((byte) (counter >>> 8));
        digest.update((byte) (counter));

        digest.update((byte) (index >>> 8));
        digest.update((byte) (index));
        digest.update((byte) (0xFF));

        digest.update(suffix, 0, suffix.length);

        digest.doFinal(target, targetOffset);

        return target;
    }
}
