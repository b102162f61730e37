/*
 * Holds a public key decoded from exactly 2n bytes, with n from the scheme parameters, as two
 * copied n-byte halves. getEncoded joins them back in order, so it returns bytes equal to the
 * input.
 */
package crypto.ec.keys;

import org.bouncycastle.util.Arrays;

public class PublicKeyParameters extends AsymmetricKeyParameters {

    private final PublicPair publicPoint;

    public PublicKeyParameters(SchemeParameters parameters, byte[] raw) {
        super(false, parameters);

        final int n = parameters.getN();
        if (raw.length != 2 * n) {
            throw new IllegalArgumentException("public key encoding does not match parameters");
        }

        publicPoint = new PublicPair(
                Arrays.copyOfRange(raw, 0, n),
                Arrays.copyOfRange(raw, n, 2 * n));
    }

    public byte[] getEncoded() {
        return Arrays.concatenate(publicPoint.first, publicPoint.second);
    }
}
