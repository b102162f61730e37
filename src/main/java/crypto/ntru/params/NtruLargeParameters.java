package crypto.ntru.params;

/**
 * An NTRU-HRSS parameter set (the larger moduli); its values mean the same as in NtruParameters.
 */
public abstract class NtruLargeParameters extends NtruParameters {

    protected NtruLargeParameters(int n, int logQ, int seedBytes, int prfKeyBytes, int sharedKeyBytes) {
        super(n, logQ, seedBytes, prfKeyBytes, sharedKeyBytes);
    }
}
