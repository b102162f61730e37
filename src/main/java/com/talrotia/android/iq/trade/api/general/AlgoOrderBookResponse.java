/*
 * Parses the algo order book into AlgoOrderItem records, each holding the order's top-level fields
 * and a list of AlgoInstruction entries, and converts an item into an OrderRecord through
 * toOrderStruct. Conversion copies the item's identifiers and status. It then takes side, price,
 * quantity, order type and condition fields from the last instruction only. Numeric strings become
 * numbers through the null-tolerant parsers, and the trigger description is built from resource
 * labels and a shared three-decimal price format.
 */
package com.talrotia.android.iq.trade.api.general;

import android.content.Context;

import com.talrotia.android.iq.trade.api.GatewayResponse;
import com.talrotia.android.iq.trade.order_ticket.AlgoOrderType;
import com.talrotia.android.iq.trade.struct.AlgoOrderConditionStatus;
import com.talrotia.android.iq.trade.struct.AlgoOrderStatus;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

import app.trade.model.OrderRecord;

import app.resources3.StringIds;

/**
 * Model class for parsing algo order book response data.
 */
public class AlgoOrderBookResponse extends GatewayResponse {

    /**
     * Shared formatter with grouping and exactly three decimals, so 1234567.5 becomes
     * "1,234,567.500"; separators follow the default locale.
     */
    private static final NumberFormat PRICE_FORMATTER = new DecimalFormat("#,###,##0.000");
    static NumberFormat getPriceFormatter() {
        return PRICE_FORMATTER;
    }

    /**
     * Package-level entry points to the private parsers below, called from the nested item class.
     */
    static Double toDoubleOrNull(String s) {
        return stringToDoubleOrNull(s);
    }

    static Integer toIntOrNull(String s) {
        return stringToIntOrNull(s);
    }

    /**
     * Returns null instead of throwing: null input gives null, "12.5" gives 12.5, and malformed
     * text such as "abc" or "" hits the catch and gives null.
     */
    private static Double stringToDoubleOrNull(String s) {
        if (s == null) {
            return null;
        }
        try {
            return Double.parseDouble(s);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Applies the same null-on-failure rule to whole numbers: "100" gives 100, while "10.0",
     * "1,000" or a value above Integer.MAX_VALUE fail to parse and give null.
     */
    private static Integer stringToIntOrNull(String s) {
        if (s == null) {
            return null;
        }
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Gson sets this final field reflectively; the null initializer remains only when the response
     * has no "algoOrders" key, so callers must handle a null list.
     */
    @Expose
    @SerializedName("algoOrders")
    private final List<AlgoOrderItem> algoOrders = null;

    public List<AlgoOrderItem> getAlgoOrders() {
        return algoOrders;
    }

    /**
     * One algo order as sent by the gateway; every field is a raw string, and numeric meaning is
     * applied only during toOrderStruct.
     */
    public static class AlgoOrderItem {

        @Expose
        @SerializedName("instructionSeq")
        private final String instructionSeq = null;

        @Expose
        @SerializedName("secId")
        private final String secId = null;

        @Expose
        @SerializedName("exchangeId")
        private final String exchangeId = null;

        @Expose
        @SerializedName("algoOrderType")
        private final String algoOrderType = null;

        @Expose
        @SerializedName("algoOrderStatus")
        private final String algoOrderStatus = null;

        @Expose
        @SerializedName("lastUpdateTime")
        private final String lastUpdateTime = null;

        @Expose
        @SerializedName("orderTime")
        private final String orderTime = null;

        @Expose
        @SerializedName("requestUserId")
        private final String requestUserId = null;

        @Expose
        @SerializedName("clientId")
        private final String clientId = null;

        @Expose
        @SerializedName("accountId")
        private final String accountId = null;

        @Expose
        @SerializedName("accType")
        private final String accType = null;

        /**
         * Ordered instruction history for the order, of which toOrderStruct reads only the last
         * entry.
         */
        @Expose
        @SerializedName("instructions")
        private final List<AlgoInstruction> instructions = null;

        /**
         * Treats the final list element as the latest instruction and returns null for a missing
         * or empty list, which makes toOrderStruct skip every instruction-based field.
         */
        AlgoInstruction getLastInstruction() {
            if (instructions == null || instructions.isEmpty()) {
                return null;
            } else {
                return instructions.get(instructions.size() - 1);
            }
        }

        /**
         * Needs the Context only for the trigger-condition label strings; the returned record
         * always has the algo flag set and stock currency "HKD", whatever the exchange.
         */
        public OrderRecord toOrderStruct(Context ctx) {
            OrderRecord ret = new OrderRecord();
            ret.setAlgoOrder(true);
            // Type and status strings are handed to the enum lookups as they are; what
            // unrecognised values map to is decided by AlgoOrderType and AlgoOrderStatus.
            ret.setAlgoOrderType(AlgoOrderType.fromApiArgument(algoOrderType));
            ret.setRefNumber(instructionSeq);
            ret.setStockCode(secId);
            ret.setExchangeCode(exchangeId);

            ret.setAlgoOrderStatus(AlgoOrderStatus.fromApiString(algoOrderStatus));
            ret.setAlgoOrderUpdateDateTime(lastUpdateTime);

            ret.setOrderDatetime(orderTime);

            AlgoInstruction lastInstruction = getLastInstruction();
            if (lastInstruction != null) {
                // Append data depending on the latest instruction
                ret.setOrderSide(AlgoInstruction.getOrderSide(lastInstruction));
                // Price and quantity arrive as strings; unparsable values become null in the
                // record rather than failing the conversion.
                ret.setOrderPrice(toDoubleOrNull(AlgoInstruction.getOrderPrice(lastInstruction)));
                ret.setOrderQty(toIntOrNull(AlgoInstruction.getOrderQty(lastInstruction)));

                ret.setAlgoOrderConditionStatus(AlgoOrderConditionStatus.fromApiString(AlgoInstruction.getConditionStatus(lastInstruction)));
                ret.setQueueType(AlgoInstruction.getOrderType(lastInstruction));
                // Triggered Condition
                if ("4".equals(lastInstruction.getConditionType())) {
                    // SL/TP
                    final String conditionIsStopLoss = lastInstruction.getConditionIsStopLoss();
                    // Example: price "5.5" with flag "Y" gives the algo_trade_nominal_le text
                    // followed by " 5.500"; an unparsable price gives the same text followed by "
                    // --".
                    final String priceString = lastInstruction.getConditionPrice();
                    Double price;
                    final String formattedPrice;
                    // toDoubleOrNull gives null for malformed text, so the price is shown as "--".
                    if (priceString != null && (price = toDoubleOrNull(priceString)) != null) {
                        formattedPrice = getPriceFormatter().format(price);
                    } else {
                        formattedPrice = "--";
                    }
                    // Any flag other than "Y" or "N", including null, yields a bare "--" even when
                    // the price parsed.
                    if ("Y".equals(conditionIsStopLoss)) {
                        ret.setAlgoOrderTriggerConditionDescription(ctx.getString(StringIds.algo_trade_nominal_le) + " " + formattedPrice);
                    } else if ("N".equals(conditionIsStopLoss)) {
                        ret.setAlgoOrderTriggerConditionDescription(ctx.getString(StringIds.algo_trade_nominal_ge) + " " + formattedPrice);
                    } else {
                        ret.setAlgoOrderTriggerConditionDescription("--");
                    }
                } else {
                    // Other condition types get the "--" placeholder; with no instructions at all
                    // the description is never set.
                    ret.setAlgoOrderTriggerConditionDescription("--");
                }
            }
            ret.setStockCcy("HKD");
            return ret;
        }

        /**
         * One step in an order's instruction list, deserialised by Gson like its parent; its
         * values stay raw strings until toOrderStruct converts them.
         */
        public static class AlgoInstruction {

            @Expose
            @SerializedName("instructionSeq")
            private final String instructionSeq = null;

            @Expose
            @SerializedName("lastUpdateTime")
            private final String lastUpdateTime = null;

            @Expose
            @SerializedName("conditionStatus")
            private final String conditionStatus = null;

            @Expose
            @SerializedName("errorCode")
            private final String errorCode = null;

            @Expose
            @SerializedName("orderType")
            private final String orderType = null;

            @Expose
            @SerializedName("orderSide")
            private final String orderSide = null;

            @Expose
            @SerializedName("tradeClass")
            private final String tradeClass = null;

            @Expose
            @SerializedName("orderPrice")
            private final String orderPrice = null; // Data wrapped in String

            @Expose
            @SerializedName("orderQty")
            private final String orderQty = null; // Data wrapped in String

            @Expose
            @SerializedName("confirmFlag")
            private final String confirmFlag = null;

            @Expose
            @SerializedName("allOrNothing")
            private final String allOrNothing = null;

            @Expose
            @SerializedName("brokerComment")
            private final String brokerComment = null;

            @Expose
            @SerializedName("conditionType")
            private final String conditionType = null;

            @Expose
            @SerializedName("conditionPrice")
            private final String conditionPrice = null; // Data wrapped in String

            @Expose
            @SerializedName("conditionIsStopLoss")
            private final String conditionIsStopLoss = null;

            @Expose
            @SerializedName("conditionTimeToSend")
            private final String conditionTimeToSend = null;

            public String getConditionIsStopLoss() {
                return conditionIsStopLoss;
            }

            public String getConditionPrice() {
                return conditionPrice;
            }

            public String getConditionType() {
                return conditionType;
            }

            /**
             * These package-private static accessors take the instruction as an argument and
             * return the raw field, which is null when the JSON key was absent.
             */
            static String getConditionStatus(AlgoInstruction instruction) {
                return instruction.conditionStatus;
            }

            static String getOrderPrice(AlgoInstruction instruction) {
                return instruction.orderPrice;
            }

            static String getOrderQty(AlgoInstruction instruction) {
                return instruction.orderQty;
            }

            static String getOrderSide(AlgoInstruction instruction) {
                return instruction.orderSide;
            }

            static String getOrderType(AlgoInstruction instruction) {
                return instruction.orderType;
            }

        }
    }

}
