/*
 * Holds the second login reply, extending LoginResponseStruct with a boolean reminder flag and a
 * server token. It flattens the reply into a String-to-String map the same way the first login
 * reply does, but with a smaller key set that adds serverToken and leaves out the contact and OTP
 * keys.
 */
package com.talrotia.android.iq.trade.api.unused;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class UserSecondLoginResponse extends LoginResponseStruct {
    /**
     * A primitive boolean, so a reply without this key leaves it false. It is typed boolean here,
     * unlike the Y-flag string reminder of the first login reply.
     */
    @SerializedName("reminder")
    @Expose
    private boolean reminder;
    @SerializedName("serverToken")
    @Expose
    private String serverToken;

    // Just to convert to hashmap for Adapting JSon.
    public HashMap<String, String> getAdaptingHashMap() {
        HashMap<String, String> resultMap = new HashMap<>();
        resultMap.put("errorCode", getErrorCode());
        resultMap.put("errorMessage", getErrorMessage());
        resultMap.put("returnCode", getReturnCode());
        resultMap.put("returnMessage", getReturnMessage());
        resultMap.put("accountId", getAccountId());
        resultMap.put("clientName", getClientName());
        resultMap.put("firstLogin", getFirstLogin());
        resultMap.put("goodTillDates", getGoodTillDates());
        resultMap.put("iqLogin", getIqLogin());
        resultMap.put("iqPwd", getIqPwd());
        resultMap.put("isForceForget", getIsForceForget());
        resultMap.put("serverToken", getServerToken());
        resultMap.put("sessionId", getSessionId());
        resultMap.put("sysDays", getSysDays());
        resultMap.put("tradeDate", getTradeDate());
        resultMap.put("userDays", getUserDays());
        // As in the first login reply, both lists are stored as the Strings that the inherited
        // createJsonArrayString returns; notification is again put only when it is present.
        resultMap.put("accountList", createJsonArrayString(getAccountList()));
        resultMap.put("accountTypeList", createJsonArrayString(getAccountTypeList()));
        if (getNotification() != null)
        resultMap.put("notification", getNotification().getJsonObjectString());
        // The flag is stored as the text "true" or "false" so the map stays String-valued, and
        // this entry is never null, unlike those read from nullable getters.
        resultMap.put("reminder", Boolean.valueOf(isReminder()).toString());
        return resultMap;
    }

    public String getServerToken() { return serverToken; }

    public boolean isReminder() { return reminder; }

    public void setServerToken(String serverToken) { this.serverToken = serverToken; }

    public void setReminder(boolean reminder) { this.reminder = reminder; }

}
