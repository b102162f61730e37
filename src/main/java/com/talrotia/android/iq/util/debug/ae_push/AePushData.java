/*
 * A Serializable holder for seven string fields of a push payload, filled from JSON by Gson and
 * read back through getters. Each field's JSON key equals its name. @Expose keeps a field included
 * when Gson is built to require that annotation. Getters and setters are plain field access with
 * no checks, so any field is null when its key is absent from the JSON.
 */
package com.talrotia.android.iq.util.debug.ae_push;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AePushData implements Serializable{
    @SerializedName("typeId")
    @Expose
    String typeId;

    @SerializedName("url")
    @Expose
    String url;

    @SerializedName("seqId")
    @Expose
    String seqId;

    @SerializedName("message")
    @Expose
    String message;

    @SerializedName("marketCode")
    @Expose
    String marketCode;

    @SerializedName("stockCode")
    @Expose
    String stockCode;

    @SerializedName("pushPageId")
    @Expose
    String pushPageId;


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
