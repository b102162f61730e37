/*
 * Pairs a lookup key with a display name for one product transaction type, mapped from the JSON
 * keys lookup_key and name; both fields stay null when their key is absent.
 */
package com.talrotia.library.mq.bs.more.Stock.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProductTranType {
    @Expose
    @SerializedName("lookup_key")
    private String lookupKey;
    @Expose
    @SerializedName("name")
    private String name;

    public String getLookupKey() {
        return lookupKey;
    }

    public String getName() {
        return name;
    }

    public void setLookupKey(String lookupKey) {
        this.lookupKey = lookupKey;
    }

    public void setName(String name) {
        this.name = name;
    }

}
