package com.talrotia.android.iq.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import com.talrotia.android.iq.trade.order_ticket.DynamicOrderTicketView;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.TitleArrowTextView;
import com.talrotia.library.mq.basefragments.Screens;
import com.talrotia.library.mq.notification.NotificationUtils;

import app.core.TradeSession;
import app.resources3.ArrayIds;
import app.resources3.AttrIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.talrotia.request.LibraryFacade;
import app.trade.model.OrderRecord;
import app.trade.ui.OrderConfirmDialog;
import app.trade.ui.PlaceOrderHkFragment;
import app.trade.ui.TradeMainFragment;

/**
 * DEMO1 logs in through the LoginDialog, orders on the HK order
 * ticket of the Trade tab, and today's orders of the same trade screen list,
 * amend and cancel the orders, against the gateway stand-in (00700: lot 100, reference price
 * 412.60; a buy at or above it fills at once, one below it queues).
 */
@RunWith(RobolectricTestRunner.class)
public class HkOrderBookTest {

    @Test
    public void orderFromTheHkTicketShowsInTodaysOrders() throws Exception {
        FragmentActivity trade = openTicket("00700");
        // the labels of the place-order page's market boxes, then of today's orders' Basic/Algo toggle and status tabs
        assertTrue(Screens.texts(find(trade.getSupportFragmentManager().getFragments(), TradeMainFragment.class).accountFragment.getView())
                .contains("hk_tv=HK market\nus_tv=US market\nglobel_tv=Global market\n"));
        Dialog confirm = enterOrder(trade, "412.6", "200");
        assertTrue(TradeSession.texts(confirm.getWindow().getDecorView()).contains("82,520.00"));
        String refNo = placed(confirm, StringIds.new_order_success);

        OrderRecord order = todaysOrder(trade, refNo);
        TradeStatusFrag statusFrag = find(trade.getSupportFragmentManager().getFragments(), TradeStatusFrag.class);
        View page = statusFrag.getView();
        String orders = Screens.texts(page);
        assertTrue(orders, orders.contains("basic_order_ttv=Basic orders\nalgo_order_ttv=Algo orders\n")
                && orders.contains("statu_all=All\nstatu_q=Queued\nstatu_e=Executed\nstatu_c=Cancelled\n"));
        // a column title beside an arrow drawn from art, not a colour block; the pinned field row below the status tabs
        assertEquals("Buy/Sell", ((TitleArrowTextView) page.findViewById(ViewIds.buy_sell)).getText());
        assertFalse(trade.obtainStyledAttributes(new int[]{AttrIds.com_talrotia_sorting_normal}).getDrawable(0) instanceof ColorDrawable);
        Rect tabs = onScreen(page.findViewById(ViewIds.filter_header));
        assertTrue(tabs.height() > 0 && tabs.bottom <= onScreen(page.findViewById(ViewIds.field_view)).top);
        // the order's status (Filled) reads on the list: in Dark its text colour against the list's background
        ListView list = page.findViewById(ViewIds.listView);
        OrderRecord filled = todaysOrderNow(statusFrag, refNo);
        int row = 0;
        while (list.getAdapter().getItem(row) != filled) row++;
        View status = list.getAdapter().getView(row, null, list).findViewById(ViewIds.order_status);
        int background = trade.obtainStyledAttributes(new int[]{AttrIds.com_talrotia_app_bg}).getColor(0, 0);
        assertTrue(ColorUtils.calculateContrast(Screens.textColour(status), background) > 4.5);
        assertEquals("00700", order.getStockCode());
        assertEquals(200, order.getOrderQty());
        assertEquals(200, order.getExeQty());
        assertEquals(412.6, order.getOrderPrice(), 1e-9);
    }

    @Test
    public void hkTicketTakesAnOrderCriteria() throws Exception {
        FragmentActivity trade = openTicket("00700");
        // The ticket's criteria row: the user picks the up trigger from its picker, whose price input then opens.
        PlaceOrderHkFragment ticket = find(trade.getSupportFragmentManager().getFragments(), PlaceOrderHkFragment.class);
        View criteria = ticket.getView().findViewById(ViewIds.order_criteria_ttv);
        assertTrue("no order criteria row on the HK ticket", criteria != null && criteria.isShown());
        criteria.performClick();
        PopupWindow picker = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = picker.getContentView().findViewById(ViewIds.sort_list);
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(trade.getResources().getStringArray(ArrayIds.OrdCriteriaArray)[1], TradeSession.texts(criteria).trim());
        EditText price = ticket.getView().findViewById(ViewIds.order_criteria_input_et);
        assertTrue(price.isShown() && price.isEnabled());
    }

    @Test
    public void pushForAnotherStockSeedsThePriceListFromItsNominal() throws Exception {
        FragmentActivity trade = openTicket("00700");
        PlaceOrderHkFragment ticket = find(trade.getSupportFragmentManager().getFragments(), PlaceOrderHkFragment.class);
        ViewPager pages = find(trade.getSupportFragmentManager().getFragments(), TradeMainFragment.class).getView().findViewById(ViewIds.viewpage);
        pages.setCurrentItem(1);
        pages.setCurrentItem(0);
        TradeSession.await(() -> TradeSession.texts(ticket.getView().findViewById(ViewIds.nominal)).contains("412.6"), 10);
        // A push for 00005 opens the place-order screen: the ticket pauses and resumes with the push's stock.
        Bundle push = new Bundle();
        push.putString("typeId", "AE");
        push.putString("pushPageId", "Trade_PlaceOrder");
        push.putString("stockCode", "00005");
        NotificationUtils.handleFCMBundle(push);
        ticket.getParentFragmentManager().beginTransaction().setMaxLifecycle(ticket, Lifecycle.State.STARTED).commitNow();
        ticket.getParentFragmentManager().beginTransaction().setMaxLifecycle(ticket, Lifecycle.State.RESUMED).commitNow();
        TradeSession.await(() -> TradeSession.texts(ticket.getView().findViewById(ViewIds.nominal)).contains("98.45"), 10);
        // The empty price's keyboard lists prices around 00005's nominal, not 00700's.
        List<EditText> inputs = new ArrayList<>();
        inputs(ticket.getView().findViewById(ViewIds.trade_order_ticket_view), inputs);
        inputs.get(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(ViewIds.tableRowSpinner).performClick();
        ListView prices = ShadowDialog.getLatestDialog().findViewById(ViewIds.sort_list);
        List<Object> listed = new ArrayList<>();
        for (int i = 0; i < prices.getAdapter().getCount(); i++) listed.add(prices.getAdapter().getItem(i));
        assertTrue(listed.toString(), listed.contains("98.450"));
    }

    @Test
    public void queuedOrderIsAmendedFromTodaysOrders() throws Exception {
        FragmentActivity trade = openTicket("00700");
        String refNo = placed(enterOrder(trade, "400", "100"), StringIds.new_order_success);
        OrderRecord order = todaysOrder(trade, refNo);
        assertEquals(0, order.getExeQty());

        find(trade.getSupportFragmentManager().getFragments(), TradeStatusFrag.class).startModifyOrderACT(order);
        FragmentActivity modify = (FragmentActivity) TradeSession.next(trade);
        placed(enterOrder(modify, "401", "300"), StringIds.modOrd_change_success);
        // The modify screen reads the order's trigger price as it is put, a String.
        assertFalse(ShadowLog.getLogsForTag("Bundle").stream().anyMatch(log -> log.msg.contains("ConditionPrice")));
        TradeStatusFrag orders = find(trade.getSupportFragmentManager().getFragments(), TradeStatusFrag.class);
        todaysOrder(trade, refNo);
        TradeSession.await(() -> todaysOrderNow(orders, refNo).getOrderQty() != 100, 10);
        OrderRecord amended = todaysOrderNow(orders, refNo);
        assertEquals(300, amended.getOrderQty());
        assertEquals(401.0, amended.getOrderPrice(), 1e-9);
    }

    @Test
    public void queuedOrderIsCancelledFromTodaysOrders() throws Exception {
        FragmentActivity trade = openTicket("00005");
        String refNo = placed(enterOrder(trade, "90", "400"), StringIds.new_order_success);
        TradeStatusFrag orders = find(trade.getSupportFragmentManager().getFragments(), TradeStatusFrag.class);
        orders.cancelOrder(todaysOrder(trade, refNo));
        TradeSession.click(TradeSession.awaitDialog(refNo, 5), LibUiUtils.getString(StringIds.confirm));
        Dialog cancelled = TradeSession.awaitDialog(LibUiUtils.getString(StringIds.trdsts_cancel_success), 10);
        TradeSession.click(cancelled, LibUiUtils.getString(StringIds.confirm));
        TradeSession.await(() -> todaysOrderNow(orders, refNo) != null && !"Q".equals(todaysOrderNow(orders, refNo).getStatus()), 10);
        assertEquals(0, todaysOrderNow(orders, refNo).getExeQty());
        // The portfolio still prices the holdings (00005: 2,000 at 98.45)
        TradeTabsTest.tab(trade, 1, PortfolioPage.class, "196,900.00");
    }

    @Test
    public void ordersBreakingTheLotSizeOrThePurchasingPowerAreRefused() throws Exception {
        Activity main = TradeSession.login("DEMO1", "Demo1234");
        FragmentActivity trade = openTicket(main, "00700");
        // quotes.csv: 00700 trades in HKD, in lots of 100: the ticket shows the currency and refuses 150 itself (no confirm dialog, nothing sent).
        PlaceOrderHkFragment ticket = find(trade.getSupportFragmentManager().getFragments(), PlaceOrderHkFragment.class);
        // The ticket asks its quote when shown: the user turns to another page of the trade screen and back.
        ViewPager pages = find(trade.getSupportFragmentManager().getFragments(), TradeMainFragment.class).getView().findViewById(ViewIds.viewpage);
        pages.setCurrentItem(1);
        pages.setCurrentItem(0);
        TradeSession.await(() -> TradeSession.texts(ticket.getView().findViewById(ViewIds.currency)).contains("HKD"), 10);
        DynamicOrderTicketView ticketView = ticket.getView().findViewById(ViewIds.trade_order_ticket_view);
        List<EditText> inputs = new ArrayList<>();
        inputs(ticketView, inputs);
        inputs.get(0).setText("412.6");
        inputs.get(1).setText("150");
        ticketView.getConfirmButton().performClick();
        Screens.waitFor(() -> false, 1);
        assertFalse(ShadowDialog.getLatestDialog() instanceof OrderConfirmDialog && ShadowDialog.getLatestDialog().isShowing());
        trade = openTicket(main, "00941");
        refused(enterOrder(trade, "84.15", "100000"), "Insufficient purchasing power");
    }

    @Test
    public void orderOnAnExpiredSessionEndsTheLogin() throws Exception {
        FragmentActivity trade = openTicket("00700");
        TradeSession.expireSessions();
        Dialog expired = refused(enterOrder(trade, "412.6", "100"), "expired");
        TradeSession.click(expired, LibUiUtils.getString(StringIds.confirm));
        TradeSession.await(() -> org.robolectric.Shadows.shadowOf(LibUiUtils.currentActivity).peekNextStartedActivity() != null, 10);
        TradeSession.next(LibUiUtils.currentActivity);
        assertFalse(LibraryFacade.isLoginOn());
    }

    /** Logs DEMO1 in, taps the Trade tab, its place-order page and picks the code on the HK ticket. */
    public static FragmentActivity openTicket(String code) throws Exception {
        return openTicket(TradeSession.login("DEMO1", "Demo1234"), code);
    }

    public static FragmentActivity openTicket(Activity main, String code) throws Exception {
        TradeMainFragment tab = TradeSession.tradeTab(main);
        ((ViewPager) tab.getView().findViewById(ViewIds.viewpage)).setCurrentItem(0);
        TradeSession.await(() -> tab.accountFragment.hkFragment != null && tab.accountFragment.hkFragment.getView() != null, 10);
        TradeSession.pickCode(main, tab.accountFragment.hkFragment.getView().findViewById(ViewIds.serch_code), code);
        return (FragmentActivity) main;
    }

    /** Types price and quantity into the HK ticket, presses its confirm button; returns the confirm dialog. */
    public static Dialog enterOrder(FragmentActivity activity, String price, String quantity) throws Exception {
        PlaceOrderHkFragment ticket = find(activity.getSupportFragmentManager().getFragments(), PlaceOrderHkFragment.class);
        DynamicOrderTicketView ticketView = ticket.getView().findViewById(ViewIds.trade_order_ticket_view);
        List<EditText> inputs = new ArrayList<>();
        inputs(ticketView, inputs);
        inputs.get(0).setText(price);
        inputs.get(1).setText(quantity);
        ticketView.getConfirmButton().performClick();
        TradeSession.await(() -> ShadowDialog.getLatestDialog() instanceof OrderConfirmDialog && ShadowDialog.getLatestDialog().isShowing(), 10);
        return ShadowDialog.getLatestDialog();
    }

    /** Confirms the order; waits for the answer with the given title, closes it; returns the reference number. */
    public static String placed(Dialog confirm, int title) throws Exception {
        confirm.findViewById(ViewIds.confirm).performClick();
        Dialog placed = TradeSession.awaitDialog(LibUiUtils.getString(title), 10);
        String refNo = TradeSession.texts(placed.getWindow().getDecorView()).replaceAll("(?s).*: ?(\\d+)\\n.*", "$1");
        TradeSession.click(placed, LibUiUtils.getString(StringIds.confirm));
        return refNo;
    }

    /** Confirms the order; returns the dialog that refuses it with the given text. */
    static Dialog refused(Dialog confirm, String text) throws Exception {
        confirm.findViewById(ViewIds.confirm).performClick();
        Dialog refused = TradeSession.awaitDialog(text, 10);
        assertTrue(TradeSession.texts(refused.getWindow().getDecorView()).contains(LibUiUtils.getString(StringIds.new_order_fail)));
        return refused;
    }

    /** Turns the trade screen to today's orders, as the user does, and returns the order listed under the reference. */
    public static OrderRecord todaysOrder(FragmentActivity trade, String refNo) throws Exception {
        TradeMainFragment host = find(trade.getSupportFragmentManager().getFragments(), TradeMainFragment.class);
        ViewPager pager = host.getView().findViewById(ViewIds.viewpage);
        pager.setCurrentItem(0);
        pager.setCurrentItem(2);
        TradeStatusFrag orders = find(trade.getSupportFragmentManager().getFragments(), TradeStatusFrag.class);
        orders.sendRequest(true);
        TradeSession.await(() -> todaysOrderNow(orders, refNo) != null, 10);
        return todaysOrderNow(orders, refNo);
    }

    static OrderRecord todaysOrderNow(TradeStatusFrag orders, String refNo) {
        ListView list = orders.getView().findViewById(ViewIds.listView);
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof OrderRecord && refNo.equals(((OrderRecord) item).getRefNumber())) {
                return (OrderRecord) item;
            }
        }
        return null;
    }

    /** The ticket rows' inputs, top down: price, then quantity. */
    static void inputs(View view, List<EditText> out) {
        if (view instanceof EditText && view.getId() == ViewIds.input_et) {
            out.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                inputs(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    static Rect onScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    public static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
        return TradeSession.find(fragments, type);
    }
}
