/*
 * Lists the selectable global markets, each with a display order, exchange code, currency text and
 * label string resource, with EMPTY as the "please select" entry. Static lookups are built once
 * when the class loads. They map a code back to its constant and test whether a code belongs to
 * the global set, to the global set without US, or to US alone.
 */
package com.talrotia.android.iq.trade.account;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.resources3.StringIds;

public enum GlobalExchangeOption {

    /**
     * Placeholder with order 0 and an empty code, so fromCode("") resolves to it, while none of
     * the code sets below contain it.
     */
    EMPTY(0,"","", StringIds.please_select),

    US_MARKET(1,"US","", StringIds.trade_global_united_states_market),
    UK_MARKET(2,"UK","", StringIds.trade_global_united_kingdom_market),
    AUSTRALIA_MARKET(3,"AU","", StringIds.trade_global_australia_market),
    GERMANY_MARKET(4,"GY","", StringIds.trade_global_germany_market),
    JAPAN_MARKET(5,"JP","", StringIds.trade_global_japan_market),
    KOREAN_MARKET(6,"KS","", StringIds.trade_global_korea_market),
    SINGAPORE_MARKET(7,"SG","", StringIds.trade_global_singapore_market),
    TAIWAN_MARKET(8,"TW","", StringIds.trade_global_taiwan_market),
    THAILAND_MARKET(9,"TH","", StringIds.trade_global_thailand_market),
    ;

    public final int order;
    public final String code;
    public final String currency;
    public final int stringRes;

    GlobalExchangeOption(int order, String code, String currency, int stringRes) {
        this.order = order;
        this.code = code;
        this.currency = currency;
        this.stringRes = stringRes;
    }

    /**
     * Keys each constant by its code; if two constants shared a code, the later one in declaration
     * order would win.
     */
    private static HashMap<String, GlobalExchangeOption> createCodeMap() {
        HashMap<String, GlobalExchangeOption> result = new HashMap<>();
        for (GlobalExchangeOption accountAcSubType : values()) {
            result.put(accountAcSubType.code, accountAcSubType);
        }
        return result;
    }

    private static final HashMap<String, GlobalExchangeOption> codeResolutionMap = createCodeMap();
    /**
     * Returns null for any code not in the map, including null: fromCode("HK") gives null while
     * fromCode("JP") gives JAPAN_MARKET.
     */
    public static GlobalExchangeOption fromCode(String code) {
        return codeResolutionMap.get(code);
    }

    /**
     * Holds the same codes as GLOBAL_EXCHANGE_CODE_SET minus US, so both sets must be edited
     * together when a market is added.
     */
    private static final Set<String> GLOBAL_EXCHANGE_EXCLUDING_US_CODE_SET = new HashSet<>(Arrays.asList(
        UK_MARKET.code,
        AUSTRALIA_MARKET.code,
        GERMANY_MARKET.code,
        JAPAN_MARKET.code,
        KOREAN_MARKET.code,
        SINGAPORE_MARKET.code,
        TAIWAN_MARKET.code,
        THAILAND_MARKET.code
    ));

    public static final Set<String> GLOBAL_EXCHANGE_CODE_SET = new HashSet<>(Arrays.asList(
        US_MARKET.code,
        UK_MARKET.code,
        AUSTRALIA_MARKET.code,
        GERMANY_MARKET.code,
        JAPAN_MARKET.code,
        KOREAN_MARKET.code,
        SINGAPORE_MARKET.code,
        TAIWAN_MARKET.code,
        THAILAND_MARKET.code
    ));

    public static boolean isGlobalExchange(String code) {
        return GLOBAL_EXCHANGE_CODE_SET.contains(code);
    }

    public static boolean isGlobalExchangeExcludingUs(String code) {
        return GLOBAL_EXCHANGE_EXCLUDING_US_CODE_SET.contains(code);
    }

    public static boolean isUsExchange(String code) {
        return US_MARKET.code.equals(code);
    }

}
