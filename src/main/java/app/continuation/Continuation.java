/*
 * Callback type that exposes a coroutine context and resumes with a passed value.
 */
package app.continuation;

import kotlin.coroutines.CoroutineContext;

public interface Continuation<T> {
    CoroutineContext getContext();
    void resumeWith(Object value);
}
