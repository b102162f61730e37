package com.talrotia.library.external.utils.debug.options;

import android.support.annotation.NonNull;

import com.talrotia.android.iq.helper.debug.DebugAction;

/**
 * A debug option that is on or off from construction. An option may offer debug actions, which a
 * debug broadcast triggers by their keys; by default it offers none. The tag names the option in
 * debug logs.
 */
public class DebugOption {
    @NonNull
    public final String tag = getClass().getSimpleName();
    private final boolean enabled;

    public DebugOption(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @NonNull
    public DebugAction[] getDebugActions() {
        return new DebugAction[0];
    }
}
