/*
 * Bottom-bar listener that opens a new order window for the fragment's code at price 0.0, passing
 * "B" for buy and "S" for sell.
 */
package com.talrotia.library.mq.quote.cnapp;

class OrderTradeListener extends QuoteBottomBar.BottomListenerAdapter{
    final StockQuoteFragment fragment;

    OrderTradeListener(StockQuoteFragment fragment, QuoteBottomBar bar) {
        // Qualified super call, because the adapter is an inner class of QuoteBottomBar and needs
        // an enclosing bar instance.
        bar.super();
        this.fragment = fragment;
    }

    @Override
    public void onTrade(boolean isBuy) {
        StockQuoteFragment.openNewOrderWindow(isBuy?"B":"S",0.0,StockQuoteFragment.getCode(fragment));
    }
}
