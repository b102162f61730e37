package app.flow;

/**
 * Empty abstract base that implements Flow; subclasses must supply collect.
 */
public abstract class FlowBaseO0
implements Flow {
}
