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
 * The trade screen's portfolio and trade history tabs show DEMO1's holdings and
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
        // The US holding (50 AAPL, USD at 7.8) is named and priced by the US quote
        // subscription (its name "Apple Inc.", its last price moving with the stream), and the
        // total is the sum of every row's HKD value
        View page = HkOrderBookTest.find(trade.getSupportFragmentManager().getFragments(), PortfolioPage.class).getView();
        RecyclerView holdings = page.findViewById(ViewIds.stock_on_hand_recycler_view);
        TradeSession.await(() -> usRowIsPricedAtItsLast(TradeSession.texts(holdings))
                && TradeSession.texts(page.findViewById(ViewIds.bottom_summary_total_value_tv)).trim()
                        .equals(String.format("HKD %,.2f", rowsInHkd(holdings))), 10);
    }

    static boolean usRowIsPricedAtItsLast(String rows) {
        int at = rows.indexOf("Apple Inc.\n");
        String[] row = at < 0 ? new String[0] : rows.substring(at).split("\n");
        // The name, then a month high or low label while the price stands at one, then the price.
        int price = row.length > 2 && !row[1].matches("[0-9]+\\.[0-9]+") ? 2 : 1;
        if (row.length < price + 8 || !row[price].matches("[0-9]+\\.[0-9]+")) return false;
        double last = Double.parseDouble(row[price]);
        return String.join("\n", java.util.Arrays.copyOfRange(row, price, price + 8)).equals(String.format(
                "%.3f\nUS\n50\n50\nUSD\n170.00\n%,.2f\n%,.2f", last, last * 50, last * 50 * 7.8));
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
