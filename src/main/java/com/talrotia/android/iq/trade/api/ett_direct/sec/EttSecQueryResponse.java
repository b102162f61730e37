/*
 * Search-result response holding the searchText value from the JSON and the matching SecurityInfo
 * list, alongside the inherited return code and message. Both getters return null when their key
 * is missing from the payload.
 */
package com.talrotia.android.iq.trade.api.ett_direct.sec;

import com.talrotia.android.iq.trade.api.ett_direct.EttApiResponse;
import com.talrotia.android.iq.trade.api.securities.SecurityInfo;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EttSecQueryResponse extends EttApiResponse {
    @Expose
    @SerializedName("searchText")
    private String searchText;

    @Expose
    @SerializedName("securities")
    private List<SecurityInfo> securities = null;

    public String getSearchText() {
        return searchText;
    }

    public List<SecurityInfo> getSecurities() {
        return securities;
    }
}
