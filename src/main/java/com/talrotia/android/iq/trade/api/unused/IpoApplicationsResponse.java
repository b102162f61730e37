/*
 * Binds one JSON key, appList, as an untyped List<Object>: entries arrive as Gson maps or plain
 * values and must be read by key and cast, and a missing key leaves the list null.
 */
package com.talrotia.android.iq.trade.api.unused;

import com.talrotia.android.iq.trade.api.GatewayResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IpoApplicationsResponse extends GatewayResponse {

    // IpoApplications
    @SerializedName("appList")
    @Expose
    private List<Object> appList = null;

    public List<Object> getAppList() {
        return appList;
    }

    public void setAppList(List<Object> appList) {
        this.appList = appList;
    }
}
