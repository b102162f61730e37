/*
 * Maps the one-letter API codes for an algo order condition's status to enum constants and to
 * localized display strings. At class initialization a static map is filled from values(), and
 * fromApiString uses it to resolve a code. A null or unknown code gives null. getApiArgumentList
 * and getDisplayedStringList both walk values() in declaration order, so index i in either list
 * refers to the same constant.
 */
package com.talrotia.android.iq.trade.struct;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.resources3.StringIds;

public enum AlgoOrderConditionStatus {
    WAIT("W", StringIds.algo_order_condition_status_wait),
    REMOVED("R", StringIds.algo_order_condition_status_removed),
    TRIGGERING("I", StringIds.algo_order_condition_status_triggering),
    TRIGGER_SUCCEEDED("S", StringIds.algo_order_condition_status_trigger_succeeded),
    TRIGGER_FAILED("F", StringIds.algo_order_condition_status_trigger_failed),
    CANCELLED("C", StringIds.algo_order_condition_status_cancelled),
    VOID("V", StringIds.algo_order_condition_status_void);

    /**
     * Keyed by apiArgument, so each constant's code must stay distinct; a repeated code would make
     * the later constant replace the earlier one in put.
     */
    private static final HashMap<String, AlgoOrderConditionStatus> LOOKUP_MAP;

    static {
        LOOKUP_MAP = new HashMap<>();
        for (AlgoOrderConditionStatus enumValue : AlgoOrderConditionStatus.values()) {
            LOOKUP_MAP.put(enumValue.getApiArgument(), enumValue);
        }
    }

    String apiArgument;
    int displayedStringId;

    private AlgoOrderConditionStatus(String apiArgument, int displayedStringId) {
        this.apiArgument = apiArgument;
        this.displayedStringId = displayedStringId;
    }

    /**
     * The match is exact and case-sensitive, so "W" gives WAIT while "w" or "X" gives null.
     */
    public static AlgoOrderConditionStatus fromApiString(String inputString) {
        if (inputString == null) {
            return null;
        }
        return LOOKUP_MAP.get(inputString);
    }

    public static List<String> getApiArgumentList() {
        List<String> apiArgumentList = new ArrayList<>();
        for (AlgoOrderConditionStatus status : AlgoOrderConditionStatus.values()) {
            apiArgumentList.add(status.getApiArgument());
        }
        return apiArgumentList;
    }

    /**
     * Needs a non-null Context, because each constant's string is resolved through
     * context.getString.
     */
    public static List<String> getDisplayedStringList(Context context) {
        List<String> displayedStringList = new ArrayList<>();
        for (AlgoOrderConditionStatus status : AlgoOrderConditionStatus.values()) {
            displayedStringList.add(status.getDisplayedString(context));
        }
        return displayedStringList;
    }

    public String getApiArgument() {
        return apiArgument;
    }

    public String getDisplayedString(Context context) {
        return context.getString(displayedStringId);
    }

}
