/*
 * Gson-mapped gateway response whose only added field, isRegistered, is kept as raw JSON text, so
 * callers compare strings instead of testing a boolean.
 */
package com.talrotia.android.iq.trade.api.tfa;

import com.talrotia.android.iq.trade.api.GatewayResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IsDeviceRegisteredResponse extends GatewayResponse {

    public String getIsRegistered() {
        return isRegistered;
    }

    @SerializedName("isRegistered")
    @Expose
    private String isRegistered;
}
