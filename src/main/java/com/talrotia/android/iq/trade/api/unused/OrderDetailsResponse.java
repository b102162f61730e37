/*
 * Holds one order-details reply from the gateway as a Gson-mapped bean that adds order and stock
 * fields to what GatewayResponse carries. Gson fills each private field from the JSON key named in
 * its @SerializedName. The @Expose marks matter only when the Gson instance is built to exclude
 * fields without them. The getters and setters just read and write those fields, with no checks or
 * conversion.
 */
package com.talrotia.android.iq.trade.api.unused;

import com.talrotia.android.iq.trade.api.GatewayResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderDetailsResponse extends GatewayResponse {

    /**
     * Prices, quantities and dates are all kept as the raw JSON strings, so callers must parse
     * them themselves; a key missing from the reply leaves its field null.
     */
    @SerializedName("avgExePrice")
    @Expose
    private String avgExePrice;
    @SerializedName("exchangeCode")
    @Expose
    private String exchangeCode;
    @SerializedName("exeQty")
    @Expose
    private String exeQty;
    @SerializedName("goodTillDate")
    @Expose
    private String goodTillDate;
    @SerializedName("orderDatetime")
    @Expose
    private String orderDatetime;
    /**
     * Declared with element type Object, so Gson builds generic values for each element: JSON
     * objects become maps, arrays become lists, numbers become Double and text becomes String. An
     * absent key leaves the field null rather than giving an empty list.
     */
    @SerializedName("orderDetailsTradeList")
    @Expose
    private List<Object> orderDetailsTradeList = null;
    @SerializedName("orderPrice")
    @Expose
    private String orderPrice;
    @SerializedName("orderQty")
    @Expose
    private String orderQty;
    @SerializedName("orderType")
    @Expose
    private String orderType;
    @SerializedName("queueType")
    @Expose
    private String queueType;
    /**
     * Integer rather than int, so an absent recordIndex stays null instead of becoming 0; unboxing
     * it without a null check would throw.
     */
    @SerializedName("recordIndex")
    @Expose
    private Integer recordIndex;
    @SerializedName("refNumber")
    @Expose
    private String refNumber;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("stockCcy")
    @Expose
    private String stockCcy;
    @SerializedName("stockCode")
    @Expose
    private String stockCode;
    @SerializedName("stockName")
    @Expose
    private String stockName;
    /**
     * Like recordIndex, boxed so that a missing value is null; nothing here relates the two
     * numbers to each other.
     */
    @SerializedName("totalRecord")
    @Expose
    private Integer totalRecord;

    public String getAvgExePrice() {
        return avgExePrice;
    }

    public String getExchangeCode() {
        return exchangeCode;
    }

    public String getExeQty() {
        return exeQty;
    }

    public String getGoodTillDate() {
        return goodTillDate;
    }

    public String getOrderDatetime() {
        return orderDatetime;
    }

    /**
     * Returns the held list itself, not a copy, so changes made through it alter this response.
     */
    public List<Object> getOrderDetailsTradeList() {
        return orderDetailsTradeList;
    }

    public String getOrderPrice() {
        return orderPrice;
    }

    public String getOrderQty() {
        return orderQty;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getQueueType() {
        return queueType;
    }

    public Integer getRecordIndex() {
        return recordIndex;
    }

    public String getRefNumber() {
        return refNumber;
    }

    public String getStatus() {
        return status;
    }

    public String getStockCcy() {
        return stockCcy;
    }

    public String getStockCode() {
        return stockCode;
    }

    public String getStockName() {
        return stockName;
    }

    public Integer getTotalRecord() {
        return totalRecord;
    }

    public void setAvgExePrice(String avgExePrice) {
        this.avgExePrice = avgExePrice;
    }

    public void setExchangeCode(String exchangeCode) {
        this.exchangeCode = exchangeCode;
    }

    public void setExeQty(String exeQty) {
        this.exeQty = exeQty;
    }

    public void setGoodTillDate(String goodTillDate) {
        this.goodTillDate = goodTillDate;
    }

    public void setOrderDatetime(String orderDatetime) {
        this.orderDatetime = orderDatetime;
    }

    /**
     * Stores the caller's list as is; later changes to that list show through the getter.
     */
    public void setOrderDetailsTradeList(List<Object> orderDetailsTradeList) {
        this.orderDetailsTradeList = orderDetailsTradeList;
    }

    public void setOrderPrice(String orderPrice) {
        this.orderPrice = orderPrice;
    }

    public void setOrderQty(String orderQty) {
        this.orderQty = orderQty;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setQueueType(String queueType) {
        this.queueType = queueType;
    }

    public void setRecordIndex(Integer recordIndex) {
        this.recordIndex = recordIndex;
    }

    public void setRefNumber(String refNumber) {
        this.refNumber = refNumber;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStockCcy(String stockCcy) {
        this.stockCcy = stockCcy;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public void setTotalRecord(Integer totalRecord) {
        this.totalRecord = totalRecord;
    }

}
