/*
 * Creates an entropy source for a requested size.
 */
package app.entropy;

public interface EntropySourceProvider {
   EntropySource get(int size);
}
