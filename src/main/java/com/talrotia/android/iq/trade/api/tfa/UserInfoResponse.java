/*
 * Read-only Gson model of six user contact fields, each a String from the JSON key of the same
 * name and null when that key is absent. Full and masked forms of email and phone sit side by
 * side, with the masked forms kept exactly as received, since this class does no masking of its
 * own. sendOtpType is raw text for the caller to interpret.
 */
package com.talrotia.android.iq.trade.api.tfa;

import com.talrotia.android.iq.trade.api.GatewayResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserInfoResponse extends GatewayResponse {

    public String getEmail() {
        return email;
    }

    public String getMaskedEmail() {
        return maskedEmail;
    }

    public String getMaskedPhone() {
        return maskedPhone;
    }

    public String getPhone() {
        return phone;
    }

    public String getSendOtpType() {
        return sendOtpType;
    }

    public String getUsername() {
        return username;
    }

    @SerializedName("email")
    @Expose
    private String email;

    @SerializedName("maskedEmail")
    @Expose
    private String maskedEmail;

    @SerializedName("maskedPhone")
    @Expose
    private String maskedPhone;

    @SerializedName("phone")
    @Expose
    private String phone;

    @SerializedName("sendOtpType")
    @Expose
    private String sendOtpType;

    @SerializedName("username")
    @Expose
    private String username;

}
