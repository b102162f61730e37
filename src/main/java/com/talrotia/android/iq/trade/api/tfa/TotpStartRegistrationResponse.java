/*
 * Carries three read-only String values, each filled by Gson from the JSON key of the same name.
 * otRegCodeExpiryTime stays unparsed text, so any time comparison is the caller's job. Each getter
 * returns null when its key is absent from the reply.
 */
package com.talrotia.android.iq.trade.api.tfa;

import com.talrotia.android.iq.trade.api.GatewayResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TotpStartRegistrationResponse extends GatewayResponse {

    public String getOtRegCodeExpiryTime() {
        return otRegCodeExpiryTime;
    }

    public String getOtRegCodePrefix() {
        return otRegCodePrefix;
    }

    public String getSendOtpType() {
        return sendOtpType;
    }

    @SerializedName("otRegCodeExpiryTime")
    @Expose
    private String otRegCodeExpiryTime;

    @SerializedName("otRegCodePrefix")
    @Expose
    private String otRegCodePrefix;

    @SerializedName("sendOtpType")
    @Expose
    private String sendOtpType;

}
