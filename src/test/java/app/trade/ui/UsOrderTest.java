package app.trade.ui;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.talrotia.android.iq.trade.HkOrderBookTest;
import com.talrotia.library.mq.quote.cnapp.QuoteUtils;

import app.core.TradeSession;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.trade.model.OrderRecord;

/**
 * Job 25: a US order from the US ticket (BidAskTicket) that a US quote page's buy button opens
 * reaches the gateway stand-in and shows in today's orders (AAPL: reference price 190.50, lot 1).
 */
@RunWith(RobolectricTestRunner.class)
public class UsOrderTest {

    @Test
    public void usOrderFromTheUsTicketShowsInTodaysOrders() throws Exception {
        android.app.Activity main = TradeSession.login("DEMO1", "Demo1234");
        QuoteUtils.openNewOrderWindow("B", 0.0, "US.AAPL");
        FragmentActivity trade = (FragmentActivity) TradeSession.next(main);
        BidAskTicket ticket = HkOrderBookTest.find(trade.getSupportFragmentManager().getFragments(), BidAskTicket.class);
        TradeSession.await(() -> ticket.getView() != null, 5);
        ((EditText) ticket.getView().findViewById(ViewIds.EditTextPrice)).setText("190.5");
        ((EditText) ticket.getView().findViewById(ViewIds.EditTextQty)).setText("10");
        ticket.getView().findViewById(ViewIds.bidButton).performClick();
        TradeSession.await(() -> ShadowDialog.getLatestDialog() instanceof OrderConfirmDialog && ShadowDialog.getLatestDialog().isShowing(), 10);
        String refNo = HkOrderBookTest.placed(ShadowDialog.getLatestDialog(), StringIds.new_order_success);
        OrderRecord order = HkOrderBookTest.todaysOrder(trade, refNo);
        assertEquals("US", order.getExchangeCode());
        assertEquals(10, order.getOrderQty());
        assertEquals(10, order.getExeQty());
    }
}
