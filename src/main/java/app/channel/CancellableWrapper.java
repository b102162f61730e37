package app.channel;

import app.internal.ResumeContext;

import app.coroutines.CancelHandler;

/**
 * Adapts a continuation to CancelHandler so it can be registered where a handler is expected.
 */
final class CancellableWrapper implements CancelHandler {

    public final app.coroutines.CancellableContinuation delegate;

    public CancellableWrapper(app.coroutines.CancellableContinuation continuation) {

        this.delegate = continuation;
    }


    @Override
    public void invokeOnCancellation(ResumeContext _cause, int _segment) {
        // Passes the cause and segment on unchanged.
        delegate.invokeOnCancellation(_cause, _segment);
    }

}
