/*
 * Gson model for a JSON stock list: a "stock" array of items, each holding a code and a name in
 * three variants, plus a "timestamp" string. Gson fills the private fields. The list stays null
 * when the JSON has no "stock" key, and the timestamp has no getter.
 */
package app.stock.popular;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StockListResponse {


    @SerializedName("stock")
    @Expose
    private List<StockItem> stock = null;
    @SerializedName("timestamp")
    @Expose
    private String timestamp;

    public List<StockItem> getStock() {
        return stock;
    }


    /**
     * The JSON keys "nameeng", "namesc" and "nametc" map to camel-case fields, yet the getters
     * keep the lowercase JSON spelling.
     */
    public static class StockItem {

        @SerializedName("code")
        @Expose
        private String code;
        @SerializedName("nameeng")
        @Expose
        private String nameEng;
        @SerializedName("namesc")
        @Expose
        private String nameSc;
        @SerializedName("nametc")
        @Expose
        private String nameTc;

        public String getCode() {
            return code;
        }


        public String getNameeng() {
            return nameEng;
        }


        public String getNamesc() {
            return nameSc;
        }


        public String getNametc() {
            return nameTc;
        }


    }
}
