/*
 * Gson data model for one product transaction record, with its status, quantity, price, value and
 * the users and times of each processing step. SerializedName maps each snake_case JSON key to a
 * field, and each field has a plain getter and setter. Times and dates are kept as the values the
 * JSON carries, with no parsing. The amounts are primitive doubles, while many remark,
 * confirmation, approval and rejection fields are typed Object, so their runtime type follows the
 * JSON.
 */
package com.talrotia.library.mq.bs.more.Stock.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProductDepositStatus {

    /**
     * The create user and time are typed String, while the confirm, approve and reject pairs below
     * are typed Object.
     */
    @SerializedName("create_user")
    @Expose
    private String createUser;
    @SerializedName("create_time")
    @Expose
    private String createTime;
    /**
     * Gson also accepts a JSON number or boolean for a String field and stores its text, so id and
     * product_id read the same either way.
     */
    @SerializedName("id")
    @Expose
    private String id;
    /**
     * remark5 is the only numbered remark typed String. With Gson, an Object field receives a
     * String, a Double, a Boolean, a List, a map or null depending on the JSON value, so callers
     * must check the type before casting.
     */
    @SerializedName("remark5")
    @Expose
    private String remark5;
    @SerializedName("remark4")
    @Expose
    private Object remark4;
    @SerializedName("remark3")
    @Expose
    private Object remark3;
    @SerializedName("remark2")
    @Expose
    private Object remark2;
    @SerializedName("remark1")
    @Expose
    private Object remark1;
    @SerializedName("client_remark")
    @Expose
    private String clientRemark;
    @SerializedName("remark8")
    @Expose
    private Object remark8;
    @SerializedName("remark7")
    @Expose
    private Object remark7;
    @SerializedName("tran_type")
    @Expose
    private String tranType;
    /**
     * contract_info, exposures and external_id are Object too, so nested JSON arrives as Gson's
     * generic maps and lists rather than as typed models.
     */
    @SerializedName("contract_info")
    @Expose
    private Object contractInfo;
    @SerializedName("external_id")
    @Expose
    private Object externalId;
    @SerializedName("remark6")
    @Expose
    private Object remark6;
    @SerializedName("remark")
    @Expose
    private Object remark;
    @SerializedName("move_status")
    @Expose
    private String moveStatus;
    /**
     * A JSON true or false here comes back as a Boolean, a number as a Double and text as a
     * String.
     */
    @SerializedName("settled")
    @Expose
    private Object settled;
    @SerializedName("confirm_time")
    @Expose
    private Object confirmTime;
    @SerializedName("confirm_user")
    @Expose
    private Object confirmUser;
    @SerializedName("exposures")
    @Expose
    private Object exposures;
    @SerializedName("product_id")
    @Expose
    private String productId;
    /**
     * Primitive double: a missing or null JSON value leaves 0.0, so a reader cannot tell an absent
     * amount from a real zero.
     */
    @SerializedName("money_value")
    @Expose
    private double moneyValue;
    @SerializedName("value_date")
    @Expose
    private String valueDate;
    @SerializedName("price")
    @Expose
    private double price;
    /**
     * Same as money_value; a record with no qty reads as 0.0.
     */
    @SerializedName("qty")
    @Expose
    private double qty;
    @SerializedName("input_channel")
    @Expose
    private String inputChannel;
    /**
     * status, move_status, tran_type and product_tran_type are plain strings, and nothing here
     * checks them against a set of allowed values.
     */
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("reject_reason")
    @Expose
    private Object rejectReason;
    /**
     * Each record keeps only this account id string; the wrapping ProductDepositStatusObject holds
     * the client name and account code.
     */
    @SerializedName("client_acc_id")
    @Expose
    private String clientAccId;
    @SerializedName("product_tran_type")
    @Expose
    private String productTranType;
    @SerializedName("reject_time")
    @Expose
    private Object rejectTime;
    @SerializedName("reject_user")
    @Expose
    private Object rejectUser;
    @SerializedName("approve_time")
    @Expose
    private Object approveTime;
    @SerializedName("approve_user")
    @Expose
    private Object approveUser;




    /**
     * Getters return the stored values directly; Object-typed results need an instanceof check
     * before use.
     */
    public Object getApproveTime() {
        return approveTime;
    }

    public Object getApproveUser() {
        return approveUser;
    }

    public String getClientAccId() {
        return clientAccId;
    }

    public String getClientRemark() {
        return clientRemark;
    }

    public Object getConfirmTime() {
        return confirmTime;
    }

    public Object getConfirmUser() {
        return confirmUser;
    }

    public Object getContractInfo() {
        return contractInfo;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCreateUser() {
        return createUser;
    }

    public Object getExposures() {
        return exposures;
    }

    public Object getExternalId() {
        return externalId;
    }

    public String getId() {
        return id;
    }

    public String getInputChannel() {
        return inputChannel;
    }

    /**
     * Autoboxes the primitive field, so the result is never null; a record without money_value
     * returns 0.0. The same holds for getPrice and getQty.
     */
    public Double getMoneyValue() {
        return moneyValue;
    }

    public String getMoveStatus() {
        return moveStatus;
    }

    public Double getPrice() {
        return price;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductTranType() {
        return productTranType;
    }

    public Double getQty() {
        return qty;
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

    public Object getRemark() {
        return remark;
    }

    public Object getRemark1() {
        return remark1;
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

    public String getRemark5() {
        return remark5;
    }

    public Object getRemark6() {
        return remark6;
    }

    public Object getRemark7() {
        return remark7;
    }

    public Object getRemark8() {
        return remark8;
    }

    public Object getSettled() {
        return settled;
    }

    public String getStatus() {
        return status;
    }

    public String getTranType() {
        return tranType;
    }

    public String getValueDate() {
        return valueDate;
    }

    public void setApproveTime(Object approveTime) {
        this.approveTime = approveTime;
    }

    public void setApproveUser(Object approveUser) {
        this.approveUser = approveUser;
    }

    public void setClientAccId(String clientAccId) {
        this.clientAccId = clientAccId;
    }

    public void setClientRemark(String clientRemark) {
        this.clientRemark = clientRemark;
    }

    public void setConfirmTime(Object confirmTime) {
        this.confirmTime = confirmTime;
    }

    public void setConfirmUser(Object confirmUser) {
        this.confirmUser = confirmUser;
    }

    public void setContractInfo(Object contractInfo) {
        this.contractInfo = contractInfo;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public void setExposures(Object exposures) {
        this.exposures = exposures;
    }

    public void setExternalId(Object externalId) {
        this.externalId = externalId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInputChannel(String inputChannel) {
        this.inputChannel = inputChannel;
    }

    /**
     * Unboxes its argument, so passing null throws NullPointerException; setPrice and setQty
     * behave the same way.
     */
    public void setMoneyValue(Double moneyValue) {
        this.moneyValue = moneyValue;
    }

    public void setMoveStatus(String moveStatus) {
        this.moveStatus = moveStatus;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductTranType(String productTranType) {
        this.productTranType = productTranType;
    }

    public void setQty(Double qty) {
        this.qty = qty;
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

    public void setRemark(Object remark) {
        this.remark = remark;
    }

    public void setRemark1(Object remark1) {
        this.remark1 = remark1;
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

    public void setRemark5(String remark5) {
        this.remark5 = remark5;
    }

    public void setRemark6(Object remark6) {
        this.remark6 = remark6;
    }

    public void setRemark7(Object remark7) {
        this.remark7 = remark7;
    }

    public void setRemark8(Object remark8) {
        this.remark8 = remark8;
    }

    public void setSettled(Object settled) {
        this.settled = settled;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTranType(String tranType) {
        this.tranType = tranType;
    }

    public void setValueDate(String valueDate) {
        this.valueDate = valueDate;
    }

}
