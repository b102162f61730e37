/*
 * Wraps a Runnable as a Task, so its context's afterTask runs once after the block.
 */
package app.scheduler;

import app.coroutines.DebugStrings;

public final class RunnableTask extends Task {
   public final Runnable runnable;

   public RunnableTask(Runnable runnable, long submitTime, TaskContext taskContext) {
      super(submitTime, taskContext);
      this.runnable = runnable;
   }

   @Override
   public void run() {
      boolean failed = false;

      // If run() throws, the finally block calls afterTask and the exception skips the later call.
      // On normal return, failed is false and only the call after the try runs.
      try {
         failed = true;
         this.runnable.run();
         failed = false;
      } finally {
         if (failed) {
            this.taskContext.afterTask();
         }
      }

      this.taskContext.afterTask();
   }

   @Override
   public String toString() {
      return "Task[" + DebugStrings.getClassSimpleName(this.runnable) + '@' + DebugStrings.getHexAddress(this.runnable) + ", " + this.submitTime + ", " + this.taskContext + ']';
   }
}
