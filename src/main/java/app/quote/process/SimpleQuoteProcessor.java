package app.quote.process;

import app.talrotia.model.FieldValue;
import app.talrotia.model.StructList;
import app.talrotia.url.QuoteFormatter;
import app.protocol.ProtocolProcessor;

import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.storage.struct.QuoteQueue;
import com.talrotia.library.storage.struct.QuoteStruct;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class SimpleQuoteProcessor extends ProtocolProcessor {


    /**
     * Maps each field name to a one-element StructList holding value[i], and also appends that
     * FieldValue under every key that fieldCountMap lists for this flag and field. A field's own
     * key is replaced last, so it wins over an appended list with the same name. value must be at
     * least as long as fields.
     */
    public synchronized QuoteStruct construct(String flagValue, Vector<String> fields, String[] value, boolean isSnapShot) {
        QuoteStruct quoteStruct = new QuoteStruct(flagValue);
        Map<String, Object> valueByField = quoteStruct.getFieldValueMap();
        Map fieldMappings = LibUiUtils.fieldCountMap;
        Map<String, Map<String, String>> currFieldMap = (Map) fieldMappings.get(flagValue);
        for (int i = 0; i < fields.size(); i++) {
            String fieldName = fields.get(i);
            FieldValue fieldValue = new FieldValue(fieldName);
            fieldValue.setValue(value[i]);
            fieldValue.setSnapshot(isSnapShot);
            if (currFieldMap != null && currFieldMap.containsKey(fieldName)) {
                Map<String, String> copyFields = currFieldMap.get(fieldName);
                if (copyFields != null) {
                    List<String> l = new ArrayList<String>(copyFields.keySet());
                    if (l.size() != 0) {
                        for (int j = 0; j < l.size(); j++) {
                            StructList fields1 = (StructList) valueByField.get(l.get(j));
                            if (fields1 == null)
                                fields1 = new StructList();
                            fields1.add(fieldValue);
                            try {
                                valueByField.put(l.get(j), fields1);
                            } catch (Exception e) {
                                e.printStackTrace();
                                System.err.println("QuoteProcessor exception");
                            }
                        }
                    }
                }
            }
            StructList structList = new StructList();
            structList.add(fieldValue);
            valueByField.put(fields.get(i), structList);
        }


        return quoteStruct;
    }

    public QuoteQueue handleData(Vector<String> data) {
        Vector<String> tmp;
        readHeader(data);
        QuoteQueue info = new QuoteQueue();
        // An empty queue rather than null is returned when no field row exists, so callers can
        // iterate without a null check.
        if (data.size() <= 1) {
            return info;
        }
        tmp = readLine(data.get(1));
        for (int i = 2; i < data.size(); i++) {
            String aData = data.get(i);

            try {
                String[] val = StringUtil.buildCsvArray(aData);
                String flagValue = val[flagIndex];
                // Snapshot is true only when subType is non-null and non-empty.
                QuoteStruct quoteStruct = construct(flagValue, tmp, val, subType != null && !subType.equals(""));
                //process quoteStruct.
                QuoteFormatter.getInstance().formatStruct(flagValue, quoteStruct);
                info.addStruct(quoteStruct);
            } catch (Exception e) {
                // A bad row is printed and left out; the returned queue then simply holds fewer
                // records.
                e.printStackTrace();
            }
        }

        return info;
    }

    /**
     * Left empty, so all parsing for this processor goes through handleData.
     */
    @Override
    public void process(Vector<String> data) {

    }
}
