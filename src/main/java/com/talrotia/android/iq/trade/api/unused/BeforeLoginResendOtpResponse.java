/*
 * Carries four text values that Gson copies from a JSON reply, each matched to the key in its
 * @SerializedName; the setters are only for filling an instance by hand. Nothing is checked or
 * converted: a key missing from the reply leaves its field null, and a JSON number such as 30
 * arrives as the text "30".
 */
package com.talrotia.android.iq.trade.api.unused;

import com.talrotia.android.iq.trade.api.GatewayResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BeforeLoginResendOtpResponse extends GatewayResponse {

    // BeforeLoginResendOtp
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
     * sendTime is kept as raw text with no format enforced, so any parsing into a time belongs to
     * the caller, which must also handle null.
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
