/*
 * Holds a client's transfer status response and derives lookups of its cash balances by account
 * and by ccy. Missing lists read as empty. Both grouping maps are built on first use and cached,
 * and they are rebuilt only while null or empty. Once a map holds entries, later changes to the
 * lists are not reflected in it.
 */
package com.talrotia.library.mq.bs.more.Cash.Model.transfer;

import com.talrotia.library.mq.bs.more.Cash.Model.withdraw.CashBal;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TransferStatusObject {

    @SerializedName("client_acc_code")
    @Expose
    private String clientAccCode;
    @SerializedName("client_name")
    @Expose
    private String clientName;
    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("all_cash_bal")
    @Expose
    private List<CashBal> allCashBal = null;
    @SerializedName("all_accounts")
    @Expose
    private List<Account> allAccounts = null;
    @SerializedName("instructions")
    @Expose
    private List<Instruction> instructions = null;

    private Map<String, List<CashBal>> CashBalByCurrencyMap = null;
    private Map<Account, List<CashBal>> CashBalByAccountMap = null;

    /**
     * Scans linearly and returns the first balance with the same client account id, or null if
     * none matches. A null account throws NullPointerException.
     */
    public CashBal findCashBalByAccount(Account account) {
        for (CashBal cashBal : getAllCashBal()) {
            if (account.getClientAccId() != null
                    && account.getClientAccId().equals(cashBal.getClientAccId())) {
                return cashBal;
            }
        }
        return null;
    }

    public List<CashBal> getAllCashBalByAccount(Account account) {
        if (CashBalByAccountMap == null ||
                CashBalByAccountMap.isEmpty()) {
            // Groups balances under each account by client account id, which costs accounts times
            // balances comparisons. Equal accounts share one key through Account.equals, so a
            // duplicate entry appends its balances a second time to the same list.
            CashBalByAccountMap = new LinkedHashMap<>();
            for (Account a : getAllAccount()) {
                if (!CashBalByAccountMap.containsKey(a)) {
                    CashBalByAccountMap.put(a, new ArrayList<>());
                }
                for (CashBal c : getAllCashBal()) {
                    if (a.getClientAccId().equals(c.getClientAccId())) {
                        CashBalByAccountMap.get(a).add(c);
                    }
                }
            }
        }
        List<CashBal> cashBalList = CashBalByAccountMap.get(account);

        // An unknown account yields a fresh empty list. A known account yields the cached list
        // itself, so changes made to it persist in the cache.
        return cashBalList == null ? new ArrayList<>() : cashBalList;
    }

    public Map<String, List<CashBal>> getAllCashBalByCurrency() {
        if (CashBalByCurrencyMap == null ||
                CashBalByCurrencyMap.isEmpty()) {
            // Buckets keep the order in which each ccy first appears. For example, USD, HKD, USD
            // gives USD with the first and third balances, then HKD with the second. A null ccy
            // becomes its own key.
            CashBalByCurrencyMap = new LinkedHashMap<>();
            for (CashBal c : getAllCashBal()) {
                if (!CashBalByCurrencyMap.containsKey(c.getCcy())) {
                    CashBalByCurrencyMap.put(c.getCcy(), new ArrayList<>());
                }
                CashBalByCurrencyMap.get(c.getCcy()).add(c);
            }
        }
        return CashBalByCurrencyMap;
    }

    public List<Account> getAllAccount() {
        return allAccounts == null ? new ArrayList<>() : allAccounts;
    }

    public List<CashBal> getAllCashBal() {
        return allCashBal == null ? new ArrayList<>() : allCashBal;
    }

    public String getClientAccCode() {
        return clientAccCode;
    }

    public String getClientName() {
        return clientName;
    }

    public String getMessage() {
        return message;
    }

    public void setClientAccCode(String clientAccCode) {
        this.clientAccCode = clientAccCode;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
