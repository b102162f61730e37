/*
 * Reads two keys of a JSON reply into strings through Gson, with setters for filling an instance
 * by hand. Both stay raw text: a JSON 12.50 is kept as "12.50", and a missing key leaves null,
 * which new BigDecimal would reject with a NullPointerException.
 */
package com.talrotia.android.iq.trade.api.unused;

import com.talrotia.android.iq.trade.api.GatewayResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IpoChargesDetailsResponse extends GatewayResponse {

    // IpoChargesDetails
    @SerializedName("amount")
    @Expose
    private String amount;
    @SerializedName("waive")
    @Expose
    private String waive;

    public String getAmount() {
        return amount;
    }

    public String getWaive() {
        return waive;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setWaive(String waive) {
        this.waive = waive;
    }
}
