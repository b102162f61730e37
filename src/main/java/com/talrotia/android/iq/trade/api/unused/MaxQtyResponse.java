package com.talrotia.android.iq.trade.api.unused;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.talrotia.android.iq.trade.api.GatewayResponse;

/**
 * The largest quantity the account can order under the given price and order type.
 */
public class MaxQtyResponse extends GatewayResponse {

    @Expose
    @SerializedName("quantity")
    private String quantity;

    public String getQuantity() {
        return quantity;
    }
}
