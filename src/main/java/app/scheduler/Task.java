package app.scheduler;

/**
 * Runnable with a mutable submit time and task context. Without arguments it starts at time 0 with
 * the non-blocking context.
 */
public abstract class Task implements Runnable {
   public long submitTime;
   public TaskContext taskContext;

   public Task(long submitTime, TaskContext taskContext) {
      this.submitTime = submitTime;
      this.taskContext = taskContext;
   }

   public Task() {
      this(0L, TaskConstants.NONBLOCKING_CONTEXT);
   }
}
