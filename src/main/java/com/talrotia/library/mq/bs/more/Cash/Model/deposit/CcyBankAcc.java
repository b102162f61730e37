/*
 * Describes one bank account offered for deposits in a given currency, as an element of the
 * ccy_bank_acc list in the deposit status reply. Gson fills its seven String fields from
 * snake_case keys, and the accessors only read and write them.
 */
package com.talrotia.library.mq.bs.more.Cash.Model.deposit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Every field is a String, so a JSON number such as a numeric bank_acc_id is read as its text. A
 * nested object or array under any key makes Gson fail.
 */
public class CcyBankAcc {
    @SerializedName("bank_acc")
    @Expose
    private String bankAcc;
    @SerializedName("bank_acc_id")
    @Expose
    private String bankAccId;
    @SerializedName("bank_code")
    @Expose
    private String bankCode;
    @SerializedName("ccy")
    @Expose
    private String ccy;
    @SerializedName("ccy_display_name")
    @Expose
    private String ccyDisplayName;
    @SerializedName("client_type")
    @Expose
    private String clientType;
    @SerializedName("display_name")
    @Expose
    private String displayName;

    public String getBankAcc() {
        return bankAcc;
    }

    public String getBankAccId() {
        return bankAccId;
    }

    public String getBankCode() {
        return bankCode;
    }

    public String getCcy() {
        return ccy;
    }

    public String getCcyDisplayName() {
        return ccyDisplayName;
    }

    public String getClientType() {
        return clientType;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setBankAcc(String bankAcc) {
        this.bankAcc = bankAcc;
    }

    public void setBankAccId(String bankAccId) {
        this.bankAccId = bankAccId;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public void setCcy(String ccy) {
        this.ccy = ccy;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
