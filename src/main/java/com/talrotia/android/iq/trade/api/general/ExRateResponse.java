/*
 * Wraps the ExchangeRates object parsed from the "exRate" key. The setter lets callers replace it
 * after parsing, and the getter returns null if the key was absent.
 */
package com.talrotia.android.iq.trade.api.general;

import com.talrotia.android.iq.trade.api.GatewayResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.session.ExchangeRates;

public class ExRateResponse extends GatewayResponse {

    @Expose
    @SerializedName("exRate")
    private ExchangeRates exRate;

    public ExchangeRates getExRate() {
        return exRate;
    }

    public void setExRate(ExchangeRates exRate) {
        this.exRate = exRate;
    }
}
