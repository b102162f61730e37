/*
 * Wraps the PortfolioPosition list parsed from "portfolios". The getter returns null when the key
 * is missing, and setPortfolios lets callers substitute a list after parsing.
 */
package com.talrotia.android.iq.trade.api.general;

import com.talrotia.android.iq.trade.api.GatewayResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.session.PortfolioPosition;

import java.util.List;

public class PortfolioResponse extends GatewayResponse {
    @Expose
    @SerializedName("portfolios")
    private List<PortfolioPosition> portfolios = null;

    public List<PortfolioPosition> getPortfolios() {
        return portfolios;
    }

    public void setPortfolios(List<PortfolioPosition> portfolios) {
        this.portfolios = portfolios;
    }
}
