package chartmodel;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The data of one chart: its bars, the keys refreshed by the last load, and the indicators'
 * results by indicator name.
 */
public class ChartData {
    private final DataMap mainMap = new DataMap();
    private final Set<String> refreshKeySet = new HashSet<>();
    private final Map<String, TiResult> wholeTiMap = new LinkedHashMap<>();
    private boolean disTI;
    private String stockCode;
    private String realtime4LastRecord;

    public DataMap getMainMap() {
        return mainMap;
    }

    public Set<String> getRefreshKeySet() {
        return refreshKeySet;
    }

    public Map<String, TiResult> getWholeTiMap() {
        return wholeTiMap;
    }

    /**
     * The keys of the last two bars, the latest first; null with fewer than two bars.
     */
    public String[] getLatestTwoDate() {
        TreeMap<String, PriceBar> bars = (TreeMap<String, PriceBar>) mainMap.getMap();
        if (bars.size() < 2) {
            return null;
        }
        return new String[]{bars.lastKey(), bars.lowerKey(bars.lastKey())};
    }

    public void removeOneFromMainChart(String key) {
        mainMap.getMap().remove(key);
        refreshKeySet.remove(key);
    }

    /** Whether indicators are drawn on this chart. */
    public void setDisTI(boolean disTI) {
        this.disTI = disTI;
    }

    public void setStockStock(String stockCode) {
        this.stockCode = stockCode;
    }

    /** The key of the bar that real-time pushes update. */
    public void setRealtime4LastRecord(String realtime4LastRecord) {
        this.realtime4LastRecord = realtime4LastRecord;
    }
}
