package chartmodel;

import java.util.HashMap;
import java.util.Map;

import timodel.TiValue;

/**
 * One line of an indicator: its values keyed by the time of their bar.
 */
public class TiLine {
    private final Map<String, TiValue> tiLineMap = new HashMap<>();

    public Map<String, TiValue> getTiLineMap() {
        return tiLineMap;
    }
}
