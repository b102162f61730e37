package chartmodel;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One indicator's result: each line by its name, as values keyed by time (null for a line with
 * none) and as the raw list it was computed as.
 */
public class TiResult {
    private final Map<String, TiLine> chartTiMap = new LinkedHashMap<>();
    private final Map<String, List> chartTiList = new LinkedHashMap<>();
    private boolean isUpdate;

    public Map<String, TiLine> getChartTiMap() {
        return chartTiMap;
    }

    public Map<String, List> getChartTiList() {
        return chartTiList;
    }

    public void setIsUpdate(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }
}
