package app.trade.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.widget.EditText;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.talrotia.android.iq.trade.HkOrderBookTest;

import app.core.TradeSession;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.trade.model.OrderRecord;

/**
 * A US order from the US ticket (BidAskTicket) of the Trade tab, where the user picks the
 * code, reaches the gateway stand-in and shows in today's orders (AAPL: reference price 190.50, lot 1).
 */
@RunWith(RobolectricTestRunner.class)
public class UsOrderTest {

    @Test
    public void usOrderFromTheUsTicketShowsInTodaysOrders() throws Exception {
        FragmentActivity trade = (FragmentActivity) TradeSession.login("DEMO1", "Demo1234");
        TradeMainFragment tab = TradeSession.tradeTab(trade);
        ((ViewPager) tab.getView().findViewById(ViewIds.viewpage)).setCurrentItem(0);
        TradeSession.await(() -> tab.accountFragment.usFragment != null && tab.accountFragment.usFragment.getView() != null, 10);
        tab.accountFragment.getView().findViewById(ViewIds.us_ll).performClick();
        BidAskTicket ticket = tab.accountFragment.usFragment;
        TradeSession.pickCode(trade, ticket.getView().findViewById(ViewIds.serch_code), "US.AAPL");
        EditText price = ticket.getView().findViewById(ViewIds.EditTextPrice);
        price.setText("190.5");
        ((EditText) ticket.getView().findViewById(ViewIds.EditTextQty)).setText("10");
        // The typed price reads on its field (Dark background).
        assertTrue(ColorUtils.calculateContrast(price.getCurrentTextColor(), ((ColorDrawable) price.getBackground()).getColor()) >= 4.5);
        ticket.getView().findViewById(ViewIds.bidButton).performClick();
        TradeSession.await(() -> ShadowDialog.getLatestDialog() instanceof OrderConfirmDialog && ShadowDialog.getLatestDialog().isShowing(), 10);
        String refNo = HkOrderBookTest.placed(ShadowDialog.getLatestDialog(), StringIds.new_order_success);
        OrderRecord order = HkOrderBookTest.todaysOrder(trade, refNo);
        assertEquals("US", order.getExchangeCode());
        assertEquals(10, order.getOrderQty());
        assertEquals(10, order.getExeQty());
    }
}
