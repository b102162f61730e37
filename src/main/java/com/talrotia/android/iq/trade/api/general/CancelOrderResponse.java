/*
 * Cancel-order result that adds the exchange id and original order id from the gateway JSON to the
 * common GatewayResponse fields; each getter returns null when its key is absent.
 */
package com.talrotia.android.iq.trade.api.general;

import com.talrotia.android.iq.trade.api.GatewayResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CancelOrderResponse extends GatewayResponse {
    @Expose
    @SerializedName("exchangeId")
    private String exchangeId;

    @Expose
    @SerializedName("origOrderId")
    private String origOrderId;

    public String getExchangeId() {
        return exchangeId;
    }

    public String getOrigOrderId() {
        return origOrderId;
    }
}
