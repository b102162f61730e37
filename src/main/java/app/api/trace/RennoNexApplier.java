/*
 * Applies API override instructions once, at construction, through the manager singleton's
 * overrider, and only when tracing is enabled.
 */
package app.api.trace;

import app.rennonex.RennoNexManager;

import com.talrotia.debug.runtime_data_transfer_tools.actions.api_override.ApiOverridingInstruction;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Stream;

public class RennoNexApplier extends TaggedTrace {

    private final List overrides = new ArrayList();
    public RennoNexApplier(boolean enabled, ApiOverridingInstruction... overrides){
        super(enabled);
        applyOverrides(overrides);
    }

    private void applyOverrides(ApiOverridingInstruction... overriding){
        // super(enabled) has already set the flag, so a disabled instance applies nothing.
        if (!enabled) return;

        Iterator i = Stream.of( (Object[]) overriding).iterator();
        while(i.hasNext()){
            // Instructions are applied in argument order, each with null as the first argument; an
            // empty argument list applies none.
            RennoNexManager.getInstance().getApiOverrider().apply(null,(ApiOverridingInstruction) i.next());
        }
    }
}
