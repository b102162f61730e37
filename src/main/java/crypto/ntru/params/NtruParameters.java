package crypto.ntru.params;

/**
 * An NTRU parameter set: the polynomial degree n, log2 of the modulus q, and the byte lengths of
 * the key generation seed, the PRF key and the shared key. The HPS sets use it as it is; the HRSS
 * sets extend NtruLargeParameters.
 */
public abstract class NtruParameters {

    protected final int n;
    protected final int logQ;
    protected final int seedBytes;
    protected final int prfKeyBytes;
    protected final int sharedKeyBytes;

    protected NtruParameters(int n, int logQ, int seedBytes, int prfKeyBytes, int sharedKeyBytes) {
        this.n = n;
        this.logQ = logQ;
        this.seedBytes = seedBytes;
        this.prfKeyBytes = prfKeyBytes;
        this.sharedKeyBytes = sharedKeyBytes;
    }
}
