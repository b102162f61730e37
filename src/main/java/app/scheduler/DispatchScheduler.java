/*
 * Single dispatcher that hands every block to SharedScheduler under the blocking task context.
 * Plain dispatch passes false as the final flag and dispatchYield passes true. limitedParallelism
 * returns this same instance when the request reaches MAX_POOL_SIZE; otherwise it defers to the
 * superclass after checkParallelism runs.
 */
package app.scheduler;

import app.coroutines.Dispatcher;
import app.coroutines.internal.Parallelism;
import kotlin.coroutines.CoroutineContext;

final class DispatchScheduler extends Dispatcher {
   public static final DispatchScheduler instance = new DispatchScheduler();

   private DispatchScheduler() {
   }

   @Override
   public void dispatch(CoroutineContext context, Runnable block) {
      SharedScheduler.INSTANCE.dispatchWithContext$kotlinx_coroutines_core(block, TaskConstants.BLOCKING_CONTEXT, false);
   }

   @Override
   public void dispatchYield(CoroutineContext context, Runnable block) {
      SharedScheduler.INSTANCE.dispatchWithContext$kotlinx_coroutines_core(block, TaskConstants.BLOCKING_CONTEXT, true);
   }

   @Override
   public Dispatcher limitedParallelism(int parallelism) {
      Parallelism.checkParallelism(parallelism);
      return parallelism >= TaskConstants.MAX_POOL_SIZE ? this : super.limitedParallelism(parallelism);
   }
}
