package app.warrant.distribution;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.talrotia.library.android.search.SearchActivity;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.components.LabelsView;
import com.talrotia.library.mq.basefragments.CommonActivity;
import com.talrotia.library.mq.basefragments.Screens;

import app.core.TradeSession;
import app.resources3.ViewIds;
import app.talrotia.request.LibraryFacade;
import app.talrotia.storage.PorDataStruct;

import java.util.ArrayList;
import java.util.List;

/** The warrants and CBBCs of a stock, opened from its quote page's bottom bar. */
@RunWith(RobolectricTestRunner.class)
public class WarrantsPageTest {

    @Test
    public void warrantsOfTheStockAreListedWithTheirPrices() throws Exception {
        // What QuoteBottomBar does for "Warrants and CBBCs" on the quote page of 700.
        CommonActivity page = open(0, "700");
        WarrantCbbcFragment[] list = new WarrantCbbcFragment[1];
        Screens.await(() -> {
            list[0] = find(page.getSupportFragmentManager(), WarrantCbbcFragment.class);
            return list[0] != null && list[0].resultMap.get("23456") instanceof PorDataStruct
                    && !((PorDataStruct) list[0].resultMap.get("23456")).getNominal().isEmpty();
        }, 10);
        // quotes.csv: 700's warrants are 12345 (call) and 23456 (put, previous close 0.089).
        assertEquals(2, list[0].resultMap.keySet().stream().filter(c -> c.matches("\\d+") && !c.equals("700") && !c.equals("00700")).count());
        PorDataStruct put = (PorDataStruct) list[0].resultMap.get("23456");
        double last = Double.parseDouble(put.getNominal());
        assertEquals((last - 0.089) * 100 / 0.089, Double.parseDouble(put.getChgPercent().replaceAll("[+%]", "")), 0.01);
        assertEquals("PUT", put.getSec_type());
        // The list's code opens the search for its result; the HSI key there gives the list that underlying.
        list[0].getView().findViewById(ViewIds.code).performClick();
        SearchActivity search = Screens.next(page, SearchActivity.class);
        search.findViewById(ViewIds.hsi_index).performClick();
        assertEquals(10000, shadowOf(search).getResultCode());
        shadowOf(page).receiveResult(search.getIntent(), 10000, shadowOf(search).getResultIntent());
        assertEquals("HSIS.HSI", AppUtil.defaultIndexCodeAlt);
    }

    @Test
    public void whenLoggedInOnlyTheStocksOwnWarrantsAreListed() throws Exception {
        // Logged in, the list is a sort over the quote link. quotes.csv holds no warrant of 06888
        // (700's are 12345 and 23456): the reply lists none, and the page shows its no-data view.
        CommonActivity page = open(TradeSession.login("DEMO1", "Demo1234"), 0, "6888");
        WarrantCbbcFragment[] list = new WarrantCbbcFragment[1];
        Screens.await(() -> (list[0] = find(page.getSupportFragmentManager(), WarrantCbbcFragment.class)) != null && list[0].getView() != null
                && (!list[0].codes.isEmpty() || list[0].getView().findViewById(ViewIds.list).getVisibility() == View.GONE), 10);
        assertEquals(List.of(), list[0].codes);
    }

    @Test
    public void cbbcsOfTheStockOpenOnTheBullBearPage() throws Exception {
        // What QuoteBottomBar does for "CBBCs" on the quote page of 700: jump position 1.
        CommonActivity page = open(1, "700");
        ViewPager pages = page.findViewById(ViewIds.viewpage);
        Screens.await(() -> pages != null && pages.getAdapter() != null, 10);
        // The page's second tab, the bull/bear distribution of the underlying.
        assertEquals(1, pages.getCurrentItem());
        // Its code opens the search for its result; the HSI key there makes HSI the underlying.
        WarrantDistributionFragment bullBear = find(page.getSupportFragmentManager(), WarrantDistributionFragment.class);
        bullBear.getView().findViewById(ViewIds.code).performClick();
        SearchActivity search = Screens.next(page, SearchActivity.class);
        search.findViewById(ViewIds.hsi_index).performClick();
        shadowOf(page).receiveResult(search.getIntent(), shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertEquals("HSIS.HSI", AppUtil.defaultIndexCodeAlt);
    }

    @Test
    public void cbbcDistributionOfTheIndexShowsItsBullCbbcsOutstanding() throws Exception {
        // What the market page's HSI bull/bear bar does, then the page's "market" tab.
        CommonActivity page = open(1, "HSIS.HSI");
        Screens.await(() -> page.findViewById(ViewIds.market) != null, 10);
        page.findViewById(ViewIds.market).performClick();
        ListView[] list = new ListView[1];
        Screens.await(() -> {
            WarrantDistributionFragment f = find(page.getSupportFragmentManager(), WarrantDistributionFragment.class);
            list[0] = f == null || f.getView() == null ? null : f.getView().findViewById(ViewIds.listview);
            return list[0] != null && list[0].getAdapter().getCount() > 2;
        }, 10);
        // quotes.csv: the one bull CBBC on the HSI (56789), call level 25000, 120000000 units
        // outstanding at 10000 a share: 12000 shares in the range from 25000.
        RangeSummary bull = null;
        int row = -1;
        for (int i = 0; i < list[0].getAdapter().getCount(); i++) {
            Object item = list[0].getAdapter().getItem(i);
            if (item instanceof RangeSummary && ((RangeSummary) item).isBull()) {
                bull = (RangeSummary) item;
                row = i;
            }
        }
        assertEquals(25000, bull.getGroupRange()[0], 0);
        assertEquals(12000, bull.getTotal(), 0);
        // Tapping the range lists its CBBCs: 56789, whose call price is in it.
        list[0].performItemClick(list[0].getAdapter().getView(row, null, list[0]), row, row);
        CommonActivity cbbcs = Screens.next(page, CommonActivity.class);
        Screens.await(() -> find(cbbcs.getSupportFragmentManager(), WarrantCbbcFragment.class) != null
                && find(cbbcs.getSupportFragmentManager(), WarrantCbbcFragment.class).resultMap.get("56789") instanceof PorDataStruct, 10);
    }

    @Test
    public void issuerFilterListsTheIssuersAndFiltersByOne() throws Exception {
        CommonActivity page = open(0, "700");
        WarrantCbbcFragment[] list = new WarrantCbbcFragment[1];
        Screens.await(() -> {
            list[0] = find(page.getSupportFragmentManager(), WarrantCbbcFragment.class);
            return list[0] != null && list[0].codes.contains("23456");
        }, 10);
        list[0].getView().findViewById(ViewIds.issuer).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        LabelsView issuers = popup.getContentView().findViewById(ViewIds.issuer_labels);
        List<String> labels = new ArrayList<>();
        Screens.await(() -> {
            labels.clear();
            for (int i = 0; i < issuers.getChildCount(); i++) labels.add(((TextView) issuers.getChildAt(i)).getText().toString());
            return labels.size() > 1;
        }, 10);
        // All, then the issuers of the warrants and CBBCs of quotes.csv, as their (simplified Chinese) names give them.
        assertEquals(List.of("All", "摩通", "瑞银", "法巴", "法兴"), labels);
        // 摩通 (JP) issued 700's call 12345; 瑞银 (UB) its put 23456.
        issuers.getChildAt(1).performClick();
        popup.getContentView().findViewById(ViewIds.confirm).performClick();
        Screens.await(() -> !list[0].codes.contains("23456"), 10);
        assertEquals(List.of("12345"), list[0].codes);
    }

    /** Page 52, the warrants and CBBCs of a code, opened at a jump position as the app opens it. */
    private static CommonActivity open(int jumpPosition, String code) throws Exception {
        return open(Screens.startApp(), jumpPosition, code);
    }

    private static CommonActivity open(Activity main, int jumpPosition, String code) throws Exception {
        LibraryFacade.setmJumpPosition(jumpPosition);
        AppUtil.defaultIndexCodeAlt = code;
        AppUtil.startCommonAct(52);
        return Screens.next(main, CommonActivity.class);
    }

    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            T in = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (in != null) return in;
        }
        return null;
    }
}
