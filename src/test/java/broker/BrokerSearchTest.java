package broker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.talrotia.android.iq.MainActivity;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.android.search.SearchActivity;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.mq.basefragments.CommonActivity;
import com.talrotia.library.mq.basefragments.Screens;

import app.resources3.ViewIds;

/** Searching a broker by its number, from the broker page's search as the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class BrokerSearchTest {

    @Test
    public void brokerNumberFindsItsGroup() throws Exception {
        MainActivity main = Screens.startApp();
        // The quote page's "broker" action (QuoteBottomBar).
        BrokerUtils.stockCode = "700";
        AppUtil.startCommonAct(10);
        CommonActivity page = Screens.next(main, CommonActivity.class);
        BrokerFragment brokers = (BrokerFragment) page.getSupportFragmentManager().findFragmentById(ViewIds.news_content);
        BrokerStockFragment[] byBroker = new BrokerStockFragment[1];
        Screens.await(() -> {
            for (Fragment f : brokers.getChildFragmentManager().getFragments()) {
                if (f instanceof BrokerStockFragment) byBroker[0] = (BrokerStockFragment) f;
            }
            return byBroker[0] != null;
        }, 10);
        // The by-broker list's rows are built with the application context (BrokerListAdapter).
        ListView rows = byBroker[0].getView().findViewById(ViewIds.list);
        assertNotNull(rows.getAdapter().getView(1, null, rows));
        byBroker[0].showPopupBar(true);
        SearchActivity search = Screens.next(page, SearchActivity.class);
        // quotes.csv: broker group 0002 UBS Securities has the numbers 2201 and 2202.
        ((EditText) search.findViewById(ViewIds.search_bar_edit_text)).setText("220");
        ListView results = search.findViewById(ViewIds.popup_search_result_broker_listview);
        try {
            Screens.await(() -> results.getAdapter() != null && results.getAdapter().getCount() == 2, 10);
        } finally {
            System.out.println(Screens.texts(search.getWindow().getDecorView()));
        }
        assertEquals("2201", ((String[]) results.getAdapter().getItem(0))[0]);
        // Tapped, it goes back to the broker page, which opened the search for its result.
        results.performItemClick(null, 0, 0);
        assertEquals(10000, shadowOf(search).getResultCode());
        shadowOf(page).receiveResult(search.getIntent(), 10000, shadowOf(search).getResultIntent());
        // The row names the group, so the page takes the group 0002.
        assertEquals("0002", BrokerUtils.brokerCode);
        // Its by-broker tab then lists the group's stocks, the largest turnover first (computed from
        // quotes.csv's broker queues: 00700 for 0002).
        ((ViewPager) brokers.getView().findViewById(ViewIds.viewpage)).setCurrentItem(1);
        Screens.await(() -> String.valueOf(((TransTextView) rows.getAdapter().getView(1, null, rows).findViewById(ViewIds.name)).getText()).startsWith("00700"), 10);
    }
}
