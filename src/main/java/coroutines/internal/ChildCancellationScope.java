/*
 * Narrows kotlinx's ScopeCoroutine cancellation rule. A child failing with ChildCancelledException
 * is reported as handled and leaves this scope running. Any other cause cancels the scope itself.
 */
package coroutines.internal;

import kotlinx.coroutines.internal.ScopeCoroutine;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.flow.internal.ChildCancelledException;

final class ChildCancellationScope extends ScopeCoroutine {
    public ChildCancellationScope(CoroutineContext context, Continuation<Object> continuation)
    {
        super(context, continuation);
    }

    @Override
    public boolean childCancelled(Throwable cause)
    {
        if (cause instanceof ChildCancelledException) {
            return true;
        }

        // cancelImpl's own result is returned, so whether the cause counts as handled depends on
        // how the library's cancellation path ends.
        return cancelImpl$kotlinx_coroutines_core(cause);
    }
}
