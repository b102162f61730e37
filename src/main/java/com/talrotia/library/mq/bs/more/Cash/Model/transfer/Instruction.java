/*
 * Carries one cash instruction record as Gson maps it from JSON: an amount, ccy, status,
 * transaction types, timestamps, user fields and thirteen numbered remark slots. It has no logic
 * beyond get and set pairs. Each getter returns the stored field, and each setter overwrites it.
 * Fields declared as String expect text in the payload, while fields declared as Object take
 * whatever JSON value arrives, so their runtime type depends on the message.
 */
package com.talrotia.library.mq.bs.more.Cash.Model.transfer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Instruction {

    /**
     * Stored as a primitive, so a payload without an amount key leaves it at 0.0 rather than null.
     * A zero amount cannot be told apart from a missing one.
     */
    @SerializedName("amount")
    @Expose
    private double amount;
    /**
     * Declared as Object, so Gson's generic handling decides the runtime type: a JSON string
     * becomes a String, any number becomes a Double, an object becomes a map, an array becomes a
     * list, and JSON null stays null. Callers must check the type before casting.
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
     * Kept as the raw text from the payload. No date parsing or format check happens in this
     * class.
     */
    @SerializedName("bank_time")
    @Expose
    private String bankTime;
    @SerializedName("can_syn")
    @Expose
    private Object canSyn;
    @SerializedName("cash_tran_type")
    @Expose
    private Object cashTranType;
    /**
     * Text of the ccy key, kept exactly as received with no trimming or case change, so any
     * grouping by it compares the exact string.
     */
    @SerializedName("ccy")
    @Expose
    private String ccy;
    @SerializedName("cheque_no")
    @Expose
    private Object chequeNo;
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
    @SerializedName("exposures")
    @Expose
    private String exposures;
    @SerializedName("external_id")
    @Expose
    private Object externalId;
    /**
     * This class defines no equals or hashCode, so two instances with the same id are still
     * distinct as map keys and in contains checks.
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
    @SerializedName("related_id")
    @Expose
    private Object relatedId;
    /**
     * The unnumbered remark and remark6, remark7, remark8 and remark12 are String, while the other
     * numbered remarks are Object. Keep each setter's parameter type in step with its field when
     * changing one.
     */
    @SerializedName("remark")
    @Expose
    private String remark;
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
    @SerializedName("status")
    @Expose
    private String status;
    /**
     * Separate from the Object-typed cashTranType. The two keys are read independently, and
     * setting one leaves the other untouched.
     */
    @SerializedName("tran_type")
    @Expose
    private String tranType;

    /**
     * Boxes the primitive field, so callers always get a non-null Double.
     */
    public Double getAmount() {
        return amount;
    }

    /**
     * Returns the stored reference as is. When Gson produced a map or list, this is the same
     * mutable instance, so changes made through it alter this record.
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

    public Object getChequeNo() {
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

    public String getRemark() {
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

    /**
     * Raw status text with no set of allowed values enforced here, so comparisons must match the
     * exact string from the payload.
     */
    public String getStatus() {
        return status;
    }

    public String getTranType() {
        return tranType;
    }

    /**
     * Unboxes the argument into the primitive field, so passing null throws NullPointerException
     * instead of clearing the amount.
     */
    public void setAmount(Double amount) {
        this.amount = amount;
    }

    /**
     * Accepts any type, null included, and stores it without conversion. If Gson later writes this
     * object, the value is serialized according to its runtime type.
     */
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

    public void setChequeNo(Object chequeNo) {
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

    public void setRemark(String remark) {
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

    /**
     * Changes only this in-memory object. Nothing in this class sends the new status anywhere.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public void setTranType(String tranType) {
        this.tranType = tranType;
    }

}
