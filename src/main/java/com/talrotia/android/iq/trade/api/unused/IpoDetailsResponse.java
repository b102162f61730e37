/*
 * Holds the fields of a gateway JSON reply that Gson fills by matching each @SerializedName key to
 * a field, along with whatever GatewayResponse declares, since Gson also reads fields of
 * superclasses. Every scalar ends up as a String, whether the server sends text, a number or a
 * boolean, and every array ends up as a List, so nothing here parses, range-checks or cross-checks
 * a value. Gson writes the fields directly, not through the setters. The getters then return the
 * stored values, and the list getters return the very list the response holds.
 */
package com.talrotia.android.iq.trade.api.unused;

import com.talrotia.android.iq.trade.api.GatewayResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IpoDetailsResponse extends GatewayResponse {

    /**
     * Date and time fields here (this one, cashCutoffDate, listingDate, paymentDate, refundDate,
     * marginCutoffDate, startTime, closeTime, lastUpdateTime) keep the server's text exactly and
     * are null when the key is missing. Comparing them as Strings orders them correctly only if
     * the format sorts lexically: "10:00".compareTo("9:45") is negative because '1' sorts before
     * '9', so parse them before comparing.
     */
    @SerializedName("allotmentDate")
    @Expose
    private String allotmentDate;
    /**
     * This field and the is-prefixed fields are flags held as text. Gson's String adapter turns a
     * JSON true into "true" and a JSON 1 into "1", so a test such as "true".equals(value) must
     * match the exact text the server sends; nothing here normalizes case or type.
     */
    @SerializedName("allowSubscription")
    @Expose
    private String allowSubscription;
    /**
     * List fields start as null, and Gson replaces them only when the key is present. An absent
     * key or a JSON null leaves null, not an empty list, so check before iterating. Elements are
     * Strings, so a JSON number 1000 arrives as "1000".
     */
    @SerializedName("appAmtList")
    @Expose
    private List<String> appAmtList = null;
    /**
     * Numeric values such as this one, clientRebateRate, fundRaised, handlingFee, nominalValue,
     * otherCost and maxLoanAmt are Strings. new BigDecimal(value) keeps the digits exactly,
     * whereas Double.parseDouble("0.1") yields the nearest binary value. Both throw
     * NullPointerException on null and NumberFormatException on non-numeric text.
     */
    @SerializedName("basicIntRate")
    @Expose
    private String basicIntRate;
    @SerializedName("cashCutoffDate")
    @Expose
    private String cashCutoffDate;
    @SerializedName("clientIntDay")
    @Expose
    private String clientIntDay;
    @SerializedName("clientRebateRate")
    @Expose
    private String clientRebateRate;
    @SerializedName("closeTime")
    @Expose
    private String closeTime;
    @SerializedName("fundRaised")
    @Expose
    private String fundRaised;
    @SerializedName("handlingFee")
    @Expose
    private String handlingFee;
    /**
     * Held separately from handlingFee and nothing ties the two, so either may be null while the
     * other is set.
     */
    @SerializedName("handlingFeeCcy")
    @Expose
    private String handlingFeeCcy;
    /**
     * intAmtList and intRateList are independent lists. No code here checks that they have equal
     * length or line up by index, so reading them side by side needs a size check to avoid
     * IndexOutOfBoundsException.
     */
    @SerializedName("intAmtList")
    @Expose
    private List<String> intAmtList = null;
    @SerializedName("intRateList")
    @Expose
    private List<String> intRateList = null;
    /**
     * Gson reads a JSON number into a String field as its literal text, so an id sent as 123
     * becomes "123" and one sent as 1e3 stays "1e3".
     */
    @SerializedName("ipoId")
    @Expose
    private String ipoId;
    @SerializedName("isAllowCashApp")
    @Expose
    private String isAllowCashApp;
    @SerializedName("isAllowMarginApp")
    @Expose
    private String isAllowMarginApp;
    @SerializedName("isEnableCashApp")
    @Expose
    private String isEnableCashApp;
    @SerializedName("isEnableMarginApp")
    @Expose
    private String isEnableMarginApp;
    @SerializedName("isMarginUse")
    @Expose
    private String isMarginUse;
    @SerializedName("isOtherCostCharge")
    @Expose
    private String isOtherCostCharge;
    @SerializedName("isPostponed")
    @Expose
    private String isPostponed;
    @SerializedName("lastUpdateTime")
    @Expose
    private String lastUpdateTime;
    @SerializedName("listingDate")
    @Expose
    private String listingDate;
    /**
     * Object-typed lists take whatever Gson's Object adapter builds: a JSON object element becomes
     * a LinkedTreeMap<String, Object>, a nested array becomes an ArrayList, and every number
     * becomes a Double. So for {"n":5}, get("n") returns 5.0.
     */
    @SerializedName("loanDataList")
    @Expose
    private List<Object> loanDataList = null;
    @SerializedName("loanPeriod")
    @Expose
    private String loanPeriod;
    /**
     * loanRatioMax, loanSizeMax and loanSizeMin are not checked against each other or against
     * maxLoanAmt, so a minimum above the maximum passes through unchanged.
     */
    @SerializedName("loanRatioMax")
    @Expose
    private String loanRatioMax;
    @SerializedName("loanSizeMax")
    @Expose
    private String loanSizeMax;
    @SerializedName("loanSizeMin")
    @Expose
    private String loanSizeMin;
    @SerializedName("lotSize")
    @Expose
    private String lotSize;
    @SerializedName("marginCutoffDate")
    @Expose
    private String marginCutoffDate;
    /**
     * marginRatioList and marginRatioObjList are decoded from two separate keys. For the
     * String-typed one, Gson fails with a JsonSyntaxException if an element arrives as a JSON
     * object, while the Object-typed one accepts any element shape.
     */
    @SerializedName("marginRatioList")
    @Expose
    private List<String> marginRatioList = null;
    @SerializedName("marginRatioObjList")
    @Expose
    private List<Object> marginRatioObjList = null;
    @SerializedName("maxLoanAmt")
    @Expose
    private String maxLoanAmt;
    @SerializedName("nominalValue")
    @Expose
    private String nominalValue;
    @SerializedName("numOfOfferShares")
    @Expose
    private String numOfOfferShares;
    /**
     * offerPriceHigher and offerPriceLower are separate strings with no ordering check, and either
     * can be null on its own. Comparing them needs numeric parsing, since "10.5" sorts before
     * "9.8" as text.
     */
    @SerializedName("offerPriceHigher")
    @Expose
    private String offerPriceHigher;
    @SerializedName("offerPriceLower")
    @Expose
    private String offerPriceLower;
    @SerializedName("otherCost")
    @Expose
    private String otherCost;
    @SerializedName("paymentDate")
    @Expose
    private String paymentDate;
    @SerializedName("placingShares")
    @Expose
    private String placingShares;
    @SerializedName("publicOfferShares")
    @Expose
    private String publicOfferShares;
    @SerializedName("quantityList")
    @Expose
    private List<String> quantityList = null;
    @SerializedName("refundDate")
    @Expose
    private String refundDate;
    @SerializedName("startTime")
    @Expose
    private String startTime;
    @SerializedName("stockCcy")
    @Expose
    private String stockCcy;
    /**
     * stockCode and the three name fields are read independently. If stockNameTw is null, nothing
     * here falls back to stockNameEn or stockNameCn, so any fallback order is up to the caller.
     */
    @SerializedName("stockCode")
    @Expose
    private String stockCode;
    @SerializedName("stockNameCn")
    @Expose
    private String stockNameCn;
    @SerializedName("stockNameEn")
    @Expose
    private String stockNameEn;
    @SerializedName("stockNameTw")
    @Expose
    private String stockNameTw;

    public String getAllotmentDate() {
        return allotmentDate;
    }

    public String getAllowSubscription() {
        return allowSubscription;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing elements through the
     * result changes what every later call of this getter sees.
     */
    public List<String> getAppAmtList() {
        return appAmtList;
    }

    public String getBasicIntRate() {
        return basicIntRate;
    }

    public String getCashCutoffDate() {
        return cashCutoffDate;
    }

    public String getClientIntDay() {
        return clientIntDay;
    }

    public String getClientRebateRate() {
        return clientRebateRate;
    }

    public String getCloseTime() {
        return closeTime;
    }

    public String getFundRaised() {
        return fundRaised;
    }

    public String getHandlingFee() {
        return handlingFee;
    }

    public String getHandlingFeeCcy() {
        return handlingFeeCcy;
    }

    public List<String> getIntAmtList() {
        return intAmtList;
    }

    public List<String> getIntRateList() {
        return intRateList;
    }

    public String getIpoId() {
        return ipoId;
    }

    public String getIsAllowCashApp() {
        return isAllowCashApp;
    }

    public String getIsAllowMarginApp() {
        return isAllowMarginApp;
    }

    public String getIsEnableCashApp() {
        return isEnableCashApp;
    }

    public String getIsEnableMarginApp() {
        return isEnableMarginApp;
    }

    public String getIsMarginUse() {
        return isMarginUse;
    }

    public String getIsOtherCostCharge() {
        return isOtherCostCharge;
    }

    public String getIsPostponed() {
        return isPostponed;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public String getListingDate() {
        return listingDate;
    }

    public List<Object> getLoanDataList() {
        return loanDataList;
    }

    public String getLoanPeriod() {
        return loanPeriod;
    }

    public String getLoanRatioMax() {
        return loanRatioMax;
    }

    public String getLoanSizeMax() {
        return loanSizeMax;
    }

    public String getLoanSizeMin() {
        return loanSizeMin;
    }

    public String getLotSize() {
        return lotSize;
    }

    public String getMarginCutoffDate() {
        return marginCutoffDate;
    }

    public List<String> getMarginRatioList() {
        return marginRatioList;
    }

    public List<Object> getMarginRatioObjList() {
        return marginRatioObjList;
    }

    public String getMaxLoanAmt() {
        return maxLoanAmt;
    }

    public String getNominalValue() {
        return nominalValue;
    }

    public String getNumOfOfferShares() {
        return numOfOfferShares;
    }

    public String getOfferPriceHigher() {
        return offerPriceHigher;
    }

    public String getOfferPriceLower() {
        return offerPriceLower;
    }

    public String getOtherCost() {
        return otherCost;
    }

    public String getPaymentDate() {
        return paymentDate;
    }

    public String getPlacingShares() {
        return placingShares;
    }

    public String getPublicOfferShares() {
        return publicOfferShares;
    }

    public List<String> getQuantityList() {
        return quantityList;
    }

    public String getRefundDate() {
        return refundDate;
    }

    public String getStartTime() {
        return startTime;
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

    /**
     * Gson assigns fields by reflection and never calls these setters. They matter only to code
     * that builds or alters a response by hand, and none of them validates its argument or rejects
     * null.
     */
    public void setAllotmentDate(String allotmentDate) {
        this.allotmentDate = allotmentDate;
    }

    public void setAllowSubscription(String allowSubscription) {
        this.allowSubscription = allowSubscription;
    }

    /**
     * Stores the caller's list reference, so changes the caller later makes to that list show
     * through this response.
     */
    public void setAppAmtList(List<String> appAmtList) {
        this.appAmtList = appAmtList;
    }

    public void setBasicIntRate(String basicIntRate) {
        this.basicIntRate = basicIntRate;
    }

    public void setCashCutoffDate(String cashCutoffDate) {
        this.cashCutoffDate = cashCutoffDate;
    }

    public void setClientIntDay(String clientIntDay) {
        this.clientIntDay = clientIntDay;
    }

    public void setClientRebateRate(String clientRebateRate) {
        this.clientRebateRate = clientRebateRate;
    }

    public void setCloseTime(String closeTime) {
        this.closeTime = closeTime;
    }

    public void setFundRaised(String fundRaised) {
        this.fundRaised = fundRaised;
    }

    public void setHandlingFee(String handlingFee) {
        this.handlingFee = handlingFee;
    }

    public void setHandlingFeeCcy(String handlingFeeCcy) {
        this.handlingFeeCcy = handlingFeeCcy;
    }

    public void setIntAmtList(List<String> intAmtList) {
        this.intAmtList = intAmtList;
    }

    public void setIntRateList(List<String> intRateList) {
        this.intRateList = intRateList;
    }

    public void setIpoId(String ipoId) {
        this.ipoId = ipoId;
    }

    public void setIsAllowCashApp(String isAllowCashApp) {
        this.isAllowCashApp = isAllowCashApp;
    }

    public void setIsAllowMarginApp(String isAllowMarginApp) {
        this.isAllowMarginApp = isAllowMarginApp;
    }

    public void setIsEnableCashApp(String isEnableCashApp) {
        this.isEnableCashApp = isEnableCashApp;
    }

    public void setIsEnableMarginApp(String isEnableMarginApp) {
        this.isEnableMarginApp = isEnableMarginApp;
    }

    public void setIsMarginUse(String isMarginUse) {
        this.isMarginUse = isMarginUse;
    }

    public void setIsOtherCostCharge(String isOtherCostCharge) {
        this.isOtherCostCharge = isOtherCostCharge;
    }

    public void setIsPostponed(String isPostponed) {
        this.isPostponed = isPostponed;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setListingDate(String listingDate) {
        this.listingDate = listingDate;
    }

    public void setLoanDataList(List<Object> loanDataList) {
        this.loanDataList = loanDataList;
    }

    public void setLoanPeriod(String loanPeriod) {
        this.loanPeriod = loanPeriod;
    }

    public void setLoanRatioMax(String loanRatioMax) {
        this.loanRatioMax = loanRatioMax;
    }

    public void setLoanSizeMax(String loanSizeMax) {
        this.loanSizeMax = loanSizeMax;
    }

    public void setLoanSizeMin(String loanSizeMin) {
        this.loanSizeMin = loanSizeMin;
    }

    public void setLotSize(String lotSize) {
        this.lotSize = lotSize;
    }

    public void setMarginCutoffDate(String marginCutoffDate) {
        this.marginCutoffDate = marginCutoffDate;
    }

    public void setMarginRatioList(List<String> marginRatioList) {
        this.marginRatioList = marginRatioList;
    }

    public void setMarginRatioObjList(List<Object> marginRatioObjList) {
        this.marginRatioObjList = marginRatioObjList;
    }

    public void setMaxLoanAmt(String maxLoanAmt) {
        this.maxLoanAmt = maxLoanAmt;
    }

    public void setNominalValue(String nominalValue) {
        this.nominalValue = nominalValue;
    }

    public void setNumOfOfferShares(String numOfOfferShares) {
        this.numOfOfferShares = numOfOfferShares;
    }

    public void setOfferPriceHigher(String offerPriceHigher) {
        this.offerPriceHigher = offerPriceHigher;
    }

    public void setOfferPriceLower(String offerPriceLower) {
        this.offerPriceLower = offerPriceLower;
    }

    public void setOtherCost(String otherCost) {
        this.otherCost = otherCost;
    }

    public void setPaymentDate(String paymentDate) {
        this.paymentDate = paymentDate;
    }

    public void setPlacingShares(String placingShares) {
        this.placingShares = placingShares;
    }

    public void setPublicOfferShares(String publicOfferShares) {
        this.publicOfferShares = publicOfferShares;
    }

    public void setQuantityList(List<String> quantityList) {
        this.quantityList = quantityList;
    }

    public void setRefundDate(String refundDate) {
        this.refundDate = refundDate;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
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

}
