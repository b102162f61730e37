package news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.talrotia.library.mq.basefragments.Screens.await;
import static com.talrotia.library.mq.basefragments.Screens.launchApp;
import static com.talrotia.library.mq.basefragments.Screens.find;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.talrotia.android.iq.MainActivity;
import com.talrotia.android.tablenews.ArticleWebView;
import com.talrotia.library.android.ModuleManager;
import com.talrotia.library.components.MyRadioGroup;
import com.talrotia.library.components.pinnedheader.PinnedHeaderListView;
import com.talrotia.library.mq.basefragments.CommonActivity;
import com.talrotia.mq.setting.SettingHelper;

import app.resources3.ViewIds;
import app.watchlist2.NewsSectionAdapter;
import standin.StandIns;

/**
 * Job 16: the news tab's list, as its first page (NewsListFragment) asks the news server for it
 * (through the quote stand-in's port 80 of the content host) and shows it by day, the article
 * a tap on a row opens, and its bookmark on the tab's bookmark page.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsTabTest {

    @Test
    public void newsTabListsTheLatestNewsByDayAndOpensTheArticleTapped() throws Exception {
        StandIns.otherServers();
        MainActivity main = launchApp();
        ((MyRadioGroup) main.findViewById(ViewIds.menu_radiogroup)).check(ModuleManager.NEWS);
        shadowOf(Looper.getMainLooper()).idle();
        NewsListFragment latest = (NewsListFragment) NewsTabFragment.instance.getChildFragmentManager().getFragments().get(0);
        PinnedHeaderListView list = latest.getView().findViewById(ViewIds.news_talrotia_list);
        NewsSectionAdapter adapter = (NewsSectionAdapter) wrapped(list.getAdapter());
        await(() -> adapter.extraItems.size() > 0, 10);
        shadowOf(Looper.getMainLooper()).idle();

        // the stand-in's realtime articles, newest first, under the day they came out
        assertEquals(Arrays.asList("2026-12-14", "2026-12-13", "2026-12-10"), adapter.sections);
        assertEquals(4, adapter.extraItems.size());
        List<String> shown = texts(list, new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("BanksBanks steady ahead of rate decision"));
        assertTrue(shown.toString(), shown.contains("Market openHang Seng opens higher on tech gains"));

        // a tap on the first row opens the article page, which asks for the article's text
        list.performItemClick(null, 1, list.getAdapter().getItemId(1));
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(0, open.getIntExtra("activity_type", -1));
        CommonActivity page = Robolectric.buildActivity(CommonActivity.class, open).setup().get();
        ArticleWebView article = find(page.getWindow().getDecorView(), ArticleWebView.class);
        await(() -> String.valueOf(shadowOf(article).getLastLoadDataWithBaseURL() == null ? ""
                : shadowOf(article).getLastLoadDataWithBaseURL().data).contains("HSBC and CCB traded flat"), 10);
        assertTrue(texts(page.getWindow().getDecorView(), new ArrayList<>()).contains("BanksBanks steady ahead of rate decision"));

        // the font-size slider dragged to its end picks the largest of the five sizes, and keeps it
        page.findViewById(ViewIds.zoomin).performClick();
        SeekBar slider = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(ViewIds.font_size_seekbar);
        shadowOf(slider).getOnSeekBarChangeListener().onProgressChanged(slider, slider.getMax(), true);
        assertEquals(4, SettingHelper.getSetupPref().getInt("newsFontSize", -1));

        // bookmarked, the article is listed on the tab's bookmark page (news_multilang by refid_lang)
        page.findViewById(ViewIds.ll_bookmark).performClick();
        assertEquals(page.getString(app.resources3.StringIds.com_talrotia_news_bookmarked),
                String.valueOf(((com.talrotia.library.components.TransTextView) page.findViewById(ViewIds.bookmark_tv)).getText()));
        page.finish();
        ((androidx.viewpager.widget.ViewPager) NewsTabFragment.instance.getView().findViewById(ViewIds.viewpage)).setCurrentItem(5);
        shadowOf(Looper.getMainLooper()).idle();
        CollectionFragment bookmarks = (CollectionFragment) NewsTabFragment.instance.getChildFragmentManager().getFragments()
                .stream().filter(f -> f instanceof CollectionFragment).findFirst().get();
        await(() -> texts(bookmarks.getView(), new ArrayList<>()).stream().anyMatch(t -> t.contains("Banks steady ahead of rate decision")), 10);
    }

    @Test
    public void commentaryPageListsTheCommentatorsLatest() throws Exception {
        StandIns.otherServers();
        MainActivity main = launchApp();
        ((MyRadioGroup) main.findViewById(ViewIds.menu_radiogroup)).check(ModuleManager.NEWS);
        shadowOf(Looper.getMainLooper()).idle();
        // the tab's pages: latest, broker reports, commentary, ...
        ((androidx.viewpager.widget.ViewPager) NewsTabFragment.instance.getView().findViewById(ViewIds.viewpage)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        CommentaryFragment commentary = (CommentaryFragment) NewsTabFragment.instance.getChildFragmentManager().getFragments()
                .stream().filter(f -> f instanceof CommentaryFragment).findFirst().get();
        await(() -> texts(commentary.getView(), new ArrayList<>()).stream().anyMatch(t -> t.contains("Chan Tai Man")), 10);
    }

    static ListAdapter wrapped(ListAdapter adapter) {
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
