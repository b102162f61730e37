package app.belrotor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static com.talrotia.library.mq.basefragments.Screens.text;
import static com.talrotia.library.mq.basefragments.Screens.waitFor;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.talrotia.android.iq.MainActivity;
import com.talrotia.android.iq.Welcome;
import com.talrotia.library.components.TransTextView;

import app.chart.data.ChartDataUtil;
import app.resources3.ViewIds;
import standin.StandIns;

/**
 * Job 5, market analysis: the HK page's dashboard section shows the market's breadth, the number
 * of stocks up, unchanged, down and not traded (fh_hkMarketAnalysis.php, field 160).
 */
@RunWith(RobolectricTestRunner.class)
public class MarketAnalysisTest {
    @Test
    public void dashboardCountsTheStocksUpAndDown() throws Exception {
        StandIns.quoteServer();
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Welcome welcome = Robolectric.buildActivity(Welcome.class, launch).setup().get();
        waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null, 10);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
        waitFor(() -> ChartDataUtil.todayHk != null && ChartDataUtil.todayUs != null, 15);
        main.findViewById(ViewIds.market).performClick();
        View section = main.findViewById(ViewIds.up_down_value);
        waitFor(() -> !text(section, ViewIds.up_value).isEmpty(), 10);
        // Of the six HK stocks of quotes.csv four are up (00005, 00700, 01299, 09988) and two down.
        assertEquals("4", text(section, ViewIds.up_value));
        assertEquals("0", text(section, ViewIds.nochg_value));
        assertEquals("2", text(section, ViewIds.down_value));
        assertEquals("0", text(section, ViewIds.no_trv_value));
        // The short-sell turnover of the main board sums the 78 of the HK stocks (2,165,750,000).
        TransTextView shortSell = main.findViewById(ViewIds.short_sell_trv);
        waitFor(() -> shortSell.getText().length() > 0, 10);
        assertEquals("21.66亿", shortSell.getText().toString());
    }
}
