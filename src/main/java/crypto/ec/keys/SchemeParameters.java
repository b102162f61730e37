package crypto.ec.keys;

/**
 * The parameter set a key belongs to; n is the size its encodings are split on.
 */
public class SchemeParameters implements SizedParameters {

    private final int n;

    public SchemeParameters(int n) {
        this.n = n;
    }

    public int getN() {
        return n;
    }
}
