package com.talrotia.library.android.search;

// Typed search: the string com_talrotia_broker_autocomplete_serach is the search URL
// (app/news/BrokerAutoFormatter); the quote stand-in's autocomplete.php answers
// [{code, mscode, namech, nameen}] of the market's instruments whose code or a name holds q.

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.talrotia.android.iq.MainActivity;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.mq.basefragments.CommonActivity;
import com.talrotia.library.mq.basefragments.Screens;
import com.talrotia.library.mq.quote.cnapp.QuoteUtils;

import app.resources3.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class StockSearchTest {

    @Test
    public void typedNameFindsTheStockAndItsWarrants() throws Exception {
        MainActivity main = Screens.startApp();
        QuoteUtils.InitQuoteData(Arrays.asList("700"), "700");
        AppUtil.startCommonAct(1);
        CommonActivity page = Screens.next(main, CommonActivity.class);
        page.findViewById(ViewIds.search).performClick();
        SearchActivity search = Screens.next(page, SearchActivity.class);
        ((EditText) search.findViewById(ViewIds.search_bar_edit_text)).setText("TENCENT");
        ListView results = search.findViewById(ViewIds.popup_search_result_stock_listview);
        // quotes.csv: 00700 TENCENT and its warrants 12345 and 23456.
        Screens.await(() -> results.getAdapter() != null && results.getAdapter().getCount() > 0, 10);
        assertEquals(3, results.getAdapter().getCount());
    }
}
