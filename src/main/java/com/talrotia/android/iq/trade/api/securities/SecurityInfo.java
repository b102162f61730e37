/*
 * Holds one security's data as Gson reads it from the JSON keys named in each SerializedName, with
 * plain getters and no setters. Every field is a wrapper type or String, so a key absent from the
 * JSON leaves its field null, and callers must check for null before unboxing. One value is
 * derived: a display name chosen from the three name fields by the current app language.
 * Serializable works for whole instances because every field type is itself serializable.
 */
package com.talrotia.android.iq.trade.api.securities;

import android.text.TextUtils;

import com.talrotia.library.external.utils.SettingLibHelper;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SecurityInfo implements Serializable {

    @SerializedName("ccyUnit")
    @Expose
    private Integer ccyUnit;

    @SerializedName("currency")
    @Expose
    private String currency;

    public Integer getCcyUnit() {
        return ccyUnit;
    }

    public String getCurrency() {
        return currency;
    }

    public String getExchangeId() {
        return exchangeId;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public Integer getLotSize() {
        return lotSize;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the first non-empty name in an order set by language, and TextUtils.isEmpty treats
     * null and "" alike. Under SC the order is scName, tcName, name; under ENG it is name, tcName,
     * scName; any other language uses tcName, scName, name. SC is checked first. Example: under
     * ENG with name "" and tcName null, the result is scName. The last fallback is returned
     * unchecked, so the result can still be null or "" when all three names are empty.
     */
    public String getNameBasedOnCurrentLanguage() {
        String nameTc = getTcName();
        String nameSc = getScName();
        String nameEg = getName();

        if (SettingLibHelper.checkLan(SettingLibHelper.SC)) {
            return TextUtils.isEmpty(nameSc) ? (TextUtils.isEmpty(nameTc) ? nameEg : nameTc) : nameSc;
        } else if (SettingLibHelper.checkLan(SettingLibHelper.ENG)) {
            return TextUtils.isEmpty(nameEg) ? (TextUtils.isEmpty(nameTc) ? nameSc : nameTc) : nameEg;
        } else {
            return TextUtils.isEmpty(nameTc) ? (TextUtils.isEmpty(nameSc) ? nameEg : nameSc) : nameTc;
        }
    }

    /**
     * Declared as Object even though the backing field is a Double, so callers must cast the
     * result before using it as a number.
     */
    public Object getNominal() {
        return nominal;
    }

    public Double getPrevClose() {
        return prevClose;
    }

    public String getScName() {
        return scName;
    }

    public String getSecId() {
        return secId;
    }

    public Integer getSpreadType() {
        return spreadType;
    }

    public String getTcName() {
        return tcName;
    }

    @SerializedName("exchangeId")
    @Expose
    private String exchangeId;

    @SerializedName("lastUpdateTime")
    @Expose
    private String lastUpdateTime;

    @SerializedName("lotSize")
    @Expose
    private Integer lotSize;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("nominal")
    @Expose
    private Double nominal;

    @SerializedName("prevClose")
    @Expose
    private Double prevClose;
    @SerializedName("scName")
    @Expose
    private String scName;

    @SerializedName("secId")
    @Expose
    private String secId;

    @SerializedName("spreadType")
    @Expose
    private Integer spreadType;

    @SerializedName("tcName")
    @Expose
    private String tcName;

}
