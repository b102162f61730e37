package com.talrotia.library.external.utils.debug.options;

/**
 * A debug option that only switches a debug behaviour on or off.
 */
public class DebugSwitch extends DebugOption {
    public DebugSwitch(boolean enabled) {
        super(enabled);
    }
}
