/*
 * Wraps one client's stock movement records as Gson reads them: the client code and name, a
 * total_count, and the product_move_status array mapped to ProductMoveStatus items, which stays
 * null when that key is absent.
 */
package com.talrotia.library.mq.bs.more.Stock.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductMoveStatusObject {
    @Expose
    @SerializedName("client_acc_code")
    private String clientAccCode;
    @Expose
    @SerializedName("client_name")
    private String clientName;
    /**
     * Primitive int, so a missing key reads as 0; nothing here ties it to the list, so it may
     * differ from the size of productMoveStatus.
     */
    @Expose
    @SerializedName("total_count")
    private int totalCount;
    @Expose
    @SerializedName("product_move_status")
    private List<ProductMoveStatus> productMoveStatus = null;

    public String getClientAccCode() {
        return clientAccCode;
    }

    public String getClientName() {
        return clientName;
    }

    public List<ProductMoveStatus> getProductMoveStatus() {
        return productMoveStatus;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setClientAccCode(String clientAccCode) {
        this.clientAccCode = clientAccCode;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public void setProductMoveStatus(List<ProductMoveStatus> productMoveStatus) {
        this.productMoveStatus = productMoveStatus;
    }

    /**
     * Unboxes its Integer argument into the int field, so passing null throws
     * NullPointerException.
     */
    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }
}
