package app.dividend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.talrotia.library.mq.basefragments.Screens.await;
import static com.talrotia.library.mq.basefragments.Screens.launchApp;
import static com.talrotia.library.mq.basefragments.Screens.openTab;
import static com.talrotia.library.mq.basefragments.Screens.texts;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.talrotia.android.iq.MainActivity;
import com.talrotia.library.android.ModuleManager;
import com.talrotia.library.android.adapter.MyFragmentPageAdapter;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.search.SearchActivity;
import com.talrotia.library.mq.basefragments.CommonActivity;
import com.talrotia.library.mq.basefragments.Screens;

import app.resources3.ViewIds;
import standin.StandIns;

/**
 * The IPO tab's pre-listing calendar and listed IPOs, and the market's dividend
 * calendar and My dividends, from the content host's upcomingipo.php, dividend.php and
 * compdividend.php (the quote stand-in's port 80 passes them on to the news stand-in, which serves
 * stubs/standin/other/calendar.txt).
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarsTest {

    @Test
    public void ipoTabListsTheCompaniesWaitingToList() throws Exception {
        MainActivity main = openTab(ModuleManager.IPO);
        await(() -> texts(main).contains("雲海科技"), 10);
        List<String> shown = texts(main);
        assertTrue(shown.toString(), shown.contains("恒遠生物") && shown.contains("Hearing passed") && shown.contains("GEM"));

        // the Listed IPOs tab (upcomingipo.php?type=listed)
        OptionFormatter ipo = (OptionFormatter) ModuleManager.getFragment(ModuleManager.IPO);
        ((ViewPager) ipo.ipoTabFragment.getView().findViewById(ViewIds.viewpage)).setCurrentItem(4);
        await(() -> texts(main).contains("藍灣物流"), 10);
        assertTrue(texts(main).toString(), texts(main).contains("2026-11-27"));
    }

    @Test
    public void listedIpoTabShowsAFixedPriceOffer() throws Exception {
        MainActivity main = openTab(ModuleManager.IPO);
        OptionFormatter ipo = (OptionFormatter) ModuleManager.getFragment(ModuleManager.IPO);
        ((ViewPager) ipo.ipoTabFragment.getView().findViewById(ViewIds.viewpage)).setCurrentItem(4);
        // 德信數碼 was offered at one price, 0.50, with no "low - high" range
        await(() -> texts(main).contains("德信數碼"), 10);
        assertTrue(texts(main).toString(), texts(main).contains("2026-12-08"));
    }

    @Test
    public void dividendCalendarListsTheComingDividends() throws Exception {
        StandIns.otherServers();
        launchApp();
        AppUtil.startCommonAct(993);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (!CommonActivity.class.getName().equals(open.getComponent().getClassName())) {
            open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        CommonActivity page = Robolectric.buildActivity(CommonActivity.class, open).setup().get();
        await(() -> texts(page).contains("滙豐控股"), 10);
        List<String> shown = texts(page);
        System.out.println("dividends " + shown);
        assertTrue(shown.toString(), shown.contains("Special dividend HKD 0.50") && shown.contains("2026-12-22"));

        // My dividends (compdividend.php), for the code it starts on, 1
        ViewPager tabs = page.findViewById(ViewIds.viewpage);
        tabs.setCurrentItem(1);
        View mine = ((MyFragmentPageAdapter) tabs.getAdapter()).getItem(1).getView();
        await(() -> texts(mine).contains("=首達控股"), 10);
        assertTrue(texts(mine), texts(mine).contains("=Interim dividend HKD 0.88"));

        // its code opens the search for a result: the stock picked there is the one it shows
        mine.findViewById(ViewIds.code).performClick();
        SearchActivity search = Screens.next(page, SearchActivity.class);
        ((EditText) search.findViewById(ViewIds.search_bar_edit_text)).setText("HSBC");
        ListView results = search.findViewById(ViewIds.popup_search_result_stock_listview);
        await(() -> results.getAdapter() != null && results.getAdapter().getCount() > 0, 10);
        results.performItemClick(null, 0, 0);
        shadowOf(page).receiveResult(search.getIntent(), shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertEquals("00005", Screens.text(mine, ViewIds.code));
    }
}
