package app.scheduler;

/**
 * Time source backed by System.nanoTime, shared as one instance.
 */
public final class SystemTimeSource extends TimeSource {
   public static final SystemTimeSource instance = new SystemTimeSource();

   private SystemTimeSource() {
   }

   @Override
   public long nanoTime() {
      return System.nanoTime();
   }
}
