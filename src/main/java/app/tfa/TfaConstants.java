/*
 * Static, mutable values shared across the package: two text slots, the one-letter OTP type codes
 * that TfaHelper compares against, and cached timing fields.
 */
package app.tfa;

public abstract class TfaConstants {

    public static String secondaryText;
    public static String primaryText;
    public static String emailOtpType = "E";
    /**
     * These codes are not final, so reassigning one changes what isOtpThroughSms accepts.
     */
    public static String smsOtpType = "S";

    public static boolean cachedFlag;
    public static long lastElapsedMs;
    public static long lastTimestampMs;

}
