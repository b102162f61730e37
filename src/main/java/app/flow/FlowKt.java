package app.flow;

import app.continuation.Continuation;
import kotlin.Unit;

/**
 * Forwards to FlowEmitter and FlowGuard. FlowEmitter.emitAll calls back into ensureActive here
 * before it collects, then returns either the suspension marker or Unit.
 */
public abstract class FlowKt {
    
	public static final <T> Object emitAll(FlowCollector collector, Flow flow, Continuation<? super Unit> completion) {
        return FlowEmitter.emitAll(collector, flow, completion);
    }

    public static final void ensureActive(FlowCollector collector) {
    	FlowGuard.ensureActive(collector);
    }
}
