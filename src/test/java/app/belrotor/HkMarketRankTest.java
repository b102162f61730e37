package app.belrotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.talrotia.library.mq.basefragments.Screens.text;
import static com.talrotia.library.mq.basefragments.Screens.waitFor;

import android.view.View;
import android.view.ViewGroup;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.talrotia.android.iq.MainActivity;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.mq.basefragments.CommonActivity;
import com.talrotia.library.mq.basefragments.Screens;

import app.resources3.ViewIds;

/**
 * Rankings: on the market overview's HK page the user opens the stocks section, whose
 * first tab ranks the top gainers (commonSort.php on change %, filter 36>0, then their quotes).
 */
@RunWith(RobolectricTestRunner.class)
public class HkMarketRankTest {
    /** Previous closes of the HK stocks of quotes.csv. */
    static final Map<String, String> PREVIOUS = Map.of("00005", "97.80", "00700", "408.20", "00941", "84.50",
            "01299", "61.70", "03690", "135.20", "09988", "102.90", "06888", "12.30", "02468", "5.42");

    /** The rows of a ranking list: {code, last, change, change %}. */
    static List<String[]> rows(ViewGroup list) {
        List<String[]> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TransTextView code = row.findViewById(ViewIds.code);
            if (code != null && code.getText().length() > 0) {
                rows.add(new String[]{code.getText().toString(), text(row, ViewIds.nominal), text(row, ViewIds.change), text(row, ViewIds.change_per)});
            }
        }
        return rows;
    }

    /** The codes of the rows of every ranking list on the page, in order. */
    static void codes(View v, List<String> out) {
        if (v.getId() == ViewIds.listview_stock) for (String[] r : rows((ViewGroup) v)) out.add(r[0]);
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) codes(((ViewGroup) v).getChildAt(i), out);
    }

    @Test
    public void stocksSectionRanksTheTopGainers() throws Exception {
        MainActivity main = Screens.openMarketTab();
        waitFor(() -> false, 1);

        View section = main.findViewById(com.talrotia.library.external.R.id.layout_stock);
        section.performClick();
        ViewGroup list = ((View) section.getParent()).findViewById(ViewIds.listview_stock);
        waitFor(() -> rows(list).size() >= 4 && !rows(list).get(0)[1].isEmpty(), 10);
        List<String[]> rows = rows(list);
        // Only the stocks that are up, by change % from the top; each row's change is its last
        // price less the previous close of quotes.csv.
        assertTrue(rows.size() >= 4);
        BigDecimal before = null;
        for (String[] row : rows) {
            BigDecimal previous = new BigDecimal(PREVIOUS.get(row[0]));
            BigDecimal change = new BigDecimal(row[1]).subtract(previous);
            // The server sends change % to 3 places (field 36), which the list shows to 2.
            BigDecimal percent = change.multiply(BigDecimal.valueOf(100)).divide(previous, 3, RoundingMode.HALF_UP)
                    .setScale(2, RoundingMode.HALF_UP);
            assertTrue(change.signum() > 0);
            assertEquals("+" + change.setScale(3).toPlainString(), row[2]);
            assertEquals("(+" + percent.toPlainString() + "%)", row[3]);
            assertTrue(before == null || percent.compareTo(before) <= 0);
            before = percent;
        }
        // Alibaba, which no test streams, holds its data-file price: 104.30 against 102.90.
        assertTrue(rows.stream().anyMatch(r -> r[0].equals("09988") && r[1].equals("104.300") && r[3].equals("(+1.36%)")));

        // The warrant section ranks the warrants (commonSort.php category 3): of quotes.csv only
        // the call 12345 is up.
        main.findViewById(com.talrotia.library.external.R.id.layout_warrant).performClick();
        List<String> warrants = new ArrayList<>();
        waitFor(() -> {
            warrants.clear();
            codes(main.getWindow().getDecorView(), warrants);
            return warrants.contains("12345");
        }, 10);
        assertEquals(List.of("12345"), warrants.subList(warrants.indexOf("12345"), warrants.size()));
    }

    @Test
    public void stocksSectionMoreOpensTheFullRanking() throws Exception {
        MainActivity main = Screens.openMarketTab();
        waitFor(() -> false, 1);
        main.findViewById(com.talrotia.library.external.R.id.layout_stock).performClick();
        main.findViewById(com.talrotia.library.external.R.id.img_stock_more).performClick();
        CommonActivity page = Screens.next(main, CommonActivity.class);
        ViewGroup list = page.findViewById(ViewIds.list);
        // The codes show before their quotes, so the wait is for the quotes.
        waitFor(() -> rows(list).size() >= 4 && rows(list).stream().anyMatch(r -> r[3].equals("(+1.36%)")), 10);
        // The page's ranking (MarketRankFragment, top gainers): the gainers of quotes.csv under its header.
        assertEquals("09988", rows(list).stream().filter(r -> r[3].equals("(+1.36%)")).findFirst().get()[0]);
    }
}
