/*
 * Holds one transaction type entry from the tran_type list of the deposit status reply, mapping
 * three JSON keys to String fields that the accessors read and write without change.
 */
package com.talrotia.library.mq.bs.more.Cash.Model.deposit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TranType {
    @SerializedName("client_type")
    @Expose
    private String clientType;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("tran_type")
    @Expose
    private String tranType;

    public String getClientType() {
        return clientType;
    }

    public String getName() {
        return name;
    }

    public String getTranType() {
        return tranType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTranType(String tranType) {
        this.tranType = tranType;
    }
}
