/*
 * Response carrying a list of SecurityInfo records under the JSON key "securities" along with the
 * inherited return code and message; getSecurities returns null when that key is absent.
 */
package com.talrotia.android.iq.trade.api.ett_direct.sec;

import com.talrotia.android.iq.trade.api.ett_direct.EttApiResponse;
import com.talrotia.android.iq.trade.api.securities.SecurityInfo;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EttSecInfoResponse extends EttApiResponse {
    @Expose
    @SerializedName("securities")
    private List<SecurityInfo> securities = null;

    public List<SecurityInfo> getSecurities() {
        return securities;
    }
}
