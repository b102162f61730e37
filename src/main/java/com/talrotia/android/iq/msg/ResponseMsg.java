/*
 * Base for response messages, adding a return code and a return message to MsgBase.
 */
package com.talrotia.android.iq.msg;

import androidx.annotation.Keep;

@Keep
public class ResponseMsg extends MsgBase {

    /**
     * Return codes are strings: "0" means success and the negative values name the error kinds
     * below.
     */
    public static final String SUCCESS = "0";
    public static final String ERR_GENERAL = "-1";
    public static final String ERR_MSG_FORMAT = "-2";
    public static final String ERR_SESSION_EXPIRED = "-3";
    public static final String ERR_NOT_READY_LOGIN_REJ = "-4";
    public static final String ERR_NOT_READY_TRADING_REJ = "-5";
    public static final String ERR_UNAUTHORIZED_OP = "-6";
    private String returnCode = SUCCESS;
    private String returnMsg;

    public String getReturnCode() {
        return returnCode;
    }

    public String getReturnMsg() {
        return returnMsg;
    }

    /**
     * True only when the code equals "0". The code starts as SUCCESS, but after
     * setReturnCode(null) this call throws a NullPointerException.
     */
    public boolean isSuccessful() {
        return getReturnCode().equals(SUCCESS);
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public void setReturnMsg(String returnMsg) {
        this.returnMsg = returnMsg;
    }
}
