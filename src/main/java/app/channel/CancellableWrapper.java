package app.channel;

import kotlinx.coroutines.internal.Segment;

import kotlinx.coroutines.Waiter;

/**
 * Adapts a continuation to Waiter so it can be registered where a handler is expected.
 */
final class CancellableWrapper implements Waiter {

    public final kotlinx.coroutines.CancellableContinuationImpl delegate;

    public CancellableWrapper(kotlinx.coroutines.CancellableContinuationImpl continuation) {

        this.delegate = continuation;
    }


    @Override
    public void invokeOnCancellation(Segment<?> _cause, int _segment) {
        // Passes the cause and segment on unchanged.
        delegate.invokeOnCancellation(_cause, _segment);
    }

}
