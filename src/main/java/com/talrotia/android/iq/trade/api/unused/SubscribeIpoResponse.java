/*
 * Holds the reply to an IPO subscription as two string reference fields added to GatewayResponse.
 * Gson fills them from the keys appDetailRefID and appRefID, and the accessors only read and write
 * them; a missing key leaves its field null.
 */
package com.talrotia.android.iq.trade.api.unused;

import com.talrotia.android.iq.trade.api.GatewayResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubscribeIpoResponse extends GatewayResponse {

    @SerializedName("appDetailRefID")
    @Expose
    private String appDetailRefID;

    @SerializedName("appRefID")
    @Expose
    private String appRefID;

    public String getAppDetailRefID() {
        return appDetailRefID;
    }

    public String getAppRefID() {
        return appRefID;
    }

    public void setAppDetailRefID(String appDetailRefID) {
        this.appDetailRefID = appDetailRefID;
    }

    public void setAppRefID(String appRefID) {
        this.appRefID = appRefID;
    }

}
