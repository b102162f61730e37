/*
 * Fixes an NtruLargeParameters set with constructor arguments 701, 13, 32, 32 and 32.
 */
package crypto.ntru.params;

public class Params701 extends NtruLargeParameters {

    public Params701() {
        super(701, 13, 32, 32, 32);
    }
}
