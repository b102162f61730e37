/*
 * Keeps one process-wide RennoNexManager, created on the first getInstance call through a nested
 * holder class, and hands out the RennoNexHandler held in its apiOverrider field.
 */
package app.rennonex;

import com.talrotia.debug.runtime_data_transfer_tools.actions.api_override.RennoNexHandler;

public class RennoNexManager {
    private RennoNexManager() {
    }

    public static RennoNexManager getInstance() {
        return InstanceHolder.get();
    }


    public RennoNexHandler getApiOverrider() {
        return apiOverrider;
    }

    private RennoNexHandler apiOverrider;


    /**
     * The JVM runs this holder's initializer only when get() first touches it, and runs it only
     * once even when several threads make that first call together.
     */
    private abstract static class InstanceHolder {
        private static final RennoNexManager INSTANCE = new RennoNexManager();

        static RennoNexManager get() {
            return INSTANCE;
        }
    }
}
