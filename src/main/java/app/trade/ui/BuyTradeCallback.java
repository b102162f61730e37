/*
 * A bottom-bar listener that, when the trade button is pressed, opens a buy order window. The
 * window gets the price typed into a pre-IPO ticket fragment and that fragment's stock code as a
 * string.
 */
package app.trade.ui;

import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.mq.quote.cnapp.QuoteBottomBar;

class BuyTradeCallback extends QuoteBottomBar.BottomListenerAdapter {
    private final PreIpoTicketFragment ticketFragment;

    BuyTradeCallback(PreIpoTicketFragment ticketFragment, QuoteBottomBar bottomBar) {
        // BottomListenerAdapter is an inner class of QuoteBottomBar, so this qualified super call
        // ties the listener to the given bar instance.
        bottomBar.super();
        this.ticketFragment = ticketFragment;
    }

    @Override
    public void onTrade(boolean nowtrade) {
        // Opens a buy order for the ticket's stock at the entered price
        TradeUtil.openNewOrderWindow("B", StringUtil.parseDouble(PreIpoTicketFragment.getNominalText(ticketFragment).getText()),
                ""+PreIpoTicketFragment.getStockCodeNumOf(ticketFragment), false);
    }
}
