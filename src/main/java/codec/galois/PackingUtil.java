package codec.galois;

/**
 * Helper class for reading and writing little-endian values and reversing bits.
 */
abstract class PackingUtil {

    /**
     * Reverses the bit order of all 16 bits, then shifts right so the reversed low bits sit at the
     * bottom.
     */
    static short reverseBitsShifted(short value, int shift) {
        // byte swap
        value = (short) ((value & 0xff00) >> 8 | (value & 0xff) << 8);
        // nibble swap
        value = (short) ((value & 0xF0F0) >> 4 | (value & 0x0F0F) << 4);
        // 2-bit segments
        value = (short) ((value & 0xCCCC) >> 2 | (value & 0x3333) << 2);
        // 1-bit segments
        value = (short) ((value & 0xAAAA) >> 1 | (value & 0x5555) << 1);
        // Apply the shift
        value = (short) (shift == 12 ? ((value & 0xFFFF) >>> 4) : ((value & 0xFFFF) >>> 3));
        return value;
    }

    /**
     * Unpacks a 32 bit value from the byte array starting at the given index
     *
     * @return A 32 bit value from the byte array starting at the given index
     */
    static int readIntLE(byte[] p, int index) {
        return org.bouncycastle.util.Pack.littleEndianToInt(p, index);
    }

    /**
     * Unpacks a 64 bit value from the byte array starting at the given index
     *
     * @return A 64 bit value from the byte array starting at the given index
     */
    static long readLongLE(byte[] p, int index) {
        return org.bouncycastle.util.Pack.littleEndianToLong(p, index);
    }

    /**
     * Unpacks a 16 bit value from the byte array starting at the given index, masks the result with the provided bit mask.
     *
     * @return A 16 bit value from the byte array starting at the given index, masked.
     */
    static short readShortMasked(byte[] p, int index, int mask) {
        // The mask is applied to the 16-bit value before the cast back to short.
        return (short) (org.bouncycastle.util.Pack.littleEndianToShort(p, index) & mask);
    }

    /**
     * Writes a 64 bit value to an array at the given index.
     *
     * @param p     The byte array.
     * @param i     The index of the data in the array.
     * @param value The value.
     */
    static void writeLongLE(byte[] p, int i, long value) {
        // Writes p[i] to p[i+7], least significant byte first. If i+7 is past the end, the lower
        // bytes are already written when ArrayIndexOutOfBoundsException is thrown.
        p[i] = (byte) (value & 0xff);
        p[i + 1] = (byte) ((value >> 8) & 0xff);
        p[i + 2] = (byte) ((value >> 16) & 0xff);
        p[i + 3] = (byte) ((value >> 24) & 0xff);
        p[i + 4] = (byte) ((value >> 32) & 0xff);
        p[i + 5] = (byte) ((value >> 40) & 0xff);
        p[i + 6] = (byte) ((value >> 48) & 0xff);
        p[i + 7] = (byte) ((value >> 56) & 0xff);
    }
}
