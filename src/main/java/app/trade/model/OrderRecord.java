/*
 * Carries one order's state as plain fields that setters fill one by one and getters read back,
 * with no validation and with two formatting helpers as the only derived values. Text fields start
 * as empty strings and numbers at zero, so an unpopulated record reads as blank rather than null.
 * The algo-order fields start as null or false until their setters run, and the exchange code
 * defaults to HKG.
 */
package app.trade.model;

import app.stock.StockSymbol;
import com.talrotia.android.iq.trade.order_ticket.AlgoOrderType;
import com.talrotia.android.iq.trade.struct.AlgoOrderConditionStatus;
import com.talrotia.android.iq.trade.struct.AlgoOrderStatus;

public class OrderRecord {
  private String condition = "";
  private String conditionPrice = "";
  private String recordIndex = "";
  private String orderSide = "";
  private String stockCode = "";
  private String stockName = "";
  /**
   * Zero is also the unset value for the numeric fields, so a record that was never filled and a
   * genuine zero look the same.
   */
  private double orderPrice = 0.0;
  private int orderQty = 0;
  private double avgExePrice = 0.0;
  private int exeQty = 0;
  private String status = "";
  private String queueType = "";
  private String orderDatetime = "";
  private String refNumber = "";
  private double amount = 0.0;
  private int orderCount = 0;
  private String stockCcy = "";
  /**
   * goodTillDate2 is the backing field for getGoodTillDate and setGoodTillDate; the accessors use
   * the name without the suffix.
   */
  private String goodTillDate2 = "";
  /**
   * Defaults to HKG, so the exchange-prefixed helpers below give an HKG prefix even if
   * setExchangeCode is never called.
   */
  private String exchangeCode = "HKG";

  // algo order related
  private boolean algoOrder;
  /**
   * The algo fields have no initializer: the strings and enums read as null and algoOrder as false
   * until set, so callers must null-check them.
   */
  private String algoOrderUpdateDateTime;
  private String algoOrderTriggerConditionDescription;
  private AlgoOrderType algoOrderType;
  private AlgoOrderConditionStatus algoOrderConditionStatus;
  private AlgoOrderStatus algoOrderStatus;

  public AlgoOrderConditionStatus getAlgoOrderConditionStatus() {
    return algoOrderConditionStatus;
  }

  public AlgoOrderStatus getAlgoOrderStatus() {
    return algoOrderStatus;
  }

  public String getAlgoOrderTriggerConditionDescription() {
    return algoOrderTriggerConditionDescription;
  }

  public String getAlgoOrderUpdateDateTime() {
    return algoOrderUpdateDateTime;
  }

  public double getAvgExePrice() { return avgExePrice; }

  public String getCondition() { return condition; }

  public String getConditionPrice() { return conditionPrice; }

  public String getExchangeCode() {
    return exchangeCode;
  }

  public int getExeQty() { return exeQty; }

  public String getGoodTillDate() {
    return goodTillDate2;
  }

  public String getOrderDatetime() {
    return orderDatetime;
  }

  public double getOrderPrice() { return orderPrice; }

  public int getOrderQty() { return orderQty; }

  public String getOrderSide() { return orderSide; }

  public String getQueueType() { return queueType; }

  public String getRefNumber() { return refNumber; }

  /**
   * Joins the exchange code and the reference with a dot, so HKG and 12345 give HKG.12345. An
   * unset reference gives HKG. and a null stored by a setter appears as the text null.
   */
  public String getRefNumberWithExchangeCode() { return (getExchangeCode() + "." + getRefNumber()); }

  public String getStatus() {
    return status;
  }

  public String getStockCcy() {
    return stockCcy;
  }

  public String getStockCode() {
    return stockCode;
  }

  /**
   * Builds the display code through StockSymbol from the current exchange and stock code fields on
   * every call, so a later setter call changes the next result.
   */
  public String getStockCodeWithExchangeCode() {
    return new StockSymbol(exchangeCode, stockCode).toDisplayedStockCode();
  }

  public String getStockName() {
    return stockName;
  }

  public boolean isAlgoOrder() {
    return algoOrder;
  }

  public void setAlgoOrder(boolean algoOrder) {
    this.algoOrder = algoOrder;
  }

  public void setAlgoOrderConditionStatus(AlgoOrderConditionStatus algoOrderConditionStatus) {
    this.algoOrderConditionStatus = algoOrderConditionStatus;
  }

  public void setAlgoOrderStatus(AlgoOrderStatus algoOrderStatus) {
    this.algoOrderStatus = algoOrderStatus;
  }

  public void setAlgoOrderTriggerConditionDescription(String algoOrderTriggerConditionDescription) {
    this.algoOrderTriggerConditionDescription = algoOrderTriggerConditionDescription;
  }

  public void setAlgoOrderType(AlgoOrderType algoOrderType) {
    this.algoOrderType = algoOrderType;
  }

  public void setAlgoOrderUpdateDateTime(String algoOrderUpdateDateTime) {
    this.algoOrderUpdateDateTime = algoOrderUpdateDateTime;
  }

  public void setAmount(double amount) {
    this.amount = amount;
  }

  public void setExchangeCode(String exchangeCode) {
    this.exchangeCode = exchangeCode;
  }

  public void setExeQty(int exeQty) {
    this.exeQty = exeQty;
  }

  /**
   * Writes goodTillDate2, which is the field getGoodTillDate reads.
   */
  public void setGoodTillDate(String goodTillDate) {
    this.goodTillDate2 = goodTillDate;
  }

  public void setOrderDatetime(String orderDatetime) {
    this.orderDatetime = orderDatetime;
  }

  public void setOrderPrice(double orderPrice) {
    this.orderPrice = orderPrice;
  }

  public void setOrderQty(int orderQty) {
    this.orderQty = orderQty;
  }

  public void setOrderSide(String orderSide) {
    this.orderSide = orderSide;
  }

  public void setQueueType(String queueType) {
    this.queueType = queueType;
  }

  public void setRecordIndex(String recordIndex) {
    this.recordIndex = recordIndex;
  }

  public void setRefNumber(String refNumber) {
    this.refNumber = refNumber;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public void setStockCcy(String stockCcy) {
    this.stockCcy = stockCcy;
  }

  public void setStockCode(String stockCode) {
    this.stockCode = stockCode;
  }

  public void setStockName(String stockName) {
    this.stockName = stockName;
  }
}
