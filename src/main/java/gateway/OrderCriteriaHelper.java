package gateway;

import android.content.Context;

import app.resources3.ArrayIds;

/**
 * Order criteria of the order tickets. The display strings come from the OrdCriteriaArray
 * resource and the values sent to the gateway from getOrderCriteriaApiArgumentArray; both lists
 * are in the same order: no criterion, up trigger ("UT", price &gt;=), down trigger ("DT", price
 * &lt;=).
 */
public abstract class OrderCriteriaHelper {

    private static final String[] apiArguments = {"", "UT", "DT"};

    public static String[] getOrderCriteriaApiArgumentArray() {
        return apiArguments.clone();
    }

    public static String[] getOrderCriteriaStringArray(Context context) {
        return context.getResources().getStringArray(ArrayIds.OrdCriteriaArray);
    }

    /**
     * Display string of a gateway value; an unknown value shows as no criterion.
     */
    public static String getOrderCriteriaString(Context context, String apiArgument) {
        String[] strings = getOrderCriteriaStringArray(context);
        for (int i = 0; i < apiArguments.length && i < strings.length; i++) {
            if (apiArguments[i].equals(apiArgument)) {
                return strings[i];
            }
        }
        return strings.length > 0 ? strings[0] : "";
    }

    public static String getYesNoFromBoolean(boolean value) {
        return value ? "Y" : "N";
    }
}
