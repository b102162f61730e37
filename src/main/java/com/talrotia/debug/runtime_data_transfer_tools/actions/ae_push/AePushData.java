/*
 * A data holder for a push message, made of seven string fields that Gson reads and writes under
 * JSON keys equal to the field names. Gson set to exclude fields without @Expose still maps all
 * seven, because each one carries the annotation. Since the class implements Serializable, Java
 * serialization covers the same fields. The fields are package-private, so code in this package
 * can assign them directly and skip the setters, which only assign the value and never check or
 * convert it.
 */
package com.talrotia.debug.runtime_data_transfer_tools.actions.ae_push;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AePushData implements Serializable {
    @Expose @SerializedName("typeId") String typeId;
    @Expose @SerializedName("url") String url;
    @Expose @SerializedName("seqId") String seqId;
    @Expose @SerializedName("message") String message;
    @Expose @SerializedName("marketCode") String marketCode;
    @Expose @SerializedName("stockCode") String stockCode;
    @Expose @SerializedName("pushPageId") String pushPageId;

    public String getMarketCode() {
        return marketCode;
    }

    public String getMessage() {
        return message;
    }

    public String getPushPageId() {
        return pushPageId;
    }

    public String getSeqId() {
        return seqId;
    }

    public String getStockCode() {
        return stockCode;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getUrl() {
        return url;
    }

    public void setMarketCode(String marketCode) {
        this.marketCode = marketCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPushPageId(String pushPageId) {
        this.pushPageId = pushPageId;
    }

    public void setSeqId(String seqId) {
        this.seqId = seqId;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
