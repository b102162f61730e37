/*
 * Shortens counts for display: order counts use H (hundreds) and K units, share volumes use K, M
 * and B units, rounding up when the first dropped digit is 5 or more. The String overloads accept
 * only an optional minus sign followed by digits and return the empty string for anything else,
 * including values that overflow a long.
 */
package app.talrotia.widget;

import java.util.regex.Pattern;

public abstract class NumberDisplay {
    public static String getNumberOfOrderDisplay(String str) {
        String result = "";
        // str must not be null; the untrimmed text is what gets validated and parsed, so " 12"
        // with spaces yields the empty string.
        String trimmed = str.trim();
        if (!"".equals(trimmed) && isNumeric(str)) {
            try {
                result = getNumberOfOrderDisplay(Long.parseLong(str));
            } catch (NumberFormatException e) {
            }
        }
        return result;
    }

    public static String getNumberOfShareDisplay(String str) {
        String result = "";
        String trimmed = str.trim();
        if (!"".equals(trimmed) && isNumeric(str)) {
            try {
                result = getNumberOfShareDisplay(Long.parseLong(str));
            } catch (NumberFormatException e) {
            }
        }
        return result;
    }

    public static boolean isNumeric(String str){
        Pattern pattern = Pattern.compile("[-]?[0-9]+");
        if (pattern.matcher(str).matches()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Zero and negatives give the empty string. For 1250 the remainder 50 is above 49, so 12
     * rounds up to "13H"; 9950 falls to the K branch, where 950 above 499 gives "10K"; anything
     * over 99499 gives ">9K".
     */
    public static String getNumberOfOrderDisplay(long v) {
        if (v > 0) {
            if (v <= 999) {
                return String.format("%3d", Long.valueOf(v));
            }
            if (v <= 9949) {
                if (v % 100 > 49) {
                    return String.format("%2dH", Long.valueOf((v / 100) + 1));
                }
                return String.format("%2dH", Long.valueOf(v / 100));
            } else if (v <= 99499) {
                if (v % 1000 > 499) {
                    return String.format("%2dK", Long.valueOf((v / 1000) + 1));
                }
                return String.format("%2dK", Long.valueOf(v / 1000));
            } else {
                return ">9K";
            }
        } else {
            return "";
        }
    }

    /**
     * Each branch keeps one more digit than it shows and rounds up when that digit is at least 5:
     * 1234567 gives 12 tenths of a million with next digit 3, so "1.2M"; 1250000000 gives 12 with
     * next digit 5, so "1.3B". Thresholds sit at the rounding boundaries, so 999500 lands in the M
     * branch as "1.0M".
     */
    public static String getNumberOfShareDisplay(long v) {
        long v2;
        if (v > 9949999999L) {
            long v1 = (long) (double) (v / 1000000000L);
            if (((long) (double) (v / 100000000L)) - (10 * v1) >= 5) {
                v2 = v1 + 1;
            } else {
                v2 = v1;
            }
            return String.format("%1dB", Long.valueOf(v2));
        } else if (v > 999499999) {
            long v3 = (long) (double) (v / 100000000L);
            if (((long) (double) (v / 10000000L)) - (10 * v3) >= 5) {
                v3++;
            }
            long d = v3 / 10;
            long m = v3 % 10;
            return String.format("%1d.%01dB", Long.valueOf(d), Long.valueOf(m));
        } else if (v > 9949999) {
            long v4 = (long) (double) (v / 1000000L);
            if (((long) (double) (v / 100000L)) - (10 * v4) >= 5) {
                v4++;
            }
            return String.format("%3dM", Long.valueOf(v4));
        } else if (v > 999499) {
            long v5 = (long) (double) (v / 100000L);
            if (((long) (double) (v / 10000L)) - (10 * v5) >= 5) {
                v5++;
            }
            long d2 = v5 / 10;
            long m2 = v5 % 10;
            return String.format("%1d.%01dM", Long.valueOf(d2), Long.valueOf(m2));
        } else if (v > 9999) {
            long v6 = (long) (double) (v / 1000L);
            if (((long) (double) (v / 100L)) - (10 * v6) >= 5) {
                v6++;
            }
            return String.format("%1dK", Long.valueOf(v6));
        } else if (v > 0) {
            return String.format("%1d", Short.valueOf((short) ((int) v)));
        } else {
            return "";
        }
    }
}
