/*
 * Paged trade history: the "trades" array becomes a PortfolioGridAdapter list and "totalPage"
 * becomes a boxed Long page count, which is null rather than zero when the key is missing.
 */
package com.talrotia.android.iq.trade.api.general;

import com.talrotia.android.iq.trade.api.GatewayResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.session.PortfolioGridAdapter;

import java.util.List;

public class TradeHistoryResponse extends GatewayResponse {
    @Expose
    @SerializedName("trades")
    private List<PortfolioGridAdapter> tradeStatusList = null;

    @Expose
    @SerializedName("totalPage")
    private Long totalPage;

    public Long getTotalPage() {
        return totalPage;
    }

    public List<PortfolioGridAdapter> getTradeStatusList() {
        return tradeStatusList;
    }
}
