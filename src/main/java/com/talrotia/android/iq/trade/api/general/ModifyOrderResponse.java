/*
 * Result of modifying an order: Gson fills the ccAvailable string, consideration amount, exchange
 * rate, exchange id and original order id. The numeric fields are boxed Doubles, so a missing key
 * leaves null, and unboxing that into a double throws a NullPointerException.
 */
package com.talrotia.android.iq.trade.api.general;

import com.talrotia.android.iq.trade.api.GatewayResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ModifyOrderResponse extends GatewayResponse {

    @Expose
    @SerializedName("ccAvailable")
    private String ccAvailable;

    @Expose
    @SerializedName("considerationAmount")
    private Double considerationAmount;

    @Expose
    @SerializedName("exRate")
    private Double exRate;

    @Expose
    @SerializedName("exchangeId")
    private String exchangeId;

    @Expose
    @SerializedName("origOrderId")
    private String origOrderId;

    public String getCcAvailable() {
        return ccAvailable;
    }

    public Double getConsiderationAmount() {
        return considerationAmount;
    }

    public Double getExRate() {
        return exRate;
    }

    public String getExchangeId() {
        return exchangeId;
    }

    public String getOrigOrderId() {
        return origOrderId;
    }
}
