/*
 * Supplies raw entropy bytes and reports their size.
 */
package app.entropy;

public interface EntropySource {
   int entropySize();

   byte[] getEntropy();
}
