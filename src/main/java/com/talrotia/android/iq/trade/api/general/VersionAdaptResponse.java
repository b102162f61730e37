/*
 * Exposes the login id token from the "loginIdToken" key; getLoginIdToken returns null if the
 * gateway leaves it out.
 */
package com.talrotia.android.iq.trade.api.general;

import com.talrotia.android.iq.trade.api.GatewayResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VersionAdaptResponse extends GatewayResponse {
    @Expose
    @SerializedName("loginIdToken")
    private String loginIdToken;

    public String getLoginIdToken() {
        return loginIdToken;
    }
}
