/*
 * Package-private interface for parameter types that report their size n through getN.
 */
package crypto.ec.keys;

interface SizedParameters {
    int getN();
}
