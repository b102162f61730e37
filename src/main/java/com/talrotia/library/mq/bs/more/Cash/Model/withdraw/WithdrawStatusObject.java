/*
 * Models the top-level withdrawal status response that Gson deserializes; it groups the client's
 * accounts, a list of CashBal entries, bank codes and free-form instructions, along with a few
 * client strings. List fields start as null and stay null if their keys are absent. Only the
 * account and cash-balance getters replace null with an empty list; the others pass null through.
 */
package com.talrotia.library.mq.bs.more.Cash.Model.withdraw;

import com.talrotia.library.mq.bs.more.Cash.Model.AccountType;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import v2.BankCode;

public class WithdrawStatusObject {

    @SerializedName("all_accounts")
    @Expose
    private List<AccountType> allAccounts = null;
    @SerializedName("all_cash_bal")
    @Expose
    private List<CashBal> allCashBal = null;
    @SerializedName("bankcodes")
    @Expose
    private List<BankCode> bankcodes = null;
    @SerializedName("client_acc_code")
    @Expose
    private String clientAccCode;
    @SerializedName("client_name")
    @Expose
    private String clientName;
    /**
     * Declared as List<Object>, so Gson fills it with its generic types (maps, lists, strings,
     * doubles) and callers must cast each element.
     */
    @SerializedName("instructions")
    @Expose
    private List<Object> instructions = null;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("payee_name")
    @Expose
    private String payeeName;


    /**
     * Returns a new empty list when none was deserialized, so loops need no null check; items
     * added to that empty list are not stored back into the object.
     */
    public List<AccountType> getAllAccounts() {
        return allAccounts == null ? new ArrayList<AccountType>() : allAccounts;
    }

    /**
     * Same null handling as getAllAccounts: a missing "all_cash_bal" gives a fresh empty list, and
     * changes to that list are lost.
     */
    public List<CashBal> getAllCashBal() {
        return allCashBal == null ? new ArrayList<CashBal>() : allCashBal;
    }

    /**
     * May return null when "bankcodes" was absent, since there is no empty-list fallback here.
     */
    public List<BankCode> getBankcodes() {
        return bankcodes;
    }

    public String getClientAccCode() {
        return clientAccCode;
    }

    public String getClientName() {
        return clientName;
    }

    /**
     * May return null when "instructions" was absent.
     */
    public List<Object> getInstructions() {
        return instructions;
    }

    public String getMessage() {
        return message;
    }

    public String getPayeeName() {
        return payeeName;
    }

    public void setAllAccounts(List<AccountType> allAccounts) {
        this.allAccounts = allAccounts;
    }

    public void setAllCashBal(List<CashBal> allCashBal) {
        this.allCashBal = allCashBal;
    }

    public void setBankcodes(List<BankCode> bankcodes) {
        this.bankcodes = bankcodes;
    }

    public void setClientAccCode(String clientAccCode) {
        this.clientAccCode = clientAccCode;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public void setInstructions(List<Object> instructions) {
        this.instructions = instructions;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPayeeName(String payeeName) {
        this.payeeName = payeeName;
    }


}
