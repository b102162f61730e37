/*
 * A coroutine dispatcher backed by its own CoroutineScheduler, built once from the constructor's
 * pool sizes, idle keep-alive and name. Every dispatch path forwards the block to that scheduler
 * and differs only in the task context and tail flag it passes along.
 */
package app.scheduler

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.scheduling.CoroutineScheduler
import kotlinx.coroutines.scheduling.TaskContext
import kotlin.coroutines.CoroutineContext

abstract class SchedulerDispatcher(
    private val corePoolSize: Int,
    private val maxPoolSize: Int,
    private val idleKeepAliveNanos: Long,
    private val schedulerName: String
) : CoroutineDispatcher() {

    /**
     * Initialized during construction after the constructor properties are assigned, so
     * createScheduler sees their values.
     */
    private var scheduler: CoroutineScheduler = createScheduler()

    private fun createScheduler(): CoroutineScheduler {
        return CoroutineScheduler(
            corePoolSize,
            maxPoolSize,
            idleKeepAliveNanos,
            schedulerName
        )
    }

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        scheduler.dispatch(block)
    }

    internal fun dispatchWithContext(
        block: Runnable,
        context: TaskContext,
        tailDispatch: Boolean
    ) {
        scheduler.dispatch(block, context, tailDispatch)
    }

    // Yielded tasks go to the tail of the queue so other work can run first.
    override fun dispatchYield(context: CoroutineContext, block: Runnable) {
        scheduler.dispatch(block, tailDispatch = true)
    }
}
