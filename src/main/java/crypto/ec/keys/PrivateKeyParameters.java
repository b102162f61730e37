package crypto.ec.keys;

import util.ArrayUtils;

public class PrivateKeyParameters extends AsymmetricKeyParameters {

    final SecretPair secretPair;

    /* package */
    final PublicPair publicPair;

    /**
     * The encoding must be exactly 4*n bytes: two secret halves, then two public halves, each n
     * bytes. For example, n = 32 needs 128 bytes.
     */
    public PrivateKeyParameters(SchemeParameters parameters, byte[] raw) {
        super(true, parameters);

        final int n = parameters.getN();
        if (raw.length != 4 * n) {
            throw new IllegalArgumentException("private key encoding does not match parameters");
        }

        secretPair = new SecretPair(
                ArrayUtils.copyOfRange(raw, 0, n),
                ArrayUtils.copyOfRange(raw, n, 2 * n));
        publicPair = new PublicPair(ArrayUtils.copyOfRange(raw, 2 * n, 3 * n), ArrayUtils.copyOfRange(raw, 3 * n, 4 * n));
    }

    /**
     * Rebuilds the same 4n-byte layout the constructor splits.
     */
    public byte[] getEncoded() {
        return ArrayUtils.concatenate(new byte[][]{secretPair.first, secretPair.second, publicPair.first, publicPair.second});
    }

    public byte[] getPublicKey() {
        return ArrayUtils.concatenate(publicPair.first, publicPair.second);
    }
}
