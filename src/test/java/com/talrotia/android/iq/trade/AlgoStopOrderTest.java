package com.talrotia.android.iq.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import com.talrotia.android.iq.trade.struct.AlgoOrderConditionStatus;
import com.talrotia.library.android.util.LibUiUtils;

import app.core.TradeSession;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.trade.model.OrderRecord;
import app.trade.ui.PlaceOrderHkFragment;
import app.trade.ui.TradeMainFragment;

/**
 * A stop order (nominal at or above a trigger) from the HK ticket's condition row of the
 * Trade tab is taken by the gateway stand-in as an algo order, which waits in the algo tab of
 * today's orders, under its trigger condition, while the reference price (412.60) stays below it.
 */
@RunWith(RobolectricTestRunner.class)
public class AlgoStopOrderTest {

    @Test
    public void stopOrderWaitsInTheAlgoOrders() throws Exception {
        FragmentActivity trade = HkOrderBookTest.openTicket("00700");
        PlaceOrderHkFragment ticket = HkOrderBookTest.find(trade.getSupportFragmentManager().getFragments(), PlaceOrderHkFragment.class);
        ticket.getView().findViewById(ViewIds.condition_box_ll).performClick();
        PopupWindow conditions = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = conditions.getContentView().findViewById(ViewIds.sort_list);
        list.performItemClick(list.getChildAt(2), 2, 2);
        ((EditText) ticket.getView().findViewById(ViewIds.condition_input_et)).setText("430");
        Dialog confirm = HkOrderBookTest.enterOrder(trade, "431", "100");
        assertTrue(TradeSession.texts(confirm.getWindow().getDecorView()).contains("430"));
        confirm.findViewById(ViewIds.confirm).performClick();
        Dialog placed = TradeSession.awaitDialog(LibUiUtils.getString(StringIds.new_order_success), 10);
        TradeSession.click(placed, LibUiUtils.getString(StringIds.confirm));

        TradeMainFragment host = HkOrderBookTest.find(trade.getSupportFragmentManager().getFragments(), TradeMainFragment.class);
        ((ViewPager) host.getView().findViewById(ViewIds.viewpage)).setCurrentItem(2);
        TradeStatusFrag orders = HkOrderBookTest.find(trade.getSupportFragmentManager().getFragments(), TradeStatusFrag.class);
        orders.getView().findViewById(ViewIds.algo_order_ttv).performClick();
        ListView orderList = orders.getView().findViewById(ViewIds.listView);
        OrderRecord[] stop = new OrderRecord[1];
        TradeSession.await(() -> {
            for (int i = 0; orderList.getAdapter() != null && i < orderList.getAdapter().getCount(); i++) {
                Object item = orderList.getAdapter().getItem(i);
                if (item instanceof OrderRecord && ((OrderRecord) item).isAlgoOrder() && "00700".equals(((OrderRecord) item).getStockCode())) {
                    stop[0] = (OrderRecord) item;
                }
            }
            return stop[0] != null;
        }, 10);
        assertEquals(431.0, stop[0].getOrderPrice(), 1e-9);
        assertEquals(100, stop[0].getOrderQty());
        assertEquals(0, stop[0].getExeQty());
        assertEquals(AlgoOrderConditionStatus.WAIT, stop[0].getAlgoOrderConditionStatus());
        assertEquals(LibUiUtils.getString(StringIds.algo_trade_nominal_ge) + " 430.000", stop[0].getAlgoOrderTriggerConditionDescription());
    }
}
