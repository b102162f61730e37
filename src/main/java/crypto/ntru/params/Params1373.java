/*
 * Fixes an NtruLargeParameters set with constructor arguments 1373, 14, 32, 32 and 32.
 */
package crypto.ntru.params;

public class Params1373 extends NtruLargeParameters {

    public Params1373() {
        super(1373, 14, 32, 32, 32);
    }
}
