package app.scheduler;

import app.coroutines.internal.TaskQueue;

/**
 * Only passes false to the TaskQueue constructor. It adds no behaviour of its own.
 */
public final class ThreadPoolDispatcher extends TaskQueue {
   public ThreadPoolDispatcher() {
      super(false);
   }
}
