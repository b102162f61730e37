package com.talrotia.android.iq.helper.debug;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * One action of a debug option: a key that a debug broadcast names, and what to do with the
 * broadcast's data when it arrives.
 */
public class DebugAction {

    public interface DebugActionKey {
        @NonNull
        String getKey();
    }

    public interface Handler {
        void onAction(@NonNull Context context, String data);
    }

    @NonNull
    private final DebugActionKey key;
    @NonNull
    private final Handler handler;

    public DebugAction(@NonNull DebugActionKey key, @NonNull Handler handler) {
        this.key = key;
        this.handler = handler;
    }

    @NonNull
    public String getKey() {
        return key.getKey();
    }

    public void perform(@NonNull Context context, String data) {
        handler.onAction(context, data);
    }
}
