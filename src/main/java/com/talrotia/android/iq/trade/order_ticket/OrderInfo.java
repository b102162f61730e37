/*
 * Carries an order's type, buy-or-sell side, exchange code, a boolean flag and an id, all set once
 * through a constructor and read back through getters. Fields are package-visible and not final,
 * so classes in the same package can still change them. orderFlag has no getter and cannot be read
 * from outside the package.
 */
package com.talrotia.android.iq.trade.order_ticket;

public class OrderInfo {
    public OrderInfo(OrderType orderType, String buyOrSell, String exchangeCode, boolean orderFlag, String orderId) {
        this.orderType = orderType;
        this.buyOrSell = buyOrSell;
        this.exchangeCode = exchangeCode;
        this.orderFlag = orderFlag;
        this.orderId = orderId;
    }
    OrderType orderType;
    String buyOrSell;
    String exchangeCode;
    boolean orderFlag;
    String orderId;

    /**
     * Copies each of the five fields into a new instance, so later writes to this copy's
     * package-visible fields leave the source object unchanged.
     */
    public OrderInfo(OrderInfo orderInfo) {
        this.orderType = orderInfo.orderType;
        this.buyOrSell = orderInfo.buyOrSell;
        this.exchangeCode = orderInfo.exchangeCode;
        this.orderFlag = orderInfo.orderFlag;
        this.orderId = orderInfo.orderId;
    }

    public String getBuyOrSell() {
        return buyOrSell;
    }

    public String getExchangeCode() {
        return exchangeCode;
    }

    public String getOrderId() {
        return orderId;
    }

    public OrderType getOrderType() {
        return orderType;
    }


}
