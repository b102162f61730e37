/*
 * Holds a private key decoded from 4n bytes, with n taken from the scheme parameters: two secret
 * blocks followed by two public blocks, each copied out of the input. getEncoded joins all four
 * back in that order. getPublicKey returns the last 2n bytes, in the layout PublicKeyParameters
 * accepts.
 */
package crypto.ec.keys;

import org.bouncycastle.util.Arrays;

public class PrivateKeyParameters extends AsymmetricKeyParameters {

    final SecretPair secretPair;

    /* package */
    final PublicPair publicPair;

    public PrivateKeyParameters(SchemeParameters parameters, byte[] raw) {
        super(true, parameters);

        final int n = parameters.getN();
        // With n = 32 the input must be 128 bytes: the secret halves at 0-31 and 32-63, and the
        // public halves at 64-95 and 96-127.
        if (raw.length != 4 * n) {
            throw new IllegalArgumentException("private key encoding does not match parameters");
        }

        secretPair = new SecretPair(
                Arrays.copyOfRange(raw, 0, n),
                Arrays.copyOfRange(raw, n, 2 * n));
        publicPair = new PublicPair(Arrays.copyOfRange(raw, 2 * n, 3 * n), Arrays.copyOfRange(raw, 3 * n, 4 * n));
    }

    public byte[] getEncoded() {
        return Arrays.concatenate(new byte[][]{secretPair.first, secretPair.second, publicPair.first, publicPair.second});
    }

    public byte[] getPublicKey() {
        return Arrays.concatenate(publicPair.first, publicPair.second);
    }
}
