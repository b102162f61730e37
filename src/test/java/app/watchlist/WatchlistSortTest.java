package app.watchlist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.talrotia.android.iq.MainActivity;

import app.core.TradeSession;
import app.resources3.ViewIds;
import standin.StandIns;

/** The watchlist sorted by its column titles: the quote server ranks the saved codes. */
@RunWith(RobolectricTestRunner.class)
public class WatchlistSortTest {

    /** Saved HK 5, 941, 700 and US.KO, US.AAPL, US.NVDA (stubs/standin/quote/quotes.csv): each column
     *  title reorders the list by its field with no blank rows, and Remove works on the sorted list. */
    @Test
    public void columnTitlesReorderTheHkAndUsListsAndRemoveWorksAfter() throws Exception {
        StandIns.quoteServer();
        RuntimeEnvironment.getApplication().getSharedPreferences("PrefAll", Context.MODE_PRIVATE).edit().putString("watchListHistory", "5|941|700")
                .putString("usWatchlistHistory", "US.KO|US.AAPL|US.NVDA").commit();
        MainActivity main = TradeSession.start();
        TradeSession.await(() -> WatchlistManager.getUSWatchListCode().size() == 3, 5);
        WatchlistFragment watchlist = UsWatchlistTest.find(main.getSupportFragmentManager(), WatchlistFragment.class);
        View hk = ((Fragment) watchlist.pageFragments.get(0)).getView();
        ListView hkList = hk.findViewById(ViewIds.pinnedHeaderListView1);
        await(hkList, Arrays.asList("00005", "00941", "00700"));
        int rows = hkList.getAdapter().getCount();
        // Each title in turn (descending), each tap once the last sort shows, Code between the others.
        int[] titles = {ViewIds.code, ViewIds.changePer, ViewIds.code, ViewIds.nominal, ViewIds.code, ViewIds.change, ViewIds.code, ViewIds.name};
        String[][] orders = {{"00941", "00700", "00005"}, {"00700", "00005", "00941"}, {"00941", "00700", "00005"},
                {"00700", "00005", "00941"}, {"00941", "00700", "00005"}, {"00700", "00005", "00941"}, {"00941", "00700", "00005"},
                {"00700", "00005", "00941"}};
        for (int i = 0; i < titles.length; i++) {
            hk.findViewById(titles[i]).performClick();
            // The sort's thread leaves the codes the grid reads to the UI thread, which has not run yet.
            Thread.sleep(200);
            assertEquals(3, ((HkWatchListFragment) watchlist.pageFragments.get(0)).codes.size());
            await(hkList, Arrays.asList(orders[i]));
        }
        assertEquals(rows, hkList.getAdapter().getCount());

        remove(hkList, "00700");
        assertEquals(Arrays.asList("5", "941"), WatchlistManager.getHKWatchListCode());
        await(hkList, Arrays.asList("00005", "00941"));

        ((ViewGroup) ((ViewGroup) watchlist.tabStrip).getChildAt(0)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View us = ((Fragment) watchlist.pageFragments.get(1)).getView();
        ListView usList = us.findViewById(ViewIds.pinnedHeaderListView1);
        await(usList, Arrays.asList("KO", "AAPL", "NVDA"));
        rows = usList.getAdapter().getCount();
        us.findViewById(ViewIds.changePer).performClick();
        // As on the HK list, the sort's thread leaves the codes the list reads to the UI thread.
        Thread.sleep(200);
        assertEquals(3, ((UsWatchListFragment) watchlist.pageFragments.get(1)).codes.size());
        await(usList, Arrays.asList("NVDA", "AAPL", "KO"));
        us.findViewById(ViewIds.code).performClick();
        await(usList, Arrays.asList("NVDA", "KO", "AAPL"));
        assertEquals(rows, usList.getAdapter().getCount());
        assertEquals(Arrays.asList("US.KO", "US.AAPL", "US.NVDA"), WatchlistManager.getUSWatchListCode());
    }

    /** Logged in, the streaming list (its sorts over the quote link): "%" and Code reorder it, and Remove works after. */
    @Test
    public void loggedInTheStreamingListSortsAndRemoveWorksAfter() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("PrefAll", Context.MODE_PRIVATE).edit().putString("watchListHistory", "5|941|700").commit();
        Activity main = TradeSession.login("DEMO1", "Demo1234");
        main.findViewById(ViewIds.menu_radiogroup).findViewById(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WatchlistFragment watchlist = TradeSession.find(((FragmentActivity) main).getSupportFragmentManager().getFragments(), WatchlistFragment.class);
        ((ViewGroup) ((ViewGroup) watchlist.tabStrip).getChildAt(0)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View hk = TradeSession.find(((FragmentActivity) main).getSupportFragmentManager().getFragments(), HkStreamingWatchListFragment.class).getView();
        ListView list = hk.findViewById(ViewIds.pinnedHeaderListView1);
        await(list, Arrays.asList("00005", "00941", "00700"));
        int rows = list.getAdapter().getCount();
        hk.findViewById(ViewIds.changePer).performClick();
        await(list, Arrays.asList("00700", "00005", "00941"));
        hk.findViewById(ViewIds.code).performClick();
        await(list, Arrays.asList("00941", "00700", "00005"));
        assertEquals(rows, list.getAdapter().getCount());
        remove(list, "00700");
        assertEquals(Arrays.asList("941", "5"), WatchlistManager.getHKWatchListCode());
        await(list, Arrays.asList("00941", "00005"));
    }

    /** Remove, from the long press on the row of the code. */
    private static void remove(ListView list, String code) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (TradeSession.texts(row).startsWith(code + "\n")) {
                row.performLongClick();
                break;
            }
        }
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(ViewIds.btn_del).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the list's priced rows to show these codes in this order. */
    private static void await(ListView list, List<String> expected) throws InterruptedException {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 200 && !expected.equals(shown); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            shown.clear();
            for (int j = 0; j < list.getAdapter().getCount(); j++) {
                String[] texts = TradeSession.texts(list.getAdapter().getView(j, null, list)).split("\n");
                if (texts.length > 3) shown.add(texts[0]);
            }
        }
        assertEquals(expected, shown);
    }
}
