/*
 * Declares inversion and multiplication of 16-bit field elements for subclasses to implement.
 */
package codec.galois;

/**
 * Galois field arithmetic.
 */
abstract class GaloisField {
    protected abstract short gf_inv(short input);

    protected abstract short gf_mul(short in0, short in1);
}
