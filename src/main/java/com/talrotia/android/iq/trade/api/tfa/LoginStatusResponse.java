/*
 * Read-only Gson model of a login-status reply: nine String fields, each filled from the JSON key
 * of the same name and exposed through a getter, with no setters. Every value stays the raw string
 * from the JSON, including currentTime, expiryTime, latitude and longitude. Any parsing of these
 * into dates or numbers is left to the caller. A key absent from the reply leaves its getter
 * returning null.
 */
package com.talrotia.android.iq.trade.api.tfa;

import com.talrotia.android.iq.trade.api.GatewayResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginStatusResponse extends GatewayResponse {

    public String getBrowser() {
        return browser;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public String getExpiryTime() {
        return expiryTime;
    }

    public String getIp() {
        return ip;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLocationInfo() {
        return locationInfo;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getOs() {
        return os;
    }

    public String getRandomAuthKey() {
        return randomAuthKey;
    }

    @SerializedName("browser")
    @Expose
    private String browser;

    @SerializedName("currentTime")
    @Expose
    private String currentTime;

    @SerializedName("expiryTime")
    @Expose
    private String expiryTime;

    @SerializedName("ip")
    @Expose
    private String ip;

    @SerializedName("latitude")
    @Expose
    private String latitude;

    @SerializedName("locationInfo")
    @Expose
    private String locationInfo;

    @SerializedName("longitude")
    @Expose
    private String longitude;

    @SerializedName("os")
    @Expose
    private String os;

    @SerializedName("randomAuthKey")
    @Expose
    private String randomAuthKey;

}
