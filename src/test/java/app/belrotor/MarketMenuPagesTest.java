package app.belrotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.talrotia.library.mq.basefragments.Screens.text;
import static com.talrotia.library.mq.basefragments.Screens.waitFor;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.talrotia.library.mq.basefragments.CommonActivity;
import com.talrotia.library.mq.basefragments.Screens;

import app.core.TradeSession;
import app.resources3.ViewIds;

/**
 * The pages of the HK market page's menu: its "more" lists them all, and each opens on the rows of
 * quotes.csv (interval gainers, REITs, dual counters).
 */
@RunWith(RobolectricTestRunner.class)
public class MarketMenuPagesTest {
    /** Taps "more" on the HK page's menu, then the page of the given title in the list it pops up. */
    static CommonActivity open(String title) throws Exception {
        return open(Screens.openMarketTab(), title);
    }

    /** The same from the given start's market tab. */
    static CommonActivity open(Activity main, String title) throws Exception {
        waitFor(() -> false, 1);
        main.findViewById(ViewIds.more_ll).performClick();
        AdapterView<?> grid = ShadowDialog.getLatestDialog().findViewById(ViewIds.gridview);
        for (int i = 0; i < grid.getCount(); i++) {
            if (title.equals(grid.getItemAtPosition(i))) grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
        }
        return Screens.next(main, CommonActivity.class);
    }

    /** The rows of the interval gainers' list: {code, interval gain}. */
    static List<String[]> gains(ListView list) {
        List<String[]> rows = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (!text(row, ViewIds.code).isEmpty()) rows.add(new String[]{text(row, ViewIds.code), text(row, ViewIds.field3)});
        }
        return rows;
    }

    @Test
    public void intervalGainersListTheStocksByTheirGain() throws Exception {
        CommonActivity page = open("Interval gainers");
        ListView list = page.findViewById(ViewIds.list);
        // The 5-minute tab as the page opens (461), then the 15-minute tab (462): the HK stocks of
        // quotes.csv by their change over the tab's interval.
        for (int tab = 0; tab < 2; tab++) {
            if (tab > 0) ((ViewGroup) page.findViewById(ViewIds.btn_ll)).getChildAt(tab).performClick();
            waitFor(() -> false, 2);
            waitFor(() -> gains(list).size() >= 3 && gains(list).stream().noneMatch(r -> r[1].isEmpty()), 10);
            List<String[]> rows = gains(list);
            assertTrue(rows.size() >= 3);
            for (int i = 1; i < rows.size(); i++) {
                assertTrue(Double.parseDouble(rows.get(i - 1)[1].replace("%", "")) >= Double.parseDouble(rows.get(i)[1].replace("%", "")));
            }
            assertTrue(HkMarketRankTest.PREVIOUS.keySet().containsAll(rows.stream().map(r -> r[0]).collect(Collectors.toList())));
        }
        assertTrue(text(page.findViewById(ViewIds.time_ll), ViewIds.time).matches(".*\\d\\d:\\d\\d"));
    }

    /** A row of the "more" grid handed back for another position shows that position's icon. */
    @Test
    public void aReusedMenuRowShowsItsOwnIcon() throws Exception {
        Activity main = Screens.openMarketTab();
        waitFor(() -> false, 1);
        main.findViewById(ViewIds.more_ll).performClick();
        AdapterView<?> grid = ShadowDialog.getLatestDialog().findViewById(ViewIds.gridview);
        View reused = grid.getAdapter().getView(1, grid.getAdapter().getView(0, null, grid), grid);
        assertEquals(((ImageView) grid.getAdapter().getView(1, null, grid).findViewById(ViewIds.menu_icon)).getDrawable(),
                ((ImageView) reused.findViewById(ViewIds.menu_icon)).getDrawable());
    }

    @Test
    public void reitsListTheReits() throws Exception {
        CommonActivity page = open("REITs");
        ViewGroup list = page.findViewById(ViewIds.list);
        waitFor(() -> HkMarketRankTest.rows(list).size() == 3 && !HkMarketRankTest.rows(list).get(2)[1].isEmpty(), 10);
        // The REIT rows of quotes.csv by turnover, with their prices.
        assertEquals(List.of("00823 36.850", "00778 4.420", "02778 1.870"),
                HkMarketRankTest.rows(list).stream().map(r -> r[0] + " " + r[1]).collect(Collectors.toList()));
    }

    @Test
    public void dualCountersListThePairs() throws Exception {
        // The "dual" rows of list 104 in quotes.csv with the prices of both counters; the premium is
        // the RMB price at the rate's buy side (1.0820) against the HKD price: 121.85 x 1.082 / 131.90.
        assertEquals(List.of("03690 美团-W 131.900 83690 121.850 -0.04%", "09988 阿里巴巴-W 104.300 89988 96.350 -0.05%"), pairs(open("HKD-RMB dual counters"), 2));
    }

    @Test
    public void loggedInDualCountersListThePairsAtTheRate() throws Exception {
        Activity main = TradeSession.login("DEMO1", "Demo1234");
        main.findViewById(ViewIds.market).performClick();
        // Over the link, the pairs of lists 104 and 40 with their names and streamed prices; each
        // premium is the RMB price at the rate's buy side (1.0820) against the HKD price.
        List<String> names = new ArrayList<>();
        for (String title : List.of("HKD-RMB dual counters", "Dual tranche dual counters")) {
            CommonActivity page = open(main, title);
            for (String row : pairs(page, title.startsWith("HKD") ? 2 : 1)) {
                String[] r = row.replace("%", "").split(" ");
                names.add(r[0] + " " + r[1] + " " + r[3]);
                double hk = Double.parseDouble(r[2]), rmb = Double.parseDouble(r[4]);
                assertEquals((rmb * 1.082 - hk) / hk * 100, Double.parseDouble(r[5]), 0.011);
            }
            page.finish();
        }
        assertEquals(List.of("03690 美团-W 83690", "09988 阿里巴巴-W 89988", "02822 南方A50 82822"), names);
    }

    /** The rows of a dual-counter page once each holds its prices and premium, sorted: "HKD code, name, HKD price, RMB code, RMB price, premium". */
    static List<String> pairs(CommonActivity page, int count) throws Exception {
        ListView list = page.findViewById(ViewIds.list);
        List<String> pairs = new ArrayList<>();
        waitFor(() -> {
            pairs.clear();
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                pairs.add(text(row, ViewIds.hk_code) + " " + text(row, ViewIds.name) + " " + text(row, ViewIds.hk_nominal) + " " + text(row, ViewIds.dtdc_code)
                        + " " + text(row, ViewIds.dtdc_nominal) + " " + text(row, ViewIds.prem));
            }
            return pairs.size() == count && pairs.stream().noneMatch(p -> p.endsWith(" ") || p.contains("  "));
        }, 10);
        return pairs.stream().sorted().collect(Collectors.toList());
    }
}
