/*
 * Holds one flat record of fifty text values that Gson copies from a JSON reply, each field bound
 * to the key in its @SerializedName, with one getter and one setter per field and no logic between
 * them. Every field is a String whatever the JSON sends: numbers keep their literal text, booleans
 * become "true" or "false", and a JSON object or array under any of these keys makes fromJson fail
 * with a JsonSyntaxException. Keys absent from the reply leave their fields null, so any getter
 * may return null and every parse belongs to the caller.
 */
package com.talrotia.android.iq.trade.api.unused;

import com.talrotia.android.iq.trade.api.GatewayResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IpoApplicationDetailsResponse extends GatewayResponse {

    // IpoApplicationDetails
    @SerializedName("allotResultEn")
    @Expose
    private String allotResultEn;
    @SerializedName("allotResultTw")
    @Expose
    private String allotResultTw;
    /**
     * Amount-like fields such as allottedShare, appAmt, appCost and appQty are text; new
     * BigDecimal(getAppAmt()) keeps "1000.50" exact, but throws NullPointerException when the key
     * was missing and NumberFormatException on non-numeric text.
     */
    @SerializedName("allottedShare")
    @Expose
    private String allottedShare;
    @SerializedName("appAmt")
    @Expose
    private String appAmt;
    @SerializedName("appAttribute")
    @Expose
    private String appAttribute;
    @SerializedName("appCost")
    @Expose
    private String appCost;
    /**
     * The key is spelled appDetailRefID with a capital ID, unlike ipoId and reqId; Gson matches
     * keys case-sensitively, so changing this annotation to appDetailRefId would silently leave
     * the field null.
     */
    @SerializedName("appDetailRefID")
    @Expose
    private String appDetailRefID;
    @SerializedName("appQty")
    @Expose
    private String appQty;
    /**
     * appRefID and appDetailRefID are bound independently; nothing here ties one value to the
     * other.
     */
    @SerializedName("appRefID")
    @Expose
    private String appRefID;
    /**
     * appStatus and status are separate keys with separate fields that the class never reconciles,
     * so which getter a caller reads matters.
     */
    @SerializedName("appStatus")
    @Expose
    private String appStatus;
    /**
     * Date fields such as cancelDate, creationDate, listingDate, paymentDate and submissionDate
     * are stored exactly as sent; parsing them with a fixed pattern fails whenever the server's
     * text differs from that pattern.
     */
    @SerializedName("cancelDate")
    @Expose
    private String cancelDate;
    /**
     * A JSON 3.0 is stored as "3.0" with its decimal, so Integer.parseInt on this value would
     * accept "3" but throw on "3.0".
     */
    @SerializedName("clientIntDay")
    @Expose
    private String clientIntDay;
    @SerializedName("clientName")
    @Expose
    private String clientName;
    /**
     * Rate and ratio values such as clientRebateRate, intRate, loanRatio and marginRatio stay
     * strings, so a JSON 0.05 arrives as "0.05"; Double.parseDouble turns it into a binary
     * approximation, whereas BigDecimal keeps it exact.
     */
    @SerializedName("clientRebateRate")
    @Expose
    private String clientRebateRate;
    @SerializedName("creationDate")
    @Expose
    private String creationDate;
    @SerializedName("depositAmt")
    @Expose
    private String depositAmt;
    @SerializedName("estIntAmt")
    @Expose
    private String estIntAmt;
    /**
     * handlingChargeWaive is text like the is-flags below, so it is never coerced to a boolean on
     * binding.
     */
    @SerializedName("handlingChargeWaive")
    @Expose
    private String handlingChargeWaive;
    @SerializedName("handlingFee")
    @Expose
    private String handlingFee;
    /**
     * handlingFeeCcy is its own key, distinct from stockCcy; nothing here checks that the two
     * agree.
     */
    @SerializedName("handlingFeeCcy")
    @Expose
    private String handlingFeeCcy;
    @SerializedName("intRate")
    @Expose
    private String intRate;
    /**
     * A JSON 1024 is stored as "1024", so comparing ipoId with other ids works on strings and
     * needs no int parsing.
     */
    @SerializedName("ipoId")
    @Expose
    private String ipoId;
    /**
     * isChargeChanged, isChargeOtherCost and isMargin are strings: JSON true becomes "true" while
     * a text flag such as "Y" stays "Y", and Boolean.parseBoolean returns false for both "Y" and
     * null, so the comparison a caller uses must match the form the server sends.
     */
    @SerializedName("isChargeChanged")
    @Expose
    private String isChargeChanged;
    @SerializedName("isChargeOtherCost")
    @Expose
    private String isChargeOtherCost;
    @SerializedName("isMargin")
    @Expose
    private String isMargin;
    @SerializedName("listingDate")
    @Expose
    private String listingDate;
    @SerializedName("loanAmt")
    @Expose
    private String loanAmt;
    @SerializedName("loanRatio")
    @Expose
    private String loanRatio;
    @SerializedName("marginRatio")
    @Expose
    private String marginRatio;
    @SerializedName("nominal")
    @Expose
    private String nominal;
    /**
     * Compared as text, "9.5" sorts after "10.0" under String.compareTo, so ordering these values
     * numerically needs parsing first.
     */
    @SerializedName("offerPriceMax")
    @Expose
    private String offerPriceMax;
    @SerializedName("otherCost")
    @Expose
    private String otherCost;
    @SerializedName("otherCostName")
    @Expose
    private String otherCostName;
    @SerializedName("paymentDate")
    @Expose
    private String paymentDate;
    @SerializedName("penalty")
    @Expose
    private String penalty;
    @SerializedName("quantity")
    @Expose
    private String quantity;
    @SerializedName("refundAmt")
    @Expose
    private String refundAmt;
    /**
     * remarkCn, remarkEn and remarkTw are three independent keys; any one may be missing and stay
     * null while the others are set.
     */
    @SerializedName("remarkCn")
    @Expose
    private String remarkCn;
    @SerializedName("remarkEn")
    @Expose
    private String remarkEn;
    @SerializedName("remarkTw")
    @Expose
    private String remarkTw;
    @SerializedName("reqId")
    @Expose
    private String reqId;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("stockCcy")
    @Expose
    private String stockCcy;
    @SerializedName("stockCode")
    @Expose
    private String stockCode;
    /**
     * Same three-variant layout as the remark fields, with the same chance of any single variant
     * being null.
     */
    @SerializedName("stockNameCn")
    @Expose
    private String stockNameCn;
    @SerializedName("stockNameEn")
    @Expose
    private String stockNameEn;
    @SerializedName("stockNameTw")
    @Expose
    private String stockNameTw;
    @SerializedName("submissionDate")
    @Expose
    private String submissionDate;
    /**
     * Totals are stored as sent and never computed here; the class does not check
     * totalAmountPayment or totalAppCost against appCost or any other field.
     */
    @SerializedName("totalAmountPayment")
    @Expose
    private String totalAmountPayment;
    @SerializedName("totalAppCost")
    @Expose
    private String totalAppCost;

    /**
     * Each getter returns its field as bound, with no default substituted, so a missing key shows
     * up here as null.
     */
    public String getAllotResultEn() {
        return allotResultEn;
    }

    public String getAllotResultTw() {
        return allotResultTw;
    }

    public String getAllottedShare() {
        return allottedShare;
    }

    public String getAppAmt() {
        return appAmt;
    }

    public String getAppAttribute() {
        return appAttribute;
    }

    public String getAppCost() {
        return appCost;
    }

    public String getAppDetailRefID() {
        return appDetailRefID;
    }

    public String getAppQty() {
        return appQty;
    }

    public String getAppRefID() {
        return appRefID;
    }

    public String getAppStatus() {
        return appStatus;
    }

    public String getCancelDate() {
        return cancelDate;
    }

    public String getClientIntDay() {
        return clientIntDay;
    }

    public String getClientName() {
        return clientName;
    }

    public String getClientRebateRate() {
        return clientRebateRate;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public String getDepositAmt() {
        return depositAmt;
    }

    public String getEstIntAmt() {
        return estIntAmt;
    }

    public String getHandlingChargeWaive() {
        return handlingChargeWaive;
    }

    public String getHandlingFee() {
        return handlingFee;
    }

    public String getHandlingFeeCcy() {
        return handlingFeeCcy;
    }

    public String getIntRate() {
        return intRate;
    }

    public String getIpoId() {
        return ipoId;
    }

    public String getIsChargeChanged() {
        return isChargeChanged;
    }

    public String getIsChargeOtherCost() {
        return isChargeOtherCost;
    }

    public String getIsMargin() {
        return isMargin;
    }

    public String getListingDate() {
        return listingDate;
    }

    public String getLoanAmt() {
        return loanAmt;
    }

    public String getLoanRatio() {
        return loanRatio;
    }

    public String getMarginRatio() {
        return marginRatio;
    }

    public String getNominal() {
        return nominal;
    }

    public String getOfferPriceMax() {
        return offerPriceMax;
    }

    public String getOtherCost() {
        return otherCost;
    }

    public String getOtherCostName() {
        return otherCostName;
    }

    public String getPaymentDate() {
        return paymentDate;
    }

    public String getPenalty() {
        return penalty;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getRefundAmt() {
        return refundAmt;
    }

    public String getRemarkCn() {
        return remarkCn;
    }

    public String getRemarkEn() {
        return remarkEn;
    }

    public String getRemarkTw() {
        return remarkTw;
    }

    public String getReqId() {
        return reqId;
    }

    public String getStatus() {
        return status;
    }

    public String getStockCcy() {
        return stockCcy;
    }

    public String getStockCode() {
        return stockCode;
    }

    public String getStockNameCn() {
        return stockNameCn;
    }

    public String getStockNameEn() {
        return stockNameEn;
    }

    public String getStockNameTw() {
        return stockNameTw;
    }

    public String getSubmissionDate() {
        return submissionDate;
    }

    public String getTotalAmountPayment() {
        return totalAmountPayment;
    }

    public String getTotalAppCost() {
        return totalAppCost;
    }

    /**
     * Setters overwrite a field without validation; Gson writes the fields directly by reflection
     * and does not call them, so they serve only code that builds or edits an instance by hand.
     */
    public void setAllotResultEn(String allotResultEn) {
        this.allotResultEn = allotResultEn;
    }

    public void setAllotResultTw(String allotResultTw) {
        this.allotResultTw = allotResultTw;
    }

    public void setAllottedShare(String allottedShare) {
        this.allottedShare = allottedShare;
    }

    public void setAppAmt(String appAmt) {
        this.appAmt = appAmt;
    }

    public void setAppAttribute(String appAttribute) {
        this.appAttribute = appAttribute;
    }

    public void setAppCost(String appCost) {
        this.appCost = appCost;
    }

    public void setAppDetailRefID(String appDetailRefID) {
        this.appDetailRefID = appDetailRefID;
    }

    public void setAppQty(String appQty) {
        this.appQty = appQty;
    }

    public void setAppRefID(String appRefID) {
        this.appRefID = appRefID;
    }

    public void setAppStatus(String appStatus) {
        this.appStatus = appStatus;
    }

    public void setCancelDate(String cancelDate) {
        this.cancelDate = cancelDate;
    }

    public void setClientIntDay(String clientIntDay) {
        this.clientIntDay = clientIntDay;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public void setClientRebateRate(String clientRebateRate) {
        this.clientRebateRate = clientRebateRate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public void setDepositAmt(String depositAmt) {
        this.depositAmt = depositAmt;
    }

    public void setEstIntAmt(String estIntAmt) {
        this.estIntAmt = estIntAmt;
    }

    public void setHandlingChargeWaive(String handlingChargeWaive) {
        this.handlingChargeWaive = handlingChargeWaive;
    }

    public void setHandlingFee(String handlingFee) {
        this.handlingFee = handlingFee;
    }

    public void setHandlingFeeCcy(String handlingFeeCcy) {
        this.handlingFeeCcy = handlingFeeCcy;
    }

    public void setIntRate(String intRate) {
        this.intRate = intRate;
    }

    public void setIpoId(String ipoId) {
        this.ipoId = ipoId;
    }

    public void setIsChargeChanged(String isChargeChanged) {
        this.isChargeChanged = isChargeChanged;
    }

    public void setIsChargeOtherCost(String isChargeOtherCost) {
        this.isChargeOtherCost = isChargeOtherCost;
    }

    public void setIsMargin(String isMargin) {
        this.isMargin = isMargin;
    }

    public void setListingDate(String listingDate) {
        this.listingDate = listingDate;
    }

    public void setLoanAmt(String loanAmt) {
        this.loanAmt = loanAmt;
    }

    public void setLoanRatio(String loanRatio) {
        this.loanRatio = loanRatio;
    }

    public void setMarginRatio(String marginRatio) {
        this.marginRatio = marginRatio;
    }

    public void setNominal(String nominal) {
        this.nominal = nominal;
    }

    public void setOfferPriceMax(String offerPriceMax) {
        this.offerPriceMax = offerPriceMax;
    }

    public void setOtherCost(String otherCost) {
        this.otherCost = otherCost;
    }

    public void setOtherCostName(String otherCostName) {
        this.otherCostName = otherCostName;
    }

    public void setPaymentDate(String paymentDate) {
        this.paymentDate = paymentDate;
    }

    public void setPenalty(String penalty) {
        this.penalty = penalty;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setRefundAmt(String refundAmt) {
        this.refundAmt = refundAmt;
    }

    public void setRemarkCn(String remarkCn) {
        this.remarkCn = remarkCn;
    }

    public void setRemarkEn(String remarkEn) {
        this.remarkEn = remarkEn;
    }

    public void setRemarkTw(String remarkTw) {
        this.remarkTw = remarkTw;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    /**
     * Setting status leaves appStatus untouched, since the two fields are independent.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public void setStockCcy(String stockCcy) {
        this.stockCcy = stockCcy;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public void setStockNameCn(String stockNameCn) {
        this.stockNameCn = stockNameCn;
    }

    public void setStockNameEn(String stockNameEn) {
        this.stockNameEn = stockNameEn;
    }

    public void setStockNameTw(String stockNameTw) {
        this.stockNameTw = stockNameTw;
    }

    public void setSubmissionDate(String submissionDate) {
        this.submissionDate = submissionDate;
    }

    public void setTotalAmountPayment(String totalAmountPayment) {
        this.totalAmountPayment = totalAmountPayment;
    }

    public void setTotalAppCost(String totalAppCost) {
        this.totalAppCost = totalAppCost;
    }
}
