/*
 * Builds a stack frame from a fresh Exception, tagged with CoroutineDebugInfo's simple class name.
 */
package debug;

public final class CoroutineCreationTracer {
    public final StackTraceElement coroutineCreation() {
        return BandwidthIndicator.createStackFrame(new Exception(), CoroutineDebugInfo.class.getSimpleName());
    }
}
