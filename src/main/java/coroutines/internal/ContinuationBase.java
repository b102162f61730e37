/*
 * An abstract Flow base with no members, so subclasses must supply Flow's methods.
 */
package coroutines.internal;

import app.flow.Flow;

public abstract class ContinuationBase implements Flow {
}
