/*
 * Holds the first login reply and can flatten it into a String-to-String map. Gson fills the
 * fields declared here, plus those of LoginResponseStruct, from the JSON keys in each
 * @SerializedName, and contactList becomes a list of ContactEntry objects. getAdaptingHashMap then
 * reads both the inherited and the local getters and writes each value under its JSON key. It
 * renders the lists and nested values as JSON text, so the whole reply fits one flat map. The two
 * is...Required methods turn the Y-flag strings into booleans.
 */
package com.talrotia.android.iq.trade.api.unused;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

public class UserLoginResponse extends LoginResponseStruct {

    @SerializedName("channel")
    @Expose
    private String channel;
    @SerializedName("contactInfo")
    @Expose
    private String contactInfo;
    @SerializedName("contactList")
    @Expose
    private List<ContactEntry> contactList = null;
    @SerializedName("isSecLoginRequired")
    @Expose
    private String isSecLoginRequired;
    @SerializedName("otpPrefix")
    @Expose
    private String otpPrefix;
    @SerializedName("reminder")
    @Expose
    private String reminder;
    @SerializedName("sendTime")
    @Expose
    private String sendTime;
    @SerializedName("seqId")
    @Expose
    private String seqId;

    // Just to convert to hashmap for Adapting JSon.
    public HashMap<String, String> getAdaptingHashMap() {
        // Every key but notification is always put, even when its value is null, since HashMap
        // accepts null values; callers must expect null strings.
        HashMap<String, String> resultMap = new HashMap<>();
        resultMap.put("errorCode", getErrorCode());
        resultMap.put("errorMessage", getErrorMessage());
        resultMap.put("returnCode", getReturnCode());
        resultMap.put("returnMessage", getReturnMessage());
        resultMap.put("sessionId", getSessionId());
        resultMap.put("clientName", getClientName());
        resultMap.put("accountId", getAccountId());
        resultMap.put("contactInfo", getContactInfo());
        resultMap.put("otpPrefix", getOtpPrefix());
        resultMap.put("firstLogin", getFirstLogin());
        resultMap.put("goodTillDates", getGoodTillDates());
        resultMap.put("iqLogin", getIqLogin());
        resultMap.put("iqPwd", getIqPwd());
        resultMap.put("tradeDate", getTradeDate());
        resultMap.put("reminder", getReminder());
        resultMap.put("sysDays", getSysDays());
        resultMap.put("userDays", getUserDays());
        resultMap.put("isSecLoginRequired", getIsSecLoginRequired());
        resultMap.put("isForceForget", getIsForceForget());
        resultMap.put("channel", getChannel());
        resultMap.put("sendTime", getSendTime());
        resultMap.put("seqId", getSeqId());
        // The two inherited lists go through the inherited createJsonArrayString, which supplies
        // one String per list, because the map holds only String values.
        resultMap.put("accountList", createJsonArrayString(getAccountList()));
        resultMap.put("accountTypeList", createJsonArrayString(getAccountTypeList()));
        // notification is added only when present, so unlike the other keys it is absent from the
        // map, rather than mapped to null, when the reply lacks it.
        if(getNotification()!=null)
        resultMap.put("notification", getNotification().getJsonObjectString());
        List<ContactEntry> contactListData = getContactList();
        // A null contactList and an empty one both map to the literal "[]", so this key always
        // holds a JSON array string.
        if (contactListData != null && contactListData.size() > 0) {
            StringBuilder contactListString = new StringBuilder();
            contactListString.append("[");
            // The loop stops one short of the end, so a comma follows every entry but the last,
            // which is appended after the loop; three entries give [a,b,c] with no trailing comma.
            // The size() > 0 check above keeps size() - 1 from indexing -1.
            for (int i = 0; i < contactListData.size() - 1; i++) {
                contactListString.append(contactListData.get(i).getJsonObjectString());
                contactListString.append(",");
            }
            contactListString.append(contactListData.get(contactListData.size() - 1).getJsonObjectString());
            contactListString.append("]");
            resultMap.put("contactList", contactListString.toString());
        } else {
            resultMap.put("contactList", "[]");
        }

        return resultMap;
    }

    public String getChannel() {
        return channel;
    }

    public String getContactInfo() {
        return contactInfo;
    }

    public List<ContactEntry> getContactList() {
        return contactList;
    }

    public String getIsSecLoginRequired() {
        return isSecLoginRequired;
    }

    public String getOtpPrefix() {
        return otpPrefix;
    }

    public String getReminder() {
        return reminder;
    }

    public String getSendTime() { return sendTime; }

    public String getSeqId() {
        return seqId;
    }

    /**
     * True only for the exact string "Y"; null, "y" and "N" all give false. Calling equals on the
     * literal keeps a null reminder from throwing.
     */
    public boolean isReminderRequired() { return "Y".equals(reminder); }

    /**
     * Same exact-"Y" rule as isReminderRequired, applied to isSecLoginRequired.
     */
    public boolean isSecondLoginRequired() { return "Y".equals(isSecLoginRequired); }

    public void setChannel(String channel) { this.channel = channel; }

    public void setContactInfo(String contactInfo) { this.contactInfo = contactInfo; }

    public void setContactList(List<ContactEntry> contactList) { this.contactList = contactList; }

    public void setIsSecLoginRequired(String isSecLoginRequired) { this.isSecLoginRequired = isSecLoginRequired; }

    public void setOtpPrefix(String otpPrefix) { this.otpPrefix = otpPrefix; }

    public void setReminder(String reminder) { this.reminder = reminder; }

    public void setSendTime(String sendTime) { this.sendTime = sendTime; }

    public void setSeqId(String seqId) { this.seqId = seqId; }

    // Sub class //
    public static class ContactEntry {

        /**
         * ContactEntry has no setters, so its fields get values from Gson when contactList is
         * deserialized; each field holds the raw string from one list element.
         */
        @SerializedName("channel")
        @Expose
        private String channel;
        @SerializedName("contactInfo")
        @Expose
        private String contactInfo;
        @SerializedName("seqId")
        @Expose
        private String seqId;

        public String getChannel() {
            return channel;
        }

        public String getContactInfo() {
            return contactInfo;
        }

        /**
         * Builds the object text by hand, placing each value between quotes as it is, so all three
         * come out as JSON strings and a null field appears as "null" in quotes. For example,
         * channel SMS, contactInfo x and seqId 1 give {"channel": "SMS","contactInfo":
         * "x","seqId": "1"}.
         */
        public String getJsonObjectString() {
            StringBuilder buffer = new StringBuilder();
            buffer.append("{\"channel\": \"");
            buffer.append(this.getChannel());
            buffer.append("\",");
            buffer.append("\"contactInfo\": \"");
            buffer.append(this.getContactInfo());
            buffer.append("\",");
            buffer.append("\"seqId\": \"");
            buffer.append(this.getSeqId());
            buffer.append("\"}");
            return buffer.toString();
        }

        public String getSeqId() {
            return seqId;
        }

    }
}
