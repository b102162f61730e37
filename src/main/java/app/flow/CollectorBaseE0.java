package app.flow;

/**
 * Empty abstract base that implements FlowCollector and leaves emit to subclasses.
 */
public abstract class CollectorBaseE0
implements FlowCollector {
}
