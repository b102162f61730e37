/*
 * Holds the reply to an OTP resend request as four string fields on top of GatewayResponse. Gson
 * fills each field from the JSON key in its @SerializedName, and plain getters and setters read or
 * replace it.
 */
package com.talrotia.android.iq.trade.api.unused;

import com.talrotia.android.iq.trade.api.GatewayResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResendOtpResponse extends GatewayResponse {

    @SerializedName("defChannel")
    @Expose
    private String defChannel;

    @SerializedName("otpContact")
    @Expose
    private String otpContact;

    @SerializedName("otpPrefix")
    @Expose
    private String otpPrefix;

    /**
     * Kept as the raw string from the reply; no time parsing happens here, and an absent key
     * leaves it null.
     */
    @SerializedName("sendTime")
    @Expose
    private String sendTime;

    public String getDefChannel() {
        return defChannel;
    }

    public String getOtpContact() {
        return otpContact;
    }

    public String getOtpPrefix() {
        return otpPrefix;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setDefChannel(String defChannel) {
        this.defChannel = defChannel;
    }

    public void setOtpContact(String otpContact) {
        this.otpContact = otpContact;
    }

    public void setOtpPrefix(String otpPrefix) {
        this.otpPrefix = otpPrefix;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }
}
