package chartmodel;

import java.util.Map;
import java.util.TreeMap;

/**
 * A chart's bars keyed by their date or time string (yyyyMMdd, or longer for intraday bars), kept
 * in key order, which is time order.
 */
public class DataMap {
    private final TreeMap<String, PriceBar> map = new TreeMap<>();

    public Map<String, PriceBar> getMap() {
        return map;
    }

    public PriceBar getStruct(String key) {
        return map.get(key);
    }

    public void updateMap(String key, PriceBar bar) {
        map.put(key, bar);
    }
}
