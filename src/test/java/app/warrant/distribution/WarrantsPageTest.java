package app.warrant.distribution;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.talrotia.android.iq.MainActivity;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.mq.basefragments.CommonActivity;
import com.talrotia.library.mq.basefragments.Screens;

import app.resources3.ViewIds;
import app.talrotia.request.LibraryFacade;
import app.talrotia.storage.PorDataStruct;

/** Job 10: the warrants and CBBCs of a stock, opened from its quote page's bottom bar. */
@RunWith(RobolectricTestRunner.class)
public class WarrantsPageTest {

    @Test
    public void warrantsOfTheStockAreListedWithTheirPrices() throws Exception {
        MainActivity main = Screens.startApp();
        // What QuoteBottomBar does for "Warrants and CBBCs" on the quote page of 700.
        LibraryFacade.setmJumpPosition(0);
        AppUtil.defaultIndexCodeAlt = "700";
        AppUtil.startCommonAct(52);
        CommonActivity page = Screens.next(main, CommonActivity.class);
        WarrantCbbcFragment[] list = new WarrantCbbcFragment[1];
        Screens.await(() -> {
            list[0] = find(page.getSupportFragmentManager());
            return list[0] != null && list[0].resultMap.get("23456") instanceof PorDataStruct
                    && !((PorDataStruct) list[0].resultMap.get("23456")).getNominal().isEmpty();
        }, 10);
        // quotes.csv: 700's warrants are 12345 (call) and 23456 (put, previous close 0.089).
        assertEquals(2, list[0].resultMap.keySet().stream().filter(c -> c.matches("\\d+") && !c.equals("700") && !c.equals("00700")).count());
        PorDataStruct put = (PorDataStruct) list[0].resultMap.get("23456");
        double last = Double.parseDouble(put.getNominal());
        assertEquals((last - 0.089) * 100 / 0.089, Double.parseDouble(put.getChgPercent().replaceAll("[+%]", "")), 0.01);
        assertEquals("PUT", put.getSec_type());
    }

    @Test
    public void cbbcDistributionOfTheIndexShowsItsBullCbbcsOutstanding() throws Exception {
        MainActivity main = Screens.startApp();
        // What the market page's HSI bull/bear bar does, then the page's "market" tab.
        LibraryFacade.setmJumpPosition(1);
        AppUtil.defaultIndexCodeAlt = "HSIS.HSI";
        AppUtil.startCommonAct(52);
        CommonActivity page = Screens.next(main, CommonActivity.class);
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
        for (int i = 0; i < list[0].getAdapter().getCount(); i++) {
            Object item = list[0].getAdapter().getItem(i);
            if (item instanceof RangeSummary && ((RangeSummary) item).isBull()) bull = (RangeSummary) item;
        }
        assertEquals(25000, bull.getGroupRange()[0], 0);
        assertEquals(12000, bull.getTotal(), 0);
    }

    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            T in = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (in != null) return in;
        }
        return null;
    }

    private static WarrantCbbcFragment find(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof WarrantCbbcFragment) return (WarrantCbbcFragment) f;
            WarrantCbbcFragment in = f.isAdded() ? find(f.getChildFragmentManager()) : null;
            if (in != null) return in;
        }
        return null;
    }
}
