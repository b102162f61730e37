/*
 * Maps four JSON keys onto String fields through Gson's @SerializedName binding, adding them to
 * whatever GatewayResponse carries. All four are typed String, so a JSON true arrives as "true"
 * while a JSON "Y" stays "Y", and the class never turns either into a boolean.
 */
package com.talrotia.android.iq.trade.api.unused;

import com.talrotia.android.iq.trade.api.GatewayResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CheckDeviceBindResponse extends GatewayResponse {

    // CheckDeviceBind
    @SerializedName("boundDevice")
    @Expose
    private String boundDevice;
    /**
     * Boolean.parseBoolean reads both "Y" and null as false, so the test a caller applies to these
     * four values decides how an unexpected form is treated.
     */
    @SerializedName("enabledAppOTP")
    @Expose
    private String enabledAppOTP;
    @SerializedName("enabledTouchId")
    @Expose
    private String enabledTouchId;
    @SerializedName("sysEnableTouchId")
    @Expose
    private String sysEnableTouchId;

    public String getBoundDevice() {
        return boundDevice;
    }

    public String getEnabledAppOTP() {
        return enabledAppOTP;
    }

    public String getEnabledTouchId() {
        return enabledTouchId;
    }

    public String getSysEnableTouchId() {
        return sysEnableTouchId;
    }

    public void setBoundDevice(String boundDevice) {
        this.boundDevice = boundDevice;
    }

    public void setEnabledAppOTP(String enabledAppOTP) {
        this.enabledAppOTP = enabledAppOTP;
    }

    public void setEnabledTouchId(String enabledTouchId) {
        this.enabledTouchId = enabledTouchId;
    }

    public void setSysEnableTouchId(String sysEnableTouchId) {
        this.sysEnableTouchId = sysEnableTouchId;
    }
}
