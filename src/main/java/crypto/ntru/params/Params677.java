/*
 * Fixes an NtruParameters set with constructor arguments 677, 11, 32, 32 and 32.
 */
package crypto.ntru.params;

public class Params677 extends NtruParameters {

    public Params677() {
        super(677, 11, 32, 32, 32);
    }
}
