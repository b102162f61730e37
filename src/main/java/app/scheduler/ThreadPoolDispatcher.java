package app.scheduler;

import kotlinx.coroutines.internal.LockFreeTaskQueue;

/**
 * Only passes false to the LockFreeTaskQueue constructor. It adds no behaviour of its own.
 */
public final class ThreadPoolDispatcher extends LockFreeTaskQueue {
   public ThreadPoolDispatcher() {
      super(false);
   }
}
