package com.talrotia.library.mq.quote.cnapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.talrotia.android.iq.MainActivity;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.mq.basefragments.CommonActivity;
import com.talrotia.library.mq.basefragments.Screens;

import app.resources3.ViewIds;

/** A stock's quote page, opened from a watchlist row as the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class QuotePageTest {

    @Test
    public void tappedStockShowsItsPriceAndBidAsk() throws Exception {
        QuotePagerFragment pager = open(Screens.startApp());
        View quote = shown(pager, "700");
        // quotes.csv: 00700 previous close 408.20, high 415.00, low 407.80; the last price, and
        // with it the change and bid/ask, moves while the stand-in runs.
        assertEquals("408.200", Screens.text(quote, ViewIds.close));
        double last = Double.parseDouble(Screens.text(quote, ViewIds.nominal));
        assertEquals(String.format("%+.3f", last - 408.2), Screens.text(quote, ViewIds.change));
        assertEquals(last, Double.parseDouble(Screens.text(quote, ViewIds.bid)), 1e-9);
        assertTrue(Double.parseDouble(Screens.text(quote, ViewIds.ask)) > last);
        assertTrue(Double.parseDouble(Screens.text(quote, ViewIds.high)) >= last);
        assertEquals("700", pager.currentCode);
        // The rows under the price: the 10-day average and the month's high (of the chart's daily bars)
        // and the 52-week high (quotes.csv: 445.00).
        Screens.await(() -> !Screens.text(quote, ViewIds.extra_r6).isEmpty() && !Screens.text(quote, ViewIds.extra_r10).isEmpty(), 10);
        assertEquals(445.0, Double.parseDouble(Screens.text(quote, ViewIds.extra_r11)), 0);
        // The spread row, "up/down": the tick of the price-spread table at 00700's price (0.2 from 200 to 500).
        assertEquals("0.200/0.200", Screens.text(quote, ViewIds.spread));
        // The broker tab's ask queue: quotes.csv's broker group 0002 (2201 2202) stands first for
        // 00700, the second stock of the file; each broker shows with its name.
        ListView askQueue = quote.findViewById(ViewIds.quote_broker_queueask);
        Screens.await(() -> !row(askQueue, 0).isEmpty(), 10);
        assertTrue(row(askQueue, 0), row(askQueue, 0).matches("2201 \\S.*"));
    }

    @Test
    public void tradesTabShowsTheDaysPricesAndMoneyFlow() throws Exception {
        QuotePagerFragment pager = open(Screens.startApp());
        View quote = shown(pager, "700");
        // The third tab under the price panel: Trades.
        ((TabLayout) quote.findViewById(ViewIds.stock_tab)).getTabAt(2).select();
        ListView prices = quote.findViewById(ViewIds.trans_listview);
        Screens.await(() -> !Screens.text(quote, ViewIds.net_flow).isEmpty() && !Screens.text(prices.getAdapter().getView(4, null, prices), ViewIds.AMS).isEmpty(), 10);
        // The five prices of most volume of the day's trades, each with its volume, and the
        // day's net money flow (bought less sold turnover), e.g. "-249.29M".
        assertTrue(Long.parseLong(Screens.text(prices.getAdapter().getView(4, null, prices), ViewIds.AMS).replace(",", "")) > 0);
        assertTrue(Screens.text(quote, ViewIds.net_flow), Screens.text(quote, ViewIds.net_flow).matches("[+-]?[0-9].*"));
        // The trade-list shortcut opens the stock's detail page on its trades tab.
        quote.findViewById(ViewIds.trans_list_ll).performClick();
        CommonActivity detail = Screens.next(pager.getActivity(), CommonActivity.class);
        assertEquals(2, ((StockDetailFragment) detail.getSupportFragmentManager().findFragmentById(ViewIds.news_content)).viewPager.getCurrentItem());
    }

    /** The text of a row of a list of text rows. */
    private static String row(ListView list, int i) {
        View v = list.getAdapter().getView(i, null, list);
        return Screens.find(v, TextView.class) == null ? "" : Screens.find(v, TextView.class).getText().toString();
    }

    @Test
    public void swipingToTheOtherStockOfTheListShowsItsQuote() throws Exception {
        QuotePagerFragment pager = open(Screens.startApp());
        // The first swipe after the page opened (the pager skips only its own first selection).
        ((ViewPager) pager.getView().findViewById(ViewIds.view_pager)).setCurrentItem(0);
        // The next frame lays the pager out, which makes the new page the shown one.
        View window = pager.getActivity().getWindow().getDecorView();
        window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 1080, 1920);
        Screens.await(() -> shown(pager, "5") != null, 10);
        assertEquals("5", pager.currentCode);
        // quotes.csv: 00005 previous close 97.80.
        assertEquals("97.800", Screens.text(shown(pager, "5"), ViewIds.close));
    }

    @Test
    public void swipingBackToAStockWhosePageWasDroppedShowsItsQuoteAgain() throws Exception {
        // The list 5, 700, 941 opened on 5; swiping on to 941 drops 5's page (the pager keeps
        // one page each side), and swiping back builds its view anew.
        MainActivity main = Screens.startApp();
        QuoteUtils.InitQuoteData(Arrays.asList("5", "700", "941"), "5");
        AppUtil.startCommonAct(1);
        CommonActivity page = Screens.next(main, CommonActivity.class);
        QuotePagerFragment pager = (QuotePagerFragment) page.getSupportFragmentManager().findFragmentById(ViewIds.news_content);
        Screens.await(() -> shown(pager, "5") != null, 10);
        String[] codes = {"700", "941", "700", "5"};
        int[] positions = {1, 2, 1, 0};
        for (int i = 0; i < codes.length; i++) {
            swipeTo(pager, positions[i]);
            String code = codes[i];
            Screens.await(() -> shown(pager, code) != null, 10);
        }
        // quotes.csv: 00005 previous close 97.80.
        assertEquals("97.800", Screens.text(shown(pager, "5"), ViewIds.close));
    }

    /** Swipes the pager to a position; the next frame lays it out, which shows the new page. */
    private static void swipeTo(QuotePagerFragment pager, int position) {
        ((ViewPager) pager.getView().findViewById(ViewIds.view_pager)).setCurrentItem(position);
        View window = pager.getActivity().getWindow().getDecorView();
        window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 1080, 1920);
    }

    /** The quote page of 700, opened as WatchListAdapter does for a tap on the 700 row of the
     *  list 5, 700, once its price shows. */
    private static QuotePagerFragment open(MainActivity main) throws Exception {
        QuoteUtils.InitQuoteData(Arrays.asList("5", "700"), "700");
        AppUtil.startCommonAct(1);
        CommonActivity page = Screens.next(main, CommonActivity.class);
        QuotePagerFragment pager = (QuotePagerFragment) page.getSupportFragmentManager().findFragmentById(ViewIds.news_content);
        Screens.await(() -> shown(pager, "700") != null, 10);
        return pager;
    }

    /** The quote page's view for a code once its price is shown, or null. */
    private static View shown(QuotePagerFragment pager, String code) {
        for (Fragment f : pager.getChildFragmentManager().getFragments()) {
            if (f instanceof ChartQuoteFragment && code.equals(ChartQuoteFragment.getCode((ChartQuoteFragment) f))
                    && f.getView() != null && !Screens.text(f.getView(), ViewIds.nominal).isEmpty()) {
                return f.getView();
            }
        }
        return null;
    }
}
