package app.scheduler;

/**
 * Callback after a task runs, plus the task's mode.
 */
public interface TaskContext {
   void afterTask();

   int getTaskMode();
}
