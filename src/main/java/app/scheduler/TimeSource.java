package app.scheduler;

/**
 * Abstract nanosecond clock, swappable for other time sources.
 */
public abstract class TimeSource {
   public abstract long nanoTime();
}
