/*
 * An abstract hook that applies one ApiOverridingInstruction within an Android Context.
 */
package com.talrotia.debug.runtime_data_transfer_tools.actions.api_override;

import android.content.Context;

public abstract class RennoNexHandler {
    public abstract void apply(Context context, ApiOverridingInstruction instruction);
}
