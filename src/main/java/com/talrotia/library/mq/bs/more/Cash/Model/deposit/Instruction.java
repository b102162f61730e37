/*
 * Records one entry of the instructions array in the deposit status reply, as read by Gson. Its
 * fields split into a primitive amount, String fields for identity, currency, status and creation
 * details, and Object fields for approval, confirmation, rejection and most free remarks. The
 * accessors neither check nor convert values, so every time stays the raw JSON text or value and
 * no status or type is validated.
 */
package com.talrotia.library.mq.bs.more.Cash.Model.deposit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * String and Object fields react differently to JSON shapes. A String field accepts a number or
 * boolean and stores its text, so 12 becomes "12", but it fails on an object or array; an Object
 * field takes any shape as Gson's natural type.
 */
public class Instruction {
    /**
     * A missing or null amount leaves 0.0. Gson's reader parses a quoted number such as "250.75"
     * to 250.75, while text that is not a number fails the whole parse.
     */
    @SerializedName("amount")
    @Expose
    private double amount;
    /**
     * The approval, confirmation, rejection and bank reference times are Object. Each holds a
     * String if the JSON sends text, a Double if it sends a number, or null, so callers must test
     * the type before use.
     */
    @SerializedName("approve_time")
    @Expose
    private Object approveTime;
    @SerializedName("approve_user")
    @Expose
    private Object approveUser;
    @SerializedName("bank_acc_id")
    @Expose
    private Object bankAccId;
    /**
     * Unlike the Object time fields, bankTime and createTime are String, so they fail on a nested
     * object but keep a numeric timestamp as its digits.
     */
    @SerializedName("bank_time")
    @Expose
    private String bankTime;
    /**
     * Any JSON shape is accepted here: a boolean true arrives as a Boolean, and the text "Y"
     * arrives as a String.
     */
    @SerializedName("can_syn")
    @Expose
    private Object canSyn;
    /**
     * This field is Object-typed, unlike tranType, so a code sent as a number arrives as a Double
     * such as 1.0 rather than as text.
     */
    @SerializedName("cash_tran_type")
    @Expose
    private Object cashTranType;
    @SerializedName("ccy")
    @Expose
    private String ccy;
    @SerializedName("cheque_no")
    @Expose
    private String chequeNo;
    @SerializedName("client_acc_id")
    @Expose
    private String clientAccId;
    @SerializedName("confirm_time")
    @Expose
    private Object confirmTime;
    @SerializedName("confirm_user")
    @Expose
    private Object confirmUser;
    @SerializedName("create_time")
    @Expose
    private String createTime;
    @SerializedName("create_user")
    @Expose
    private String createUser;
    @SerializedName("deposit_slip_filename")
    @Expose
    private Object depositSlipFilename;
    /**
     * Held as plain text; nothing in this class parses it into a number or a list.
     */
    @SerializedName("exposures")
    @Expose
    private String exposures;
    @SerializedName("external_id")
    @Expose
    private Object externalId;
    /**
     * Kept as a String, so a numeric id such as 1001 from JSON reads back as "1001" and compares
     * by text, where "1001" and "01001" differ.
     */
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("ref_bank_time")
    @Expose
    private Object refBankTime;
    @SerializedName("reject_reason")
    @Expose
    private Object rejectReason;
    @SerializedName("reject_time")
    @Expose
    private Object rejectTime;
    @SerializedName("reject_user")
    @Expose
    private Object rejectUser;
    /**
     * Unlike id, this is Object, so a numeric related id comes back as a Double, such as 1001 as
     * 1001.0, and will not equal the String id of the same number.
     */
    @SerializedName("related_id")
    @Expose
    private Object relatedId;
    /**
     * Of the fourteen remark fields, remark6, remark7, remark8 and remark12 are String and the
     * rest are Object. Changing a type here changes which JSON shapes parse and what the getter
     * returns.
     */
    @SerializedName("remark")
    @Expose
    private Object remark;
    @SerializedName("remark1")
    @Expose
    private Object remark1;
    @SerializedName("remark10")
    @Expose
    private Object remark10;
    @SerializedName("remark11")
    @Expose
    private Object remark11;
    @SerializedName("remark12")
    @Expose
    private String remark12;
    @SerializedName("remark13")
    @Expose
    private Object remark13;
    @SerializedName("remark2")
    @Expose
    private Object remark2;
    @SerializedName("remark3")
    @Expose
    private Object remark3;
    @SerializedName("remark4")
    @Expose
    private Object remark4;
    @SerializedName("remark5")
    @Expose
    private Object remark5;
    @SerializedName("remark6")
    @Expose
    private String remark6;
    @SerializedName("remark7")
    @Expose
    private String remark7;
    @SerializedName("remark8")
    @Expose
    private String remark8;
    @SerializedName("remark9")
    @Expose
    private Object remark9;
    /**
     * The status text is stored as sent; nothing in this class limits it to a known set of values.
     */
    @SerializedName("status")
    @Expose
    private String status;
    /**
     * This holds a single code as text, whereas DepositStatusObject holds a list of TranType
     * records under the same tran_type key.
     */
    @SerializedName("tran_type")
    @Expose
    private String tranType;

    /**
     * Boxes the primitive, so the result is never null; an absent amount reads as 0.0.
     */
    public Double getAmount() {
        return amount;
    }

    /**
     * Returns the value as Gson built it, so a JSON object here comes back as a map, not a typed
     * record.
     */
    public Object getApproveTime() {
        return approveTime;
    }

    public Object getApproveUser() {
        return approveUser;
    }

    public Object getBankAccId() {
        return bankAccId;
    }

    public String getBankTime() {
        return bankTime;
    }

    public Object getCanSyn() {
        return canSyn;
    }

    public Object getCashTranType() {
        return cashTranType;
    }

    public String getCcy() {
        return ccy;
    }

    public String getChequeNo() {
        return chequeNo;
    }

    public String getClientAccId() {
        return clientAccId;
    }

    public Object getConfirmTime() {
        return confirmTime;
    }

    public Object getConfirmUser() {
        return confirmUser;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCreateUser() {
        return createUser;
    }

    public Object getDepositSlipFilename() {
        return depositSlipFilename;
    }

    public String getExposures() {
        return exposures;
    }

    public Object getExternalId() {
        return externalId;
    }

    public String getId() {
        return id;
    }

    public Object getRefBankTime() {
        return refBankTime;
    }

    public Object getRejectReason() {
        return rejectReason;
    }

    public Object getRejectTime() {
        return rejectTime;
    }

    public Object getRejectUser() {
        return rejectUser;
    }

    public Object getRelatedId() {
        return relatedId;
    }

    public Object getRemark() {
        return remark;
    }

    public Object getRemark1() {
        return remark1;
    }

    public Object getRemark10() {
        return remark10;
    }

    public Object getRemark11() {
        return remark11;
    }

    public String getRemark12() {
        return remark12;
    }

    public Object getRemark13() {
        return remark13;
    }

    public Object getRemark2() {
        return remark2;
    }

    public Object getRemark3() {
        return remark3;
    }

    public Object getRemark4() {
        return remark4;
    }

    public Object getRemark5() {
        return remark5;
    }

    public String getRemark6() {
        return remark6;
    }

    public String getRemark7() {
        return remark7;
    }

    public String getRemark8() {
        return remark8;
    }

    public Object getRemark9() {
        return remark9;
    }

    public String getStatus() {
        return status;
    }

    public String getTranType() {
        return tranType;
    }

    /**
     * Unboxes into the primitive field, so passing null throws NullPointerException.
     */
    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public void setApproveTime(Object approveTime) {
        this.approveTime = approveTime;
    }

    public void setApproveUser(Object approveUser) {
        this.approveUser = approveUser;
    }

    public void setBankAccId(Object bankAccId) {
        this.bankAccId = bankAccId;
    }

    public void setBankTime(String bankTime) {
        this.bankTime = bankTime;
    }

    public void setCanSyn(Object canSyn) {
        this.canSyn = canSyn;
    }

    public void setCashTranType(Object cashTranType) {
        this.cashTranType = cashTranType;
    }

    public void setCcy(String ccy) {
        this.ccy = ccy;
    }

    public void setChequeNo(String chequeNo) {
        this.chequeNo = chequeNo;
    }

    public void setClientAccId(String clientAccId) {
        this.clientAccId = clientAccId;
    }

    public void setConfirmTime(Object confirmTime) {
        this.confirmTime = confirmTime;
    }

    public void setConfirmUser(Object confirmUser) {
        this.confirmUser = confirmUser;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public void setDepositSlipFilename(Object depositSlipFilename) {
        this.depositSlipFilename = depositSlipFilename;
    }

    public void setExposures(String exposures) {
        this.exposures = exposures;
    }

    public void setExternalId(Object externalId) {
        this.externalId = externalId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRefBankTime(Object refBankTime) {
        this.refBankTime = refBankTime;
    }

    public void setRejectReason(Object rejectReason) {
        this.rejectReason = rejectReason;
    }

    public void setRejectTime(Object rejectTime) {
        this.rejectTime = rejectTime;
    }

    public void setRejectUser(Object rejectUser) {
        this.rejectUser = rejectUser;
    }

    public void setRelatedId(Object relatedId) {
        this.relatedId = relatedId;
    }

    public void setRemark(Object remark) {
        this.remark = remark;
    }

    public void setRemark1(Object remark1) {
        this.remark1 = remark1;
    }

    public void setRemark10(Object remark10) {
        this.remark10 = remark10;
    }

    public void setRemark11(Object remark11) {
        this.remark11 = remark11;
    }

    public void setRemark12(String remark12) {
        this.remark12 = remark12;
    }

    public void setRemark13(Object remark13) {
        this.remark13 = remark13;
    }

    public void setRemark2(Object remark2) {
        this.remark2 = remark2;
    }

    public void setRemark3(Object remark3) {
        this.remark3 = remark3;
    }

    public void setRemark4(Object remark4) {
        this.remark4 = remark4;
    }

    public void setRemark5(Object remark5) {
        this.remark5 = remark5;
    }

    public void setRemark6(String remark6) {
        this.remark6 = remark6;
    }

    public void setRemark7(String remark7) {
        this.remark7 = remark7;
    }

    public void setRemark8(String remark8) {
        this.remark8 = remark8;
    }

    public void setRemark9(Object remark9) {
        this.remark9 = remark9;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTranType(String tranType) {
        this.tranType = tranType;
    }
}
