/*
 * Holds one cash balance entry read from JSON by Gson, with each field bound to its JSON key by
 * @SerializedName and marked @Expose so it is kept when Gson is set to skip unannotated fields.
 * The numeric fields are primitive doubles, so a key missing from the JSON leaves 0.0 rather than
 * null. Most numeric getters and setters use boxed Double: getters autobox and so never return
 * null, while setters unbox, and passing null to one of them throws NullPointerException.
 */
package com.talrotia.library.mq.bs.more.Cash.Model.withdraw;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CashBal {

    /**
     * The permission and type values below are kept as the raw strings the JSON carries; no
     * conversion to boolean or enum happens here, so callers compare the text themselves.
     */
    @SerializedName("acc_type")
    @Expose
    private String accType;
    @SerializedName("allow_deposit")
    @Expose
    private String allowDeposit;
    @SerializedName("allow_transfer")
    @Expose
    private String allowTransfer;
    @SerializedName("allow_withdraw")
    @Expose
    private String allowWithdraw;
    /**
     * Primitive, so a response without "bal" reads as 0.0 and cannot be told apart from a real
     * zero balance.
     */
    @SerializedName("bal")
    @Expose
    private double bal;
    @SerializedName("bank_name_big5")
    @Expose
    private String bankNameBig5;
    @SerializedName("bank_name_eng")
    @Expose
    private String bankNameEng;
    @SerializedName("bank_name_gb")
    @Expose
    private String bankNameGB;
    @SerializedName("ccy")
    @Expose
    private String ccy;
    @SerializedName("ccy_display_name")
    @Expose
    private String ccyDisplayName;
    @SerializedName("client_acc_id")
    @Expose
    private String clientAccId;
    @SerializedName("db_interest")
    @Expose
    private double dbInterest;
    @SerializedName("has_figures")
    @Expose
    private String hasFigures;
    @SerializedName("ledger_bal")
    @Expose
    private double ledgerBal;
    @SerializedName("lv")
    @Expose
    private double lv;
    /**
     * Unlike the other keys, this JSON key is capitalised, so it must match the payload's casing
     * exactly or Gson leaves the field at 0.0.
     */
    @SerializedName("MaxFXTransfer")
    @Expose
    private double maxFXTransfer;
    @SerializedName("max_out")
    @Expose
    private double maxOut;
    @SerializedName("max_transfer")
    @Expose
    private double maxTransfer;
    @SerializedName("os_buy")
    @Expose
    private double osBuy;
    @SerializedName("os_lv")
    @Expose
    private double osLv;
    @SerializedName("payee_bank_acc")
    @Expose
    private String payeeBankAcc;
    @SerializedName("payee_bank_code")
    @Expose
    private String payeeBankCode;
    @SerializedName("payee_name")
    @Expose
    private String payeeName;
    @SerializedName("rate")
    @Expose
    private double rate;
    @SerializedName("unsettled_buy")
    @Expose
    private double unsettledBuy;
    @SerializedName("used_pp")
    @Expose
    private double usedPp;

    public String getAccType() {
        return accType;
    }

    public String getAllowDeposit() {
        return allowDeposit;
    }

    public String getAllowTransfer() {
        return allowTransfer;
    }

    public String getAllowWithdraw() {
        return allowWithdraw;
    }

    /**
     * Autoboxes the primitive field, so the result is never null even when the key was absent.
     */
    public Double getBal() {
        return bal;
    }

    public String getBankNameBig5() {
        return bankNameBig5;
    }

    public String getBankNameEng() {
        return bankNameEng;
    }

    public String getBankNameGB() {
        return bankNameGB;
    }

    public String getCcy() {
        return ccy;
    }

    /**
     * The only way this field gets a value is Gson deserialization, since this class offers no
     * method that assigns it.
     */
    public String getCcyDisplayName() {
        return ccyDisplayName;
    }

    public String getClientAccId() {
        return clientAccId;
    }

    public Double getDbInterest() {
        return dbInterest;
    }

    public String getHasFigures() {
        return hasFigures;
    }

    public Double getLedgerBal() {
        return ledgerBal;
    }

    public Double getLv() {
        return lv;
    }

    /**
     * Returns primitive double, unlike the Double getters around it, so callers that expect a
     * Double rely on autoboxing here.
     */
    public double getMaxFXTransfer() {
        return maxFXTransfer;
    }

    public Double getMaxOut() {
        return maxOut;
    }

    public Double getMaxTransfer() {
        return maxTransfer;
    }

    public Double getOsBuy() {
        return osBuy;
    }

    public Double getOsLv() {
        return osLv;
    }

    public String getPayeeBankAcc() {
        return payeeBankAcc;
    }

    public String getPayeeBankCode() {
        return payeeBankCode;
    }

    public String getPayeeName() {
        return payeeName;
    }

    public Double getRate() {
        return rate;
    }

    public Double getUnsettledBuy() {
        return unsettledBuy;
    }

    public Double getUsedPp() {
        return usedPp;
    }

    public void setAccType(String accType) {
        this.accType = accType;
    }

    public void setAllowDeposit(String allowDeposit) {
        this.allowDeposit = allowDeposit;
    }

    public void setAllowTransfer(String allowTransfer) {
        this.allowTransfer = allowTransfer;
    }

    public void setAllowWithdraw(String allowWithdraw) {
        this.allowWithdraw = allowWithdraw;
    }

    /**
     * Unboxes on assignment: setBal(null) throws NullPointerException instead of clearing the
     * value; the same holds for every Double setter in this class.
     */
    public void setBal(Double bal) {
        this.bal = bal;
    }

    public void setBankNameBig5(String bankNameBig5) {
        this.bankNameBig5 = bankNameBig5;
    }

    public void setBankNameEng(String bankNameEng) {
        this.bankNameEng = bankNameEng;
    }

    public void setBankNameGB(String bankNameGB) {
        this.bankNameGB = bankNameGB;
    }

    public void setCcy(String ccy) {
        this.ccy = ccy;
    }

    public void setClientAccId(String clientAccId) {
        this.clientAccId = clientAccId;
    }

    public void setDbInterest(Double dbInterest) {
        this.dbInterest = dbInterest;
    }

    public void setHasFigures(String hasFigures) {
        this.hasFigures = hasFigures;
    }

    public void setLedgerBal(Double ledgerBal) {
        this.ledgerBal = ledgerBal;
    }

    public void setLv(Double lv) {
        this.lv = lv;
    }

    /**
     * Takes a primitive, so unlike the Double setters it cannot receive null.
     */
    public void setMaxFXTransfer(double maxFXTransfer) {
        this.maxFXTransfer = maxFXTransfer;
    }

    public void setMaxOut(Double maxOut) {
        this.maxOut = maxOut;
    }

    public void setMaxTransfer(Double maxTransfer) {
        this.maxTransfer = maxTransfer;
    }

    public void setOsBuy(Double osBuy) {
        this.osBuy = osBuy;
    }

    public void setOsLv(Double osLv) {
        this.osLv = osLv;
    }

    public void setPayeeBankAcc(String payeeBankAcc) {
        this.payeeBankAcc = payeeBankAcc;
    }

    public void setPayeeBankCode(String payeeBankCode) {
        this.payeeBankCode = payeeBankCode;
    }

    public void setPayeeName(String payeeName) {
        this.payeeName = payeeName;
    }

    public void setRate(Double rate) {
        this.rate = rate;
    }

    public void setUnsettledBuy(Double unsettledBuy) {
        this.unsettledBuy = unsettledBuy;
    }

    public void setUsedPp(Double usedPp) {
        this.usedPp = usedPp;
    }

}
