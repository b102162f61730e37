package app.watchlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.talrotia.android.iq.MainActivity;
import com.talrotia.android.iq.Welcome;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.mq.basefragments.CommonActivity;
import com.talrotia.library.mq.basefragments.Screens;
import com.talrotia.mq.setting.SettingHelper;

import app.resources3.StringIds;
import app.resources3.ViewIds;
import standin.StandIns;

/**
 * The watchlist: edited on the screen the watchlist's Edit opens, kept in the saved
 * watchlist that the next start loads.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchlistTest {

    /** Pin the third stock to the top, delete the second; the next start reads 941, 700. */
    @Test
    public void editScreenPinsAndDeletesAndTheNextStartKeepsIt() throws Exception {
        StandIns.quoteServer();
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("PrefAll", Context.MODE_PRIVATE);
        prefs.edit().putString("watchListHistory", "700|5|941").commit();
        MainActivity main = start(Arrays.asList("700", "5", "941"));
        // A rising row (Tencent, 412.60 over 408.20) is red with "Red for rises", green with "Green for rises".
        WatchlistFragment watchlist = UsWatchlistTest.find(main.getSupportFragmentManager(), WatchlistFragment.class);
        ListView quotes = ((Fragment) watchlist.pageFragments.get(0)).getView().findViewById(ViewIds.pinnedHeaderListView1);
        assertEquals("red", riseColour(quotes, 0));
        assertEquals("green", riseColour(quotes, 1));

        Intent editIntent = null;
        for (int i = 0; i < 2 && editIntent == null; i++) {
            // The watchlist's Edit first clears a column sort, then opens the editor.
            main.findViewById(ViewIds.edit).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            editIntent = shadowOf(main).getNextStartedActivity();
        }
        assertNotNull(editIntent);
        ActivityController<CommonActivity> edit = Robolectric.buildActivity(CommonActivity.class, editIntent).setup();
        // The edit list's rows, as the list view asks its adapter for them.
        ListView list = edit.get().findViewById(ViewIds.draglist);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list.getAdapter().getCount());
        // Each row is named by the quote server (stubs/standin/quote/quotes.csv, the app's default
        // simplified Chinese).
        TextView name = list.getAdapter().getView(0, null, list).findViewById(ViewIds.drag_list_item_text);
        for (int i = 0; i < 100 && name.getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            name = list.getAdapter().getView(0, null, list).findViewById(ViewIds.drag_list_item_text);
        }
        assertEquals("腾讯控股", name.getText().toString());
        list.getAdapter().getView(2, null, list).findViewById(ViewIds.pin_top).performClick();
        View row = list.getAdapter().getView(2, null, list);
        row.findViewById(ViewIds.check_del).performClick();
        row.findViewById(ViewIds.click_remove).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getCount());
        edit.pause();
        assertEquals(Arrays.asList("941", "700"), WatchlistManager.getHKWatchListCode());

        // What the next start reads: the saved list, written off the main thread.
        for (int i = 0; i < 100 && !"941|700|".equals(prefs.getString("watchListHistory", "")); i++) {
            Thread.sleep(20);
        }
        WatchlistManager.initWatchList();
        assertEquals(Arrays.asList("941", "700"), WatchlistManager.getHKWatchListCode());
    }

    /** Adding from a quote page: a new code goes first; one already there, or a full list, is refused with its message. */
    @Test
    public void addPutsNewCodesFirstAndRefusesRepeatsAndAFullList() {
        WatchlistManager.getPref();
        WatchlistManager.editWatchList(Collections.singletonList("5"), 0);
        assertNull(WatchlistManager.checkCode("700", 0));
        WatchlistManager.addWatchList("700");
        assertEquals(Arrays.asList("700", "5"), WatchlistManager.getHKWatchListCode());
        assertEquals(RuntimeEnvironment.getApplication().getString(StringIds.com_talrotia_title_watchlsit) + "("
                        + RuntimeEnvironment.getApplication().getString(StringIds.com_talrotia_dashboard_hk_share) + ")"
                        + RuntimeEnvironment.getApplication().getString(StringIds.com_talrotia_code_exist),
                WatchlistManager.checkCode("700", 0));

        String[] full = new String[50];
        for (int i = 0; i < 50; i++) {
            full[i] = String.valueOf(i + 1000);
        }
        WatchlistManager.editWatchList(Arrays.asList(full), 0);
        assertEquals(RuntimeEnvironment.getApplication().getString(StringIds.com_talrotia_title_watchlsit) + "("
                        + RuntimeEnvironment.getApplication().getString(StringIds.com_talrotia_dashboard_hk_share) + ")"
                        + RuntimeEnvironment.getApplication().getString(StringIds.com_talrotia_portfolio_full),
                WatchlistManager.checkCode("700", 0));
        WatchlistManager.addWatchList("700");
        assertEquals(50, WatchlistManager.getHKWatchListCode().size());
    }

    /** Under the rise-colour setting, the colour of the change cell of the first row whose change is a rise. */
    private static String riseColour(ListView list, int upDownColor) throws Exception {
        SettingHelper.changeUpDownColorFronSetting(upDownColor);
        String[] colour = new String[1];
        Screens.await(() -> {
            for (int position = 0; position < list.getAdapter().getCount(); position++) {
                View row = list.getAdapter().getView(position, null, list);
                TransTextView change = row.findViewById(ViewIds.change);
                if (change != null && change.getText() != null && change.getText().startsWith("+")) {
                    int cell = ((ColorDrawable) row.findViewById(ViewIds.ly_chg).getBackground()).getColor();
                    colour[0] = Color.red(cell) > Color.green(cell) ? "red" : "green";
                    return true;
                }
            }
            return false;
        }, 5);
        return colour[0];
    }

    /** The app's start as AppStartTest runs it: Welcome's start-up work, then the main screen. */
    private static MainActivity start(List<String> saved) throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Welcome welcome = Robolectric.buildActivity(Welcome.class, launch).setup().get();
        Intent next = null;
        for (int i = 0; i < 1000 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            next = shadowOf(welcome).getNextStartedActivity();
        }
        // Welcome's background set-up loads the saved watchlists; the main screen shows them.
        for (int i = 0; i < 200 && !saved.equals(WatchlistManager.getHKWatchListCode()); i++) {
            Thread.sleep(20);
        }
        assertEquals(saved, WatchlistManager.getHKWatchListCode());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }
}
