/*
 * Carries one trade fill as plain string and int fields filled by setters, with one helper that
 * builds a display stock code through StockSymbol. Price and quantity are kept as text defaulting
 * to 0, so callers must parse them before doing arithmetic.
 */
package app.trade.model;

import app.stock.StockSymbol;

public class TradeExecution {
  private int seqNo = 0;
  private String orderSide = "";
  private String stockCode = "";
  private String stockName = "";
  /**
   * Stored as text with a default of 0, so parsing an unset fill gives zero.
   */
  private String exePrice = "0";
  private String tradeQty = "0";
  private String orderDatetime = "";
  private String exeTime = "";
  private String refNumber = "";
  private String tradeRef = "";
  /**
   * Defaults to an empty string, unlike OrderRecord, which defaults to HKG, so
   * getStockCodeWithExchangeCode gets an empty exchange until setExchangeCode runs.
   */
  private String exchangeCode = "";
  private String currency = "";

  public String getCurrency() { return currency; }

  public String getExchangeCode() {
    return exchangeCode;
  }

  public String getExePrice() { return exePrice; }

  public String getExeTime() { return exeTime; }

  public String getOrderDatetime() {
    return orderDatetime;
  }

  public String getOrderSide() { return orderSide; }

  public String getRefNumber() { return refNumber; }

  public String getStockCode() {
    return stockCode;
  }

  /**
   * Built fresh on each call from the current exchangeCode and stockCode, so the result reflects
   * the latest setter values.
   */
  public String getStockCodeWithExchangeCode() {
    return new StockSymbol(exchangeCode, stockCode).toDisplayedStockCode();
  }

  public String getStockName() {
    return stockName;
  }

  public String getTradeQty() { return tradeQty; }

  public void setCurrency(String currency) { this.currency = currency; }

  public void setExchangeCode(String exchangeCode) {
    this.exchangeCode = exchangeCode;
  }

  public void setExePrice(String exePrice) {
    this.exePrice = exePrice;
  }

  public void setExeTime(String exeTime) {
    this.exeTime = exeTime;
  }

  public void setOrderDatetime(String orderDatetime) {
    this.orderDatetime = orderDatetime;
  }

  public void setOrderSide(String orderSide) {
    this.orderSide = orderSide;
  }

  public void setRefNumber(String refNumber) {
    this.refNumber = refNumber;
  }

  public void setStockCode(String stockCode) {
    this.stockCode = stockCode;
  }

  public void setStockName(String stockName) {
    this.stockName = stockName;
  }

  public void setTradeQty(String tradeQty) {
    this.tradeQty = tradeQty;
  }

  public void setTradeRef(String tradeRef) {
    this.tradeRef = tradeRef;
  }
}
