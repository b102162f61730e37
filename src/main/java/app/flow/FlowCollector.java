package app.flow;

import app.continuation.Continuation;
import kotlin.Unit;

/**
 * A receiver that takes each emitted value together with the caller's continuation.
 */
public interface FlowCollector {
    public Object emit(Object value, Continuation<? super Unit> continuation);
}
