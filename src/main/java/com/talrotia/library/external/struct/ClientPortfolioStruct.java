/*
 * A Serializable holder for one portfolio position: stock identity, quantities, prices, margin and
 * profit figures. All of these except recordIndex are kept as strings, with plain getters and
 * setters and no validation or parsing. Fields with an initialiser start as "" or "0", so a
 * freshly built instance reads as an empty or zero row, while the rest stay null until set.
 * setMktValue is the only setter with a side effect: it logs the incoming value before storing it.
 */
package com.talrotia.library.external.struct;

import java.io.Serializable;

import app.talrotia.request.Logger;

/**
 * No serialVersionUID is declared, so the serialised form's ID is computed from the class
 * structure; adding, removing or retyping a field makes instances serialised earlier unreadable.
 */
public class ClientPortfolioStruct implements Serializable{
	/**
	 * The only non-string field; it defaults to 0.
	 */
	private int recordIndex = 0;
	private String stockCode ="";
	private String stockName ="";
	/**
	 * Numeric-looking fields default to the string "0" rather than null, so parsing an untouched
	 * value as a number gives zero instead of failing.
	 */
	private String stockOnHand ="0";
	private String currency ="";//currency
	private String lastCloseAvgPrice ="0";
	private String avgPrice =  "0";
	private String t1Qty = "0";
	private String lastClosingPrice = "0";
	/**
	 * mktValue and marginValue default to "" rather than "0", so parsing an untouched value as a
	 * number throws NumberFormatException, unlike the "0" fields.
	 */
	private String mktValue = "";
	/**
	 * Fields with no initialiser, from sellableQty onward, hold null until their setter runs, and
	 * their getters return that null as it is.
	 */
	private String sellableQty;
	private String profitLoss = "0";
	private String profitLossPct = "0";
	private String marginValue = "";
	private String marginValueWithCCY;
	private String marginRatio = "0";
	private String queuedQty = "0";
	private String qodChange = "0";
	private String nominal = "";
	private String dtdcStockCode = "";
	private String dtdcStockOnHand = "";
	private String avgCost;
	private String bidPrice;
	private String askPrice;
	private String loanPercent;
	private String stockUSCode;

	/**
	 * Stored apart from mktValue; neither setter updates the other.
	 */
	private String mktValueInHkd;

	/**
	 * Starts as "", while stockCurrency below starts as null.
	 */
	private String exchangeCode = "";
	private String stockCurrency;
	public String getAskPrice() {
		return askPrice;
	}
	public String getAvgCost() {
		return avgCost;
	}
	public String getAvgPrice() {
		return avgPrice;
	}
	public String getBidPrice() {
		return bidPrice;
	}
	public String getCurrency() {
		return currency;
	}
	public String getDtdcStockCode() {
		return dtdcStockCode;
	}
	public String getDtdcStockOnHand() {
		return dtdcStockOnHand;
	}
	public String getExchangeCode() {
		return exchangeCode;
	}
	public String getLastCloseAvgPrice() {
		return lastCloseAvgPrice;
	}
	public String getLastClosingPrice() {
		return lastClosingPrice;
	}
	public String getLoanPercent() {
		return loanPercent;
	}
	public String getMarginRatio() {
		return marginRatio;
	}
	public String getMarginValue() {
		return marginValue;
	}

	public String getMarginValueWithCCY() {
		return marginValueWithCCY;
	}

	public String getMktValue() {
		return mktValue;
	}
	public String getMktValueInHkd() {
		return mktValueInHkd;
	}
	public String getNominal() {
		return nominal;
	}
	public String getProfitLoss() {
		return profitLoss;
	}
	public String getProfitLossPct() {
		return profitLossPct;
	}
	public String getQodChange() {
		return qodChange;
	}
	public String getQueuedQty() {
		return queuedQty;
	}
	public int getRecordIndex() {
		return recordIndex;
	}
	public String getSellableQty() {
		return sellableQty;
	}
	public String getStockCode() {
		return stockCode;
	}

	public String getStockCurrency() {
		return stockCurrency;
	}

	public String getStockName() {
		return stockName;
	}
	public String getStockOnHand() {
		return stockOnHand;
	}
	public String getStockUSCode() {
		return stockUSCode;
	}
	public String getT1Qty() {
		return t1Qty;
	}
	/**
	 * Setters store the reference as given, with no trimming, parsing or null check; passing null
	 * replaces a "0" or "" default with null.
	 */
	public void setAskPrice(String askPrice) {
		this.askPrice = askPrice;
	}
	public void setAvgCost(String avgCost) {
		this.avgCost = avgCost;
	}
	public void setAvgPrice(String avgPrice) {
		this.avgPrice = avgPrice;
	}
	public void setBidPrice(String bidPrice) {
		this.bidPrice = bidPrice;
	}
	public void setCurrency(String currency) {
		this.currency = currency;
	}
	public void setDtdcStockCode(String dtdcStockCode) {
		this.dtdcStockCode = dtdcStockCode;
	}
	public void setDtdcStockOnHand(String dtdcStockOnHand) {
		this.dtdcStockOnHand = dtdcStockOnHand;
	}
	public void setExchangeCode(String exchangeCode) {
		this.exchangeCode = exchangeCode;
	}
	public void setLastCloseAvgPrice(String lastCloseAvgPrice) {
		this.lastCloseAvgPrice = lastCloseAvgPrice;
	}
	public void setLastClosingPrice(String lastClosingPrice) {
		this.lastClosingPrice = lastClosingPrice;
	}
	public void setLoanPercent(String loanPercent) {
		this.loanPercent = loanPercent;
	}
	public void setMarginRatio(String marginRatio) {
		this.marginRatio = marginRatio;
	}
	public void setMarginValue(String marginValue) {
		this.marginValue = marginValue;
	}
	public void setMarginValueWithCCY(String marginValueWithCCY) {
		this.marginValueWithCCY = marginValueWithCCY;
	}
	public void setMktValue(String mktValue) {
		// Logs before assigning, so every call is recorded with its incoming value. For example,
		// setMktValue("1200.5") logs " set marketValue : 1200.5" under tag cal_mkt, and a null
		// argument is logged as the text null.
		Logger.debug("cal_mkt"," set marketValue : " + mktValue);
		this.mktValue = mktValue;
	}
	public void setMktValueInHkd(String mktValueInHkd) {
		this.mktValueInHkd = mktValueInHkd;
	}

	public void setNominal(String nominal) {
		this.nominal = nominal;
	}
	public void setProfitLoss(String profitLoss) {
		this.profitLoss = profitLoss;
	}
	public void setProfitLossPct(String profitLossPct) {
		this.profitLossPct = profitLossPct;
	}
	public void setQodChange(String qodChange) {
		this.qodChange = qodChange;
	}
	public void setQueuedQty(String queuedQty) {
		this.queuedQty = queuedQty;
	}
	/**
	 * No range check: negative or duplicate indexes are stored as given.
	 */
	public void setRecordIndex(int recordIndex) {
		this.recordIndex = recordIndex;
	}
	public void setSellableQty(String sellableQty) {
		this.sellableQty = sellableQty;
	}

	public void setStockCode(String stockCode) {
		this.stockCode = stockCode;
	}

	public void setStockCurrency(String stockCurrency) {
		this.stockCurrency = stockCurrency;
	}

	public void setStockName(String stockName) {
		this.stockName = stockName;
	}
	public void setStockOnHand(String stockOnHand) {
		this.stockOnHand = stockOnHand;
	}
	public void setStockUSCode(String stockUSCode) {
		this.stockUSCode = stockUSCode;
	}
	public void setT1Qty(String t1Qty) {
		this.t1Qty = t1Qty;
	}

}
