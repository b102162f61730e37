/*
 * Holds three lists that Gson fills from the keys closeIPO, currentIPO and futureIPO. Each stays
 * null when its key is missing. Each element is whatever Gson's Object adapter builds, so a JSON
 * object entry arrives as a LinkedTreeMap whose numbers are Double.
 */
package com.talrotia.android.iq.trade.api.unused;

import com.talrotia.android.iq.trade.api.GatewayResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IpoEnquiryResponse extends GatewayResponse {

    @SerializedName("closeIPO")
    @Expose
    private List<Object> closeIPO = null;
    @SerializedName("currentIPO")
    @Expose
    private List<Object> currentIPO = null;
    @SerializedName("futureIPO")
    @Expose
    private List<Object> futureIPO = null;

    public List<Object> getCloseIPO() {
        return closeIPO;
    }

    public List<Object> getCurrentIPO() {
        return currentIPO;
    }

    public List<Object> getFutureIPO() {
        return futureIPO;
    }

    public void setCloseIPO(List<Object> closeIPO) {
        this.closeIPO = closeIPO;
    }

    public void setCurrentIPO(List<Object> currentIPO) {
        this.currentIPO = currentIPO;
    }

    public void setFutureIPO(List<Object> futureIPO) {
        this.futureIPO = futureIPO;
    }


}
