package app.scheduler;

/**
 * Task context with a mode fixed at construction. afterTask does nothing.
 */
final class FixedTaskContext implements TaskContext {
   private final int mode;

   public FixedTaskContext(int mode) {
      this.mode = mode;
   }

   @Override
   public void afterTask() {
   }

   @Override
   public int getTaskMode() {
      return this.mode;
   }
}
