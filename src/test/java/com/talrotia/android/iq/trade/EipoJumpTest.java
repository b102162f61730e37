package com.talrotia.android.iq.trade;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.GridView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.talrotia.library.android.util.LibUiUtils;

import app.core.TradeSession;
import app.dividend.IpoTabFragment;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.trade.ui.TradeMainFragment;

/**
 * The portfolio page's eIPO and eIPO history open the IPO tab on its eIPO and subscription-records
 * pages; the Trade tab's strip then still goes where it is tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class EipoJumpTest {

    @Test
    public void eipoEntriesLandOnTheirIpoPagesAndTheTradeStripStillWorks() throws Exception {
        Activity main = TradeSession.login("DEMO1", "Demo1234");
        assertEquals(2, ipoPageAfter(main, StringIds.trade_portfolio_eIPO));
        assertEquals(3, ipoPageAfter(main, StringIds.trade_portfolio_order_eIPO_Hist));
        ViewPager strip = TradeSession.tradeTab(main).getView().findViewById(ViewIds.viewpage);
        Thread.sleep(100); // the strip keeps its tab against a page change in the first 50 ms after its setup
        for (int page : new int[]{3, 1, 0}) {
            strip.setCurrentItem(page);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(page, strip.getCurrentItem());
        }
    }

    /** Taps the portfolio page's entry of the given title; returns the IPO tab's page that shows then. */
    static int ipoPageAfter(Activity main, int title) throws Exception {
        tapPortfolioEntry(TradeSession.tradeTab(main), title);
        IpoTabFragment[] ipo = new IpoTabFragment[1];
        TradeSession.await(() -> (ipo[0] = TradeSession.find(((FragmentActivity) main).getSupportFragmentManager().getFragments(), IpoTabFragment.class)) != null
                && ipo[0].isVisible(), 10);
        return ((ViewPager) ipo[0].getView().findViewById(ViewIds.viewpage)).getCurrentItem();
    }

    /** Turns the Trade tab to the portfolio page and taps the entry of its menu that shows the given title. */
    public static void tapPortfolioEntry(TradeMainFragment trade, int title) {
        ((ViewPager) trade.getView().findViewById(ViewIds.viewpage)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        PortfolioPage portfolio = TradeSession.find(trade.getChildFragmentManager().getFragments(), PortfolioPage.class);
        GridView grid = portfolio.getView().findViewById(ViewIds.gridview);
        String label = LibUiUtils.getString(title);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (TradeSession.texts(grid.getAdapter().getView(i, null, grid)).contains(label + "\n")) {
                grid.performItemClick(null, i, 0);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(label + " not in the portfolio page's menu");
    }
}
