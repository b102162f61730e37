/*
 * Validates order ticket input and returns false at the first check that fails.
 * checkIfInputIsValid calls the private helpers in a fixed order: order type first, then algo
 * data, then the price and quantity rules for the chosen order type. Every helper except the algo
 * check shows a localized toast when it rejects input, so a call shows at most one message.
 */
package com.talrotia.android.iq.trade.order_ticket;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.trade.ui.TradeUtil;

import com.talrotia.library.external.utils.AuxiliaryUtil;

import kotlin.NotImplementedError;

import app.resources3.StringIds;

public abstract class OrderTicketValidator {
    //region algo order submission

    private static boolean isAlgoOrderValid(@Nullable AlgoOrderSummary algoData) {
        if (algoData == null) {
            return true;
        }

        switch (algoData.algoOrderType) {
            case OCO_ORDER:
                throw new NotImplementedError();
            case TIME_TO_SEND:
                throw new NotImplementedError();
            case STOP_LOSS_OR_GAIN_ORDER:
                if (algoData.stopPrice == null) {
                    return false;
                }
                break;
        }

        return true;
    }

    //endregion

    //region order type submission

    private static boolean isOrderTypeValid(@Nullable OrderType orderType) {
        if (orderType == null) {
            TradeUtil.showToast(AuxiliaryUtil.getString(StringIds.RTN00202));
            return false;
        }
        return true;
    }

    private static boolean hasInvalidPrice(
            @Nullable Double price) {
        // Both null and non-positive prices are rejected: for example, 0.0 fails and 0.01 passes.
        if ((price == null) || (price <= 0)) {
            TradeUtil.showToast(AuxiliaryUtil.getString(StringIds.OrdTicket_invalid_price));
            return true;
        }
        return false;
    }

    private static boolean isAuctionPriceInvalid(@Nullable Double price) {
        // Here null and exactly 0.0 both pass, while a price of 5.0 is rejected.
        if (price != null && price != 0.0) {
            TradeUtil.showToast(AuxiliaryUtil.getString(StringIds.OrdTicket_invalid_price));
            return true;
        } else {
            return false;
        }
    }

    private static boolean isQuantityInvalid(
            @Nullable Integer quantity, int lotSize) {
        // A null quantity fails without calling TradeUtil.isValidQty; otherwise the lot-size check
        // is delegated entirely to that call.
        if ((quantity == null) || (!TradeUtil.isValidQty(quantity, lotSize))) {
            TradeUtil.showToast(AuxiliaryUtil.getString(StringIds.OrdTicket_invalid_qty));
            return true;
        }
        return false;
    }

    /**
     * Return whether input is valid.
     */
    public static boolean checkIfInputIsValid(
            @NonNull OrderInfo orderInfo, @NonNull OrderTicketData orderData, int lotSize) {
        // This must run before the switch below, because switching on a null enum throws
        // NullPointerException.
        if (!isOrderTypeValid(orderInfo.getOrderType())) {
            return false;
        }

        if (!isAlgoOrderValid(orderData.algoOrderData)) {
            return false;
        }

        switch (orderInfo.getOrderType()) {
            case ENHANCED_LIMIT:
            case LIMIT:
            case SPECIAL_LIMIT:
            case AT_AUCTION_LIMIT:
                if (hasInvalidPrice(orderData.price)) {
                    return false;
                }
                if (isQuantityInvalid(orderData.quantity, lotSize)) {
                    return false;
                }
                break;
            case AT_AUCTION:
                // An at-auction order must not carry a price.
                if (isAuctionPriceInvalid(orderData.price)) {
                    return false;
                }
                if (isQuantityInvalid(orderData.quantity, lotSize)) {
                    return false;
                }
                break;
            // Order types not listed here skip the price and quantity checks and are accepted.
            default:
                break;
        }

        return true;
    }

    //endregion
}
