package app.belrotor;

import static org.junit.Assert.assertEquals;
import static com.talrotia.library.mq.basefragments.Screens.text;
import static com.talrotia.library.mq.basefragments.Screens.waitFor;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.talrotia.android.iq.MainActivity;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.mq.basefragments.Screens;

import app.resources3.ViewIds;

/**
 * Market analysis: the HK page's dashboard section shows the market's breadth, the number
 * of stocks up, unchanged, down and not traded (fh_hkMarketAnalysis.php, field 160).
 */
@RunWith(RobolectricTestRunner.class)
public class MarketAnalysisTest {
    @Test
    public void dashboardCountsTheStocksUpAndDown() throws Exception {
        MainActivity main = Screens.openMarketTab();
        View section = main.findViewById(ViewIds.up_down_value);
        waitFor(() -> !text(section, ViewIds.up_value).isEmpty(), 10);
        // Of the eight HK stocks of quotes.csv five are up (00005, 00700, 01299, 09988, 06888) and three down.
        assertEquals("5", text(section, ViewIds.up_value));
        assertEquals("0", text(section, ViewIds.nochg_value));
        assertEquals("3", text(section, ViewIds.down_value));
        assertEquals("0", text(section, ViewIds.no_trv_value));
        // The short-sell turnover of the main board sums the 78 of the HK stocks (2,170,520,000).
        TransTextView shortSell = main.findViewById(ViewIds.short_sell_trv);
        waitFor(() -> shortSell.getText().length() > 0, 10);
        assertEquals("21.71亿", shortSell.getText().toString());
        // The net flow is the bid less the ask turnover of the 455 of the HK stocks (394,430,000).
        TransTextView netflow = main.findViewById(ViewIds.netflow);
        waitFor(() -> netflow.getText().length() > 0, 10);
        assertEquals("+3.94亿", netflow.getText().toString());
    }
}
