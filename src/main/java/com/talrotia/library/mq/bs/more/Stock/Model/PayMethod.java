package com.talrotia.library.mq.bs.more.Stock.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for a pay method of a stock deposit or withdrawal: a lookup key paired with its name,
 * like the transaction types of the same replies.
 */
public class PayMethod {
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
}
