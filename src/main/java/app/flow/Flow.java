package app.flow;

import app.continuation.Continuation;

/**
 * A source that delivers its values to a given collector under a continuation.
 */
public interface Flow {
    public Object collect(FlowCollector collector, Continuation continuation);
}
