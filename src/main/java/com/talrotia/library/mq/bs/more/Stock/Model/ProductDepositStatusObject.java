/*
 * Gson wrapper for a response that carries one client's name and account code together with three
 * lists: product deposit status records, product transaction types and payment methods. Each list
 * is filled from its own JSON key, and the first list holds ProductDepositStatus objects.
 */
package com.talrotia.library.mq.bs.more.Stock.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductDepositStatusObject {

    @SerializedName("client_name")
    @Expose
    private String clientName;
    @SerializedName("client_acc_code")
    @Expose
    private String clientAccCode;
    /**
     * The lists start as null, and Gson leaves them null when their key is absent, so callers must
     * check for null as well as for an empty list.
     */
    @SerializedName("productdeposit_status")
    @Expose
    private List<ProductDepositStatus> productDepositStatuses = null;
    @SerializedName("product_trantype")
    @Expose
    private List<ProductTranType> productTrantype = null;
    @SerializedName("pay_method")
    @Expose
    private List<PayMethod> payMethod = null;


    public String getClientAccCode() {
        return clientAccCode;
    }

    public String getClientName() {
        return clientName;
    }

    public List<PayMethod> getPayMethod() {
        return payMethod;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it are seen by this object.
     */
    public List<ProductDepositStatus> getProductDepositStatuses() {
        return productDepositStatuses;
    }

    public List<ProductTranType> getProductTrantype() {
        return productTrantype;
    }

    public void setClientAccCode(String clientAccCode) {
        this.clientAccCode = clientAccCode;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public void setPayMethod(List<PayMethod> payMethod) {
        this.payMethod = payMethod;
    }

    public void setProductDepositStatuses(List<ProductDepositStatus> productDepositStatuses) {
        this.productDepositStatuses = productDepositStatuses;
    }

    public void setProductTrantype(List<ProductTranType> productTrantype) {
        this.productTrantype = productTrantype;
    }

}
