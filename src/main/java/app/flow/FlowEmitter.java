package app.flow;

import app.continuation.Continuation;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

abstract class FlowEmitter {

    /**
     * Hands the collector to the flow, so every value the flow produces goes to that collector.
     */
    public static final <T> Object emitAll(FlowCollector collector, Flow flow, Continuation<? super Unit> completion) {
        // The check runs before collection starts, so it must stay ahead of collect.
        FlowKt.ensureActive(collector);
        // The completion continuation is passed straight through, so resumption goes to the
        // caller.
        Object object = flow.collect(collector, completion);
        // A suspended collection passes the marker through; otherwise the result is unit.
        return object == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? object : Unit.INSTANCE;
    }
}
