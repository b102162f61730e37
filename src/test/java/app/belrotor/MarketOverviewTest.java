package app.belrotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.talrotia.library.mq.basefragments.Screens.text;
import static com.talrotia.library.mq.basefragments.Screens.waitFor;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import com.talrotia.android.iq.MainActivity;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.mq.basefragments.CommonActivity;
import com.talrotia.library.mq.basefragments.Screens;

import app.chart.data.PriceData;
import app.resources3.ViewIds;

/**
 * The market overview: from the start's quote tab the user opens "Market", whose HK page
 * lists the HK indexes of the quote server's index.json with their quotes.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketOverviewTest {

    /** The rows of the HK page's index panel: {name, last, change, change %}. */
    static List<String[]> indexRows(View root) {
        List<String[]> rows = new ArrayList<>();
        ViewGroup panel = root.findViewById(ViewIds.index_ll_index);
        for (int i = 0; panel != null && i < panel.getChildCount(); i++) {
            View row = panel.getChildAt(i);
            TransTextView last = row.findViewById(ViewIds.nominal);
            if (last != null && last.getText().length() > 0) {
                rows.add(new String[]{text(row, ViewIds.name), last.getText().toString(), text(row, ViewIds.chg), text(row, ViewIds.chg_per)});
            }
        }
        return rows;
    }

    /** The market tab's pager: HK, US, Stock Connect, Global. */
    static ViewPager pager(View v) {
        if (v instanceof ViewPager && ((ViewPager) v).getAdapter() != null && ((ViewPager) v).getAdapter().getCount() == 4) return (ViewPager) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ViewPager p = pager(((ViewGroup) v).getChildAt(i));
            if (p != null) return p;
        }
        return null;
    }

    /** "name high low" of the rows of the global page's list, where it is shown. */
    static void names(View v, List<String> out) {
        if (v.getId() == ViewIds.listview && v instanceof android.widget.ListView && v.isShown()) {
            android.widget.ListView list = (android.widget.ListView) v;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                if (row.findViewById(ViewIds.high) != null) out.add(text(row, ViewIds.name) + " " + text(row, ViewIds.high) + " " + text(row, ViewIds.low));
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) names(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** The quota page's tab at the given position (the pager tags each page with its position). */
    static View page(ViewPager tabs, int position) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (Integer.valueOf(position).equals(tabs.getChildAt(i).getTag())) return tabs.getChildAt(i);
        }
        return null;
    }

    /** A quota tab's twelve-month list. */
    static ListView months(View page) {
        return page.findViewById(ViewIds.quota_list_12m);
    }

    /** The bars of a quota tab's daily-quota chart, or null before it has data. */
    static List<Long> volumes(View page) {
        PriceData chart = ReflectionHelpers.getField(page.findViewById(ViewIds.quota_chart_view).getBackground(), "chartData");
        return chart == null || chart.getVolumeList().isEmpty() ? null : chart.getVolumeList();
    }

    @Test
    public void marketTabShowsTheHkIndexesWithTheirChange() throws Exception {
        MainActivity main = Screens.openMarketTab();
        waitFor(() -> indexRows(main.getWindow().getDecorView()).size() == 3, 10);
        List<String[]> rows = indexRows(main.getWindow().getDecorView());
        assertEquals(3, rows.size());
        // Names from index.json in the app's language; change and change % from the last price
        // and the previous closes of quotes.csv (25436.71, 9131.05, 3890.15).
        String[][] expected = {{"恒生指数", "25436.71"}, {"国企指数", "9131.05"}, {"红筹指数", "3890.15"}};
        for (int i = 0; i < 3; i++) {
            String[] row = rows.get(i);
            assertEquals(expected[i][0], row[0].replace("#", ""));
            BigDecimal change = new BigDecimal(row[1]).subtract(new BigDecimal(expected[i][1]));
            assertEquals(change.signum() > 0 ? "+" + change.toPlainString() : change.toPlainString(), row[2]);
            // The server sends change % to 3 places (field 36), which the panel shows to 2.
            BigDecimal percent = change.multiply(BigDecimal.valueOf(100)).divide(new BigDecimal(expected[i][1]), 3, RoundingMode.HALF_UP)
                    .setScale(2, RoundingMode.HALF_UP);
            assertEquals("(" + (percent.signum() > 0 ? "+" : "") + percent.toPlainString() + "%)", row[3]);
        }

        // The global page lists the commodities of the "43" data with their highs and lows.
        pager(main.getWindow().getDecorView()).setCurrentItem(3);
        waitFor(() -> main.findViewById(ViewIds.commodity_ll) != null, 10);
        main.findViewById(ViewIds.commodity_ll).performClick();
        List<String> global = new ArrayList<>();
        waitFor(() -> {
            global.clear();
            names(main.getWindow().getDecorView(), global);
            return global.size() > 0 && !global.get(0).endsWith(" ");
        }, 10);
        assertEquals(List.of("黄金 2648.10 2620.40", "纽约期油 69.60 68.35"), global);

        // The Stock Connect page (commonList.php code 4, then quota.php): the Shanghai Connect
        // (northbound) flow is the buy less the sell turnover of the S quota rows of quotes.csv
        // (124.8 - 97.3 亿). Its ways into the quota page and the four boards can be tapped.
        pager(main.getWindow().getDecorView()).setCurrentItem(2);
        waitFor(() -> main.findViewById(ViewIds.sh_cap_flow) != null && ((TransTextView) main.findViewById(ViewIds.sh_cap_flow)).getText().length() > 0, 10);
        assertEquals("+27.50亿", ((TransTextView) main.findViewById(ViewIds.sh_cap_flow)).getText().toString());
        View quotaEntry = main.findViewById(ViewIds.iv_quota_more);
        assertTrue(quotaEntry.getHeight() > 0 && main.findViewById(ViewIds.sh_hk_south_layout).getHeight() > 0);
        // The Shanghai southbound board shows all its rows, the Shanghai Connect stocks of quotes.csv
        // by turnover: the second is 00005 (1,821,340,000).
        ((android.widget.ListView) main.findViewById(ViewIds.my_listview)).setSelection(1);
        waitFor(() -> main.findViewById(ViewIds.list_sh) != null && ((ViewGroup) main.findViewById(ViewIds.list_sh)).getChildCount() > 1, 10);
        assertEquals("汇丰控股", text(((ViewGroup) main.findViewById(ViewIds.list_sh)).getChildAt(1), ViewIds.name));

        // The quota entry opens the quota page. Its chart of the S link (asked as SDQ) is that link's
        // buy less sell turnover spread over the day's 66 five-minute bars: (124.8 - 97.3 亿) / 66.
        quotaEntry.performClick();
        ViewPager tabs = Screens.next(main, CommonActivity.class).findViewById(ViewIds.viewpage);
        tabs.setCurrentItem(2);
        waitFor(() -> volumes(page(tabs, 2)) != null && months(page(tabs, 2)).getCount() > 1, 10);
        assertEquals(2750000000L / 66, volumes(page(tabs, 2)).get(0).longValue());
        assertTrue(tabs.getHeight() > 0); // the page scrolls its entries, tabs and pager as one
        // The southbound Shenzhen tab (the K rows) lists its months, each with its net flow
        // (13.53 - 11.20 亿).
        tabs.setCurrentItem(1);
        waitFor(() -> months(page(tabs, 1)).getCount() > 1, 10);
        ListView months = months(page(tabs, 1));
        assertEquals("+2.33亿", text(months.getAdapter().getView(1, null, months), ViewIds.quota_cap_flow));
    }

    @Test
    public void shortSellBarsShowRisersInTheUpColourAndFallersInTheDownColour() throws Exception {
        MainActivity main = Screens.openMarketTab();
        // The HK page's market analysis panel, whatever page the tab last showed.
        Screens.await(() -> pager(main.getWindow().getDecorView()) != null, 10);
        pager(main.getWindow().getDecorView()).setCurrentItem(0);
        Screens.await(() -> main.findViewById(ViewIds.shortsell_ll) != null
                && main.findViewById(ViewIds.shortsell_ll).findViewById(ViewIds.up_bar) != null, 10);
        View panel = main.findViewById(ViewIds.shortsell_ll);
        // The up and down colours of the user's scheme, as the index rows use them.
        int up = LibUiUtils.getColorByUpDown(true), down = LibUiUtils.getColorByUpDown(false);
        assertEquals(up, ((ColorDrawable) panel.findViewById(ViewIds.up_bar).getBackground()).getColor());
        assertEquals(up, ((TextView) panel.findViewById(ViewIds.up_tv)).getCurrentTextColor());
        assertEquals(down, ((ColorDrawable) panel.findViewById(ViewIds.down_bar).getBackground()).getColor());
    }
}
