/*
 * Bundles the values taken from an order ticket into one object: price, quantity, order criteria
 * and its price, good-till date and an optional algo order summary. Each value is set once in the
 * constructor and read back through getters.
 */
package com.talrotia.android.iq.trade.order_ticket;

/**
 * Numbers are boxed Double and Integer, so any field can hold null, and callers must check before
 * unboxing.
 */
public class OrderTicketData {
    Double price;
    Integer quantity;
    String orderCriteria;
    Double orderCriteriaPrice;
    String goodTillDate;
    AlgoOrderSummary algoOrderData;

    /**
     * Stores each argument as given, with no validation; null is accepted for every field.
     */
    public OrderTicketData(Double price, Integer quantity, String orderCriteria, Double orderCriteriaPrice, String goodTillDate, AlgoOrderSummary algoOrderData) {
        this.price = price;
        this.quantity = quantity;
        this.orderCriteria = orderCriteria;
        this.orderCriteriaPrice = orderCriteriaPrice;
        this.goodTillDate = goodTillDate;
        this.algoOrderData = algoOrderData;
    }

    public AlgoOrderSummary getAlgoOrderData() {
        return algoOrderData;
    }

    public String getGoodTillDate() {
        return goodTillDate;
    }

    public String getOrderCriteria() {
        return orderCriteria;
    }

    public Double getOrderCriteriaPrice() {
        return orderCriteriaPrice;
    }

    public Double getPrice() {
        return price;
    }

    public Integer getQuantity() {
        return quantity;
    }


}
