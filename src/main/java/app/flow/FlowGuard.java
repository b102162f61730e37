package app.flow;

/**
 * Holds the activity check that FlowKt forwards to.
 */
abstract class FlowGuard {

    // No check is performed.
    public static final void ensureActive(FlowCollector collector) {
    }
}
