/*
 * Fixes an NtruParameters set with constructor arguments 821, 12, 32, 32 and 32.
 */
package crypto.ntru.params;

public class Params821 extends NtruParameters {

    public Params821() {
        super(821, 12, 32, 32, 32);
    }
}
