/*
 * Pairs a code with a map from field name to value. The default map is a
 * Collections.synchronizedMap, so each single put or get is serialized across threads.
 */
package com.talrotia.library.storage.struct;

import androidx.annotation.Keep;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@Keep
public class QuoteStruct {

    private String code;
    public boolean isHttpData;
    private Map<String, Object> fieldValueMap = Collections.synchronizedMap(new HashMap<String, Object>());

    public QuoteStruct(String codeIn) {
        code = codeIn;
    }

    public String getCode() {
        return code;
    }

    /**
     * Returns the map itself, not a copy.
     */
    public Map<String, Object> getFieldValueMap() {
        return fieldValueMap;
    }

    public void put(String key, Object value) {
        fieldValueMap.put(key, value);
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Stores the given map as is, without the synchronized wrapper.
     */
    public void setFieldValueMap(Map fieldValueMap) {
        this.fieldValueMap = fieldValueMap;
    }

    public int size() {
        return fieldValueMap.size();
    }

}
