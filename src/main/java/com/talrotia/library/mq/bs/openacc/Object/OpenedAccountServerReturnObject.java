/*
 * Holds a server reply that Gson fills from the keys all_accounts, client_acc_code and
 * client_name, and exposes each value through a getter; the nested Account type gives the list its
 * element type.
 */
package com.talrotia.library.mq.bs.openacc.Object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OpenedAccountServerReturnObject {

    @Expose
    @SerializedName("all_accounts")
    List<Account> allAccounts;

    @Expose
    @SerializedName("client_acc_code")
    String clientAccCode;

    @Expose
    @SerializedName("client_name")
    String clientName;

    /**
     * Package-private no-argument constructor that Gson can use to create the object before
     * setting its fields.
     */
    OpenedAccountServerReturnObject() {}

    public static class Account extends AccRegAccountType{
        Account() {}
    }

    public List<Account> getAllAccounts() {
        return allAccounts;
    }

    public String getClientAccCode() {
        return clientAccCode;
    }

    public String getClientName() {
        return clientName;
    }
}
