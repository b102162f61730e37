/*
 * Holds one stock movement record as Gson maps it between JSON and Java. Each field is bound to a
 * JSON key by @SerializedName, and each getter and setter only reads or writes its field, with no
 * checks or conversions beyond boxing. Most keys are upper case, but idx, status_name and
 * tran_type_name are lower case, so a key that differs on either side silently leaves the field at
 * its default. Loosely typed fields are declared Object and keep whatever shape Gson gives them,
 * while the numeric amounts are primitive doubles that read as 0.0 when absent.
 */
package com.talrotia.library.mq.bs.more.Stock.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProductMoveStatus {
    /**
     * Declared Object, so Gson stores a JSON string here as a String, a JSON object as a map, an
     * array as a list and a JSON null as null; callers must check the runtime type before casting,
     * and the same holds for every Object-typed field below.
     */
    @Expose
    @SerializedName("APPROVE_TIME")
    private Object approveTime;
    @Expose
    @SerializedName("APPROVE_USER")
    private Object approveUser;
    @Expose
    @SerializedName("CLIENT_ACC_ID")
    private String clientAccId;
    @Expose
    @SerializedName("CLIENT_REMARK")
    private String clientRemark;
    @Expose
    @SerializedName("CONFIRM_TIME")
    private Object confirmTime;
    @Expose
    @SerializedName("CONFIRM_USER")
    private Object confirmUser;
    @Expose
    @SerializedName("CONTRACT_INFO")
    private Object contractInfo;
    /**
     * Kept as the raw text from JSON with no date parsing in this class, so whatever format the
     * sender uses passes through unchanged; VALUE_DATE is handled the same way.
     */
    @Expose
    @SerializedName("CREATE_TIME")
    private String createTime;
    @Expose
    @SerializedName("CREATE_USER")
    private String createUser;
    @Expose
    @SerializedName("EXPOSURES")
    private Object exposures;
    @Expose
    @SerializedName("EXTERNAL_ID")
    private Object externalId;
    @Expose
    @SerializedName("ID")
    private String id;
    @Expose
    @SerializedName("INPUT_CHANNEL")
    private String inputChannel;
    /**
     * Boxed Integer so that a missing idx key stays null instead of becoming 0, which lets getIdx
     * tell absence apart from a real index of zero.
     */
    @Expose
    @SerializedName("idx")
    private Integer idx;
    /**
     * Primitive, so an absent MONEY_VALUE key leaves 0.0 and the field can never be null; PRICE
     * and QTY below follow the same rule.
     */
    @Expose
    @SerializedName("MONEY_VALUE")
    private double moneyValue;
    @Expose
    @SerializedName("MOVE_STATUS")
    private String moveStatus;
    @Expose
    @SerializedName("PRICE")
    private double price;
    @Expose
    @SerializedName("PRODUCT_ID")
    private String productId;
    @Expose
    @SerializedName("PRODUCT_TRAN_TYPE")
    private String productTranType;
    @Expose
    @SerializedName("QTY")
    private double qty;
    @Expose
    @SerializedName("REJECT_REASON")
    private Object rejectReason;
    @Expose
    @SerializedName("REJECT_TIME")
    private Object rejectTime;
    @Expose
    @SerializedName("REJECT_USER")
    private Object rejectUser;
    @Expose
    @SerializedName("REMARK")
    private Object remark;
    @Expose
    @SerializedName("REMARK1")
    private Object remark1;
    @Expose
    @SerializedName("REMARK2")
    private Object remark2;
    @Expose
    @SerializedName("REMARK3")
    private Object remark3;
    @Expose
    @SerializedName("REMARK4")
    private Object remark4;
    /**
     * Unlike the other REMARK fields this one is typed String, so Gson expects a JSON string here;
     * a number or boolean is read as its text, while a JSON object or array makes the whole parse
     * fail.
     */
    @Expose
    @SerializedName("REMARK5")
    private String remark5;
    @Expose
    @SerializedName("REMARK6")
    private Object remark6;
    @Expose
    @SerializedName("REMARK7")
    private Object remark7;
    @Expose
    @SerializedName("REMARK8")
    private Object remark8;
    @Expose
    @SerializedName("SETTLED")
    private Object settled;
    @Expose
    @SerializedName("STATUS")
    private String status;
    /**
     * Lower-case key, unlike most in this class; Gson matches keys case-sensitively, so a
     * STATUS_NAME key in the JSON would not fill this field.
     */
    @Expose
    @SerializedName("status_name")
    private String statusName;
    @Expose
    @SerializedName("TRAN_TYPE")
    private String tranType;
    @Expose
    @SerializedName("tran_type_name")
    private String tranTypeName;
    @Expose
    @SerializedName("VALUE_DATE")
    private String valueDate;

    public Object getAPPROVETIME() {
        return approveTime;
    }

    public Object getAPPROVEUSER() {
        return approveUser;
    }

    public String getCLIENTACCID() {
        return clientAccId;
    }

    public String getCLIENTREMARK() {
        return clientRemark;
    }

    public Object getCONFIRMTIME() {
        return confirmTime;
    }

    public Object getCONFIRMUSER() {
        return confirmUser;
    }

    public Object getCONTRACTINFO() {
        return contractInfo;
    }

    public String getCREATETIME() {
        return createTime;
    }

    public String getCREATEUSER() {
        return createUser;
    }

    public Object getEXPOSURES() {
        return exposures;
    }

    public Object getEXTERNALID() {
        return externalId;
    }

    public String getID() {
        return id;
    }

    public String getINPUTCHANNEL() {
        return inputChannel;
    }

    /**
     * Returns -1 when idx was absent or null, otherwise the stored value; for example a record
     * parsed without an idx key yields -1, and one with "idx": 0 yields 0.
     */
    public int getIdx() {
        return idx == null ? -1 : idx;
    }

    /**
     * Autoboxes the primitive field, so the Double returned is never null; a record without
     * MONEY_VALUE gives 0.0.
     */
    public Double getMONEYVALUE() {
        return moneyValue;
    }

    public String getMOVESTATUS() {
        return moveStatus;
    }

    public Double getPRICE() {
        return price;
    }

    public String getPRODUCTID() {
        return productId;
    }

    public String getPRODUCTTRANTYPE() {
        return productTranType;
    }

    public Double getQTY() {
        return qty;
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

    public Object getREMARK() {
        return remark;
    }

    public Object getREMARK1() {
        return remark1;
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

    public String getREMARK5() {
        return remark5;
    }

    public Object getREMARK6() {
        return remark6;
    }

    public Object getREMARK7() {
        return remark7;
    }

    public Object getREMARK8() {
        return remark8;
    }

    public Object getSETTLED() {
        return settled;
    }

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

    public String getVALUEDATE() {
        return valueDate;
    }

    public void setAPPROVETIME(Object approveTime) {
        this.approveTime = approveTime;
    }

    public void setAPPROVEUSER(Object approveUser) {
        this.approveUser = approveUser;
    }

    public void setCLIENTACCID(String clientAccId) {
        this.clientAccId = clientAccId;
    }

    public void setCLIENTREMARK(String clientRemark) {
        this.clientRemark = clientRemark;
    }

    public void setCONFIRMTIME(Object confirmTime) {
        this.confirmTime = confirmTime;
    }

    public void setCONFIRMUSER(Object confirmUser) {
        this.confirmUser = confirmUser;
    }

    public void setCONTRACTINFO(Object contractInfo) {
        this.contractInfo = contractInfo;
    }

    public void setCREATETIME(String createTime) {
        this.createTime = createTime;
    }

    public void setCREATEUSER(String createUser) {
        this.createUser = createUser;
    }

    public void setEXPOSURES(Object exposures) {
        this.exposures = exposures;
    }

    public void setEXTERNALID(Object externalId) {
        this.externalId = externalId;
    }

    public void setID(String id) {
        this.id = id;
    }

    public void setINPUTCHANNEL(String inputChannel) {
        this.inputChannel = inputChannel;
    }

    /**
     * Takes a primitive int, so once this is called the field can no longer return to null, and
     * getIdx stops returning -1 unless -1 itself is passed.
     */
    public void setIdx(int idx) {
        this.idx = idx;
    }

    /**
     * The Double argument is unboxed into the primitive field, so passing null throws
     * NullPointerException; setPRICE and setQTY behave the same way.
     */
    public void setMONEYVALUE(Double moneyValue) {
        this.moneyValue = moneyValue;
    }

    public void setMOVESTATUS(String moveStatus) {
        this.moveStatus = moveStatus;
    }

    public void setPRICE(Double price) {
        this.price = price;
    }

    public void setPRODUCTID(String productId) {
        this.productId = productId;
    }

    public void setPRODUCTTRANTYPE(String productTranType) {
        this.productTranType = productTranType;
    }

    public void setQTY(Double qty) {
        this.qty = qty;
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

    public void setREMARK(Object remark) {
        this.remark = remark;
    }

    public void setREMARK1(Object remark1) {
        this.remark1 = remark1;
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

    public void setREMARK5(String remark5) {
        this.remark5 = remark5;
    }

    public void setREMARK6(Object remark6) {
        this.remark6 = remark6;
    }

    public void setREMARK7(Object remark7) {
        this.remark7 = remark7;
    }

    public void setREMARK8(Object remark8) {
        this.remark8 = remark8;
    }

    public void setSETTLED(Object settled) {
        this.settled = settled;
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

    public void setTranTypeName(String tranTypeName) {
        this.tranTypeName = tranTypeName;
    }

    public void setVALUEDATE(String valueDate) {
        this.valueDate = valueDate;
    }
}
