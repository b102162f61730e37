/*
 * Turns a chart's price bars and a map of requested indicator names to parameter arrays into
 * formatted indicator results. tiHandler copies every bar with no zero field into one PriceData.
 * It looks each requested name up in a static cache or builds it through createIndicator, attaches
 * the price data, and stores the indicator's Format output in the chart's whole-indicator map
 * under the same name. Indicators built once are reused by every later call with the same name,
 * across all charts, and the handler is synchronized around that shared state.
 */
package app.chart.data;

import com.talrotia.library.chart.ui.ti.parameter.BBollParameter;
import com.talrotia.library.chart.ui.ti.parameter.BWParameter;
import com.talrotia.library.chart.ui.ti.parameter.DmiParameter;
import com.talrotia.library.chart.ui.ti.parameter.EnvParameter;
import com.talrotia.library.chart.ui.ti.parameter.MaParameter;
import com.talrotia.library.chart.ui.ti.parameter.MacdParameter;
import com.talrotia.library.chart.ui.ti.parameter.MomParameter;
import com.talrotia.library.chart.ui.ti.parameter.ObvParameter;
import com.talrotia.library.chart.ui.ti.parameter.PBParameter;
import com.talrotia.library.chart.ui.ti.parameter.RocParameter;
import com.talrotia.library.chart.ui.ti.parameter.SarParameter;
import com.talrotia.library.chart.ui.ti.parameter.SriParameter;
import com.talrotia.library.chart.ui.ti.parameter.StcParameter;
import com.talrotia.library.chart.ui.ti.parameter.VolParameter;
import com.talrotia.library.chart.ui.ti.parameter.WillianParameter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import chartmodel.ChartData;
import chartmodel.DataMap;
import chartmodel.PriceBar;
import chartmodel.TiResult;

public abstract class TiDispatcher {

    /**
     * Keyed by the full indicator name and never emptied here. The parameter array from the first
     * request for a name fixes that indicator's settings, and later arrays for the same name are
     * ignored.
     */
    private static Map indicatorCache = new ConcurrentHashMap<>();
    private static long lastUpdateTime = 0L;

    /**
     * Pairs a built indicator with a numeric kind code and its name; tiHandler reads only the
     * indicator.
     */
    private static class IndicatorEntry {
        public int type;
        public String name;
        public TiIndicator indicator;

        public IndicatorEntry(int type, String name, TiIndicator indicator) {
            this.type = type;
            this.name = name;
            this.indicator = indicator;
        }
    }

    private static IndicatorEntry createIndicator(String name, Object[] params) {
        IndicatorEntry entry = null;
        String kind = name.split("_")[0];
        int intV;
        MacdTi macdTi;
        MacdParameter macdPara;
        int intV1;
        int intV2;
        int intV3;
        if (kind.equalsIgnoreCase("MACD")) {
            intV1 = toInt(params[0]);
            intV2 = toInt(params[1]);
            intV3 = toInt(params[2]);
            macdPara = new MacdParameter(intV1, intV2, intV3);
            macdTi = new MacdTi(macdPara);
            entry = new IndicatorEntry(11, name, macdTi);
        } else if (kind.equalsIgnoreCase("SMA")) {
            // The SMA kind reads eleven values: five day lengths, the type at index 5 and five
            // flags at indexes 6 to 10. A shorter array throws, and the catch in tiHandler then
            // ends the whole pass.
            intV1 = toInt(params[0]);
            intV2 = toInt(params[1]);
            intV3 = toInt(params[2]);
            int intV4 = toInt(params[3]);
            int intV5 = toInt(params[4]);
            intV = toInt(params[5]);
            boolean boolV1 = toBoolean(params[6]);
            boolean boolV2 = toBoolean(params[7]);
            boolean boolV3 = toBoolean(params[8]);
            boolean boolV4 = toBoolean(params[9]);
            boolean boolV5 = toBoolean(params[10]);
            MaParameter MAPara = new MaParameter(intV1, intV2, intV3, intV4, intV5, intV, boolV1, boolV2, boolV3, boolV4, boolV5);
            MaIndicator maTi = new MaIndicator(MAPara);
            entry = new IndicatorEntry(2, name, maTi);
        } else if (kind.equalsIgnoreCase("SAR")) {
            double doubleV1 = toDouble(params[0]);
            double doubleV2 = toDouble(params[1]);
            SarParameter sarPara = new SarParameter(doubleV1, doubleV2);
            SarTi sarTi = new SarTi(sarPara);
            entry = new IndicatorEntry(1, name, sarTi);
        } else if (kind.equalsIgnoreCase("RSI")) {
            intV1 = toInt(params[0]);
            boolean boolV1 = toBoolean(params[1]);
            intV2 = toInt(params[2]);
            SriParameter rsiPara = new SriParameter(intV1, boolV1, intV2);
            RsiIndicator rsiTi = new RsiIndicator(rsiPara);
            entry = new IndicatorEntry(3, name, rsiTi);
        } else if (kind.equalsIgnoreCase("BB")) {
            intV1 = toInt(params[0]);
            double doubleV1 = toDouble(params[1]);
            BBollParameter bbollPara = new BBollParameter(intV1, doubleV1);
            BollingerBandsTi bbTI = new BollingerBandsTi(bbollPara);
            entry = new IndicatorEntry(4, name, bbTI);
        } else if (kind.equalsIgnoreCase("VOL")) {
            intV1 = toInt(params[0]);
            boolean boolV1 = toBoolean(params[1]);
            intV2 = toInt(params[2]);
            VolParameter totalVolPara = new VolParameter(intV1, boolV1, intV2);
            VolIndicator totalVolTI = new VolIndicator(totalVolPara);
            entry = new IndicatorEntry(5, name, totalVolTI);
        } else if (kind.equalsIgnoreCase("OBV")) {
            boolean boolV1 = toBoolean(params[0]);
            ObvParameter obvPara = new ObvParameter(boolV1);
            ObvTi obvTi = new ObvTi(obvPara);
            entry = new IndicatorEntry(6, name, obvTi);
        } else if (kind.equalsIgnoreCase("ROC")) {
            intV1 = toInt(params[0]);
            RocParameter rocPara = new RocParameter(intV1);
            RocTi rocTi = new RocTi(rocPara);
            entry = new IndicatorEntry(7, name, rocTi);
        } else if (kind.equalsIgnoreCase("MOM")) {
            intV1 = toInt(params[0]);
            MomParameter momPara = new MomParameter(intV1);
            MomentumTi momTi = new MomentumTi(momPara);
            entry = new IndicatorEntry(8, name, momTi);
        } else if (kind.equalsIgnoreCase("DMI")) {
            intV1 = toInt(params[0]);
            boolean boolV1 = toBoolean(params[1]);
            DmiParameter dmiPara = new DmiParameter(intV1, boolV1);
            DmiTi dmiTI = new DmiTi(dmiPara);
            entry = new IndicatorEntry(9, name, dmiTI);
        } else if (kind.equalsIgnoreCase("STC")) {
            intV1 = toInt(params[0]);
            intV2 = toInt(params[1]);
            intV3 = toInt(params[2]);
            int intV4 = toInt(params[3]);
            int intV5 = toInt(params[4]);
            StcParameter stcPara = new StcParameter(intV1, intV2, intV3, intV4, intV5);
            StcIndicator stcTi = new StcIndicator(stcPara);
            entry = new IndicatorEntry(10, name, stcTi);
        } else if (kind.equalsIgnoreCase("ENV")) {
            intV1 = toInt(params[0]);
            double doubleV1 = toDouble(params[1]);
            EnvParameter envPara = new EnvParameter(intV1, doubleV1);
            EnvelopeTi envTi = new EnvelopeTi(envPara);
            entry = new IndicatorEntry(12, name, envTi);
        } else if (kind.equalsIgnoreCase("BW")) {
            intV1 = toInt(params[0]);
            double doubleV1 = toDouble(params[1]);
            BWParameter bwPara = new BWParameter(intV1, doubleV1);
            BandWidthTi bwTi = new BandWidthTi(bwPara);
            entry = new IndicatorEntry(13, name, bwTi);
        } else if (kind.equalsIgnoreCase("PB")) {
            intV1 = toInt(params[0]);
            double doubleV1 = toDouble(params[1]);
            PBParameter pbPara = new PBParameter(intV1, doubleV1);
            PercentBTi pbTi = new PercentBTi(pbPara);
            entry = new IndicatorEntry(14, name, pbTi);
        } else if (kind.equalsIgnoreCase("WILL")) {
            intV1 = toInt(params[0]);
            intV2 = toInt(params[1]);
            boolean boolV1 = toBoolean(params[2]);
            WillianParameter willanPara = new WillianParameter(intV1, intV2, boolV1);
            WilliamsIndicator willTi = new WilliamsIndicator(willanPara);
            entry = new IndicatorEntry(14, name, willTi);
        }

        return entry;
    }

    /**
     * Parses the value's string form, so "14" gives 14, while "14.0" or null gives 0 because
     * Integer.parseInt rejects a decimal point.
     */
    private static int toInt(Object value) {
        if (value != null) {
            try {
                return Integer.parseInt(value.toString());
            } catch (Exception e) {
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * Null, or a string that Double.parseDouble rejects, gives 0.0; "2" gives 2.0.
     */
    private static double toDouble(Object value) {
        if (value != null) {
            try {
                return Double.parseDouble(value.toString());
            } catch (Exception e) {
                return 0.0D;
            }
        } else {
            return 0.0D;
        }
    }

    /**
     * Boolean.parseBoolean is true only for "true" in any letter case; every other string, and
     * null, gives false.
     */
    private static boolean toBoolean(Object value) {
        if (value != null) {
            try {
                return Boolean.parseBoolean(value.toString());
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Synchronized because every call shares the static cache and may reuse the same indicator
     * objects, whose price data is replaced on each pass. Any exception ends the pass, leaving in
     * the whole map only the results already put there.
     */
    public static synchronized void tiHandler(boolean isFromRefresh, ChartData chartData, Map<String, Object[]> indicatorList) {
        try {
            DataMap priceMap = chartData.getMainMap();
            PriceData tiPriceData = new PriceData();
            List<String> dateList = new ArrayList();
            List<Double> openList = new ArrayList();
            List<Double> highList = new ArrayList();
            List<Double> lowList = new ArrayList();
            List<Double> closeList = new ArrayList();
            List<Long> volList = new ArrayList();
            // The lists are attached to the PriceData before they are filled. Every kept bar adds
            // to all six lists together, so one index refers to the same bar in each.
            tiPriceData.setHighList(highList);
            tiPriceData.setLowList(lowList);
            tiPriceData.setOpenList(openList);
            tiPriceData.setCloseList(closeList);
            tiPriceData.setVolumeList(volList);
            tiPriceData.setTimeList(dateList);
            // Bars are taken in the price map's key iteration order, and that order is the time
            // axis fillTiMap later aligns values against.
            Iterator item = priceMap.getMap().keySet().iterator();

            // bars with any zero field are skipped
            while (item.hasNext()) {
                String priceData = (String) item.next();
                PriceBar priceBar = (PriceBar) priceMap.getMap().get(priceData);
                // A bar is skipped if any of high, low, open, close or volume is zero, so the time
                // list and the value lists stay the same length.
                if (priceBar.getHigh().doubleValue() != 0.0D &&
                        priceBar.getLow().doubleValue() != 0.0D &&
                        priceBar.getOpen().doubleValue() != 0.0D &&
                        priceBar.getClose().doubleValue() != 0.0D &&
                        priceBar.getVolume().longValue() != 0.0D) {
                    dateList.add(priceData);
                    highList.add(priceBar.getHigh());
                    lowList.add(priceBar.getLow());
                    openList.add(priceBar.getOpen());
                    closeList.add(priceBar.getClose());
                    volList.add(priceBar.getVolume());
                }
            }

            Map wholeTiMap = chartData.getWholeTiMap();
            // Without a refresh, results for names absent from this request stay in the map from
            // earlier calls.
            if (isFromRefresh) {
                wholeTiMap.clear();
            }

            item = indicatorList.keySet().iterator();

            while (item.hasNext()) {
                String tiName = (String) item.next();
                // Only a cache miss consults the parameter array; a hit reuses the indicator
                // exactly as first built.
                IndicatorEntry entry = (IndicatorEntry) indicatorCache.get(tiName);
                if (entry == null) {
                    entry = createIndicator(tiName, indicatorList.get(tiName));
                    if (entry != null) {
                        indicatorCache.put(tiName, entry);
                    }
                }

                if (entry != null) {
                    TiIndicator tiIndicator = entry.indicator;
                    // Each indicator gets this pass's price data before Format, because Format and
                    // GetTIdata read it from the indicator's originalData field.
                    tiIndicator.setOringalData(tiPriceData);
                    TiResult tiResult = tiIndicator.Format();
                    // Each result is marked as updated and replaces any earlier result stored
                    // under the same name.
                    tiResult.setIsUpdate(true);
                    wholeTiMap.put(tiName, tiResult);
                }
            }
        }
        catch (Exception e)
        {

        }
    }
}
