/*
 * Abstract base for direct ETT API responses: Gson fills the message reference, return code and
 * return message from the JSON keys named in @SerializedName, subclasses add payload fields, and
 * only getters are exposed.
 */
package com.talrotia.android.iq.trade.api.ett_direct;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public abstract class EttApiResponse implements Serializable {
    @SerializedName("msgRef")
    private String msgRef;

    @Expose
    @SerializedName("returnCode")
    private String returnCode;

    @Expose
    @SerializedName("returnMsg")
    private String returnMsg;

    public String getMsgRef() {
        return msgRef;
    }

    public String getReturnCode() {
        return returnCode;
    }

    public String getReturnMsg() {
        return returnMsg;
    }
}
