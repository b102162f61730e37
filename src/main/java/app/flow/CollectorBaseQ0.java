package app.flow;

/**
 * Empty abstract base that implements FlowCollector and leaves emit to subclasses.
 */
public abstract class CollectorBaseQ0
implements FlowCollector {
}
