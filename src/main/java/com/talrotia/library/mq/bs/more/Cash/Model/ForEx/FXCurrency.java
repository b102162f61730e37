/*
 * Carries one currency's quote as read by Gson: three rates as primitive doubles, name and audit
 * strings, and two fields of open type. Getters box the rates into Double and setters unbox them,
 * and getCcy is the only getter that turns null into an empty string.
 */
package com.talrotia.library.mq.bs.more.Cash.Model.ForEx;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FXCurrency {
    /**
     * A missing or JSON-null rate leaves the primitive at 0.0, so a quote of zero cannot be told
     * apart from an absent one; bidRate and rate behave the same way.
     */
    @SerializedName("ask_rate")
    @Expose
    private double askRate;
    @SerializedName("base_ccy")
    @Expose
    private String baseCcy;
    @SerializedName("bid_rate")
    @Expose
    private double bidRate;
    @SerializedName("ccy")
    @Expose
    private String ccy;
    @SerializedName("display_name")
    @Expose
    private String displayName;
    @SerializedName("enable")
    @Expose
    private String enable;
    /**
     * Because this field is typed as Object, it takes whatever Gson builds for the JSON value: a
     * String for text, a Double for any number, a map for an object, a list for an array, or null.
     * rateType works the same way.
     */
    @SerializedName("gl_rate")
    @Expose
    private Object glRate;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("rate")
    @Expose
    private double rate;
    @SerializedName("rate_type")
    @Expose
    private Object rateType;
    @SerializedName("sys_updtime")
    @Expose
    private String sysUpdtime;
    @SerializedName("sys_user")
    @Expose
    private String sysUser;

    public Double getAskRate() {
        return askRate;
    }

    public String getBaseCcy() {
        return baseCcy;
    }

    public Double getBidRate() {
        return bidRate;
    }

    /**
     * A missing ccy key reads as "", so comparing it with a code such as "USD" gives false without
     * a null check.
     */
    public String getCcy() {
        return ccy != null ? ccy : "";
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEnable() {
        return enable;
    }

    public Object getGlRate() {
        return glRate;
    }

    public String getName() {
        return name;
    }

    public Double getRate() {
        return rate;
    }

    public Object getRateType() {
        return rateType;
    }

    public String getSysUpdtime() {
        return sysUpdtime;
    }

    public String getSysUser() {
        return sysUser;
    }

    /**
     * Passing null throws NullPointerException when the Double is unboxed into the primitive
     * field; setBidRate and setRate behave alike.
     */
    public void setAskRate(Double askRate) {
        this.askRate = askRate;
    }

    public void setBaseCcy(String baseCcy) {
        this.baseCcy = baseCcy;
    }

    public void setBidRate(Double bidRate) {
        this.bidRate = bidRate;
    }

    public void setCcy(String ccy) {
        this.ccy = ccy;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    public void setGlRate(Object glRate) {
        this.glRate = glRate;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRate(Double rate) {
        this.rate = rate;
    }

    public void setRateType(Object rateType) {
        this.rateType = rateType;
    }

    public void setSysUpdtime(String sysUpdtime) {
        this.sysUpdtime = sysUpdtime;
    }

    public void setSysUser(String sysUser) {
        this.sysUser = sysUser;
    }
}
