/*
 * Maps each algorithmic order type to the string code the API uses and back again. The reverse
 * lookup is a HashMap built once, at class initialization, from values().
 */
package com.talrotia.android.iq.trade.order_ticket;

import java.util.HashMap;

public enum AlgoOrderType {
  OCO_ORDER("1"),
  STOP_LOSS_OR_GAIN_ORDER("3"),
  TIME_TO_SEND("5");

  public final String apiArgument;

  private static final HashMap<String, AlgoOrderType> LOOKUP_MAP = createLookUpMap();

  AlgoOrderType(String apiArgument) {
    this.apiArgument = apiArgument;
  }

  private static HashMap<String, AlgoOrderType> createLookUpMap() {
    HashMap<String, AlgoOrderType> map = new HashMap<>();
    for (AlgoOrderType value : values()) {
      map.put(value.apiArgument, value);
    }
    return map;
  }

  /**
   * An unknown or null code yields null, so "3" gives STOP_LOSS_OR_GAIN_ORDER while "2" gives
   * null.
   */
  public static AlgoOrderType fromApiArgument(String apiArgument) {
    return LOOKUP_MAP.get(apiArgument);
  }
}
