/*
 * Binds a reply holding a nested object with two lists, a top-level list and two strings, all
 * through Gson. Because the lists are List<Object>, Gson fills them with maps, lists, strings,
 * Booleans and Doubles rather than typed rows, so a JSON 5 inside them comes back as the Double
 * 5.0.
 */
package com.talrotia.android.iq.trade.api.unused;

import com.talrotia.android.iq.trade.api.GatewayResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DashboardResponse extends GatewayResponse {

    // Dashboard
    @SerializedName("ccyOnlyList")
    @Expose
    private CcyOnlySummary ccyOnlyList;
    @SerializedName("combineList")
    @Expose
    private List<Object> combineList = null;
    /**
     * Unlike numbers inside the lists, this keeps the exact JSON text, so 1.50 is stored as
     * "1.50".
     */
    @SerializedName("netAssetValue")
    @Expose
    private String netAssetValue;
    @SerializedName("netAssetccy")
    @Expose
    private String netAssetccy;

    public CcyOnlySummary getCcyOnlyList() {
        return ccyOnlyList;
    }

    public List<Object> getCombineList() {
        return combineList;
    }

    public String getNetAssetValue() {
        return netAssetValue;
    }

    public String getNetAssetccy() {
        return netAssetccy;
    }

    public void setCcyOnlyList(CcyOnlySummary ccyOnlyList) {
        this.ccyOnlyList = ccyOnlyList;
    }

    public void setCombineList(List<Object> combineList) {
        this.combineList = combineList;
    }

    public void setNetAssetValue(String netAssetValue) {
        this.netAssetValue = netAssetValue;
    }

    public void setNetAssetccy(String netAssetccy) {
        this.netAssetccy = netAssetccy;
    }

    /**
     * Static, so it can be constructed without an enclosing DashboardResponse; its two lists have
     * no accessors and are reached only by reflection.
     */
    public static class CcyOnlySummary {

        @SerializedName("ledgerCashBalList")
        @Expose
        private List<Object> ledgerCashBalList = null;
        @SerializedName("stockMarketValueList")
        @Expose
        private List<Object> stockMarketValueList = null;

    }
}
