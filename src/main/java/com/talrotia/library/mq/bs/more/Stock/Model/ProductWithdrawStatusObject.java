/*
 * Groups one client's withdrawal data as Gson reads it: the client code and name, lookup lists of
 * transaction types, pay methods, branches and products, and a list of withdrawal status entries.
 * Each accessor only reads or writes its field.
 */
package com.talrotia.library.mq.bs.more.Stock.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductWithdrawStatusObject {
    @Expose
    @SerializedName("client_acc_code")
    private String clientAccCode;
    @Expose
    @SerializedName("client_name")
    private String clientName;
    /**
     * Every list field starts null and stays null when its key is missing from the JSON, so
     * callers must check for null before iterating; an empty JSON array gives an empty list
     * instead.
     */
    @Expose
    @SerializedName("product_tran_type")
    private List<ProductTranType> productTranType = null;
    @Expose
    @SerializedName("pay_method")
    private List<PayMethod> payMethod = null;
    @Expose
    @SerializedName("branch")
    private List<Branch> branch = null;
    @Expose
    @SerializedName("product")
    private List<Product> product = null;
    /**
     * Element type is Object, so Gson turns each JSON object in this array into a map and each
     * string into a String; readers must inspect the runtime type of each element before using it.
     */
    @Expose
    @SerializedName("productwithdraw_status")
    private List<Object> productwithdrawStatus = null;

    public List<Branch> getBranch() {
        return branch;
    }

    public String getClientAccCode() {
        return clientAccCode;
    }

    public String getClientName() {
        return clientName;
    }

    public List<PayMethod> getPayMethod() {
        return payMethod;
    }

    public List<Product> getProduct() {
        return product;
    }

    public List<ProductTranType> getProductTranType() {
        return productTranType;
    }

    public List<Object> getProductwithdrawStatus() {
        return productwithdrawStatus;
    }

    public void setBranch(List<Branch> branch) {
        this.branch = branch;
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

    public void setProduct(List<Product> product) {
        this.product = product;
    }

    public void setProductTranType(List<ProductTranType> productTranType) {
        this.productTranType = productTranType;
    }

    public void setProductwithdrawStatus(List<Object> productwithdrawStatus) {
        this.productwithdrawStatus = productwithdrawStatus;
    }
}
