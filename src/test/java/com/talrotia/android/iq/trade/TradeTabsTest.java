package com.talrotia.android.iq.trade;

import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.core.TradeSession;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.trade.ui.TradeHistoryFragment;
import app.trade.ui.TradeMainFragment;

/**
 * Jobs 28 and 29: the trade screen's portfolio and trade history tabs show DEMO1's holdings and
 * today's fills as the gateway stand-in computes them.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeTabsTest {

    @Test
    @Config(qualifiers = "h1000dp")
    public void portfolioTabShowsTheHoldings() throws Exception {
        FragmentActivity trade = HkOrderBookTest.openTicket("00700");
        String shown = tab(trade, 1, PortfolioPage.class, "00005");
        System.out.println("Portfolio tab:\n" + shown);
        assertTrue(shown, shown.contains("2,000") || shown.contains("2000"));
        // Job 30: the US holding (50 AAPL, reference price 190.50, USD at 7.8) is named and priced
        // by the security info, and the total is the sum of every row's HKD value
        View page = HkOrderBookTest.find(trade.getSupportFragmentManager().getFragments(), PortfolioPage.class).getView();
        RecyclerView holdings = page.findViewById(ViewIds.stock_on_hand_recycler_view);
        TradeSession.await(() -> TradeSession.texts(holdings).contains("APPLE INC\n190.500\nUS\n50\n50\nUSD\n170.00\n9,525.00\n74,295.00")
                && TradeSession.texts(page.findViewById(ViewIds.bottom_summary_total_value_tv)).trim()
                        .equals(String.format("HKD %,.2f", rowsInHkd(holdings))), 10);
    }

    @Test
    public void historyTabShowsTodaysFill() throws Exception {
        FragmentActivity trade = HkOrderBookTest.openTicket("00941");
        HkOrderBookTest.placed(HkOrderBookTest.enterOrder(trade, "84.2", "500"), StringIds.new_order_success);
        String shown = tab(trade, 3, TradeHistoryFragment.class, "00941");
        System.out.println("History tab:\n" + shown);
        assertTrue(shown, shown.contains("84.15"));
    }

    static double rowsInHkd(RecyclerView holdings) {
        double sum = 0;
        for (int i = 0; i < holdings.getChildCount(); i++) {
            String[] row = TradeSession.texts(holdings.getChildAt(i)).trim().split("\n");
            sum += Double.parseDouble(row[row.length - 1].replace(",", ""));
        }
        return sum;
    }

    /** Turns the trade screen to a tab, as the user does; returns its texts once they show the given one. */
    static String tab(FragmentActivity trade, int index, Class<? extends Fragment> page, String text) throws Exception {
        TradeMainFragment host = HkOrderBookTest.find(trade.getSupportFragmentManager().getFragments(), TradeMainFragment.class);
        ViewPager pager = host.getView().findViewById(ViewIds.viewpage);
        pager.setCurrentItem(index);
        Fragment fragment = HkOrderBookTest.find(trade.getSupportFragmentManager().getFragments(), page);
        String[] shown = new String[1];
        try {
            TradeSession.await(() -> (shown[0] = TradeSession.texts(fragment.getView())).contains(text), 10);
        } catch (AssertionError e) {
            throw new AssertionError(text + " not in:\n" + shown[0]);
        }
        return shown[0];
    }
}
