package app.bytes;

/**
 * Reads little-endian integers from byte arrays with shifting and masking operations.
 */
abstract class LittleEndian {

    /**
     * Reads bytes offset..offset+3; the last byte goes in the top bits, so bytes {0x01,0,0,0x80}
     * give 0x80000001, a negative int. Masking with 0xff keeps sign extension out of the lower
     * bytes.
     */
    static int readIntLE(final byte[] buff, int offset) {
        final int b0 = buff[offset + 0] & 0xff;
        final int b1 = buff[offset + 1] & 0xff;
        final int b2 = buff[offset + 2] & 0xff;
        final int b3 = buff[offset + 3] & 0xff;
        return (b0) | (b1<<8) | (b2<<16) | (b3<<24);
    }

    /**
     * @param src            the source byte array to read bytes from
     * @param inOff          the offset in the source byte array to start reading bytes from
     * @param dst            the target integers array
     * @param outOff         the offset in the target integers array
     * @param numIntsToRead  the number of 4 bytes integers to read; so in fact (numIntsToRead * 4) source bytes get read
     */
    static void readIntsLE(
            final byte[] src, final int inOff,
            final int[] dst, final int outOff,
            final int numIntsToRead) {
        // Needs src.length at least inOff + 4*numIntsToRead and room in dst, or it throws part-way
        // with earlier ints already written.
        for (int i = 0; i < numIntsToRead; ++i) {
            dst[outOff + i] = readIntLE(src, inOff + (i * 4));
        }
    }
}
