/*
 * Fixes an NtruParameters set with constructor arguments 509, 11, 32, 32 and 32.
 */
package crypto.ntru.params;

public class Params509 extends NtruParameters {

    public Params509() {
        super(509, 11, 32, 32, 32);
    }
}
