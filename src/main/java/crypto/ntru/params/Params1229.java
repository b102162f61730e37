/*
 * Fixes an NtruParameters set with constructor arguments 1229, 12, 32, 32 and 32.
 */
package crypto.ntru.params;

public class Params1229 extends NtruParameters {

    public Params1229() {
        super(1229, 12, 32, 32, 32);
    }
}
