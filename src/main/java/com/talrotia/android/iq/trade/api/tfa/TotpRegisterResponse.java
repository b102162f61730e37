/*
 * Gson-mapped gateway response that adds a single String, mobileSecurityKey, read from the JSON
 * key of the same name and null when that key is absent.
 */
package com.talrotia.android.iq.trade.api.tfa;

import com.talrotia.android.iq.trade.api.GatewayResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TotpRegisterResponse extends GatewayResponse {

    public String getMobileSecurityKey() {
        return mobileSecurityKey;
    }

    @SerializedName("mobileSecurityKey")
    @Expose
    private String mobileSecurityKey;

}
