/*
 * Holds the foreign-exchange status reply read by Gson: client identity, an enable flag, the
 * currencies to convert from and to, and the cash balances. Two list getters and the flag getter
 * turn missing data into defaults, so callers can iterate or test without null checks. The
 * from-currency list is returned exactly as stored.
 */
package com.talrotia.library.mq.bs.more.Cash.Model.ForEx;

import com.talrotia.library.mq.bs.more.Cash.Model.withdraw.CashBal;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FxStatusObject {
    @SerializedName("cash_move_status")
    @Expose
    private Object cashMoveStatus;
    @SerializedName("client_acc_code")
    @Expose
    private String clientAccCode;
    @SerializedName("client_name")
    @Expose
    private String clientName;
    @SerializedName("enable")
    @Expose
    private String enable;
    @SerializedName("from_fx_ccy")
    @Expose
    private List<FXCurrency> fromFxCcy = null;
    @SerializedName("to_fx_ccy")
    @Expose
    private List<FXCurrency> toFxCcy = null;
    @SerializedName("cash_bal")
    @Expose
    private List<CashBal> cashBal = null;

    /**
     * When no cash_bal key was read, each call makes a new empty list, so items added to it are
     * not kept; call setCashBal to store a list.
     */
    public List<CashBal> getCashBal() {
        return cashBal == null ? new ArrayList<CashBal>() : cashBal;
    }

    public Object getCashMoveStatus() {
        return cashMoveStatus;
    }

    public String getClientAccCode() {
        return clientAccCode;
    }

    public String getClientName() {
        return clientName;
    }

    /**
     * Unlike the other two list getters, this one may return null.
     */
    public List<FXCurrency> getFromFxCcy() {
        return fromFxCcy;
    }

    public List<FXCurrency> getToFxCcy() {
        return toFxCcy == null ? new ArrayList<FXCurrency>() : toFxCcy;
    }

    /**
     * Only "Y" in either case gives true; a null, empty or any other value gives false.
     */
    public boolean isEnable() {
        return "Y".equalsIgnoreCase(enable);
    }

    public void setCashBal(List<CashBal> cashBal) {
        this.cashBal = cashBal;
    }

    public void setCashMoveStatus(Object cashMoveStatus) {
        this.cashMoveStatus = cashMoveStatus;
    }

    public void setClientAccCode(String clientAccCode) {
        this.clientAccCode = clientAccCode;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public void setFromFxCcy(List<FXCurrency> fromFxCcy) {
        this.fromFxCcy = fromFxCcy;
    }

    public void setToFxCcy(List<FXCurrency> toFxCcy) {
        this.toFxCcy = toFxCcy;
    }
}
