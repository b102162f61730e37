/*
 * Gson-mapped response that adds one list of SecurityInfo entries, read from the JSON key
 * securities, to whatever GatewayResponse holds.
 */
package com.talrotia.android.iq.trade.api.securities;

import com.talrotia.android.iq.trade.api.GatewayResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SecInfoResponse extends GatewayResponse {

    /**
     * Returns the list Gson built, not a copy, or null when the reply had no securities key.
     */
    public List<SecurityInfo> getSecurities() {
        return securities;
    }

    @SerializedName("securities")
    @Expose
    private List<SecurityInfo> securities = null;

}
