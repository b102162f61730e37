/*
 * Carries a Throwable next to a CoroutineContext that it wraps.
 */
package coroutines.internal;

import kotlin.jvm.functions.Function2;

import kotlin.coroutines.CoroutineContext;

/**
 * All four CoroutineContext operations forward to the wrapped context, so lookups and folds see
 * only its elements and never the exception.
 */
public final class ExceptionContext implements CoroutineContext {
    private final CoroutineContext context;
    public final Throwable exception;

    @Override
    public <E extends CoroutineContext.Element> E get(CoroutineContext.Key<E> type)
    {
        return context.get(type);
    }

    public ExceptionContext(Throwable exception, CoroutineContext context)
    {
        this.exception = exception;
        this.context   = context;
    }

    @Override
    public <R> R fold(R initial, Function2<? super R, ? super CoroutineContext.Element, ? extends R> operation)
    {
        return context.fold(initial, operation);
    }

    @Override
    public CoroutineContext minusKey(CoroutineContext.Key<?> type)
    {
        return context.minusKey(type);
    }

    /**
     * This returns the wrapped context's sum, which is not an ExceptionContext, so the public
     * exception field is not on the result.
     */
    @Override
    public CoroutineContext plus(CoroutineContext context)
    {
        return this.context.plus(context);
    }
}
