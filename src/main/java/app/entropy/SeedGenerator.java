/*
 * Builds a seed of the requested length from one or more reads of an EntropySource.
 */
package app.entropy;

public abstract class SeedGenerator {
   public static byte[] generateSeed(EntropySource source, int length) {
      byte[] seed = new byte[length];
      int step;
      // entropySize is compared with length * 8, so it is counted in bits. One read is enough when
      // it covers the whole seed, and only its first length bytes are used.
      if (length * 8 <= source.entropySize()) {
         System.arraycopy(source.getEntropy(), 0, seed, 0, length);
      } else {
         // one call gives too few bytes: fill the seed chunk by chunk
         step = source.entropySize() / 8;
         int offset = 0;

         // Example: length 40 and entropySize 256 give a step of 32. The first read fills bytes 0
         // to 31, and the second fills only bytes 32 to 39.
         while(offset < length) {
            byte[] entropy = source.getEntropy();
            if (entropy.length <= length - offset) {
               System.arraycopy(entropy, 0, seed, offset, entropy.length);
            } else {
               System.arraycopy(entropy, 0, seed, offset, length - offset);
            }

            offset += step;
         }
      }

      return seed;
   }
}
