/*
 * Bundles a stock quote with two string values as plain package-visible fields.
 */
package com.talrotia.android.iq.trade.order_ticket;

import app.trade.model.StockQuote;

public class OrderHolder {
    StockQuote algoData;
    String firstValue;
    String secondValue;
}
