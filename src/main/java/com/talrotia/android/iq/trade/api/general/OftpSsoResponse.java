/*
 * Carries the access token returned under "accessToken"; getAccessToken gives null when the
 * gateway omits it.
 */
package com.talrotia.android.iq.trade.api.general;

import com.talrotia.android.iq.trade.api.GatewayResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OftpSsoResponse extends GatewayResponse {
    @Expose
    @SerializedName("accessToken")
    private String accessToken;


    public String getAccessToken() {
        return accessToken;
    }
}
