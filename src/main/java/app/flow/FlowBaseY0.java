package app.flow;

/**
 * Empty abstract base that implements Flow; subclasses must supply collect.
 */
public abstract class FlowBaseY0
implements Flow {
}
