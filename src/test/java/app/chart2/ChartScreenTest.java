package app.chart2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.talrotia.android.iq.MainActivity;
import com.talrotia.library.android.mq.chart.ChartActivity;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.chart.ui.ti.parameter.MaParameter;
import com.talrotia.library.chart.ui.ti.parameter.SriParameter;
import com.talrotia.library.chart.ui.ti.TiParameter;
import com.talrotia.library.mq.basefragments.Screens;

import app.chart.data.PriceData;
import app.resources.ViewIds;

/** The full-screen chart of a stock, opened as the quote screens open it. */
@RunWith(RobolectricTestRunner.class)
public class ChartScreenTest {

    @Test
    public void dailyCandlesOfAStockComeWithTheirMovingAverages() throws Exception {
        ChartFragment fragment = open("700", "I100");
        Screens.await(() -> !fragment.chartModel.getChartData().getTiDataMap().isEmpty(), 10);
        assertEquals("00700", Screens.text(fragment.getActivity().getWindow().getDecorView(), ViewIds.codeTv));
        PriceData data = fragment.chartModel.getChartData();
        // The stand-in's daily bars end today (the last weekday in Hong Kong), one a weekday.
        LocalDate day = LocalDate.now(ZoneId.of("Asia/Hong_Kong"));
        while (day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY) {
            day = day.minusDays(1);
        }
        List<String> times = data.getTimeList();
        assertEquals(day.format(DateTimeFormatter.BASIC_ISO_DATE), times.get(times.size() - 1));
        assertTrue(data.size() > 250);
        // The default upper indicator: simple moving averages of 10, 20, 50 and 100 days.
        for (TiParameter parameter : data.getTiDataMap().keySet()) {
            if (parameter instanceof MaParameter) {
                List<Double>[] lines = data.getTiDataMap().get(parameter);
                List<Double> closes = data.getCloseList();
                double sum = 0;
                for (int i = closes.size() - 10; i < closes.size(); i++) {
                    sum += closes.get(i);
                }
                assertEquals(sum / 10, lines[0].get(lines[0].size() - 1), 1e-6);
                // One value a bar, as the chart's drawers index the line.
                assertEquals(closes.size(), lines[0].size());
                return;
            }
        }
        throw new AssertionError("no moving averages");
    }

    @Test
    public void intradayBarsOfAnIndexStayInsideTheTradingSession() throws Exception {
        // What the market page's index rows do (MarketIndexAdapter).
        ChartFragment fragment = open("HSIS.HSI", "I5");
        List<String> times = fragment.chartModel.getChartData().getTimeList();
        // 5-minute bars "yyyyMMddHHmm" of the morning (9:30-12:00) and afternoon (13:00-16:00) sessions.
        for (String time : times) {
            int hm = Integer.parseInt(time.substring(8));
            assertTrue(time, hm % 5 == 0 && (hm >= 930 && hm <= 1200 || hm >= 1300 && hm <= 1600));
        }
    }

    @Test
    public void yearlyBarsJoinTheMonthlyBarsOfEachYear() throws Exception {
        ChartFragment fragment = open("700", "I106");
        PriceData data = fragment.chartModel.getChartData();
        // The yearly chart asks for monthly bars (minType 102) and shows one bar a year.
        Set<String> years = new HashSet<>();
        for (int i = 0; i < data.size(); i++) {
            assertTrue(data.getTimeList().get(i), years.add(data.getTimeList().get(i).substring(0, 4)));
            assertTrue(data.getHighList().get(i) >= Math.max(data.getOpenList().get(i), data.getCloseList().get(i)));
            assertTrue(data.getLowList().get(i) <= Math.min(data.getOpenList().get(i), data.getCloseList().get(i)));
        }
        assertTrue(years.size() > 1);
    }

    @Test
    public void anIndicatorChosenInTheIndicatorMenuIsComputed() throws Exception {
        ChartFragment fragment = open("700", "I100");
        Screens.await(() -> !fragment.chartModel.getChartData().getTiDataMap().isEmpty(), 10);
        fragment.getActivity().findViewById(ViewIds.tisTv).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(ViewIds.tiTvRSI).performClick();
        // RSI joins the lower indicators, computed over the bars shown.
        assertTrue(fragment.chartModel.getChartData().getTiDataMap().keySet().stream().anyMatch(p -> p instanceof SriParameter));
    }

    @Test
    public void theChartLogsInToTheRealtimeFeedOnceConnected() throws Exception {
        // The realtime feed on this machine's port 8000: each message a 4-byte little-endian
        // length, then its text. The chart's session logs in first, while it stays connected.
        try (ServerSocket feed = new ServerSocket(8000, 1, InetAddress.getLoopbackAddress())) {
            feed.setSoTimeout(10000);
            open("700", "I100");
            try (Socket session = feed.accept()) {
                session.setSoTimeout(10000);
                DataInputStream in = new DataInputStream(session.getInputStream());
                byte[] message = new byte[Integer.reverseBytes(in.readInt())];
                in.readFully(message);
                assertTrue(new String(message, StandardCharsets.US_ASCII).startsWith("LOGIN="));
            } finally {
                LibUiUtils.getAppStatus().closeCCOGTCP();
            }
        }
    }

    /** The full-screen chart of a code at a period, opened as the quote screens open it, once its bars are in. */
    private static ChartFragment open(String code, String period) throws Exception {
        MainActivity main = Screens.startApp();
        LibUiUtils.jumpToChartPage(main, code, period);
        ChartActivity chart = Screens.next(main, ChartActivity.class);
        ChartFragment fragment = (ChartFragment) chart.getSupportFragmentManager().findFragmentByTag("TiChart");
        Screens.await(() -> fragment.chartModel != null && fragment.chartModel.getChartData() != null
                && fragment.chartModel.getChartData().size() > 0, 10);
        return fragment;
    }
}
