/*
 * Holds one account entry that Gson reads from JSON, mapping each snake_case key named in
 * @SerializedName to a String field, and the getters and setters only read and write those fields.
 * It appears as an element of the all_accounts list in the deposit status reply.
 */
package com.talrotia.library.mq.bs.more.Cash.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AccountType {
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
        return clientAccId;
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
