package news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.talrotia.library.mq.basefragments.Screens.await;
import static com.talrotia.library.mq.basefragments.Screens.openTab;
import static com.talrotia.library.mq.basefragments.Screens.find;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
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

import com.talrotia.android.tablenews.ArticleWebView;
import com.talrotia.library.android.ModuleManager;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.components.pinnedheader.PinnedHeaderListView;
import com.talrotia.library.mq.basefragments.CommonActivity;
import com.talrotia.mq.setting.SettingHelper;

import app.resources3.ViewIds;
import app.watchlist2.NewsSectionAdapter;

/**
 * The news tab's list, as its first page (NewsListFragment) asks the news server for it
 * (through the quote stand-in's port 80 of the content host) and shows it by day, the article
 * a tap on a row opens, and its bookmark on the tab's bookmark page.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsTabTest {

    @Test
    public void newsTabListsTheLatestNewsByDayAndOpensTheArticleTapped() throws Exception {
        openTab(ModuleManager.NEWS);
        NewsListFragment latest = newsPage(0, NewsListFragment.class); // the tab reopens where it was left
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
        CollectionFragment bookmarks = newsPage(5, CollectionFragment.class);
        await(() -> texts(bookmarks.getView(), new ArrayList<>()).stream().anyMatch(t -> t.contains("Banks steady ahead of rate decision")), 10);
    }

    @Test
    public void commentaryPageListsTheCommentatorsLatest() throws Exception {
        openTab(ModuleManager.NEWS);
        // the tab's pages: latest, broker reports, commentary, ...
        CommentaryFragment commentary = newsPage(2, CommentaryFragment.class);
        await(() -> texts(commentary.getView(), new ArrayList<>()).stream().anyMatch(t -> t.contains("Chan Tai Man")), 10);

        // the title button's author list: news.txt's commentators under their groups; picking one lists their articles
        await(() -> account.NewsCache.getNewsTypeList().size() > 0, 10);
        commentary.getView().findViewById(ViewIds.button1).performClick();
        ListView authors = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(ViewIds.listView1);
        assertTrue(rows(authors).toString(), String.join("|", rows(authors)).endsWith("  Strategy|Chan Tai Man|Tech view|  Sectors|Lee Siu Ming|Bank watch"));
        View strategy = wrapped(authors.getAdapter()).getView(0, null, authors);
        ((GridView) strategy.findViewById(ViewIds.myGridView1)).performItemClick(null, 0, 0);
        ListView articles = commentary.getView().findViewById(ViewIds.listView1);
        await(() -> articles.getAdapter().getCount() > 0, 10);
        assertEquals(Arrays.asList("Tech shares: room to run", "2026-12-14 08:30", "Exchange shares track turnover", "2026-12-11 08:30"), rows(articles));
    }

    @Test
    public void featuresTabListsTopicsAndArticlesAndOpensOne() throws Exception {
        openTab(ModuleManager.NEWS);
        FeatureNewsFragment features = newsPage(4, FeatureNewsFragment.class);
        PinnedHeaderListView list = features.getView().findViewById(ViewIds.a_share_list);
        await(() -> list.getAdapter().getCount() > 0, 10);
        // the topics of news.txt's features after the latest entry; the latest lists every feature by day
        features.getView().findViewById(ViewIds.news_talrotia_spinner).performClick();
        ListView topics = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(Arrays.asList("Latest topics", "IPO guide", "Retirement planning"), rows(topics));
        assertEquals(Arrays.asList("2026-12-14", "Reading a prospectus in ten minutes", "2026-12-14", "IPO guide", "2026-12-13",
                "Dividend stocks for a steady income", "2026-12-13", "Retirement planning", "2026-12-10", "Grey market trading explained",
                "2026-12-10", "IPO guide"), rows(list));
        // a topic picked lists its articles only
        topics.performItemClick(null, 1, 1);
        await(() -> rows(list).size() == 8, 10);
        assertEquals(Arrays.asList("2026-12-14", "Reading a prospectus in ten minutes", "2026-12-14", "IPO guide", "2026-12-10",
                "Grey market trading explained", "2026-12-10", "IPO guide"), rows(list));

        // a tap on an article opens the article page (news type 7, the features) at that article
        list.performItemClick(null, 3, list.getAdapter().getItemId(3));
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(0, open.getIntExtra("activity_type", -1));
        assertEquals(7, AppUtil.newsBundle.getInt("news_type"));
        CommonActivity page = Robolectric.buildActivity(CommonActivity.class, open).setup().get();
        android.webkit.WebView body = find(page.getWindow().getDecorView(), android.webkit.WebView.class);
        await(() -> String.valueOf(shadowOf(body).getLastLoadDataWithBaseURL() == null ? ""
                : shadowOf(body).getLastLoadDataWithBaseURL().data).contains("Grey market prices show demand"), 10);
        assertTrue(texts(page.getWindow().getDecorView(), new ArrayList<>()).contains("Grey market trading explained"));
    }

    /** Turns the News tab to the page at the index (it reopens where it was left) and returns its fragment. */
    static <T extends androidx.fragment.app.Fragment> T newsPage(int index, Class<T> type) {
        ((androidx.viewpager.widget.ViewPager) NewsTabFragment.instance.getView().findViewById(ViewIds.viewpage)).setCurrentItem(index);
        shadowOf(Looper.getMainLooper()).idle();
        return NewsTabFragment.instance.getChildFragmentManager().getFragments()
                .stream().filter(type::isInstance).map(type::cast).findFirst().get();
    }

    /** The texts of each row that the list's adapter makes. */
    static List<String> rows(AdapterView<?> list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts(list.getAdapter().getView(i, null, list), out);
        }
        return out;
    }

    static ListAdapter wrapped(ListAdapter adapter) {
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof TransTextView && !((TransTextView) view).getText().isEmpty()) {
            out.add(((TransTextView) view).getText());
        }
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null && ((ViewGroup) view).getChildCount() == 0) {
            out.addAll(rows((AdapterView<?>) view)); // a list not laid out: the rows its adapter makes
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
