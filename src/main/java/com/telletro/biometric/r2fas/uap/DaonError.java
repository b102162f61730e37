/*
 * Gson model of the reply to the error report posted by DaonUtil.sendDaonError, where "action" and
 * "pop_up_msg" map to the two fields. The @Expose marks matter because that parser skips every
 * field without them.
 */
package com.telletro.biometric.r2fas.uap;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DaonError {

    @SerializedName("action")
    @Expose
    private String action;
    @SerializedName("pop_up_msg")
    @Expose
    private String popUpMsg;

    /**
     * @return The action
     */
    public String getAction() {
        return action;
    }

    /**
     * @return The popUpMsg
     */
    public String getPopUpMsg() {
        return popUpMsg;
    }

    /**
     * @param action The action
     */
    public void setAction(String action) {
        this.action = action;
    }

    /**
     * @param popUpMsg The pop_up_msg
     */
    public void setPopUpMsg(String popUpMsg) {
        this.popUpMsg = popUpMsg;
    }

}
