/*
 * Defines six order types, each with the code sent to the trading API, buy and sell label
 * resources, whether price entry is turned off and a good-till-date input mode. One static array
 * is shared state for every lookup: getDefaultOrderTypes returns the server-supplied list once
 * setDefaultOrderTypes has stored one, and otherwise the fixed defaults. createApiArgumentArray,
 * both createDisplayedStringList overloads and fromApiArgument all read through it, so a server
 * list that leaves a type out also hides that type from code lookups.
 */
package com.talrotia.android.iq.trade.order_ticket;

import android.content.Context;

import com.talrotia.android.iq.trade.order_ticket.row.GoodTillDateRow;
import com.talrotia.deltaasia.R;
import com.talrotia.library.external.utils.AuxiliaryUtil;

import java.util.ArrayList;
import java.util.List;

public enum OrderType {
    LIMIT("L",
            R.string.order_type_buy_L,
            R.string.order_type_sell_L,
            false,
            GoodTillDateRow.InputMode.COMPULSORY),
    ENHANCED_LIMIT("E",
            R.string.order_type_buy_E,
            R.string.order_type_sell_E,
            false,
            GoodTillDateRow.InputMode.COMPULSORY),
    SPECIAL_LIMIT("S",
            R.string.order_type_buy_S,
            R.string.order_type_sell_S,
            false,
            GoodTillDateRow.InputMode.COMPULSORY),
    AT_AUCTION("A",
            R.string.order_type_buy_A,
            R.string.order_type_sell_A,
            true,
            GoodTillDateRow.InputMode.DISABLED),
    AT_AUCTION_LIMIT("I",
            R.string.order_type_buy_I,
            R.string.order_type_sell_I,
            false,
            GoodTillDateRow.InputMode.COMPULSORY),
    MARKET("M",
            R.string.order_type_buy_M,
            R.string.order_type_sell_M,
            true,
            GoodTillDateRow.InputMode.DISABLED);

    /**
     * Fixed fallback order, used until the server sends a list and always used as the pool that
     * server codes are matched against.
     */
    private static final OrderType[] DEFAULT_ORDER_TYPES = new OrderType[]{
            LIMIT,
            ENHANCED_LIMIT,
            SPECIAL_LIMIT,
            AT_AUCTION,
            AT_AUCTION_LIMIT,
            MARKET
    };

    /**
     * Stays null until setDefaultOrderTypes gets a non-null list; an empty server list yields an
     * empty array, so the builders return empty results and fromApiArgument returns null.
     */
    private static OrderType[] serverSpecifiedAvailableOrderTypes;

    final String apiArgument;
    final int buyStringRes;
    final int sellStringRes;
    /**
     * Only AT_AUCTION and MARKET set this to true, and those two are also the only ones whose
     * good-till-date input is DISABLED.
     */
    final boolean priceInputDisabled;
    final GoodTillDateRow.InputMode goodTillDateInputMode;

    OrderType(String apiArgument, int buyStringRes, int sellStringRes, boolean priceInputDisabled, GoodTillDateRow.InputMode goodTillDateInputMode) {
        this.apiArgument = apiArgument;
        this.buyStringRes = buyStringRes;
        this.sellStringRes = sellStringRes;
        this.priceInputDisabled = priceInputDisabled;
        this.goodTillDateInputMode = goodTillDateInputMode;
    }

    /**
     * Entries follow getDefaultOrderTypes order, so index i here matches index i of
     * createDisplayedStringList for the same list state.
     */
    public static String[] createApiArgumentArray() {
        OrderType[] orderTypes = getDefaultOrderTypes();
        String[] array = new String[orderTypes.length];
        for (int i = 0; i < array.length; ++i) {
            array[i] = orderTypes[i].apiArgument;
        }
        return array;
    }

    public static List<String> createDisplayedStringList(Context context, String buySell) {
        OrderType[] orderTypes = getDefaultOrderTypes();
        List<String> list = new ArrayList<>(orderTypes.length);
        for (OrderType orderType : orderTypes) {
            list.add(orderType.getDisplayedString(context, buySell));
        }
        return list;
    }

    /**
     * Takes its Context from AuxiliaryUtil's current activity.
     */
    public static List<String> createDisplayedStringList(String buySell) {
        return createDisplayedStringList(AuxiliaryUtil.getCurActivity(), buySell);
    }

    /**
     * Matching is exact and case-sensitive: "M" gives MARKET, while "m" or a code missing from the
     * server list gives null.
     */
    public static OrderType fromApiArgument(String apiArgument) {
        if (apiArgument == null) {
            return null;
        }

        for (OrderType orderType : getDefaultOrderTypes()) {
            if (orderType.getApiArgument().equals(apiArgument)) {
                return orderType;
            }
        }

        return null;
    }

    public static OrderType[] getDefaultOrderTypes() {
        if (serverSpecifiedAvailableOrderTypes != null) {
            return serverSpecifiedAvailableOrderTypes;
        }
        return DEFAULT_ORDER_TYPES;
    }

    /**
     * A null list keeps the previous setting. Unknown codes are dropped, duplicates are kept, and
     * the server's order sets the display order. Codes are always matched against the defaults.
     */
    public static void setDefaultOrderTypes(List<String> orderTypeStrings) {
        if (orderTypeStrings == null) {
            return;
        }

        List<OrderType> orderTypeList = new ArrayList<>();
        for (String orderTypeString : orderTypeStrings) {
            OrderType orderType = null;
            for (OrderType candidate : DEFAULT_ORDER_TYPES) {
                if (candidate.apiArgument.equals(orderTypeString)) {
                    orderType = candidate;
                    break;
                }
            }
            if (orderType != null) {
                orderTypeList.add(orderType);
            }
        }

        // For example, the codes M, X, L, M give MARKET, LIMIT, MARKET: X matches nothing and is
        // dropped.
        serverSpecifiedAvailableOrderTypes = orderTypeList.toArray(new OrderType[]{});
    }

    public String getApiArgument() {
        return apiArgument;
    }

    public String getDisplayedString(String buySell) {
        return getDisplayedString(AuxiliaryUtil.getCurActivity(), buySell);
    }

    public String getDisplayedString(Context context, String buySell) {
        // Only "B" picks the buy label and any other non-null value picks the sell label; buySell
        // must not be null, since equals is called on it.
        return context.getString(buySell.equals("B") ? buyStringRes : sellStringRes);
    }
}
