/*
 * Holds the regular order book parsed from the "orders" key as a list of OrderItem records, each
 * mirroring one order's JSON fields. The list has a setter so callers can replace it after
 * parsing. Getters expose a subset of the item fields. Price stays the raw string from the
 * payload, while quantities are boxed Integer and times boxed Long, so each can be null when its
 * key is absent.
 */
package com.talrotia.android.iq.trade.api.general;

import com.talrotia.android.iq.trade.api.GatewayResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderBookResponse extends GatewayResponse {

    /**
     * Null until Gson fills it, and it stays null if the response has no "orders" key.
     */
    @Expose
    @SerializedName("orders")
    private List<OrderItem> orders = null;

    public List<OrderItem> getOrders() {
        return orders;
    }

    public void setOrders(List<OrderItem> orders) {
        this.orders = orders;
    }

    /**
     * Non-static inner class, so building one outside Gson needs an enclosing OrderBookResponse
     * instance, as in response.new OrderItem().
     */
    public class OrderItem {
        @Expose
        @SerializedName("exchangeId")
        private String exchangeId;

        @Expose
        @SerializedName("origOrderId")
        private String origOrderId;

        @Expose
        @SerializedName("secId")
        private String secId;

        @Expose
        @SerializedName("orderSide")
        private String orderSide;

        @Expose
        @SerializedName("orderType")
        private String orderType;

        @Expose
        @SerializedName("origOrderType")
        private String origOrderType;

        @Expose
        @SerializedName("ccy")
        private String ccy;

        /**
         * Price is kept as the JSON string and never converted here, so formatting or arithmetic
         * is left to the caller.
         */
        @Expose
        @SerializedName("price")
        private String price;

        /**
         * Quantities are boxed Integer; a missing key leaves null, and unboxing it into an int
         * throws NullPointerException.
         */
        @Expose
        @SerializedName("qty")
        private Integer qty;

        @Expose
        @SerializedName("fillQty")
        private Integer fillQty;

        @Expose
        @SerializedName("osQty")
        private Integer osQty;

        /**
         * Order time and last update time are boxed Long values taken as given from the JSON;
         * their unit is not interpreted here.
         */
        @Expose
        @SerializedName("orderTime")
        private Long orderTime;

        @Expose
        @SerializedName("brokerComment")
        private String brokerComment;

        @Expose
        @SerializedName("rejectReason")
        private String rejectReason;

        @Expose
        @SerializedName("status")
        private String status;

        @Expose
        @SerializedName("lastUpdateTime")
        private Long lastUpdateTime;

        @Expose
        @SerializedName("clientId")
        private String clientId;

        @Expose
        @SerializedName("accId")
        private String accId;

        @Expose
        @SerializedName("accType")
        private String accType;

        @Expose
        @SerializedName("requestType")
        private String requestType;

        @Expose
        @SerializedName("requestStatus")
        private String requestStatus;

        @Expose
        @SerializedName("goodtillDate")
        private String goodtillDate;

        @Expose
        @SerializedName("gtdFlag")
        private String gtdFlag;

        @Expose
        @SerializedName("systemCancelFlag")
        private String systemCancelFlag;

        @Expose
        @SerializedName("settleCcy")
        private String settleCcy;

        @Expose
        @SerializedName("instructionSeq")
        private Integer instructionSeq;

        public String getCcy() {
            return ccy;
        }

        public String getExchangeId() {
            return exchangeId;
        }

        public Integer getFillQty() {
            return fillQty;
        }

        /**
         * Reads the field mapped from the lowercase-t "goodtillDate" key despite the getter's
         * capitalisation, so renaming the field must keep that key.
         */
        public String getGoodTillDate() {
            return goodtillDate;
        }

        public String getOrderSide() {
            return orderSide;
        }

        public Long getOrderTime() {
            return orderTime;
        }

        public String getOrderType() {
            return orderType;
        }

        public String getOrigOrderId() {
            return origOrderId;
        }

        public String getPrice() {
            return price;
        }

        public Integer getQty() {
            return qty;
        }

        public String getSecId() {
            return secId;
        }

        public String getStatus() {
            return status;
        }
    }

}
