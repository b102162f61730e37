package app.field;

import java.util.HashMap;
import java.util.Map;

/**
 * Names of the quote fields that code refers to by meaning rather than by number, with their
 * field ids on the quote server.
 */
public class FieldIds {
    private static FieldIds instance;
    private final Map<String, String> fieldIdMap = new HashMap<String, String>();

    private FieldIds() {
        fieldIdMap.put("high", "41");
        fieldIdMap.put("low", "42");
        fieldIdMap.put("close", "49");
    }

    public static synchronized FieldIds getInstance() {
        if (instance == null) {
            instance = new FieldIds();
        }
        return instance;
    }

    /**
     * Returns null for a name that has no field id.
     */
    public static String getFieldID(String name) {
        return getInstance().fieldIdMap.get(name);
    }
}
