/*
 * Gathers everything Gson reads for a deposit status reply: the client's account code and name,
 * plus five lists covering bank accounts by currency, transaction types, deposit channels, all
 * client accounts and instructions. Each getter returns the stored reference, so an absent key
 * yields null rather than an empty list. isValid tells a reply that carried any of these apart
 * from one that carried none.
 */
package com.talrotia.library.mq.bs.more.Cash.Model.deposit;

import com.talrotia.library.mq.bs.more.Cash.Model.AccountType;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DepositStatusObject {
    /**
     * The explicit null initialisers match the default. Gson leaves a list null when its key is
     * missing but sets an empty list for an empty JSON array, so null and empty mean different
     * things here.
     */
    @SerializedName("ccy_bank_acc")
    @Expose
    private List<CcyBankAcc> ccyBankAcc = null;
    @SerializedName("client_acc_code")
    @Expose
    private String clientAccCode;
    @SerializedName("client_name")
    @Expose
    private String clientName;
    @SerializedName("tran_type")
    @Expose
    private List<TranType> tranType = null;
    @SerializedName("deposit_channel")
    @Expose
    private List<DepositChannel> depositChannel = null;
    @SerializedName("all_accounts")
    @Expose
    private List<AccountType> allAccounts = null;
    @SerializedName("instructions")
    @Expose
    private List<Instruction> instructions = null;

    public List<AccountType> getAllAccounts() {
        return allAccounts;
    }

    /**
     * Callers must null-check before iterating; for example, a reply with only client_name gives
     * null here yet still passes isValid.
     */
    public List<CcyBankAcc> getCcyBankAcc() {
        return ccyBankAcc;
    }

    public String getClientAccCode() {
        return clientAccCode;
    }

    public String getClientName() {
        return clientName;
    }

    public List<DepositChannel> getDepositChannel() {
        return depositChannel;
    }

    public List<Instruction> getInstructions() {
        return instructions;
    }

    public List<TranType> getTranType() {
        return tranType;
    }

    /**
     * Returns true when either clientAccCode or clientName is present, or when any one of the five
     * lists is non-null. It is false only when both strings are null and all five lists are null,
     * e.g. an entirely empty reply.
     */
    public boolean isValid() {
        return clientAccCode != null
                || clientName != null
                || ccyBankAcc != null
                || tranType != null
                || depositChannel != null
                || allAccounts != null
                || instructions != null;
    }

    public void setAllAccounts(List<AccountType> allAccounts) {
        this.allAccounts = allAccounts;
    }

    public void setCcyBankAcc(List<CcyBankAcc> ccyBankAcc) {
        this.ccyBankAcc = ccyBankAcc;
    }

    public void setClientAccCode(String clientAccCode) {
        this.clientAccCode = clientAccCode;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public void setDepositChannel(List<DepositChannel> depositChannel) {
        this.depositChannel = depositChannel;
    }

    public void setInstructions(List<Instruction> instructions) {
        this.instructions = instructions;
    }

    public void setTranType(List<TranType> tranType) {
        this.tranType = tranType;
    }
}
