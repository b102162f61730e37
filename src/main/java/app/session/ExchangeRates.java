/*
 * Gson target for a JSON object of exchange rates whose keys have the form "XXX:HKD", each bound
 * to a boxed Double field. Gson fills the private fields by reflection, so the class needs no
 * setters or constructor. Getters exist only for the AUD, CNY, EUR, GBP, JPY and USD values.
 */
package app.session;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The fields are Double rather than double, so a key missing from the JSON stays null instead of
 * becoming 0.0; callers of the getters must handle null.
 */
public class ExchangeRates {

    /**
     * The colon makes the key unusable as a Java name, so each field carries an explicit
     * SerializedName. That value must match the JSON key exactly, including case.
     */
    @SerializedName("AED:HKD")
    @Expose
    private Double aedHkd;

    /**
     * Expose on every field keeps them filled even if the Gson instance is built to exclude fields
     * that lack that annotation.
     */
    @SerializedName("CAD:HKD")
    @Expose
    private Double cadHkd;

    @SerializedName("FIM:HKD")
    @Expose
    private Double fimHkd;

    @SerializedName("THB:HKD")
    @Expose
    private Double thbHkd;

    @SerializedName("BND:HKD")
    @Expose
    private Double bndHkd;

    @SerializedName("PKR:HKD")
    @Expose
    private Double pkrHkd;

    @SerializedName("PTE:HKD")
    @Expose
    private Double pteHkd;

    @SerializedName("BUK:HKD")
    @Expose
    private Double bukHkd;

    @SerializedName("ATS:HKD")
    @Expose
    private Double atsHkd;

    @SerializedName("ITL:HKD")
    @Expose
    private Double itlHkd;

    @SerializedName("USD:HKD")
    @Expose
    private Double usdHkd;

    @SerializedName("BEC:HKD")
    @Expose
    private Double becHkd;

    @SerializedName("CYP:HKD")
    @Expose
    private Double cypHkd;

    @SerializedName("BDT:HKD")
    @Expose
    private Double bdtHkd;

    @SerializedName("JPY:HKD")
    @Expose
    private Double jpyHkd;

    @SerializedName("AUD:HKD")
    @Expose
    private Double audHkd;

    @SerializedName("EUR:HKD")
    @Expose
    private Double eurHkd;

    @SerializedName("IDR:HKD")
    @Expose
    private Double idrHkd;

    @SerializedName("MYR:HKD")
    @Expose
    private Double myrHkd;

    @SerializedName("BHD:HKD")
    @Expose
    private Double bhdHkd;

    @SerializedName("BEL:HKD")
    @Expose
    private Double belHkd;

    @SerializedName("FRF:HKD")
    @Expose
    private Double frfHkd;

    @SerializedName("VND:HKD")
    @Expose
    private Double vndHkd;

    @SerializedName("SEK:HKD")
    @Expose
    private Double sekHkd;

    @SerializedName("GBP:HKD")
    @Expose
    private Double gbpHkd;

    @SerializedName("MOP:HKD")
    @Expose
    private Double mopHkd;

    @SerializedName("SDR:HKD")
    @Expose
    private Double sdrHkd;

    @SerializedName("QAR:HKD")
    @Expose
    private Double qarHkd;

    @SerializedName("BRC:HKD")
    @Expose
    private Double brcHkd;

    @SerializedName("TWD:HKD")
    @Expose
    private Double twdHkd;

    @SerializedName("DKK:HKD")
    @Expose
    private Double dkkHkd;

    @SerializedName("SLL:HKD")
    @Expose
    private Double sllHkd;

    @SerializedName("CNY:HKD")
    @Expose
    private Double cnyHkd;

    @SerializedName("INR:HKD")
    @Expose
    private Double inrHkd;

    @SerializedName("DEM:HKD")
    @Expose
    private Double demHkd;

    @SerializedName("PHP:HKD")
    @Expose
    private Double phpHkd;

    @SerializedName("SGD:HKD")
    @Expose
    private Double sgdHkd;

    @SerializedName("SCR:HKD")
    @Expose
    private Double scrHkd;

    @SerializedName("KRW:HKD")
    @Expose
    private Double krwHkd;

    @SerializedName("FJD:HKD")
    @Expose
    private Double fjdHkd;

    @SerializedName("IEP:HKD")
    @Expose
    private Double iepHkd;

    @SerializedName("ECU:HKD")
    @Expose
    private Double ecuHkd;

    @SerializedName("ESP:HKD")
    @Expose
    private Double espHkd;

    @SerializedName("MUR:HKD")
    @Expose
    private Double murHkd;

    @SerializedName("CHF:HKD")
    @Expose
    private Double chfHkd;

    @SerializedName("KWD:HKD")
    @Expose
    private Double kwdHkd;

    @SerializedName("LBP:HKD")
    @Expose
    private Double lbpHkd;

    @SerializedName("KES:HKD")
    @Expose
    private Double kesHkd;

    @SerializedName("SAR:HKD")
    @Expose
    private Double sarHkd;

    /**
     * Last pair in the list: a new pair needs only another annotated Double field, plus a getter
     * if callers must read it.
     */
    @SerializedName("ZAR:HKD")
    @Expose
    private Double zarHkd;

    /**
     * Each getter returns the parsed value as is, with no default or conversion. The result is
     * null when the JSON lacked the key or held null for it.
     */
    public Double getAudHkd() {
        return audHkd;
    }

    public Double getCnyHkd() {
        return cnyHkd;
    }

    public Double getEurHkd() {
        return eurHkd;
    }

    public Double getGbpHkd() {
        return gbpHkd;
    }

    public Double getJpyHkd() {
        return jpyHkd;
    }

    /**
     * Value read from the "USD:HKD" key; like the others, it may be null.
     */
    public Double getUsdHkd() {
        return usdHkd;
    }

}
