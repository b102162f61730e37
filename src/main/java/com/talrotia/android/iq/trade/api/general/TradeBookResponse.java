/*
 * Parses the "trades" JSON array into a list of PortfolioGridAdapter elements exposed as
 * getTradeStatusList, which returns null when the key is absent.
 */
package com.talrotia.android.iq.trade.api.general;

import com.talrotia.android.iq.trade.api.GatewayResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.session.PortfolioGridAdapter;

import java.util.List;

public class TradeBookResponse extends GatewayResponse {
    @Expose
    @SerializedName("trades")
    private List<PortfolioGridAdapter> tradeStatusList = null;

    public List<PortfolioGridAdapter> getTradeStatusList() {
        return tradeStatusList;
    }
}
