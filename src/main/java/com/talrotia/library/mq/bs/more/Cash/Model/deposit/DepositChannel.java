/*
 * Describes one deposit channel from the deposit_channel array of the deposit status reply, with
 * Gson filling five String fields from JSON keys.
 */
package com.talrotia.library.mq.bs.more.Cash.Model.deposit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DepositChannel {
    @SerializedName("client_type")
    @Expose
    private String clientType;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("key")
    @Expose
    private String key;
    /**
     * Gson reads this from the ordering key as text. No accessor in this class exposes it, so only
     * reflection-based code, such as Gson's own serializer, reaches it.
     */
    @SerializedName("ordering")
    @Expose
    private String ordering;
    @SerializedName("tran_type")
    @Expose
    private String tranType;

    public String getClientType() {
        return clientType;
    }

    public String getDescription() {
        return description;
    }

    public String getKey() {
        return key;
    }

    public String getTranType() {
        return tranType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setTranType(String tranType) {
        this.tranType = tranType;
    }
}
