/*
 * Three shared Symbol instances labelled by name, each a separate marker value.
 */
package coroutines.internal;

import kotlinx.coroutines.internal.Symbol;

public abstract class SentinelValues {
    public static final Symbol nullValue           = new Symbol("NULL");
    public static final Symbol uninitializedValue  = new Symbol("UNINITIALIZED");
    public static final Symbol doneValue           = new Symbol("DONE");
}
