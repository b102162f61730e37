package app.watchlist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import java.math.BigDecimal;
import java.util.Arrays;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.talrotia.android.iq.MainActivity;

import app.core.TradeSession;
import app.resources3.ViewIds;
import standin.StandIns;

/** The US watchlist: the saved US list on the watchlist's US tab, priced by the quote server. */
@RunWith(RobolectricTestRunner.class)
public class UsWatchlistTest {

    /** Saved AAPL, KO: the US tab lists them in that order, each with its change from the previous
     *  close of stubs/standin/quote/quotes.csv (229.87 and 62.58). */
    @Test
    public void usTabShowsTheSavedUsListWithTheQuoteServersPrices() throws Exception {
        StandIns.quoteServer();
        RuntimeEnvironment.getApplication().getSharedPreferences("PrefAll", Context.MODE_PRIVATE).edit()
                .putString("usWatchlistHistory", "AAPL|KO").commit();
        MainActivity main = TradeSession.start();
        TradeSession.await(() -> Arrays.asList("AAPL", "KO").equals(WatchlistManager.getUSWatchListCode()), 5);
        WatchlistFragment watchlist = find(main.getSupportFragmentManager(), WatchlistFragment.class);
        // The watchlist's tab strip: its second tab is the US list.
        ((ViewGroup) ((ViewGroup) watchlist.tabStrip).getChildAt(0)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = ((Fragment) watchlist.pageFragments.get(1)).getView().findViewById(ViewIds.pinnedHeaderListView1);
        String[][] rows = new String[2][];
        TradeSession.await(() -> {
            for (int i = 0; i < 2; i++) {
                rows[i] = list.getAdapter().getCount() < 3 ? new String[0]
                        : TradeSession.texts(list.getAdapter().getView(i + 1, null, list)).split("\n");
            }
            return rows[0].length > 3 && rows[1].length > 3;
        }, 10);
        assertRow(rows[0], "AAPL", "Apple Inc.", "229.87");
        assertRow(rows[1], "KO", "Coca-Cola Co.", "62.58");
    }

    /** code, name, last, change: the change is last - previous close. */
    private static void assertRow(String[] row, String code, String name, String previousClose) {
        assertEquals(code, row[0]);
        assertEquals(name, row[1]);
        assertEquals(0, new BigDecimal(row[2]).subtract(new BigDecimal(previousClose)).compareTo(new BigDecimal(row[3])));
    }

    static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            T inner = find(f.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }
}
