/*
 * Static text and number helpers for a quote display. They cover blank and null-like string
 * checks, full-width conversion, date formatters and calendars pinned to UTC+8 or New York,
 * BigDecimal-backed double arithmetic, and rounding, sign, percent and bracket formatting built on
 * formatRoundNumber. Large numbers are abbreviated either with K/M/B or with localized Chinese
 * unit labels; two entry points choose between them by the language setting, and several paths
 * share createDecimalFormat for fixed decimals rounded half up. Stock codes are zero-padded or
 * stripped of market prefixes. buildCsvArray splits one CSV line by calling processingCSV or
 * readCsvField per field; each appends to a shared list and returns the next start index after
 * skipSpaces.
 */
package com.talrotia.library.android.util;

import android.text.TextUtils;

import androidx.annotation.Keep;

import app.resources.StringIds;

import app.stock2.StockCodeCache;

import com.talrotia.library.external.utils.SettingLibHelper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class StringUtil {
    /**
     * Treats null, zero-length, the literal text "null" in any letter case, and whitespace-only
     * strings as empty, so " " and "NULL" both return true.
     */
    public static boolean isEmpty(String string) {
        if (TextUtils.isEmpty(string)) {
            return true;
        }
        if ("null".equalsIgnoreCase(string)) {
            return true;
        }
        // The string cannot be null here because TextUtils.isEmpty already returned true for null.
        if ("".equals(string.trim())) {
            return true;
        }
        return false;
    }

    /**
     * 将字符串中的半角字符转成全角字符
     */
    public static String ToSBC(String src) {
        // Each character below 127 is shifted by 65248 into its full-width form, e.g. 'A' (65)
        // becomes 65313; characters at or above 127 are copied unchanged, and a null src throws
        // from toCharArray.
        char[] c = src.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // Space is checked first because it is also below 127; without this branch it would
            // become 65280 instead of the ideographic space 12288.
            if (c[i] == ' ') {
                c[i] = (char) 12288;
                continue;
            }
            if (c[i] < 127)
                c[i] = (char) (c[i] + 65248);
        }
        return new String(c);
    }

    @Keep
    public static SimpleDateFormat getSimpleDateFormat(String pattern) {
        // A new formatter is built per call because SimpleDateFormat is not thread-safe; the fixed
        // GMT+08:00 offset keeps results independent of the device time zone.
        SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.CHINA);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        return formatter;
    }

    @Keep
    public static SimpleDateFormat getSimpleDateFormatUS(String pattern) {
        // Unlike the fixed +08:00 offset, America/New_York follows daylight saving time, so its
        // offset changes during the year.
        SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("America/New_York"));
        return formatter;
    }

    public static Calendar getCalendar(boolean isNewYork) {
        return isNewYork ? Calendar.getInstance(TimeZone.getTimeZone("America/New_York"), Locale.US) : Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"),
                Locale.CHINA);
    }

    public static String convertToString(List<String> list) {
        // A comma goes after every item and the last one is then dropped: ["a","b"] gives "a,b",
        // an empty list gives "", and a null item appears as "null".
        String str = "";
        for (String item : list)
            str += item + ",";

        if (!TextUtils.isEmpty(str) && str.endsWith(","))
            str = str.substring(0, str.length() - 1);

        return str;
    }

    public static double add(double v1, double v2) {
        // Going through Double.toString gives BigDecimal the shortest decimal text rather than the
        // exact binary value, so add(0.1, 0.2) returns 0.3, not 0.30000000000000004; sub, mul and
        // div convert the same way, and NaN or infinity throw NumberFormatException.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.add(b2).doubleValue();
    }

    public static double sub(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();
    }

    public static double mul(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.multiply(b2).doubleValue();
    }

    public static double div(double v1, double v2) {
        return div(v1, v2, 10);
    }

    public static double div(double v1, double v2, int scale) {
        // A negative scale is rejected up front; a zero divisor still throws ArithmeticException
        // from divide. With scale 2, div(2, 3) rounds 0.666... half up to 0.67.
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    //四捨五入
    public static String formatChgOrChgPer(Object chg_per, int point_count, boolean plusSign, boolean isBracket, boolean showPer) {
        // Rounding, sign, percent and brackets are applied in that order, so 1.234 with 2 places
        // and every flag set becomes "+1.23", "+1.23%", then "(+1.23%)"; an empty result gets no
        // symbols.
        String result = formatRoundNumber(chg_per, point_count, plusSign);
        if ("".equals(result)) {
            return "";
        }
        if (showPer) {
            result = result + "%";
        }
        if (isBracket) {
            result = "(" + result + ")";
        }
        return result;
    }

    /**
     * 只是百分比而已
     */
    public static String formatChgPer(Object chg_per, int point_count, boolean plusSign) {
        // Defaults to brackets, so 5.5 with 2 places and plusSign gives "(+5.50%)".
        return formatChgPer(chg_per, point_count, plusSign, true);
    }

    public static String formatChgPer(Object chg_per, int point_count, boolean plusSign, boolean isBracket) {
        return formatChgOrChgPer(chg_per, point_count, plusSign, isBracket, true);
    }

    /**
     * 只是涨跌而已
     */
    public static String formateChg(Object chg_per, int point_count, boolean plusSign) {
        return formatChgOrChgPer(chg_per, point_count, plusSign, false, false);
    }

    /**
     * 四捨五入到最近的數位
     * 不加正號
     */
    public static String formatRoundNumber(Object number, int point_count) {
        // Mode 4 is BigDecimal.ROUND_HALF_UP, so halves round away from zero.
        return formatRoundNumber(number, point_count, 4, false /*不带正号*/);
    }

    /**
     * 四捨五入到最近的數位
     */
    public static String formatRoundNumber(Object number, int point_count, boolean plusSign) {
        return formatRoundNumber(number, point_count, 4, plusSign);
    }

    /**
     * 四捨五入到最近的數位
     */
    public static String formatRoundNumber(Object number, int point_count, int round_mode, boolean plusSign) {
        String result = "";
        try {
            // The placeholder checks match only a String holding exactly "", "--" or "--.000";
            // each of them yields "".
            if (number == null || number.equals("") || number.equals("--.000") || number.equals("--")) {
                result = "";
            } else {
                // The value is parsed from its toString text, so both Double and String inputs
                // work, and a parse failure is printed and leaves "". setScale pads or rounds: "1"
                // at 2 places gives "1.00", and "0.125" gives "0.13".
                BigDecimal bd = new BigDecimal(number.toString());
                // 四捨五入
                bd = bd.setScale(point_count, round_mode);
                result = bd.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only strictly positive results get "+"; zero stays unsigned and negatives already carry
        // their minus.
        if (plusSign && (result != null) && (!result.equals("")) && (Double.parseDouble(result) > 0)) {
            result = "+" + result;
        }
        return result;
    }

    public static String formatCode(String inCode, int inDigit) {
        String result = "";
        // Null, "" and "-" give ""; text Integer.valueOf rejects, such as "AAPL" or a value beyond
        // int range, is returned unchanged.
        if (inCode != null && !inCode.equals("") && !inCode.equals("-")) {
            try {
                Integer.valueOf(inCode);
            } catch (NumberFormatException e) {
                return inCode;
            }
            int inCodeDigit = inCode.length();
            if (inCodeDigit != 0) {
                // Pads with leading zeros to inDigit characters, e.g. "700" with 5 gives "00700";
                // longer codes get a negative count and are kept as they are.
                int needDigit = inDigit - inCodeDigit;
                for (int i = 0; i < needDigit; ++i)
                    inCode = "0" + inCode;

                result = inCode;
            }
        }
        return result;
    }

    public static String formatCodeByRealCode(String realCode) {
        if (realCode == null) {
            return "";
        }
        // "US." codes are resolved through StockCodeCache; other dotted codes keep only the text
        // after the first dot ("SH.600000" gives "600000"); undotted codes are padded to 5 digits
        // ("5" gives "00005").
        if (realCode.startsWith("US.")) {
            return StockCodeCache.getUSIBCode(realCode);
        } else if (realCode.contains(".")) {
            return realCode.substring(realCode.indexOf(".") + 1);
        } else {
            return formatCode(realCode, 5);
        }
    }

    public static String formatAShareAndHkCode(String realCode, int longCodeLength) {
        if (TextUtils.isEmpty(realCode)) {
            return "";
        } else {
            // The prefix before the first dot picks a short label for "SH" or "SZ"; any other
            // prefix gives an empty label, so "HK.00700" comes out as " 00700". Codes without a
            // dot are zero-padded to longCodeLength.
            int index = realCode.indexOf(".");
            if (index >= 0) {
                String head = realCode.substring(0, index);
                String headText = "";
                if (head.equals("SH")) {
                    headText = LibUiUtils.getString(StringIds.com_talrotia_sh_short);
                } else if (head.equals("SZ")) {
                    headText = LibUiUtils.getString(StringIds.com_talrotia_sz_short);
                }
                String last = realCode.substring(index + 1);
                return headText + " " + last;
            } else {
                return formatCode(realCode, longCodeLength);
            }
        }
    }

    /**
     * format 大数字 by comma
     */
    public static String bigNumFormatByComma(Long num) {
        String result = "";
        if (num != null) {
            // Digits are grouped in threes, e.g. 1234567 gives "1,234,567"; negatives are
            // formatted from their magnitude with a leading minus, and null gives "".
            if (num >= 0)
                result = new DecimalFormat("###,###").format(num);
            else
                result = "-" + bigNumFormatByComma(-num);
        }
        return result;
    }

    public static String bigNumVolumeFormatEx4Double(Double num, int decimal, boolean needRound, int customRound) {
        String formatted = "";
        if (num != null && !num.toString().equals("") && num.toString() != null) {
            if (num == 0D) {
                formatted = "0";
            } else if (num > 0) {
                int threshold;
                // Below the threshold, which is 1,000,000 or customRound when needRound is set,
                // the value keeps its digits and is rounded half up to decimal places.
                if (!needRound) {
                    threshold = 1000000;
                } else {
                    threshold = customRound;
                }
                if (num < threshold) {
                    formatted = formatRoundNumber(num, decimal);
                } else {
                    long number = num.longValue();
                    // Abbreviated values use 2 decimals when decimal is 2 and 3 decimals
                    // otherwise.
                    DecimalFormat df = createDecimalFormat(decimal != 2 ? 3 : 2);
                    if (number >= 1000000000) {
                        // Adding 500000 before the integer division rounds to the nearest million,
                        // so 1,234,567,890 becomes 1235 and then "1.235B" at 3 decimals.
                        formatted = df.format(((double) ((number + 500000) / 1000000) / 1000)) + "B";
                    } else if (number >= 1000000) {
                        // Adding 500 before dividing rounds to the nearest thousand, so 2,345,678
                        // becomes 2346 and then "2.346M" at 3 decimals.
                        formatted = df.format(((double) ((number + 500) / 1000) / 1000)) + "M";
                    } else if (number >= 1000) {
                        formatted = df.format(number / 1000.0) + "K";
                    }
                }
            } else {
                formatted = "-" + bigNumVolumeFormatEx4Double(-num, decimal, needRound, customRound);
            }
        } else {
            formatted = "";
        }
        return formatted;
    }

    public static String formatDistribution(Number total) {
        if (total == null) {
            return "";
        }
        String result = "";
        double sum = 0;
        try {
            sum = total.doubleValue();
        } catch (Exception e) {
            return "";
        }
        // size is the number of characters kept after the dot of Double.toString: 1 for scaled
        // values, and -1 for small ones so the dot is cut too.
        int size = -1;
        if (sum > 0) {
            String pUnit = "";
            Double tmpDouble;
            // Truncates rather than rounds: 1,987,654 gives 1.987654 and then "1.9M".
            if (sum >= 1000000000) { // B
                tmpDouble = sum / 1000000000;
                pUnit = "B";
                size = 1;

            } else if (sum >= 1000000) { // M
                tmpDouble = sum / 1000000;
                pUnit = "M";
                size = 1;

            } else if (sum >= 1000) { // K
                tmpDouble = sum / 1000;
                pUnit = "K";
                size = 1;
            } else { // sum < 1,000
                // Values below 1000 keep only their integer part; the added 0.0001 lifts a value
                // like 41.99999999 to 42 before the fraction is dropped.
                tmpDouble = sum + 0.0001f;
                size = -1;
            }
            result = tmpDouble.toString();
            result = result.substring(0, result.indexOf(".") + size + 1) + pUnit;
        } else if (sum < 0) {
            // A negative total is formatted from its magnitude with a minus in front; zero gives
            // "0".
            result = "-" + formatDistribution(-sum);
        } else {
            result = "0";
        }
        return result;
    }

    public static String formatNumberToStringWithSuffix(Number number, int decimalCount, boolean... isUpPlus) {
        // English uses thousands, millions and billions; any other language uses the Chinese
        // ten-thousand based labels. The optional plus flag is passed to either.
        return SettingLibHelper.checkLan(SettingLibHelper.ENG) ?
                formatToKBM(number, decimalCount, isUpPlus) : formatWithChineseUnits(number, decimalCount, isUpPlus);
    }


    public static boolean compareStockNominal(boolean isLatest, String oldNominal, String nNominal) {
        try {
            // With isLatest, true means old is strictly greater than new; otherwise it means old
            // is strictly smaller. Null or non-numeric text is printed and gives false.
            if (isLatest) {
                return Double.parseDouble(oldNominal) > Double.parseDouble(nNominal);
            } else {
                return Double.parseDouble(oldNominal) < Double.parseDouble(nNominal);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /*format 大数字 by 中文单位*/
    private static String formatWithChineseUnits(Number number, int decimalCount, boolean... isUpPlus) {
        if (number == null || number.toString().equals(""))
            return "";

        double tmp = 0;
        try {
            tmp = Double.valueOf(number.toString());
        } catch (Exception e) {
            return "";
        }
        Double tmpDouble = 0D;
        String nString = null;
        DecimalFormat decimalFormat = createDecimalFormat(decimalCount);
        if (tmp > 0) {
            // Tiers are tested from largest down, each dividing by its own bound: 123,456,789 at 2
            // decimals gives 1.23 plus the billion label, and 56,789 gives 5.68 plus the
            // ten-thousand label.
            if (tmp >= 9.99999995904E11) { // 万亿
                tmpDouble = tmp / 9.99999995904E11;
                // With zero decimals, the quotient is rounded half up through BigDecimal and
                // returned from this branch.
                if (decimalCount == 0) {
                    return new BigDecimal(tmpDouble).setScale(0, BigDecimal.ROUND_HALF_UP).toString() + LibUiUtils.getString(StringIds.com_talrotia_measurement_tenthousand_billion);
                } else {
                    nString = decimalFormat.format(tmpDouble) + LibUiUtils.getString(StringIds.com_talrotia_measurement_tenthousand_billion);
                }
            } else if (tmp >= 100000000) { // 亿
                tmpDouble = tmp / 100000000;
                if (decimalCount == 0) {
                    return new BigDecimal(tmpDouble).setScale(0, BigDecimal.ROUND_HALF_UP).toString() + LibUiUtils.getString(StringIds.com_talrotia_measurement_billion);
                } else {
                    nString = decimalFormat.format(tmpDouble) + LibUiUtils.getString(StringIds.com_talrotia_measurement_billion);
                }
            } else if (tmp >= 10000) {// 万
                tmpDouble = tmp / 10000;
                if (decimalCount == 0) {
                    return new BigDecimal(tmpDouble).setScale(0, BigDecimal.ROUND_HALF_UP).toString() + LibUiUtils.getString(StringIds.com_talrotia_measurement_tenthousand);
                } else {
                    nString = decimalFormat.format(tmpDouble) + LibUiUtils.getString(StringIds.com_talrotia_measurement_tenthousand);
                }
            } else {// 千
                if (decimalCount == 0) {
                    return new BigDecimal(tmp).setScale(0, BigDecimal.ROUND_HALF_UP).toString() + LibUiUtils.getString(StringIds.com_talrotia_measurement_thousand);
                } else {
                    nString = "" + decimalFormat.format(tmp);
                }
            }

            if (isUpPlus.length > 0 && isUpPlus[0]) {
                nString = "+" + nString;
            }
        } else if (tmp < 0) {
            // A negative value is formatted from its magnitude with a minus prefix, without the
            // plus flag; zero gives "0".
            nString = "-" + formatWithChineseUnits(-tmp, decimalCount);
        } else {
            nString = "0";
        }
        return nString;
    }

    private static String formatToEnglishBillion(Number fundsum, int numScale) {
        if (fundsum == null) {
            return "";
        }
        double tmp = 0;
        try {
            tmp = Double.valueOf(fundsum.toString());
        } catch (Exception e) {
            return "";
        }
        String nString = null;
        DecimalFormat decimalFormat = createDecimalFormat(numScale);
        if (tmp > 0) {
            Double tmpDouble;
            // Every positive value is expressed in billions whatever its size, so 250,000,000 at 2
            // decimals gives "0.25B".
            tmpDouble = tmp / 1000000000;
            if (numScale == 0) {
                nString = new BigDecimal(tmpDouble).setScale(0, BigDecimal.ROUND_HALF_UP).toString() + "B";
            } else {
                nString = decimalFormat.format(tmpDouble) + "B";
            }
        } else if (tmp < 0) {
            nString = "-" + formatToEnglishBillion(-tmp, numScale);
        } else {
            nString = "0";
        }
        return nString;
    }

    private static String formatToChineseBillion(Number fundsum, int numScale) {
        if (fundsum == null || fundsum.toString().equals("")) {
            return "";
        }
        double tmp = 0;
        try {
            tmp = Double.valueOf(fundsum.toString());
        } catch (Exception e) {
            return "";
        }
        String nString = null;
        DecimalFormat decimalFormat = createDecimalFormat(numScale);
        if (tmp > 0) {
            // Every positive value is divided by one hundred million, so 250,000,000 at 2 decimals
            // gives "2.50" plus the billion label.
            Double tmpDouble = tmp / 100000000;
            if (numScale == 0) {
                nString = new BigDecimal(tmpDouble).setScale(0, BigDecimal.ROUND_HALF_UP).toString() + LibUiUtils.getString(StringIds.com_talrotia_measurement_billion);
            } else {
                nString = decimalFormat.format(tmpDouble) + LibUiUtils.getString(StringIds.com_talrotia_measurement_billion);
            }
        } else if (tmp < 0) {
            nString = "-" + formatToChineseBillion(-tmp, numScale);
        } else {
            nString = "0";
        }
        return nString;
    }

    public static String formatToE(Number number, int numScale) {
        return SettingLibHelper.checkLan(SettingLibHelper.ENG) ? formatToEnglishBillion(number, numScale) : formatToChineseBillion(number, numScale);
    }


    /*format 大数字 by K/B/M*/
    public static String formatToKBM(String num, int numScale, boolean... isUpPlus) {
        if (num == null) {
            return "";
        }
        // Thousands separators are removed before parsing, so "1,234,567" reads as 1234567.0; null
        // or unparsable text gives "".
        if (num.contains(",")) {
            num = num.replace(",", "");
        }
        Double tmp = null;
        try {
            tmp = Double.valueOf(num);
        } catch (Exception e) {
            return "";
        }
        return formatToKBM(tmp, numScale, isUpPlus);
    }

    /*format 大数字 by K/B/M*/
    public static String formatToKBM(Number fundsum, int numScale, boolean... isUpPlus) {
        if (fundsum == null)
            return "";

        double tmp = 0;
        try {
            tmp = Double.valueOf(fundsum.toString());
        } catch (Exception e) {
            return "";
        }
        Double tmpDouble = null;
        String nString = null;
        DecimalFormat decimalFormat = createDecimalFormat(numScale);
        // Picks the largest unit reached: 1,500,000 at 1 decimal gives "1.5M", and 2,500 at 0
        // decimals rounds half up to "3K".
        if (tmp > 0) {
            if (tmp >= 1000000000) { // B
                tmpDouble = tmp / 1000000000;
                if (numScale == 0) {
                    nString = new BigDecimal(tmpDouble).setScale(0, BigDecimal.ROUND_HALF_UP).toString() + "B";
                } else {
                    nString = decimalFormat.format(tmpDouble) + "B";
                }
            } else if (tmp >= 1000000) { // M
                tmpDouble = tmp / 1000000;
                if (numScale == 0) {
                    nString = new BigDecimal(tmpDouble).setScale(0, BigDecimal.ROUND_HALF_UP).toString() + "M";
                } else {
                    nString = decimalFormat.format(tmpDouble) + "M";
                }
            } else if (tmp >= 1000) { //K
                tmpDouble = tmp / 1000;
                if (numScale == 0) {
                    nString = new BigDecimal(tmpDouble).setScale(0, BigDecimal.ROUND_HALF_UP).toString() + "K";
                } else {
                    nString = decimalFormat.format(tmpDouble) + "K";
                }
            } else {// tmp < 1,000
                // The double 1.005 is stored as 1.00499999..., so 2 decimals would give "1.00";
                // adding 0.0001 first gives "1.01".
                tmpDouble = tmp + 0.0001f;
                if (numScale == 0) {
                    nString = "" + new BigDecimal(tmpDouble).setScale(0, BigDecimal.ROUND_HALF_UP).toString();
                } else {
                    nString = "" + decimalFormat.format(tmpDouble);
                }
            }

            if (isUpPlus.length > 0 && isUpPlus[0]) {
                nString = "+" + nString;
            }
        } else if (tmp < 0) {
            nString = "-" + formatToKBM(-tmp, numScale);
        } else {
            // Zero is formatted with the requested decimals, e.g. "0.00" for scale 2, not a bare
            // "0".
            nString = decimalFormat.format(0);
        }
        return nString;
    }

    public static String formatToKBMVolume(Number fundsum, int numScale) {
        if (fundsum == null) {
            return "";
        } else {
            // Values below 1000 are shown as a truncated integer (999.9 gives "999"). Negatives
            // are also below 1000, so -5000 gives "-5000".
            if (fundsum.longValue() < 1000) {
                return "" + fundsum.longValue();
            } else {
                return formatToKBM(fundsum, numScale);
            }
        }
    }

    public static String formatToTrafficUnit(Object size) {
        String nString = "";
        DecimalFormat decimalFormat = createDecimalFormat(1);
        // The size is parsed from its text, so a null or non-numeric size makes Double.valueOf
        // throw.
        Double tmpDouble = Double.valueOf("" + size);
        if (tmpDouble < 0) {
            nString = "0.0B";
        } else {
            // Uses binary multiples of 1024 with one decimal, e.g. 1536 gives "1.5K"; negative
            // sizes show "0.0B".
            if (tmpDouble >= 1024 * 1024 * 1024) {         // Gb
                tmpDouble /= (1024 * 1024 * 1024);
                nString = decimalFormat.format(tmpDouble) + "G";
            } else if (tmpDouble >= 1024 * 1024) {    // Mb
                tmpDouble /= (1024 * 1024);
                nString = decimalFormat.format(tmpDouble) + "M";
            } else if (tmpDouble >= 1024) {         // Kb
                tmpDouble /= (1024);
                nString = decimalFormat.format(tmpDouble) + "K";
            } else {                                // byte
                nString = decimalFormat.format(tmpDouble) + "B";
            }
        }
        return nString;
    }


    private static DecimalFormat createDecimalFormat(int numbScale) {
        // Adds one zero per decimal after "0.", so 3 gives "0.000" and 0 or less gives "0"; output
        // always has exactly that many decimals, with no grouping.
        StringBuilder pattern = new StringBuilder("0");
        if (numbScale > 0) {
            pattern.append(".");
            for (int i = 0; i < numbScale; i++) {
                pattern.append("0");
            }
        }
        DecimalFormat decimalFormat = new DecimalFormat(pattern.toString());
        // Set explicitly because DecimalFormat rounds half-even by default.
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        return decimalFormat;

    }

    public static String[] buildCsvArray(String csvLine) throws Exception {
        // Each pass reads one field at index and moves index to the next field's start. A field
        // that opens with a quote skips the quote and goes to processingCSV; others go to
        // readCsvField. a,"b,c",d yields ["a", "b,c", "d"], and a,,b yields ["a", "", "b"].
        List<String> dataArray = new ArrayList<String>();
        char element;
        int csvLength = csvLine.length();
        int index = 0;
        while (index < csvLength) {
            boolean isOnlyContainsQuot = false;
            element = csvLine.charAt(index);
            if (csvLength > 0 && '"' == element) {    // 需要处理的行
                index += 1;
                isOnlyContainsQuot = true;
            }
            if (index < csvLength) {
                if (isOnlyContainsQuot) {
                    index = processingCSV(dataArray, csvLine, index);
                } else {
                    index = readCsvField(dataArray, csvLine, index);
                }
            }
        }

        // 以下处理行尾带有分割符的情况
        if (csvLength > 0 && ',' == csvLine.charAt(csvLength - 1)) {
            // The loop ends once index passes the end, so a trailing comma's empty field is added
            // here: "a," gives ["a", ""].
            dataArray.add("");
        }

        return dataArray.toArray(new String[0]);
    }

    /**
     * @param resultOfStrSplit 保存了解析后的字段内容
     * @param csvLine          需要解析的一条csv/txt原始数据，以","
     * @param index            当前解析的位置
     * @return 解析后新的字段串起始的位置
     */
    public static int processingCSV(List<String> resultOfStrSplit, String csvLine, int index) {
        // 代表一个字段Field
        StringBuffer strField = new StringBuffer("");
        char element;
        int csvLength = csvLine.length();     // 取一行的长度

        // index is just past the opening quote; with fewer than two characters left, an empty
        // field is recorded and index is returned unchanged.
        if (index + 1 >= csvLength) {
            resultOfStrSplit.add(strField.toString());
            return index;
        }
        element = csvLine.charAt(index);
        char mark = csvLine.charAt(index + 1);
        // A quote directly followed by a comma closes the field; in a doubled quote the first one
        // is skipped, so "x""y" yields x"y.
        while (element != '"' || mark != ',') {
            // 两个连续的双引号表示一个转义的双引号
            if (element == '"' && mark == '"')
                index++;
            strField.append(element);
            element = csvLine.charAt(index + 1);
            // At the end of the line, index moves onto the last character, which is taken as the
            // closing quote and left out, so "ab" yields ab.
            if (index + 2 >= csvLength) {
                index++;
                break;
            }
            mark = csvLine.charAt(index + 2);
            index++;
        }
        resultOfStrSplit.add(strField.toString());
        // index sits on the closing quote, so adding 2 steps over it and the comma.
        return skipSpaces(csvLine, index + 2);
    }

    /**
     * @param resultOfStrSplit 保存了解析后的字段内容
     * @param csvLine          需要解析的一条csv/txt原始数据，以","
     * @param index            当前解析的位置
     * @return 解析后新的字段串起始的位置
     */
    private static int readCsvField(List<String> resultOfStrSplit, String csvLine, int index) {

        // 代表一个字段Field
        StringBuffer strField = new StringBuffer("");
        int csvLength = csvLine.length();
        if (index >= csvLength) {
            resultOfStrSplit.add(strField.toString());
            return index;
        }
        char element;
        // Copies characters up to the next comma or the end of the line; index then rests on that
        // comma or at the end, and adding 1 moves past it.
        do {
            element = csvLine.charAt(index);
            if (element == ',') {
                break;
            } else {
                strField.append(element);
            }
        } while ((++index) < csvLength);
        // 前进光标
        resultOfStrSplit.add(strField.toString());
        return skipSpaces(csvLine, index + 1);
    }

    private static int skipSpaces(String csvLine, int index) {
        if (index >= csvLine.length())
            return index;
        char element = csvLine.charAt(index);
        // Only plain spaces are skipped, not tabs; spaces before a comma stay in the preceding
        // field.
        while (' ' == element) {
            index++;
            if (index >= csvLine.length())
                break;
            element = csvLine.charAt(index);
        }
        return index;
    }

    @Keep
    public static double parseDouble(String value) {
        try {
            // A null or non-numeric value is printed and gives -1, the same as parsing "-1"; the
            // int, long and float variants follow this rule, and the two-argument overloads return
            // the caller's fallback instead.
            return Double.parseDouble(value);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Keep
    public static int parseToInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public static long parseToLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }


    @Keep
    public static double parseDouble(String value, double count) {
        try {
            return Double.parseDouble(value);
        } catch (Exception e) {
            e.printStackTrace();
            return count;
        }
    }

    public static float parseFloat(String value) {
        try {
            return Float.parseFloat(value);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Keep
    public static int parseToInt(String value, int count) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            e.printStackTrace();
            return count;
        }
    }

    public static long parseToLong(String value, long count) {
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            e.printStackTrace();
            return count;
        }
    }

    public static String formatStockNominal(Object nominal, int point_count) {
        if (nominal == null) {
            return "";
        }
        String data = nominal.toString();
        double nominalValue = StringUtil.parseDouble(nominal.toString());
        // parseDouble signals failure with -1, so non-numeric text, and also the value -1 itself,
        // is returned as the raw string.
        if (nominalValue == -1) {
            return data;
        }
        // Three requested decimals drop to two above 999.999: "1234.5678" gives "1234.57", while
        // "12.3456" gives "12.346".
        return formatRoundNumber(data, point_count == 3 && nominalValue > 999.999 ? 2 : point_count);
    }

    public static Double formatKMBToDouble(String inValue) {
        if (inValue == null)
            return null;

        String tmp;
        String symbolK = "K";
        String symbolM = "M";
        String symbolB = "B";

        // Commas are removed first; input that is null or becomes empty gives null.
        tmp = inValue.replaceAll(",", "");
        if (tmp.equals(""))
            return null;
        Double result = 0.0;
        // Exactly one trailing character is stripped and the rest scaled, so "1.5M" gives
        // 1500000.0; the localized labels are matched the same way. Because parseDouble returns -1
        // on failure, an unparsable prefix gives -1 times the multiplier.
        if (tmp.endsWith(symbolK)) { // K
            result = StringUtil.parseDouble(tmp.substring(0, tmp.length() - 1)) * 1000;
        } else if (tmp.endsWith(symbolM)) { // M
            result = StringUtil.parseDouble(tmp.substring(0, tmp.length() - 1)) * 1000000;
        } else if (tmp.endsWith(symbolB)) { // B
            result = StringUtil.parseDouble(tmp.substring(0, tmp.length() - 1)) * 1000000000;
        } else if (tmp.endsWith(LibUiUtils.getString(StringIds.com_talrotia_measurement_billion))) { // 亿
            result = StringUtil.parseDouble(tmp.substring(0, tmp.length() - 1)) * 100000000;
        } else if (tmp.endsWith(LibUiUtils.getString(StringIds.com_talrotia_measurement_tenthousand))) {// 万
            result = StringUtil.parseDouble(tmp.substring(0, tmp.length() - 1)) * 10000;
        } else if (tmp.endsWith(LibUiUtils.getString(StringIds.com_talrotia_measurement_thousand))) {// 千
            result = StringUtil.parseDouble(tmp.substring(0, tmp.length() - 1)) * 1000;
        } else {
            result = StringUtil.parseDouble(tmp);
        }

        return result;
    }

    public static boolean isNumeric(String str) {
        if (str == null || str.equals("")) {
            return false;
        }
        // Accepts an optional sign followed by any mix of digits and dots, so "1.2.3", "." and "-"
        // match, while "1e5" and text with spaces do not.
        Pattern pattern = Pattern.compile("^[-\\+]?[.\\d]*$");
        return pattern.matcher(str).matches();
    }
}
