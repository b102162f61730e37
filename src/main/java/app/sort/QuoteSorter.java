/*
 * Orders lists of quote objects, directly or through a key-to-object map, by a value read from a
 * no-argument getter whose name the caller passes. Numeric comparisons turn the getter's string
 * into a double via changeDouble, order by "D" for descending or anything else for ascending, and
 * break ties by the objects' integer codes after a cast to PorDataStruct. Name sorting goes
 * through sortString instead. Each sort holds the list's monitor, and a pair whose comparison
 * fails is printed and treated as equal.
 */
package app.sort;

import android.text.TextUtils;

import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.external.utils.SettingLibHelper;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import app.talrotia.storage.PorDataStruct;

public class QuoteSorter {
    public static QuoteSorter instance;
    /**
     * Creates the instance on first call, checking again under the class lock so that two threads
     * that both saw null do not each build one.
     */
    public static QuoteSorter getInstance(){
        if(instance == null){
            synchronized (QuoteSorter.class){
                if(instance == null){
                    instance = new QuoteSorter();
                }
            }
        }
        return instance;
    }

    /**
     * Maps a display string to a numeric sort key. Empty or null gives -999999999; "-" gives 0,
     * "A" gives 1 and "B" gives 2. "SH.600000" parses the text after the first dot, 600000. Other
     * text loses every '+', space, ':', '%', '(' and ')' before StringUtil.formatKMBToDouble, so
     * "+1.25%" is passed on as "1.25".
     */
    public double changeDouble(String s) {
        if (TextUtils.isEmpty(s)) {
            return -999999999;
        } else if (s.equals("-")) {
            return 0;
        } else if (s.equals("A")) {
            return 1;
        } else if (s.equals("B")) {
            return 2;
        } else if (s.startsWith("SH.") || s.startsWith("SZ.")) {
            return StringUtil.parseDouble(s.substring(s.indexOf(".") + 1));
        } else if (!s.equals("")) {
            return StringUtil.formatKMBToDouble(s.replaceAll("[+ : % ( )]", ""));
        }
        return -999999999;
    }

    /**
     * @param objs: 被排序的object
     * @param sort: 判断为getClass下的那一类的method
     * @param order: D的话则优先显示大的数
     */
    public void sort(List<Object> objs, final String sort, final String order) {
        if (sort.equals("mySort")) return;
        // request the legacy merge sort
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        // The property set above is process-wide, not scoped to this call. Holding the list's
        // monitor makes other code that locks the same list wait until the sort ends.
        synchronized (objs) {
            try {
                Collections.sort(objs, new Comparator() {
                    public int compare(Object item0, Object item1) {
                        int flag = 0;
                        try {
                            // The getter is looked up on each item's runtime class, so both need a
                            // public no-argument method of that name; a missing method or a null
                            // result throws, is printed, and leaves flag 0, so the pair counts as
                            // equal.
                            Method getter0 = item0.getClass().getMethod(sort, null);
                            Method getter1 = item1.getClass().getMethod(sort, null);
                            String value0 = getter0.invoke(item0, null).toString();
                            String value1 = getter1.invoke(item1, null).toString();
                            // replace removes every "A." in the string, not only a leading one, so
                            // "A.600000" becomes "600000".
                            value0 = value0.replace("A.", "");//陸股前綴會是A
                            value1 = value1.replace("A.", "");
                             double sortKey0 = changeDouble(value0);//除去前綴
                             double sortKey1 = changeDouble(value1);//除去前綴
                            // For "D" a larger key returns 1 and moves toward the front; for null
                            // or any other order it moves toward the back.
                            if (order != null && ("D".equals(order))) {
                                if (sortKey1 > sortKey0) flag = 1;
                                else if (sortKey1 == sortKey0) flag = 0;
                                else flag = -1;
                            } else {
                                if (sortKey0 > sortKey1) flag = 1;
                                else if (sortKey0 == sortKey1) flag = 0;
                                else flag = -1;
                            }
                            // Ties fall back to the difference of the integer codes, ascending
                            // whatever the order: codes "5" and "700" give -695, so "5" comes
                            // first. A non-PorDataStruct item or non-numeric code throws here and
                            // the pair stays tied.
                            if (flag == 0)
                                flag = Integer.parseInt(((PorDataStruct)item0).getCode()) - Integer.parseInt(((PorDataStruct)item1) .getCode());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return flag;
                    }
                });
            } catch (Exception e) {
                // An exception from the sort itself is printed and swallowed, so callers get no
                // sign that ordering failed.
                e.printStackTrace();
            }
        }
    }

    /**
     * Same comparison as sort, but each element's own toString is the key instead of a getter
     * result; the tie-break still casts elements to PorDataStruct.
     */
    public void sortList(List<Object> objs, final String order) {
        // request the legacy merge sort
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        synchronized (objs) {
            try {
                Collections.sort(objs, new Comparator() {
                    public int compare(Object item0, Object item1) {
                        int flag = 0;
                        try {
                            String value0 = item0.toString();
                            String value1 = item1.toString();
                            value0 = value0.replace("A.", "");//陸股前綴會是A
                            value1 = value1.replace("A.", "");
                            double sortKey0 = changeDouble(value0);//除去前綴
                            double sortKey1 = changeDouble(value1);//除去前綴
                            if (order != null && ("D".equals(order))) {
                                if (sortKey1 > sortKey0) flag = 1;
                                else if (sortKey1 == sortKey0) flag = 0;
                                else flag = -1;
                            } else {
                                if (sortKey0 > sortKey1) flag = 1;
                                else if (sortKey0 == sortKey1) flag = 0;
                                else flag = -1;
                            }
                            if (flag == 0)
                                flag = Integer.parseInt(((PorDataStruct)item0).getCode()) - Integer.parseInt(((PorDataStruct)item1) .getCode());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return flag;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An empty or null value ranks below a non-empty one before the order flip. With the English
     * setting it compares ignoring case; otherwise it compares code points at each char index,
     * then length, so a prefix ranks below the longer string. Unlike the numeric paths, "A"
     * negates the result: "abc" against "abd" gives 99 - 100 = -1, returned as 1 for "A".
     */
    public int sortString(String value0, String value1, String order) {
        int flag;
        if (TextUtils.isEmpty(value0) && TextUtils.isEmpty(value1)) flag = 0;
        else if (TextUtils.isEmpty(value0)) flag = -1;
        else if (TextUtils.isEmpty(value1)) flag = 1;
        else {
            if (SettingLibHelper.checkLan(SettingLibHelper.ENG)) {
                flag = value0.compareToIgnoreCase(value1);
            } else {
                int len1 = value0.length();
                int len2 = value1.length();
                int lim = Math.min(len1, len2);
                int k = 0;
                int c1;
                int c2;
                while (k < lim) {
                    c1 = value0.codePointAt(k);
                    c2 = value1.codePointAt(k);
                    if (c1 != c2) {
                        flag = c1 - c2;
                        return "A".equals(order) ? -flag : flag;
                    }
                    k++;
                }
                flag = Integer.signum(len1 - len2);
            }
        }
        return "A".equals(order) ? -flag : flag;
    }

    /**
     * Sorts the keys in objs by the objects they map to. A key absent from map yields null, the
     * getter lookup throws and the pair stays tied. Unlike the list versions, "A." is not
     * stripped.
     */
    public void sort(final Map<String, Object> map, List<String> objs, final String sort, final String order) {
        if (sort.equals("mySort")) return;
        // request the legacy merge sort
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        synchronized (objs) {
            try {
                Collections.sort(objs, new Comparator<String>() {
                    public int compare(String key1, String key2) {
                        int flag = 0;
                        try {
                            Object item0 = map.get(key1);
                            Object item1 = map.get(key2);
                            Method getter0 = item0.getClass().getMethod(sort, null);
                            Method getter1 = item1.getClass().getMethod(sort, null);
                            String value0 = getter0.invoke(item0, null).toString();
                            String value1 = getter1.invoke(item1, null).toString();
                            // Sorting by getName returns straight from sortString, skipping the
                            // numeric key and the code tie-break.
                            if (sort.equals("getName")) {
                                return sortString(value0, value1, order);
                            }
                            double sortKey0 = changeDouble(value0);//除去前綴
                            double sortKey1 = changeDouble(value1);//除去前綴
                            if (order != null && ("D".equals(order))) {
                                if (sortKey1 > sortKey0) flag = 1;
                                else if (sortKey1 == sortKey0) flag = 0;
                                else flag = -1;
                            } else {
                                if (sortKey0 > sortKey1) flag = 1;
                                else if (sortKey0 == sortKey1) flag = 0;
                                else flag = -1;
                            }
                            if (flag == 0)
                                flag = Integer.parseInt(((PorDataStruct)item0).getCode()) - Integer.parseInt(((PorDataStruct)item1).getCode());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return flag;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
