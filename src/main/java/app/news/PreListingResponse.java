/*
 * Gson model for a pre-listing reply: "prelisting" binds to a list of PreListingItem, and "remark"
 * to a string.
 */
package app.news;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PreListingResponse {

    @Expose
    @SerializedName("prelisting")
    private List<PreListingItem> prelisting = null;
    @Expose
    @SerializedName("remark")
    private String remark;

    /**
     * Stays null when the reply has no "prelisting" key.
     */
    public List<PreListingItem> getPrelisting() {
        return prelisting;
    }

}
