package com.talrotia.library.chart.ui.ti;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the technical indicators' settings. Each time an indicator computes, it lists again,
 * under its own key, the label and the line name of each line it draws; a title is listed with an
 * empty line name.
 */
public abstract class TiParameter {
    private final Map<String, List<String[]>> paras = new LinkedHashMap<>();

    public void setPara(String key, String label, String subTiName) {
        List<String[]> entries = paras.get(key);
        if (entries == null) {
            entries = new ArrayList<>();
            paras.put(key, entries);
        }
        entries.add(new String[]{label, subTiName});
    }

    public void RemovePara(String key) {
        paras.remove(key);
    }

    /**
     * The names of the listed lines in the order they were listed, titles left out; empty until
     * the indicator has computed.
     */
    public String[] getSubTiName() {
        List<String> names = new ArrayList<>();
        for (List<String[]> entries : paras.values()) {
            for (String[] entry : entries) {
                if (entry[1] != null && !entry[1].isEmpty()) {
                    names.add(entry[1]);
                }
            }
        }
        return names.toArray(new String[0]);
    }
}
