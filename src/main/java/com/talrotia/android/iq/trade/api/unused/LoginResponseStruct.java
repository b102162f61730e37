/*
 * Holds login reply fields that Gson fills from the named JSON keys, including a nested
 * notification object decoded into Notification2. Notification2 can turn its four codes back into
 * JSON text, and the static createJsonArrayString does the same for a list of strings, so these
 * values can be written out again by string building rather than through Gson.
 */
package com.talrotia.android.iq.trade.api.unused;

import com.talrotia.android.iq.trade.api.GatewayResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Abstract, so Gson cannot instantiate it directly. A reply must be decoded into a concrete
 * subclass, which then carries these fields along with those of GatewayResponse.
 */
public abstract class LoginResponseStruct extends GatewayResponse {

    @SerializedName("accountId")
    @Expose
    private String accountId;
    /**
     * accountList and accountTypeList are separate arrays. Nothing checks that they have equal
     * length or pair by index, and either is null when its key is absent.
     */
    @SerializedName("accountList")
    @Expose
    private List<String> accountList = null;
    @SerializedName("accountTypeList")
    @Expose
    private List<String> accountTypeList = null;
    @SerializedName("clientName")
    @Expose
    private String clientName;
    @SerializedName("firstLogin")
    @Expose
    private String firstLogin;
    @SerializedName("goodTillDates")
    @Expose
    private String goodTillDates;
    @SerializedName("iqLogin")
    @Expose
    private String iqLogin;
    @SerializedName("iqPwd")
    @Expose
    private String iqPwd;
    @SerializedName("isForceForget")
    @Expose
    private String isForceForget;
    /**
     * Null when the key is absent or null, so guard it before calling getJsonObjectString.
     */
    @SerializedName("notification")
    @Expose
    private Notification2 notification;
    @SerializedName("sessionId")
    @Expose
    private String sessionId;
    @SerializedName("sysDays")
    @Expose
    private String sysDays;
    @SerializedName("tradeDate")
    @Expose
    private String tradeDate;
    @SerializedName("userDays")
    @Expose
    private String userDays;

    public String getAccountId() {
        return accountId;
    }

    public List<String> getAccountList() {
        return accountList;
    }

    public List<String> getAccountTypeList() {
        return accountTypeList;
    }

    public String getClientName() {
        return clientName;
    }

    public String getFirstLogin() {
        return firstLogin;
    }

    public String getGoodTillDates() {
        return goodTillDates;
    }

    public String getIqLogin() {
        return iqLogin;
    }

    public String getIqPwd() {
        return iqPwd;
    }

    public String getIsForceForget() {
        return isForceForget;
    }

    public Notification2 getNotification() {
        return notification;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getSysDays() {
        return sysDays;
    }

    public String getTradeDate() {
        return tradeDate;
    }

    public String getUserDays() {
        return userDays;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setAccountList(List<String> accountList) {
        this.accountList = accountList;
    }

    public void setAccountTypeList(List<String> accountTypeList) {
        this.accountTypeList = accountTypeList;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public void setFirstLogin(String firstLogin) {
        this.firstLogin = firstLogin;
    }

    public void setGoodTillDates(String goodTillDates) {
        this.goodTillDates = goodTillDates;
    }

    public void setIqLogin(String iqLogin) {
        this.iqLogin = iqLogin;
    }

    public void setIqPwd(String iqPwd) {
        this.iqPwd = iqPwd;
    }

    public void setIsForceForget(String isForceForget) {
        this.isForceForget = isForceForget;
    }

    public void setNotification(Notification2 notification) {
        this.notification = notification;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSysDays(String sysDays) {
        this.sysDays = sysDays;
    }

    public void setTradeDate(String tradeDate) {
        this.tradeDate = tradeDate;
    }

    public void setUserDays(String userDays) {
        this.userDays = userDays;
    }

    /**
     * Static, so it holds no reference to an enclosing LoginResponseStruct and Gson can construct
     * it on its own. Its four fields map to the keys FF, PF, Q and X.
     */
    public static class Notification2 {

        @SerializedName("FF")
        @Expose
        private String ffCode;
        @SerializedName("PF")
        @Expose
        private String pfCode;
        @SerializedName("Q")
        @Expose
        private String queryCode;
        @SerializedName("X")
        @Expose
        private String xCode;

        public String getFf() {
            return ffCode;
        }

        /**
         * Builds the text by concatenation in the order FF, Q, PF, X, quoting every value. With FF
         * "a", Q "b", PF "c" and X "d" the result is {"FF":"a","Q":"b","PF":"c","X":"d"}. A null
         * field is written as the quoted text "null", not a JSON null.
         */
        public String getJsonObjectString() {
            return "{\"FF\":\"" + getFf() + "\",\"Q\":\"" + getQ() + "\",\"PF\":\"" + getPf() + "\",\"X\":\"" + getX() + "\"}";
        }

        public String getPf() {
            return pfCode;
        }

        public String getQ() {
            return queryCode;
        }

        public String getX() {
            return xCode;
        }

    }

    /**
     * Returns "" for a null list and "[]" for an empty one; otherwise it wraps each element in
     * quotes and joins them with commas. The list A, B, C yields the text ["A","B","C"], and a
     * single element A yields ["A"] because the loop is skipped and i stays 0.
     */
    public static String createJsonArrayString(List<String> arr) {
        if (arr == null) return "";
        if (arr.size() == 0) return "[]";
        final StringBuilder builder = new StringBuilder();
        builder.append("[\"");
        int i;
        // Stops one element short so that every element except the last is followed by the ","
        // separator. i is declared outside the loop so it still indexes the last element
        // afterwards; for example, size 3 leaves i at 2.
        for (i = 0; i < arr.size() - 1; ++i) {
            builder.append(arr.get(i)).append("\",\"");
        }
        builder.append(arr.get(i)).append("\"]");

        return builder.toString();
    }
}
