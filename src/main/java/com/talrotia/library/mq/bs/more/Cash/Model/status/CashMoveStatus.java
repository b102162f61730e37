/*
 * Holds one cash movement record that Gson decodes from a JSON object, with each field bound to
 * its JSON key by @SerializedName; CashMoveStatusObject holds a list of these. Getter and setter
 * names copy the key's casing, so upper-case keys such as TRAN_TYPE give getTRANTYPE and
 * lower-case keys such as tran_type_name give getTranTypeName. Most accessors pass the field
 * through unchanged. getIdx and getIsAllowedCancelWithdraw derive their results, and the amount
 * and idx accessors convert between boxed and primitive types. No call order is needed.
 */
package com.talrotia.library.mq.bs.more.Cash.Model.status;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CashMoveStatus {

    @SerializedName("ID")
    @Expose
    private String id;

    @SerializedName("TRAN_TYPE")
    @Expose
    private String tranType;

    @SerializedName("tran_type_name")
    @Expose
    private String tranTypeName;

    @SerializedName("ref_bank_time")
    @Expose
    private String refBankTime;

    /**
     * This field is primitive, so a record whose JSON leaves out AMOUNT or sends null keeps 0.0,
     * and that cannot be told apart from a real zero amount.
     */
    @SerializedName("AMOUNT")
    @Expose
    private double amount;

    @SerializedName("EXPOSURES")
    @Expose
    private String exposures;

    @SerializedName("CCY")
    @Expose
    private String ccy;

    @SerializedName("STATUS")
    @Expose
    private String status;

    @SerializedName("status_name")
    @Expose
    private String statusName;

    @SerializedName("CREATE_USER")
    @Expose
    private String createUser;

    /**
     * Declared as Object, so Gson picks the runtime type from the JSON value: a string, a Double
     * for numbers, a map or list for nested values, or null. This holds for every Object-typed
     * field here, and callers must check the type before casting.
     */
    @SerializedName("CASH_TRAN_TYPE")
    @Expose
    private Object cashTranType;

    @SerializedName("CLIENT_ACC_ID")
    @Expose
    private String clientAccId;

    @SerializedName("ae_code")
    @Expose
    private String aeCode;

    @SerializedName("bank_name")
    @Expose
    private String bankName;

    @SerializedName("BANK_ACC_ID")
    @Expose
    private String bankAccId;

    @SerializedName("client_remark")
    @Expose
    private String clientRemark;

    @SerializedName("client_acc_code")
    @Expose
    private String clientAccCode;

    /**
     * Time values, here and in the other time fields, are kept as the server's text or as a raw
     * Object; the class does no date parsing, so the format is whatever the JSON carries.
     */
    @SerializedName("CREATE_TIME")
    @Expose
    private String createTime;

    @SerializedName("CONFIRM_USER")
    @Expose
    private Object confirmUser;

    @SerializedName("CONFIRM_TIME")
    @Expose
    private Object confirmTime;

    @SerializedName("REJECT_REASON")
    @Expose
    private Object rejectReason;

    @SerializedName("REJECT_USER")
    @Expose
    private Object rejectUser;

    @SerializedName("REJECT_TIME")
    @Expose
    private Object rejectTime;

    @SerializedName("APPROVE_USER")
    @Expose
    private String approveUser;

    @SerializedName("APPROVE_TIME")
    @Expose
    private String approveTime;

    @SerializedName("EXTERNAL_ID")
    @Expose
    private Object externalId;

    @SerializedName("BANK_TIME")
    @Expose
    private String bankTime;

    @SerializedName("REMARK")
    @Expose
    private String remark;

    /**
     * REMARK, REMARK1, REMARK6 to REMARK8 and REMARK12 are typed String, while the other remarks
     * are Object. Gson reads a JSON number or boolean into these String fields as text, but a
     * nested object or array here makes parsing fail.
     */
    @SerializedName("REMARK1")
    @Expose
    private String remark1;

    @SerializedName("REMARK2")
    @Expose
    private Object remark2;

    @SerializedName("REMARK3")
    @Expose
    private Object remark3;

    @SerializedName("REMARK4")
    @Expose
    private Object remark4;

    @SerializedName("REMARK5")
    @Expose
    private Object remark5;

    @SerializedName("REMARK6")
    @Expose
    private String remark6;

    @SerializedName("REMARK7")
    @Expose
    private String remark7;

    @SerializedName("REMARK8")
    @Expose
    private String remark8;

    @SerializedName("REMARK9")
    @Expose
    private Object remark9;

    @SerializedName("REMARK10")
    @Expose
    private Object remark10;

    @SerializedName("REMARK11")
    @Expose
    private Object remark11;

    @SerializedName("REMARK12")
    @Expose
    private String remark12;

    @SerializedName("REMARK13")
    @Expose
    private Object remark13;

    @SerializedName("CAN_SYN")
    @Expose
    private Object canSyn;

    @SerializedName("RELATED_ID")
    @Expose
    private Object relatedId;

    @SerializedName("CHEQUE_NO")
    @Expose
    private Object chequeNo;

    /**
     * Boxed so that a missing or null idx stays null, which getIdx turns into -1.
     */
    @SerializedName("idx")
    @Expose
    private Integer idx;

    @SerializedName("name")
    @Expose
    private String name;

    /**
     * Kept as the raw server text; callers read it as a boolean through
     * getIsAllowedCancelWithdraw.
     */
    @SerializedName("is_allowed_cancel_withdraw")
    @Expose
    private String isAllowedCancelWithdraw;

    @SerializedName("DEPOSIT_SLIP_FILENAME")
    @Expose
    private Object depositSlipFilename;

    /**
     * Autoboxes the primitive field, so the result is never null; it is 0.0 when AMOUNT was
     * absent.
     */
    public Double getAMOUNT() {
        return amount;
    }

    public String getAPPROVETIME() {
        return approveTime;
    }

    public String getAPPROVEUSER() {
        return approveUser;
    }

    public String getAeCode() {
        return aeCode;
    }

    public String getBANKACCID() {
        return bankAccId;
    }

    public String getBANKTIME() {
        return bankTime;
    }

    public String getBankName() {
        return bankName;
    }

    public Object getCANSYN() {
        return canSyn;
    }

    public Object getCASHTRANTYPE() {
        return cashTranType;
    }

    public String getCCY() {
        return ccy;
    }

    public Object getCHEQUENO() {
        return chequeNo;
    }

    public String getCLIENTACCID() {
        return clientAccId;
    }

    public Object getCONFIRMTIME() {
        return confirmTime;
    }

    public Object getCONFIRMUSER() {
        return confirmUser;
    }

    public String getCREATETIME() {
        return createTime;
    }

    public String getCREATEUSER() {
        return createUser;
    }

    public String getClientAccCode() {
        return clientAccCode;
    }

    public String getClientRemark() {
        return clientRemark;
    }

    public Object getDEPOSITSLIPFILENAME() {
        return depositSlipFilename;
    }

    public String getEXPOSURES() {
        return exposures;
    }

    public Object getEXTERNALID() {
        return externalId;
    }

    public String getID() {
        return id;
    }

    // -1 when the server sent no index
    public int getIdx() {
        // A server-sent idx of -1 returns the same value as a missing one; for example, null gives
        // -1 and 4 gives 4.
        return idx == null ? -1 : idx;
    }

    /**
     * True only for "Y" in either case ("y" or "Y"); null, "N", "YES" and "" all give false.
     * Calling equalsIgnoreCase on the literal keeps a null field from throwing.
     */
    public boolean getIsAllowedCancelWithdraw() {
        return "Y".equalsIgnoreCase(isAllowedCancelWithdraw);
    }

    public String getName() {
        return name;
    }

    public Object getREJECTREASON() {
        return rejectReason;
    }

    public Object getREJECTTIME() {
        return rejectTime;
    }

    public Object getREJECTUSER() {
        return rejectUser;
    }

    public Object getRELATEDID() {
        return relatedId;
    }

    public String getREMARK() {
        return remark;
    }

    public String getREMARK1() {
        return remark1;
    }

    public Object getREMARK10() {
        return remark10;
    }

    public Object getREMARK11() {
        return remark11;
    }

    public String getREMARK12() {
        return remark12;
    }

    public Object getREMARK13() {
        return remark13;
    }

    public Object getREMARK2() {
        return remark2;
    }

    public Object getREMARK3() {
        return remark3;
    }

    public Object getREMARK4() {
        return remark4;
    }

    public Object getREMARK5() {
        return remark5;
    }

    public String getREMARK6() {
        return remark6;
    }

    public String getREMARK7() {
        return remark7;
    }

    public String getREMARK8() {
        return remark8;
    }

    public Object getREMARK9() {
        return remark9;
    }

    public String getRefBankTime() {
        return refBankTime;
    }

    /**
     * Returns the raw STATUS text; this class does no lookup between it and statusName, which
     * comes separately from the status_name key.
     */
    public String getSTATUS() {
        return status;
    }

    public String getStatusName() {
        return statusName;
    }

    public String getTRANTYPE() {
        return tranType;
    }

    public String getTranTypeName() {
        return tranTypeName;
    }

    /**
     * Unboxes into the primitive field, so passing null throws NullPointerException.
     */
    public void setAMOUNT(Double amount) {
        this.amount = amount;
    }

    public void setAPPROVETIME(String approveTime) {
        this.approveTime = approveTime;
    }

    public void setAPPROVEUSER(String approveUser) {
        this.approveUser = approveUser;
    }

    public void setAeCode(String aeCode) {
        this.aeCode = aeCode;
    }

    public void setBANKACCID(String bankAccId) {
        this.bankAccId = bankAccId;
    }

    public void setBANKTIME(String bankTime) {
        this.bankTime = bankTime;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setCANSYN(Object canSyn) {
        this.canSyn = canSyn;
    }

    public void setCASHTRANTYPE(Object cashTranType) {
        this.cashTranType = cashTranType;
    }

    public void setCCY(String ccy) {
        this.ccy = ccy;
    }

    public void setCHEQUENO(Object chequeNo) {
        this.chequeNo = chequeNo;
    }

    public void setCLIENTACCID(String clientAccId) {
        this.clientAccId = clientAccId;
    }

    public void setCONFIRMTIME(Object confirmTime) {
        this.confirmTime = confirmTime;
    }

    public void setCONFIRMUSER(Object confirmUser) {
        this.confirmUser = confirmUser;
    }

    public void setCREATETIME(String createTime) {
        this.createTime = createTime;
    }

    public void setCREATEUSER(String createUser) {
        this.createUser = createUser;
    }

    public void setClientAccCode(String clientAccCode) {
        this.clientAccCode = clientAccCode;
    }

    public void setClientRemark(String clientRemark) {
        this.clientRemark = clientRemark;
    }

    /**
     * Accepts any Object. Whatever is stored is written back out as-is if Gson serializes this
     * object: a String becomes a JSON string, and null is dropped unless serializeNulls is on.
     */
    public void setDEPOSITSLIPFILENAME(Object depositSlipFilename) {
        this.depositSlipFilename = depositSlipFilename;
    }

    public void setEXPOSURES(String exposures) {
        this.exposures = exposures;
    }

    public void setEXTERNALID(Object externalId) {
        this.externalId = externalId;
    }

    public void setID(String id) {
        this.id = id;
    }

    /**
     * Boxes into the Integer field, so after this call getIdx returns the given value rather than
     * the -1 fallback for null.
     */
    public void setIdx(int idx) {
        this.idx = idx;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setREJECTREASON(Object rejectReason) {
        this.rejectReason = rejectReason;
    }

    public void setREJECTTIME(Object rejectTime) {
        this.rejectTime = rejectTime;
    }

    public void setREJECTUSER(Object rejectUser) {
        this.rejectUser = rejectUser;
    }

    public void setRELATEDID(Object relatedId) {
        this.relatedId = relatedId;
    }

    public void setREMARK(String remark) {
        this.remark = remark;
    }

    public void setREMARK1(String remark1) {
        this.remark1 = remark1;
    }

    /**
     * Each remark setter takes the same type as its field, so REMARK10 accepts any Object while
     * setREMARK12 accepts only a String.
     */
    public void setREMARK10(Object remark10) {
        this.remark10 = remark10;
    }

    public void setREMARK11(Object remark11) {
        this.remark11 = remark11;
    }

    public void setREMARK12(String remark12) {
        this.remark12 = remark12;
    }

    public void setREMARK13(Object remark13) {
        this.remark13 = remark13;
    }

    public void setREMARK2(Object remark2) {
        this.remark2 = remark2;
    }

    public void setREMARK3(Object remark3) {
        this.remark3 = remark3;
    }

    public void setREMARK4(Object remark4) {
        this.remark4 = remark4;
    }

    public void setREMARK5(Object remark5) {
        this.remark5 = remark5;
    }

    public void setREMARK6(String remark6) {
        this.remark6 = remark6;
    }

    public void setREMARK7(String remark7) {
        this.remark7 = remark7;
    }

    public void setREMARK8(String remark8) {
        this.remark8 = remark8;
    }

    public void setREMARK9(Object remark9) {
        this.remark9 = remark9;
    }

    public void setRefBankTime(String refBankTime) {
        this.refBankTime = refBankTime;
    }

    public void setSTATUS(String status) {
        this.status = status;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public void setTRANTYPE(String tranType) {
        this.tranType = tranType;
    }

    /**
     * Setters only assign. None of them validates input or keeps the paired fields (TRAN_TYPE with
     * tran_type_name, STATUS with status_name) in step, so changing one leaves the other as it
     * was.
     */
    public void setTranTypeName(String tranTypeName) {
        this.tranTypeName = tranTypeName;
    }

}
