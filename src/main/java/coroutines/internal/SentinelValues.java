package coroutines.internal;

import coroutinecore.NamedSymbol;

/**
 * Each marker is a single shared instance held in a static final field.
 */
public abstract class SentinelValues {
    public static final NamedSymbol nullValue           = new NamedSymbol("NULL");
    public static final NamedSymbol uninitializedValue  = new NamedSymbol("UNINITIALIZED");
    public static final NamedSymbol doneValue           = new NamedSymbol("DONE");
}
