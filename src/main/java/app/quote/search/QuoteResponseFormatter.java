package app.quote.search;

import android.text.TextUtils;

import app.talrotia.model.FieldValue;
import app.talrotia.model.StructList;
import app.talrotia.storage.PorDataStruct;
import app.talrotia.url.QuoteFormatter;

import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.storage.struct.QuoteQueue;
import com.talrotia.library.storage.struct.QuoteStruct;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public abstract class QuoteResponseFormatter {

    public static List<PorDataStruct> formatResponse(boolean isUS, List<String> listRes) {
        if (listRes != null&&listRes.size()>0) {
            String content;
            Vector<String> responseVector = new Vector<>();
            responseVector.add("1,1,1");
            for (int i = 0; i < listRes.size(); i++) {
                switch (i) {
                    case 0:
                        String stk = listRes.get(0);
                        break;
                    case 1:
                        String time = listRes.get(1);
                        break;
                    default:
                        content = listRes.get(i);
                        responseVector.add(content);
                }
            }
            if(responseVector.size()>1) {
                String fieldLine = responseVector.get(1);
                String[] fieldArr = fieldLine.split(",");
                Vector<String> field = new Vector<>(fieldArr.length);


                int indexCode = -1;
                for (int i = 0; i < fieldArr.length; i++) {
                    if (fieldArr[i].equals("1"))
                        indexCode = i;
                    field.add(fieldArr[i]);
                }


                QuoteQueue quoteQueue = new QuoteQueue();
                for (int i = 2; i < responseVector.size(); i++) {
                    try {
                        String data = responseVector.get(i);
                        // 註: value index 需與 field index ㄧ致
                        String[] value = StringUtil.buildCsvArray(data);

                        QuoteStruct quoteStruct = buildQuoteStruct(value[indexCode], field, value);
                        QuoteFormatter.getInstance().formatStruct(isUS ? "US" : null, quoteStruct);
                        quoteQueue.addStruct(quoteStruct);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (quoteQueue.size() > 0) {
                    List<QuoteStruct> quoteStructList = quoteQueue.getQueue();
                    List<PorDataStruct> porDataStructs = new ArrayList<>();
                    for (QuoteStruct quoteStruct : quoteStructList) {
                        String code = quoteStruct.getCode();
                        Map<String, Object> map = quoteStruct.getFieldValueMap();
                        if (code != null && !"".equals(code)) {
                            PorDataStruct porDataStruct = new PorDataStruct(code);
                            if (code.startsWith("US")) {
                                if (map.containsKey("4")) {
                                    String name = "" + map.get("4");
                                    if (!TextUtils.isEmpty(name)) {
                                        porDataStruct.setName(name);
                                    }
                                }
                            } else {
                                if (map.containsKey("2") || map.containsKey("3") || map.containsKey("4")) {
                                    String name = LibUiUtils.processCodeName(map.get("2"), map.get("3"), map.get("4"));
                                    if (!TextUtils.isEmpty(name)) {
                                        porDataStruct.setName(name);
                                    }
                                }
                            }
                            porDataStructs.add(porDataStruct);
                        }
                    }
                    return porDataStructs;
                }
            }
        }
        return null;
    }

    private static synchronized QuoteStruct buildQuoteStruct(String code, Vector<String> field, String[] value) {
        QuoteStruct quoteStruct = new QuoteStruct(code);
        Map<String, Object> map = quoteStruct.getFieldValueMap();
        Map<String, Map<String, String>> fieldCountMap = (Map<String, Map<String, String>>) LibUiUtils.fieldCountMap.get(code);
        FieldValue fieldValue;
        List<String> keys;
        Map<String, String> childstocks;
        StructList fvs;
        for (int i = 0; i < field.size(); i++) {
            fieldValue = new FieldValue(field.get(i));
            fieldValue.setValue(value[i]);
            fieldValue.setSnapshot(false);
            if (fieldCountMap != null && fieldCountMap.containsKey((field.get(i)))) {
                childstocks = fieldCountMap.get((field.get(i)));
                if (childstocks != null) {
                    keys = new ArrayList<>(childstocks.keySet());
                    if (keys.size() != 0) {
                        for (int j = 0; j < keys.size(); j++) {
                            fvs = (StructList) map.get(keys.get(j));
                            if (fvs == null) {
                                fvs = new StructList();
                            }
                            fvs.add(fieldValue);
                            try{
                                map.put(keys.get(j), fvs);
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            fvs = new StructList();
            fvs.add(fieldValue);
            map.put(field.get(i), fvs);
        }
        return quoteStruct;
    }
}
