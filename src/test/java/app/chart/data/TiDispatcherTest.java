package app.chart.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import chartmodel.ChartData;
import chartmodel.PriceBar;
import chartmodel.TiLine;

/** Indicators computed on a chart's bars through the dispatcher, as the chart screens run them. */
public class TiDispatcherTest {

    private static ChartData chart(double... closes) {
        ChartData data = new ChartData();
        for (int i = 0; i < closes.length; i++) {
            PriceBar bar = new PriceBar();
            bar.setOpen(closes[i]);
            bar.setHigh(closes[i] + 1);
            bar.setLow(closes[i] - 1);
            bar.setClose(closes[i]);
            bar.setVolume(1000L + i);
            data.getMainMap().updateMap(String.format("202401%02d", i + 1), bar);
        }
        return data;
    }

    private static TiLine line(ChartData data, String name, Object[] params, String lineName) {
        Map<String, Object[]> indicators = new HashMap<>();
        indicators.put(name, params);
        TiDispatcher.tiHandler(true, data, indicators);
        return data.getWholeTiMap().get(name).getChartTiMap().get(lineName);
    }

    @Test
    public void rsiIsHundredWhenPricesOnlyRiseAndFiftyWhenFlat() {
        TiLine rising = line(chart(1, 2, 3, 4, 5, 6, 7), "RSI_up", new Object[]{"3", "false", "2"}, "Rsi");
        assertEquals(100.0, rising.getTiLineMap().get("20240107").getValue(), 1e-9);
        assertNull(rising.getTiLineMap().get("20240103").getValue());
        TiLine flat = line(chart(5, 5, 5, 5, 5), "RSI_flat", new Object[]{"3", "false", "2"}, "Rsi");
        assertEquals(50.0, flat.getTiLineMap().get("20240105").getValue(), 1e-9);
    }

    @Test
    public void bollingerBandsSpreadByStandardDeviationsAroundTheAverage() {
        ChartData data = chart(2, 4, 4, 4, 5, 5, 7, 9);
        Map<String, Object[]> indicators = new HashMap<>();
        indicators.put("BB_1", new Object[]{"8", "2"});
        TiDispatcher.tiHandler(true, data, indicators);
        Map<String, TiLine> lines = data.getWholeTiMap().get("BB_1").getChartTiMap();
        // Mean 5, population standard deviation 2.
        assertEquals(5.0, lines.get("Middle").getTiLineMap().get("20240108").getValue(), 1e-9);
        assertEquals(9.0, lines.get("Upper").getTiLineMap().get("20240108").getValue(), 1e-9);
        assertEquals(1.0, lines.get("Lower").getTiLineMap().get("20240108").getValue(), 1e-9);
    }

    @Test
    public void macdOfALinearTrendSettlesOnItsSignal() {
        double[] closes = new double[60];
        for (int i = 0; i < closes.length; i++) {
            closes[i] = 10 + i;
        }
        ChartData data = chart(closes);
        Map<String, Object[]> indicators = new HashMap<>();
        indicators.put("MACD_1", new Object[]{"3", "6", "2"});
        TiDispatcher.tiHandler(true, data, indicators);
        Map<String, TiLine> lines = data.getWholeTiMap().get("MACD_1").getChartTiMap();
        // On a steady trend of 1 a bar the EMAs lag by (n-1)/2 bars: 2.5 - 1 = 1.5.
        assertEquals(1.5, lines.get("MACD1").getTiLineMap().get("20240160").getValue(), 1e-6);
        assertEquals(0.0, lines.get("Diff").getTiLineMap().get("20240160").getValue(), 1e-6);
    }
}
