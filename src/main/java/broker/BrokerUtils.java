/*
 * Holds the stock and broker codes that the broker screens share as mutable statics.
 */
package broker;

import android.annotation.SuppressLint;

public abstract class BrokerUtils {
    public static String stockCode = "1";
    public static String brokerCode = "1940";

    /**
     * Pads a numeric code to four digits, so "42" becomes "0042". Input that cannot be parsed is
     * returned unchanged.
     */
    @SuppressLint("DefaultLocale")
    public static String formatBrokerCode(String code) {
        String result = code;
        try {
            result = String.format("%04d", Integer.parseInt(result));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
