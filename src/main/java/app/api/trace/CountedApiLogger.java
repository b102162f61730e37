/*
 * Adds a numbering counter to tagged tracing; because the counter is static, every instance and
 * subclass shares one sequence, starting at 1.
 */
package app.api.trace;

import java.util.concurrent.atomic.AtomicInteger;

public class CountedApiLogger extends TaggedTrace {

    public CountedApiLogger(boolean enabled){
        super(enabled);
    }
    public CountedApiLogger(boolean enabled, String tag) {
        super(enabled, tag);
    }
    protected static AtomicInteger counter = new AtomicInteger(0);

    public int incrementAndGetCallCount(){
        return counter.incrementAndGet();
    }
}
