/*
 * Gson model for one pre-listing entry. Each @Expose field is filled from the lower-case JSON key
 * named in its @SerializedName annotation, and plain getters return the values. Only getNature
 * alters its value, and the other fields may be null when the key is absent.
 */
package app.news;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PreListingItem {

    @Expose
    @SerializedName("board")
    private String board;
    @Expose
    @SerializedName("firstpostingdate")
    private String firstPostingDate;
    @Expose
    @SerializedName("hkexid")
    private String hkexId;
    @Expose
    @SerializedName("latestpostingdate")
    private String latestPostingDate;
    @Expose
    @SerializedName("liststatus")
    private String listStatus;
    @Expose
    @SerializedName("namechi")
    private String nameChi;
    @Expose
    @SerializedName("nameeng")
    private String nameEng;
    @Expose
    @SerializedName("nature")
    private String nature;

    public String getBoard() {
        return board;
    }

    public String getFirstpostingdate() {
        return firstPostingDate;
    }

    public String getHkexid() {
        return hkexId;
    }

    public String getLatestpostingdate() {
        return latestPostingDate;
    }

    public String getListstatus() {
        return listStatus;
    }

    public String getNamechi() {
        return nameChi;
    }

    public String getNameeng() {
        return nameEng;
    }

    /**
     * Returns "--" when nature is null or empty, so callers can display the value without a null
     * check.
     */
    public String getNature() {
        if (TextUtils.isEmpty(nature)) {
            return "--";
        } else {
            return nature;
        }
    }
}
