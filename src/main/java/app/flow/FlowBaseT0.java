package app.flow;

/**
 * Empty abstract base that implements Flow; subclasses must supply collect.
 */
public abstract class FlowBaseT0
implements Flow {
}
