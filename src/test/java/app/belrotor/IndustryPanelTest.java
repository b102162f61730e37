package app.belrotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.talrotia.library.mq.basefragments.Screens.waitFor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.talrotia.android.iq.MainActivity;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.mq.basefragments.CommonActivity;
import com.talrotia.library.mq.basefragments.Screens;

import app.chart.data.ChartDataUtil;
import app.core.TradeSession;
import app.resources3.ViewIds;

/**
 * Industries: the HK page's industry section lists the industries that lead up and down
 * (commonSort.php category 7 on change % 153), each with its leading stock (901/902 and
 * mkt_leadStock.php). Logged in, the same comes over the quote link.
 */
@RunWith(RobolectricTestRunner.class)
public class IndustryPanelTest {
    /** The cells of an industry grid: "name change% leader leaderChange%". */
    static List<String> cells(View grid) {
        List<String> cells = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) grid).getChildCount(); i++) {
            View cell = ((ViewGroup) grid).getChildAt(i);
            String name = text(cell, ViewIds.value1);
            if (!name.isEmpty()) {
                cells.add(name + " " + text(cell, ViewIds.value2) + " " + text(cell, ViewIds.value3) + " " + text(cell, ViewIds.chg_per));
            }
        }
        return cells;
    }

    /** The cells of every up-industry grid on the screen. */
    static void upCells(View v, List<String> out) {
        if (v.getId() == ViewIds.gridview_industry_up) out.addAll(cells(v));
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) upCells(((ViewGroup) v).getChildAt(i), out);
    }

    static String text(View root, int id) {
        View v = root.findViewById(id);
        CharSequence t = v instanceof TransTextView ? ((TransTextView) v).getText() : ((android.widget.TextView) v).getText();
        return t == null ? "" : t.toString();
    }

    @Test
    public void industrySectionShowsTheLeadingIndustriesAndTheirStocks() throws Exception {
        MainActivity main = Screens.openMarketTab();
        View up = main.findViewById(ViewIds.gridview_industry_up);
        View down = main.findViewById(ViewIds.gridview_industry_down);
        waitFor(() -> cells(up).size() == 2 && cells(down).size() == 2 && !cells(down).get(1).endsWith(" "), 10);
        // The industries of quotes.csv, by the mean change % of their stocks, each with the stock
        // that leads it (names in the app's language, simplified Chinese).
        assertEquals(List.of("资讯科技业 +1.22% 阿里巴巴-W +1.36%", "金融业 +0.86% 友邦保险 +1.05%"), cells(up));
        assertEquals(List.of("非必需性消费 -2.44% 美团-W -2.44%", "电讯业 -0.41% 中国移动 -0.41%"), cells(down));
        // The hot sectors ("81", the sector rows of quotes.csv), each with its stock that leads.
        View sectors = main.findViewById(ViewIds.hotsector_vp);
        waitFor(() -> sectors.findViewById(ViewIds.vp_item1) != null && !text(sectors.findViewById(ViewIds.vp_item1), ViewIds.value2).isEmpty(), 10);
        View first = sectors.findViewById(ViewIds.vp_item1);
        assertEquals("互联网 腾讯控股", text(first, ViewIds.value1) + " " + text(first, ViewIds.value2));

        // The US page's industries ("90", commonIndustrySort.php category 18), led by their stock.
        MarketOverviewTest.pager(main.getWindow().getDecorView()).setCurrentItem(1);
        List<String> us = new ArrayList<>();
        waitFor(() -> {
            us.clear();
            upCells(main.getWindow().getDecorView(), us);
            return us.stream().anyMatch(c -> c.startsWith("Technology") && !c.endsWith(" "));
        }, 10);
        assertTrue(us.contains("Technology +0.96% NVIDIA Corp. +2.78%"));
    }

    /** The rows of an Industries page's rising tab: "name change% leader (leaderChange%)". */
    static List<String> industryRows(CommonActivity page) {
        ListView list = page.findViewById(ViewIds.industry_up);
        List<String> rows = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(text(row, ViewIds.stock_name) + " " + text(row, ViewIds.stock_percent) + " " + text(row, ViewIds.lead_name) + " " + text(row, ViewIds.lead_percent));
        }
        return rows;
    }

    @Test
    public void loggedInTheIndustriesComeOverTheQuoteLink() throws Exception {
        // Logged in, the link's ranking gives the industries' codes and their quote rows the name,
        // change (153) and leading stock (901); the stream moves the prices, so only the form is fixed.
        String row = "\\S+ [+-]\\d+\\.\\d\\d% \\S.* \\(?[+-]\\d+\\.\\d\\d%\\)?";
        MainActivity main = (MainActivity) TradeSession.login("DEMO1", "Demo1234");
        waitFor(() -> ChartDataUtil.todayHk != null && ChartDataUtil.todayUs != null, 15);
        main.findViewById(ViewIds.market).performClick();
        // The US page's tiles, its Industries page (66), then the HK page's Industries page (16).
        MarketOverviewTest.pager(main.getWindow().getDecorView()).setCurrentItem(1);
        List<String> us = new ArrayList<>();
        waitFor(() -> {
            us.clear();
            upCells(main.getWindow().getDecorView(), us);
            return us.stream().anyMatch(c -> c.startsWith("Technology ") && c.matches(row));
        }, 15);
        assertTrue(us.toString(), us.stream().anyMatch(c -> c.startsWith("Technology ") && c.matches(row)));
        main.findViewById(ViewIds.more_industry).performClick();
        CommonActivity usPage = Screens.next(main, CommonActivity.class);
        waitFor(() -> industryRows(usPage).stream().anyMatch(r -> r.matches(row)), 15);
        assertTrue(industryRows(usPage).toString(), industryRows(usPage).get(0).startsWith("Technology ") && industryRows(usPage).get(0).matches(row));
        main.findViewById(ViewIds.img_industry_more).performClick();
        CommonActivity hkPage = Screens.next(main, CommonActivity.class);
        waitFor(() -> industryRows(hkPage).size() == 2 && industryRows(hkPage).stream().allMatch(r -> r.matches(row)), 15);
        assertTrue(industryRows(hkPage).toString(), industryRows(hkPage).stream().allMatch(r -> r.matches(row)
                && Set.of("资讯科技业", "金融业").contains(r.split(" ")[0])));
    }

    @Test
    public void tappingAnIndustryListsItsStocks() throws Exception {
        MainActivity main = Screens.openMarketTab();
        ViewGroup up = main.findViewById(ViewIds.gridview_industry_up);
        waitFor(() -> cells(up).size() == 2, 10);
        up.getChildAt(0).performClick();
        CommonActivity page = Screens.next(main, CommonActivity.class);
        ViewGroup list = page.findViewById(ViewIds.list);
        waitFor(() -> HkMarketRankTest.rows(list).size() >= 2, 10);
        // quotes.csv: the stocks of the leading industry, information technology, and no others.
        assertEquals(Set.of("00700", "09988"), HkMarketRankTest.rows(list).stream().map(r -> r[0]).collect(Collectors.toSet()));
        assertEquals(2, ((AdapterView<?>) list).getCount());
    }

    @Test
    public void hotSectorPageListsEachSectorsStocks() throws Exception {
        MainActivity main = Screens.openMarketTab();
        main.findViewById(ViewIds.img_hotsector_more).performClick();
        CommonActivity page = Screens.next(main, CommonActivity.class);
        ViewGroup list = page.findViewById(ViewIds.list);
        waitFor(() -> HkMarketRankTest.rows(list).size() >= 3 && !HkMarketRankTest.rows(list).get(2)[1].isEmpty(), 10);
        // The first hot sector of quotes.csv under its name, with its three stocks and their prices.
        assertEquals("互联网", text(list, ViewIds.remark));
        assertEquals(List.of("00700 412.600", "09988 104.300", "03690 131.900"),
                HkMarketRankTest.rows(list).stream().limit(3).map(r -> r[0] + " " + r[1]).collect(Collectors.toList()));
    }
}
