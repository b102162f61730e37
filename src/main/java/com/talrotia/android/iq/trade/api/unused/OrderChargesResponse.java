/*
 * Holds the charge breakdown of a gateway reply, decoded by Gson into one String per key, with a
 * single currency field for the whole record. No arithmetic happens here: netAmounts and
 * netCharges are taken as sent, not computed from the individual fee fields. They agree with those
 * fields only as far as the server's values do.
 */
package com.talrotia.android.iq.trade.api.unused;

import com.talrotia.android.iq.trade.api.GatewayResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrderChargesResponse extends GatewayResponse {

    /**
     * Every amount is text, so totalling the fees means parsing each one, for example new
     * BigDecimal(getCommission()).add(new BigDecimal(getLevy())). A missing key leaves null, which
     * makes the BigDecimal constructor throw NullPointerException.
     */
    @SerializedName("ccassFee")
    @Expose
    private String ccassFee;
    @SerializedName("commission")
    @Expose
    private String commission;
    @SerializedName("currency")
    @Expose
    private String currency;
    @SerializedName("levy")
    @Expose
    private String levy;
    /**
     * Not derived from the fee fields in this class, so changing a fee through its setter leaves
     * this value as it was.
     */
    @SerializedName("netAmounts")
    @Expose
    private String netAmounts;
    @SerializedName("netCharges")
    @Expose
    private String netCharges;
    @SerializedName("serviceCharge")
    @Expose
    private String serviceCharge;
    @SerializedName("specialLevy")
    @Expose
    private String specialLevy;
    @SerializedName("stampDuty")
    @Expose
    private String stampDuty;
    @SerializedName("tradingFee")
    @Expose
    private String tradingFee;
    @SerializedName("tradingTariff")
    @Expose
    private String tradingTariff;

    public String getCcassFee() {
        return ccassFee;
    }

    public String getCommission() {
        return commission;
    }

    public String getCurrency() {
        return currency;
    }

    public String getLevy() {
        return levy;
    }

    public String getNetAmounts() {
        return netAmounts;
    }

    public String getNetCharges() {
        return netCharges;
    }

    public String getServiceCharge() {
        return serviceCharge;
    }

    public String getSpecialLevy() {
        return specialLevy;
    }

    public String getStampDuty() {
        return stampDuty;
    }

    public String getTradingFee() {
        return tradingFee;
    }

    public String getTradingTariff() {
        return tradingTariff;
    }

    /**
     * Setters store values without any check, and Gson does not call them because it writes fields
     * directly. After changing a fee by hand, netCharges keeps its old value unless it is set too.
     */
    public void setCcassFee(String ccassFee) {
        this.ccassFee = ccassFee;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setLevy(String levy) {
        this.levy = levy;
    }

    public void setNetAmounts(String netAmounts) {
        this.netAmounts = netAmounts;
    }

    public void setNetCharges(String netCharges) {
        this.netCharges = netCharges;
    }

    public void setServiceCharge(String serviceCharge) {
        this.serviceCharge = serviceCharge;
    }

    public void setSpecialLevy(String specialLevy) {
        this.specialLevy = specialLevy;
    }

    public void setStampDuty(String stampDuty) {
        this.stampDuty = stampDuty;
    }

    public void setTradingFee(String tradingFee) {
        this.tradingFee = tradingFee;
    }

    public void setTradingTariff(String tradingTariff) {
        this.tradingTariff = tradingTariff;
    }

}
