/*
 * Builds put/call value updates keyed by a Double price into a PutCallPriceMap. formatData
 * overrides the base: it sets code, period and a per-entry snapshot flag, calls formatString for
 * each non-blank value and returns the last result. Snapshot values hold many '$'-separated
 * "C<key>:<value>" or "P<key>:<value>" entries. Other values apply to the side and key encoded in
 * the code after '_'.
 */
package app.formatter;

import app.talrotia.model.FieldValue;
import app.talrotia.model.PutCallPriceMap;
import app.talrotia.model.PutCallValues;
import app.talrotia.model.StructList;

import java.util.List;

public class OptionFormatter extends BaseFormatter {
    private OptionFormatter() {

    }

    /**
     * Copied from each FieldValue in formatData; it selects which parsing branch formatString
     * takes.
     */
    boolean snapshot = false;
    private static OptionFormatter instance;

    public static OptionFormatter getInstance() {
        if (instance == null) {
            instance = new OptionFormatter();
        }
        return instance;
    }

    @Override
    public Object formatData(String code, String period, Object tempResult) {
        this.period = period;
        this.code = code;
        if (tempResult == null)
            return null;
        StructList structList = (StructList) tempResult;
        List<FieldValue> list = structList.getList();
        FieldValue fieldValue;
        // Reset so that null is returned when every value is blank.
        tempResult = null;
        for (int i = 0; i < list.size(); i++) {
            fieldValue = list.get(i);
            String result = fieldValue.getValue();
            field = fieldValue.getField();
            snapshot = fieldValue.isSnapshot();
            if (result.trim().equals(""))
                continue;
            tempResult = formatString(result);

        }
        return tempResult;
    }

    @Override
    public Object formatString(String result) {
        if (result.trim().equals(""))
            return null;
        String prefix = "";
        if (code.length() > 14 && code.indexOf(".") != -1 && code.indexOf("_") != -1) {
            int preEnd = code.indexOf("_") + 1;
            prefix = code.substring(0, preEnd);
        }

        // Both maps are new on each call, so getStruct on struct finds only keys added earlier in
        // this same call. backup is what the caller receives.
        PutCallPriceMap struct = new PutCallPriceMap();
        PutCallPriceMap backup = new PutCallPriceMap();
        if (snapshot) {
            String[] results = result.split("\\$");
            for (int i = 0; i < results.length; i++) {
                String str = results[i];
                // This local code shadows the field. For example, "C12.5:0.35" gives side "C", key
                // 12.5 and value "0.35".
                String code = str.substring(0, 1);
                String[] bb = str.substring(1, str.length()).split(":");
                Double key = Double.valueOf(bb[0]);

                PutCallValues pv = struct.getStruct(key);
                PutCallValues bakPv = new PutCallValues();
                if (pv == null) {
                    pv = new PutCallValues();
                    struct.addToMap(key, pv);
                }
                // An entry without ":value" still adds an empty entry to struct but adds nothing
                // to backup.
                if (bb.length == 2) {
                    String value = bb[1];
                    if (code.equals("C")) {
                        pv.setCallValue(value);
                        bakPv.setCallValue(value);

                    } else if (code.equals("P")) {
                        pv.setPutValue(value);
                        bakPv.setPutValue(value);
                    }
                    backup.updateMap(key, bakPv);
                }
            }

        } else {
            // Here code is still the field, because the local declared next is not yet in scope.
            // For example, a code "X_P20.0" sets the put value of key 20.0 to result. The code
            // must contain '_', otherwise cc[1] throws.
            String[] cc = code.split("_");
            String code = cc[1].substring(0, 1);
            Double key = Double.valueOf(cc[1].substring(1, cc[1].length()));
            PutCallValues pv = struct.getStruct(key);
            if (pv == null) {
                pv = new PutCallValues();
                struct.addToMap(key, pv);
            }
            PutCallValues bakPv = new PutCallValues();
            if (code.equals("C")) {
                pv.setCallValue(result);
                bakPv.setCallValue(result);

            } else if (code.equals("P")) {
                pv.setPutValue(result);
                bakPv.setPutValue(result);
            }
            backup.updateMap(key, bakPv);
        }

        return backup;
    }

    @Override
    public Object formatList(List resultList) {
        return null;
    }
}
