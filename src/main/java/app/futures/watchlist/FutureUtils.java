/*
 * Shared static helpers and state for the futures watchlist: the saved watchlist itself,
 * conversions between futures codes, underlying names, month labels and decimal places, and a text
 * paint for drawing prices. The watchlist lives in futureWatchList and is read from and written to
 * WatchlistManager preferences under the "futureWatchlist" key; initFutureWatchList loads it and
 * editFutureWatchList saves it. Code, name and month data come from StockCodeCache and
 * LibUiUtils.getFutureMap, so those caches must be filled before the lookups return anything. The
 * other public static fields hold screen state (sort mode, row count, selected index, page,
 * gesture-hint flags) that is shared as global values.
 */
package app.futures.watchlist;

import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.watchlist.WatchlistManager;
import app.resources3.StringIds;
import app.stock2.IndexInfo;
import app.stock2.StockCodeCache;

public abstract class FutureUtils {

    public static int sortMode = 1;
    public static int defaultRows = 3;

    /**
     * Raw list of saved watchlist codes in display order, such as the defaults HSI1, HSI2, HHI1
     * and HHI2; FutureWatchListFragment copies it when it is constructed.
     */
    public static ArrayList futureWatchList = new ArrayList();
    public static boolean gestureShown = false;
    public static boolean gestureFinished = false;

    public static int selectedIndex = 0;

    /**
     * Page the futures rows show: firstPage is the day contract, the page after it the night
     * contract. AppUtil.handleGesture reads them to pick the direction of the swipe hint.
     */
    public static final int firstPage = 0;
    public static int currentPage = firstPage;

    /**
     * Null or empty gives -1; any other text that is not an integer makes Integer.parseInt throw
     * NumberFormatException, so callers must pass digits or nothing.
     */
    public static int parseToInt(String value) {
        if (!TextUtils.isEmpty(value))
            return Integer.parseInt(value);
        return -1;
    }

    /**
     * Builds a code-to-name map from the cached futures list and adds a second key for each
     * entry's AHFT code when one exists, so both codes resolve to the same name. A missing cache
     * gives an empty map, and a later duplicate key overwrites an earlier one.
     */
    public static Map<String, String> getNamesMap() {
        Map<String, String> map = new HashMap<String, String>();
        List<IndexInfo> list = StockCodeCache.getFutureIndexList();
        if (list != null) {
            for (IndexInfo bean:list) {
                map.put(bean.getCode(), bean.getName());
                String tempCode = StockCodeCache.getAHFTCode(bean.getCode());
                if (!TextUtils.isEmpty(tempCode))
                    map.put(tempCode, bean.getName());
            }
        }
        return map;
    }

    /**
     * Maps a month number from 1 to 12 to its three-letter English abbreviation in capitals, for
     * example 3 to "MAR"; any other number gives an empty string.
     */
    public static String MonthEng(int month) {
        String result = "";
        switch (month) {
            case 1:
                result = "JAN";
                break;
            case 2:
                result = "FEB";
                break;
            case 3:
                result = "MAR";
                break;
            case 4:
                result = "APR";
                break;
            case 5:
                result = "MAY";
                break;
            case 6:
                result = "JUN";
                break;
            case 7:
                result = "JUL";
                break;
            case 8:
                result = "AUG";
                break;
            case 9:
                result = "SEP";
                break;
            case 10:
                result = "OCT";
                break;
            case 11:
                result = "NOV";
                break;
            case 12:
                result = "DEC";
                break;
        }
        return result;
    }

    /**
     * Returns a new filled Paint on each call. The 1-unit stroke width is scaled by the resize and
     * scale factors, but the text size is used as given, so callers pass a size that is already
     * scaled.
     */
    public static Paint createTextPaint(int color, boolean antialias, float size) {
        Paint textPaint = new Paint();
        textPaint.setAntiAlias(antialias);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(color);
        textPaint.setStrokeWidth(1 * LibUiUtils.getResize() * LibUiUtils.scaleFactor);
        textPaint.setTextSize(size);
        return textPaint;
    }



    /**
     * Width in pixels of a fixed six-character sample string drawn at the scaled 11.5 text size; a
     * new Paint is created on every call.
     */
    public static float getRigthDrawDataLength() {
        Paint rightDrawDataPaint = createTextPaint(Color.WHITE, true,11.5f * LibUiUtils.getResize() * LibUiUtils.scaleFactor);
        rightDrawDataPaint.setStrokeWidth(1.7f * LibUiUtils.getResize() * LibUiUtils.scaleFactor);
        return rightDrawDataPaint.measureText("239600");
    }

    /**
     * Five known index codes map to localized names. Any other code has every "HSIS." removed, so
     * "HSIS.ABC" gives "ABC", and a code without that prefix comes back unchanged. Null or empty
     * gives an empty string.
     */
    public static String getUnderlyName(String code) {
        if (TextUtils.isEmpty(code)) return "";
        String name = "";
        switch (code) {
            case "HSIS.HSI":
                name = LibUiUtils.getString(StringIds.com_talrotia_future_index_hsi);
                break;
            case "HSIS.VHS":
                name = LibUiUtils.getString(StringIds.com_talrotia_future_index_vhs);
                break;
            case "HSIS.CEI":
                name = LibUiUtils.getString(StringIds.com_talrotia_future_index_cei);
                break;
            case "HSIS.TEH":
                name = LibUiUtils.getString(StringIds.com_talrotia_future_index_teh);
                break;
            case "HSIS.CEC":
                name = LibUiUtils.getString(StringIds.com_talrotia_future_index_cec);
                break;
            default:
                name = code.replace("HSIS.", "");
                break;
        }
        return name;
    }


    /**
     * Chooses decimal places by code prefix, checked in this order: CHH or GLD gives 1, CUS or CU1
     * gives 4, VHS gives 2, and anything else, including null or empty, gives 0. For example
     * "CUS1" gives 4.
     */
    public static int getFutureDP(String code) {
        if (TextUtils.isEmpty(code)) return 0;
        int dp = 0;
        if (code.startsWith("CHH") || code.startsWith("GLD")) {//CHH, CHHI1 , GLD
            dp = 1;
        } else if (code.startsWith("CUS") || code.startsWith("CU1")) {//CUS / CU1
            dp = 4;
        } else if (code.startsWith("VHS")) {//VHS
            dp = 2;
        } else {//others
            dp = 0;
        }
        return dp;
    }

    // a zero price with a positive quantity is shown as an at-auction order
    public static String formatBidAsk(String price, String quantity, String code) {
        // Price text must be numeric when it is not empty, or Double.parseDouble throws. A null or
        // empty price skips both zero checks and reaches returnDifferentDP, which returns an empty
        // string for it.
        Double value;
        if (!TextUtils.isEmpty(price)) {
            value = Double.parseDouble(price);
        } else {
            value = null;
        }
        if (value != null && value.doubleValue() == 0.0 && quantity != null
                && quantity.length() > 0 && StringUtil.isNumeric(quantity) && Long.parseLong(quantity) > 0L) {
            return "A.O.";
        }
        // A zero price is blanked rather than shown as 0 when the quantity is missing,
        // non-numeric, zero or negative.
        if (value != null && value.doubleValue() == 0.0) {
            return "";
        }
        return returnDifferentDP(price, code);
    }

    /**
     * Rounds the price to getFutureDP(code) places through StringUtil; for example "7.12345" with
     * a CUS code is rounded to 4 places. Without a code the price text is returned as is.
     */
    public static String returnDifferentDP(String price, String code) {
        if (price == null || price.equals(""))
            return "";
        String result = price;
        if (!TextUtils.isEmpty(code))
            result = StringUtil.formatRoundNumber(price, FutureUtils.getFutureDP(code));
        return result;
    }

    /**
     * Fills the given list with the cached futures codes and returns their names in a parallel
     * array, so names[i] belongs to list.get(i). The list is always cleared first; when the cache
     * is null it stays empty and null is returned.
     */
    public static String[] initFutureCodesAndNames(List<String> list) {
        list.clear();
        String[] names = null;
        List<IndexInfo> futureIndexList = StockCodeCache.getFutureIndexList();
        if (futureIndexList != null) {
            int len = futureIndexList.size();
            list.clear();
            names = new String[len];
            list.clear();
            for (int i = 0; i < len; i++) {
                IndexInfo entity = futureIndexList.get(i);
                names[i] = entity.getName();
                list.add(entity.getCode());
            }
        }
        return names;
    }

    /**
     * Loads the saved watchlist only when WatchlistManager has preferences, since initList reads
     * them without a check.
     */
    public static void initFutureWatchList() {
        if (WatchlistManager.getPref() == null) return;
        initList(futureWatchList, "futureWatchlist");
    }

    /**
     * Appends the codes saved under key as one string separated by "|", skipping empty parts and
     * codes already present. The list is not cleared, so "HSI1|HSI2||HSI1" adds HSI1 and HSI2 once
     * each, and a string without "|" is taken as one code. When nothing is saved under key, the
     * four default codes below are saved through editFutureWatchList, which always writes
     * futureWatchList under "futureWatchlist", whatever list and key were passed.
     */
    public static void initList(ArrayList<String> codes, String key) {
        String func_codes = WatchlistManager.getPref().getString(key, null);
        if (func_codes != null) {
            if (func_codes.indexOf("|") >= 0) {
                String[] code_list = func_codes.split("\\|");
                for (int i = 0; i < code_list.length; i++) {
                    if (code_list[i].length() > 0 && !codes.contains(code_list[i])) {
                        codes.add(code_list[i]);
                    }
                }
            } else {
                if (func_codes.length() > 0 && !codes.contains(func_codes)) {
                    codes.add(func_codes);
                }
            }
        } else {
            List<String> temp = new ArrayList<String>();
            temp.add("HSI1");
            temp.add("HSI2");
            temp.add("HHI1");
            temp.add("HHI2");
            editFutureWatchList(temp);
        }
    }

    public static void editFutureWatchList(List<String> codes) {
        if (WatchlistManager.getPref() == null) return;
        WatchlistManager.editList(futureWatchList, codes, "futureWatchlist");
    }

    /**
     * Only the part before the first "." is tested. When the AHFT code map is loaded,
     * StockCodeCache decides. Otherwise a code ending in "1", or equal to "HT2", counts as night,
     * so "HSI1" gives true and "HSI2" gives false.
     */
    public static boolean isNightCode(String code) {
        String temp = "";
        if (TextUtils.isEmpty(code)) return false;
        if (code.contains("."))
            temp = code.substring(0, code.indexOf("."));
        else
            temp = code;

        if (StockCodeCache.ahftCodeMap!= null && !StockCodeCache.ahftCodeMap.isEmpty()) {
            return StockCodeCache.isAHFTIndex(temp);
        } else {
            if (temp.endsWith("1") || temp.equals("HT2"))
                return true;
            else
                return false;
        }
    }

    /**
     * Returns the StockCodeCache underlying with "HSIS." prepended, the form that getUnderlyName
     * matches. When the cache has no underlying, its empty or null result is returned without the
     * prefix.
     */
    public static String getFutureUnderlyWOMth(String code) {
        if (TextUtils.isEmpty(code)) return null;
        String tempCode = StockCodeCache.getFutureUnderlying(code);
        if (!TextUtils.isEmpty(tempCode))
            tempCode = "HSIS." + tempCode;
        return tempCode;
    }

    /**
     * Expects a code that contains "."; without one the substring call throws. When the part
     * before the dot ends in "1", "MC1" becomes "MCH" and any other code has every "1" replaced by
     * "I", so "AB1" becomes "ABI". The result is then looked up through getFutureUnderlyWOMth.
     */
    public static String getFutureUnderlyWMth(String code) {
        if (TextUtils.isEmpty(code)) return null;
        String underlyCode = code.substring(0, code.indexOf("."));
        if (underlyCode.endsWith("1"))
            if (underlyCode.equals("MC1")) {
                underlyCode = "MCH";
            } else {
                underlyCode = underlyCode.replace("1", "I");
            }
        String tempCode = FutureUtils.getFutureUnderlyWOMth(underlyCode);
        if (TextUtils.isEmpty(tempCode)) {
        }
        return tempCode;
    }

    /**
     * Returns the month list stored for the code in LibUiUtils' future map, the same object the
     * map holds, or null when the map or the code is missing.
     */
    public static List<String> getFutureMonth(String code) {
        if (LibUiUtils.getFutureMap() != null && LibUiUtils.getFutureMap().containsKey(code))
            return (List<String>) LibUiUtils.getFutureMap().get(code);
        return null;
    }

    // 0-9 as digits, 10 and above as lowercase letters from 'a'
    public static char getIntToChar(int i) {
        // For example 10 gives 'a' (87 + 10 = 97). A negative value gives the null character,
        // because Character.forDigit returns it for an invalid digit.
        if (i < 10) {
            return Character.forDigit(i, 10);
        } else {
            return (char) (87 + i);
        }
    }

    /**
     * Inverse of getIntToChar for digits and lowercase letters: '7' gives 7 and 'a' gives 97 - 87
     * = 10. Uppercase letters do not map to the same values; 'A' gives -22.
     */
    public static int getCharToInt(char c) {
        if (Character.isDigit(c)) {
            return (int) (c - 48);
        } else {
            return (int) (c - 87);
        }
    }

    /**
     * Appends one "code.month" entry per cached month, so "HSI" with months "2403" and "2404" adds
     * "HSI.2403" and "HSI.2404". The list is not cleared, and nothing is added when the code is
     * not cached.
     */
    public static void getFutureCodes(List<String> codes, String code) {
        if (LibUiUtils.getFutureMap() != null && LibUiUtils.getFutureMap().containsKey(code)) {
            List<String> monthList = (List<String>) LibUiUtils.getFutureMap().get(code);
            for (String s:monthList) {
                codes.add(code + "." + s);
            }
        }
    }
}
