/*
 * Holds one account entry that Gson fills from JSON and gives it value equality, so it can serve
 * as a map key. equals and hashCode read all five fields through the getters in the same order, so
 * entries with the same values are equal and hash alike.
 */
package com.talrotia.library.mq.bs.more.Cash.Model.transfer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Account {

    @SerializedName("acc_and_type")
    @Expose
    private String accAndType;
    @SerializedName("acc_and_typename")
    @Expose
    private String accAndTypename;
    @SerializedName("acc_type")
    @Expose
    private String accType;
    @SerializedName("client_acc_id")
    @Expose
    private String clientAccId;
    @SerializedName("client_type")
    @Expose
    private String clientType;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Account)) {
            return false;
        }
        Account comp = (Account) obj;
        // Compares field by field with null-safe checks. Because getClientAccId never returns
        // null, an entry whose id is null equals one whose id is empty, provided the other fields
        // match.
        return (getClientAccId() != null
                ? getClientAccId().equals(comp.getClientAccId())
                : comp.getClientAccId() == null)
                && (getClientType() != null
                ? getClientType().equals(comp.getClientType())
                : comp.getClientType() == null)
                && (getAccType() != null
                ? getAccType().equals(comp.getAccType())
                : comp.getAccType() == null)
                && (getAccAndType() != null
                ? getAccAndType().equals(comp.getAccAndType())
                : comp.getAccAndType() == null)
                && (getAccAndTypename() != null
                ? getAccAndTypename().equals(comp.getAccAndTypename())
                : comp.getAccAndTypename() == null);
    }

    @Override
    public int hashCode() {
        int result = 0;
        // Folds the same fields that equals uses, with multiplier 31, so equal entries get equal
        // codes. Example: if only the id is set, with hash a, the steps give a, 31a, 961a, 29791a
        // and then 923521a, and int overflow wraps silently.
        result = 31 * result
                + (getClientAccId() != null ? getClientAccId().hashCode() : 0);
        result = 31 * result
                + (getClientType() != null ? getClientType().hashCode() : 0);
        result = 31 * result
                + (getAccType() != null ? getAccType().hashCode() : 0);
        result = 31 * result
                + (getAccAndType() != null ? getAccAndType().hashCode() : 0);
        result = 31 * result
                + (getAccAndTypename() != null ? getAccAndTypename().hashCode() : 0);
        return result;
    }

    public String getAccAndType() {
        return accAndType;
    }

    public String getAccAndTypename() {
        return accAndTypename;
    }

    public String getAccType() {
        return accType;
    }

    public String getClientAccId() {
        // Null is reported as an empty string, so callers can call equals on the result without a
        // null check.
        return clientAccId == null ? "" : clientAccId;
    }

    public String getClientType() {
        return clientType;
    }

    public void setAccAndType(String accAndType) {
        this.accAndType = accAndType;
    }

    public void setAccAndTypename(String accAndTypename) {
        this.accAndTypename = accAndTypename;
    }

    public void setAccType(String accType) {
        this.accType = accType;
    }

    public void setClientAccId(String clientAccId) {
        this.clientAccId = clientAccId;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

}
