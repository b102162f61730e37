/*
 * Holds the settings of one algorithmic order and builds a one-line summary for the
 * stop-loss-or-gain type. The settings are its type, an optional stop price, a stop-loss flag, and
 * a time and take-profit or stop-loss prices kept as strings. getSummaryText picks a localized
 * label from the stopLoss flag and appends the stop price, run through a shared three-decimal
 * format.
 */
package com.talrotia.android.iq.trade.order_ticket;

import android.content.Context;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import kotlin.NotImplementedError;

import app.resources3.StringIds;

public class AlgoOrderSummary {

  /**
   * The pattern forces at least one integer digit and exactly three decimals, with grouping, so
   * 1234.5 becomes 1,234.500 under English symbols. The separators follow the default locale, and
   * rounding is half-even.
   */
  private static final NumberFormat PRICE_FORMAT = new DecimalFormat("#,###,##0.000");

  AlgoOrderType algoOrderType;
  Double stopPrice;
  boolean stopLoss;
  String timeToSend;
  String takeProfitOrderPrice;
  String takeProfitTriggerPrice;
  String stopLossTriggerPrice;
  String stopLossOrderPrice;

  public AlgoOrderSummary(AlgoOrderType algoOrderType, Double stopPrice,boolean stopLoss,String timeToSend,String takeProfitOrderPrice,
                    String stopLossTriggerPrice,String stopLossOrderPrice) {
    this.algoOrderType = algoOrderType;
    this.stopPrice = stopPrice;
    this.stopLoss = stopLoss;
    this.timeToSend = timeToSend;
    this.takeProfitOrderPrice = takeProfitOrderPrice;
    this.takeProfitTriggerPrice = takeProfitTriggerPrice;
    this.stopLossTriggerPrice = stopLossTriggerPrice;
    this.stopLossOrderPrice = stopLossOrderPrice;
  }

  public AlgoOrderType getAlgoOrderType() {
    return algoOrderType;
  }

  public String getStopLossOrderPrice() {
    return stopLossOrderPrice;
  }

  public String getStopLossTriggerPrice() {
    return stopLossTriggerPrice;
  }

  public Double getStopPrice() {
    return stopPrice;
  }

  /**
   * Switching on a null algoOrderType throws a NullPointerException before any case is chosen.
   */
  public String getSummaryText(Context context) {
    switch (algoOrderType) {
      case STOP_LOSS_OR_GAIN_ORDER:
        // "--" is shown when no stop price is set
        String summaryText = context.getString(stopLoss ? StringIds.algo_trade_nominal_le : StringIds.algo_trade_nominal_ge);
        Double stopPx = stopPrice;
        String displayStopPx = stopPx == null ? "--" : PRICE_FORMAT.format(stopPx);
        // With stopLoss false and a stop price of 2.5, the result is the ge label, a space, then
        // 2.500.
        return summaryText + " " + displayStopPx;
      case OCO_ORDER:
        throw new NotImplementedError();
      case TIME_TO_SEND:
        throw new NotImplementedError();
      default:
        throw new NotImplementedError();
    }
  }

  public String getTakeProfitOrderPrice() {
    return takeProfitOrderPrice;
  }

  public String getTakeProfitTriggerPrice() {
    return takeProfitTriggerPrice;
  }

  public String getTimeToSend() {
    return timeToSend;
  }

  public boolean isStopLoss() {
    return stopLoss;
  }
}
