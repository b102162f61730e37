package com.talrotia.library.mq.quote.cnapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.talrotia.library.android.search.SearchActivity;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.mq.basefragments.CommonActivity;
import com.talrotia.library.mq.basefragments.Screens;

import app.core.TradeSession;
import app.resources3.ViewIds;

/** A stock's quote page after login: its own search binds a second code, and its price panel shows. */
@RunWith(RobolectricTestRunner.class)
public class QuoteRebindTest {

    @Test
    public void quotePageShowsThePriceOfTheSecondCodeItBinds() throws Exception {
        Activity main = TradeSession.login("DEMO1", "Demo1234");
        QuoteUtils.InitQuoteData(Arrays.asList("700"), "700");
        AppUtil.startCommonAct(1);
        ActivityController<CommonActivity> host = Robolectric.buildActivity(CommonActivity.class, Screens.started(main, CommonActivity.class)).setup();
        CommonActivity page = host.get();
        QuotePagerFragment pager = (QuotePagerFragment) page.getSupportFragmentManager().findFragmentById(ViewIds.news_content);
        Screens.await(() -> shown(pager, "700") != null && !Screens.text(shown(pager, "700"), ViewIds.nominal).isEmpty(), 10);
        // The page's search: "HSBC" finds 00005, whose row goes back to the page.
        page.findViewById(ViewIds.search).performClick();
        SearchActivity search = Screens.next(page, SearchActivity.class);
        host.pause().stop();
        ((EditText) search.findViewById(ViewIds.search_bar_edit_text)).setText("HSBC");
        ListView results = search.findViewById(ViewIds.popup_search_result_stock_listview);
        Screens.await(() -> results.getAdapter() != null && results.getAdapter().getCount() > 0, 10);
        results.performItemClick(null, 0, 0);
        shadowOf(page).receiveResult(search.getIntent(), shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        host.restart().resume();
        Screens.await(() -> shown(pager, "5") != null && !Screens.text(shown(pager, "5"), ViewIds.close).isEmpty(), 10);
        // quotes.csv: 00005 previous close 97.80; the price, high/low and bid/ask of the panel show.
        View quote = shown(pager, "5");
        assertEquals("97.800", Screens.text(quote, ViewIds.close));
        double last = Double.parseDouble(Screens.text(quote, ViewIds.nominal));
        assertEquals(last, Double.parseDouble(Screens.text(quote, ViewIds.bid)), 1e-9);
        assertTrue(Double.parseDouble(Screens.text(quote, ViewIds.high)) >= last);
    }

    /** The view of the page's quote of the code, or null. */
    private static View shown(QuotePagerFragment pager, String code) {
        for (Fragment f : pager.getChildFragmentManager().getFragments()) {
            if (f instanceof ChartQuoteFragment && code.equals(ChartQuoteFragment.getCode((ChartQuoteFragment) f)) && f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }
}
