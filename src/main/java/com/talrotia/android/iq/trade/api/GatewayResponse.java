package com.talrotia.android.iq.trade.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * <p>
 *  Common part of every trade gateway response.
 * </p>
 * <p>
 *     A call succeeded when returnCode is "RTN00000"; a failed call carries its code in errorCode
 *     (for example "RTN00003" for an expired session) and the server's text in errorMessage.
 * </p>
 */
public class GatewayResponse {

    public static final String SUCCESS_CODE = "RTN00000";

    @SerializedName("returnCode")
    @Expose
    private String returnCode;

    @SerializedName("returnMessage")
    @Expose
    private String returnMessage;

    @SerializedName("errorCode")
    @Expose
    private String errorCode;

    @SerializedName("errorMessage")
    @Expose
    private String errorMessage;

    @SerializedName("errorDetails")
    @Expose
    private String errorDetails;

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public String getReturnMessage() {
        return returnMessage;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getErrorDetails() {
        return errorDetails;
    }

    /**
     * True when the gateway reports success and no error code is set.
     */
    public boolean isSuccess() {
        return SUCCESS_CODE.equals(returnCode) && (errorCode == null || errorCode.isEmpty());
    }
}
