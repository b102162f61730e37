/*
 * Holds the top-level JSON object that Gson decodes for cash movement status. It pairs a client
 * account code and name with a count and the list of CashMoveStatus records. The accessors pass
 * fields through, with boxing between int and Integer on the count.
 */
package com.talrotia.library.mq.bs.more.Cash.Model.status;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CashMoveStatusObject {

    @SerializedName("total_count")
    @Expose
    private int totalCount;

    /**
     * Starts null and stays null when cash_move_status is absent, so callers must check for null
     * before iterating.
     */
    @SerializedName("cash_move_status")
    @Expose
    private List<CashMoveStatus> cashMoveStatus = null;

    @SerializedName("client_acc_code")
    @Expose
    private String clientAccCode;

    @SerializedName("client_name")
    @Expose
    private String clientName;

    public List<CashMoveStatus> getCashMoveStatus() {
        return cashMoveStatus;
    }

    public String getClientAccCode() {
        return clientAccCode;
    }

    public String getClientName() {
        return clientName;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setCashMoveStatus(List<CashMoveStatus> cashMoveStatus) {
        this.cashMoveStatus = cashMoveStatus;
    }

    public void setClientAccCode(String clientAccCode) {
        this.clientAccCode = clientAccCode;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    /**
     * Unboxes into the primitive int, so passing null throws NullPointerException.
     */
    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }
}
