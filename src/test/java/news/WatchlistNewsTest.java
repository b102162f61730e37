package news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.viewpager.widget.ViewPager;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.talrotia.library.android.ModuleManager;
import com.talrotia.library.components.MyRadioGroup;
import com.talrotia.library.components.pinnedheader.PinnedHeaderListView;
import com.talrotia.library.mq.basefragments.CommonActivity;

import app.core.TradeSession;
import app.resources3.StringIds;
import app.resources3.ViewIds;

/**
 * Watchlist news (logged in): the articles of the codes of the user's news watchlist, which
 * the message server keeps and the page's Edit screen adds to.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchlistNewsTest {

    /** An empty news watchlist shows the add prompt, which opens the Edit screen; with 941 added
     *  there, the page lists news.txt's article of 941. */
    @Test
    public void watchlistNewsListsTheArticlesOfTheWatchlistsCodes() throws Exception {
        Activity main = TradeSession.login("DEMO1", "Demo1234");
        ((MyRadioGroup) main.findViewById(ViewIds.menu_radiogroup)).check(ModuleManager.NEWS);
        shadowOf(Looper.getMainLooper()).idle();
        WatchlistNewsFragment page = NewsTabTest.newsPage(1, WatchlistNewsFragment.class);
        View add = page.getView().findViewById(ViewIds.add_ly);
        TradeSession.await(() -> add.getVisibility() == View.VISIBLE, 10);

        add.performClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(998, edit.getIntExtra("activity_type", -1));
        ActivityController<CommonActivity> editPage = Robolectric.buildActivity(CommonActivity.class, edit).setup();
        shadowOf(Looper.getMainLooper()).idle();
        editPage.get().findViewById(ViewIds.bottom_ll).performClick();
        PopupWindow keypad = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) keypad.getContentView().findViewById(ViewIds.code_edittext)).setText("941");
        keypad.getContentView().findViewById(ViewIds.keyboard_btn_search).performClick();
        String added = editPage.get().getString(StringIds.notification_add_success);
        TradeSession.await(() -> added.equals(ShadowToast.getTextOfLatestToast()), 10);
        editPage.pause().stop().destroy();

        // Back on the News tab, turned to another page and back to Watchlist news.
        NewsTabTest.newsPage(0, NewsListFragment.class);
        NewsTabTest.newsPage(1, WatchlistNewsFragment.class);
        PinnedHeaderListView list = page.getView().findViewById(ViewIds.a_share_list);
        TradeSession.await(() -> add.getVisibility() == View.GONE, 10);
        // news.txt's one article of 941 (the list's load-more footer, hidden, last)
        assertEquals(Arrays.asList("2026-12-14", "Market talkMarket talk: telecom buy-back", "2026-12-14 10:10", "More"),
                NewsTabTest.rows(list));
    }

    /** Left on Bookmarks, the last of the seven pages that a login shows, the News tab opens on
     *  Bookmarks again after the logout, when it has six pages. */
    @Test
    public void newsTabLeftOnBookmarksOpensThereAfterTheLogout() throws Exception {
        Activity main = TradeSession.login("DEMO1", "Demo1234");
        ((MyRadioGroup) main.findViewById(ViewIds.menu_radiogroup)).check(ModuleManager.NEWS);
        shadowOf(Looper.getMainLooper()).idle();
        NewsTabTest.newsPage(6, CollectionFragment.class);

        Activity loggedOut = TradeSession.logout();
        ((MyRadioGroup) loggedOut.findViewById(ViewIds.menu_radiogroup)).check(ModuleManager.NEWS);
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pages = NewsTabFragment.instance.getView().findViewById(ViewIds.viewpage);
        assertEquals(6, pages.getAdapter().getCount());
        assertEquals(5, pages.getCurrentItem());
    }
}
