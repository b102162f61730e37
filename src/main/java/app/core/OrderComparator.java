package app.core;

import android.text.TextUtils;

import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.external.utils.SettingLibHelper;

/**
 * <p>
 *     General sorting method.
 *     <br><br>
 *     Ascending <code>ASC</code> - <code>-1</code>
 *     <br>
 *     Descending <code>DESC</code> - <code>1</code>
 * </p>
 */
public abstract class OrderComparator {

    /**
     * Ascending order <code>ASC</code> is <code>-1</code>.<br>
     * Descending order <code>DESC</code> is <code>1</code>.
     */
    public int sign;

    /**
     * Ascending <code>true</code>
     * or Descending <code>false</code>.
     */
    boolean ascending = false;

    /**
     * Compare code and code.
     *
     * @param code1 Code
     * @param code2 Code.
     * @return Positive or negative or zero.
     */
    public int compareCode(String code1, String code2) {
        // Both codes must be non-empty to be compared as numbers; otherwise the non-empty one
        // sorts first whatever the direction.
        if (!StringUtil.isEmpty(code1) && !StringUtil.isEmpty(code2)) {
            // A market prefix is dropped first so that, for example, "SH.600000" and "600000"
            // compare as the same number.
            if (code1.startsWith("SH.") || code1.startsWith("SZ.")) {
                code1 = code1.replaceAll("SH.", "").replace("SZ.", "");
            }
            if (code2.startsWith("SH.") || code2.startsWith("SZ.")) {
                code2 = code2.replaceAll("SH.", "").replace("SZ.", "");
            }
            // A code that does not parse becomes 0, which is treated here as "not numeric" rather
            // than as the number zero.
            int code1Int = StringUtil.parseToInt(code1, 0);
            int code2Int = StringUtil.parseToInt(code2, 0);
            double diff = code1Int - code2Int;
            // Two numeric codes follow the sort direction. With descending (sign 1), 700 against 5
            // returns -1, so 700 comes first.
            if (code1Int != 0 && code2Int != 0) {
                if (diff > 0) {
                    return -sign;
                } else if (diff < 0) {
                    return sign;
                } else {
                    return 0;
                }
            } else if (code1Int != 0) {
                return -1;
            } else if (code2Int != 0) {
                return 1;
            } else {
                // When neither code is numeric, the order falls back to text comparison of the
                // codes with any prefix removed.
                return compareName(code1, code2);
            }
        } else {
            if (!StringUtil.isEmpty(code1)) {
                return -1;
            } else if (!StringUtil.isEmpty(code2)) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Compare code and reference with another code and reference.
     *
     * @param code1 Code.
     * @param ref1 Reference.
     * @param code2 Code.
     * @param ref2 Reference.
     * @return Positive or negative or zero.
     */
    public int compareCodeAndRef(String code1, String code2, String ref1, String ref2) {
        // This follows the same rules as compareCode, except that equal numeric codes are ordered
        // by their references.
        if (!StringUtil.isEmpty(code1) && !StringUtil.isEmpty(code2)) {
            if (code1.startsWith("SH.") || code1.startsWith("SZ.")) {
                code1 = code1.replaceAll("SH.", "").replace("SZ.", "");
            }
            if (code2.startsWith("SH.") || code2.startsWith("SZ.")) {
                code2 = code2.replaceAll("SH.", "").replace("SZ.", "");
            }
            int code1Int = StringUtil.parseToInt(code1, 0);
            int code2Int = StringUtil.parseToInt(code2, 0);
            double diff = code1Int - code2Int;
            if (code1Int != 0 && code2Int != 0) {
                if (diff > 0) {
                    return -sign;
                } else if (diff < 0) {
                    return sign;
                } else {
                    // The references must be non-null here, because compareTo is called on ref1.
                    return ref1.compareTo(ref2) * -sign;
                }
            } else if (code1Int != 0) {
                return -1;
            } else if (code2Int != 0) {
                return 1;
            } else {
                return compareName(code1, code2);
            }
        } else {
            if (!StringUtil.isEmpty(code1)) {
                return -1;
            } else if (!StringUtil.isEmpty(code2)) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Compare double.
     *
     * @param double1 Double
     * @param double2 Double
     * @param code1 String
     * @param code2 Code
     * @return Positive or negative or zero.
     */
    public int compareDoubleAndCode(Double double1, Double double2, String code1, String code2) {
        // Only two non-null values follow the sort direction; a lone non-null value always sorts
        // first.
        if (double1 != null && double2 != null) {
            double diff = double1 - double2;
            if (diff > 0) {
                return -sign;
            } else if (diff < 0) {
                return sign;
            } else {
                // Equal values are ordered by code, so rows with the same value keep a stable
                // relative order.
                return compareCode(code1, code2);
            }
        } else if (double1 != null) {
            return -1;
        } else if (double2 != null) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Compare double and reference with another double and reference.
     *
     * @param double1 Double.
     * @param ref1 Reference.
     * @param double2 Double.
     * @param ref2 Reference.
     * @return Positive or negative or zero.
     */
    public int compareDoubleAndRef(Double double1, Double double2, String ref1, String ref2) {
        if (double1 != null && double2 != null) {
            double diff = double1 - double2;
            if (diff > 0) {
                return -sign;
            } else if (diff < 0) {
                return sign;
            } else {
                // Ties use the reference text in the same direction as the values, so ref1 and
                // ref2 must be non-null.
                return ref1.compareTo(ref2) * -sign;
            }
        } else if (double1 != null) {
            return -1;
        } else if (double2 != null) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Compare integer and reference with another integer and reference.
     *
     * @param int1 Integer.
     * @param ref1 Reference.
     * @param int2 Integer.
     * @param ref2 Reference.
     * @return Positive or negative or zero.
     */
    public int compareInt(Integer int1, Integer int2, String ref1, String ref2) {
        if (int1 != null && int2 != null) {
            // The difference can overflow for values far apart, for example MAX_VALUE minus -1,
            // which flips its sign.
            int diff = int1 - int2;
            if (diff > 0) {
                return -sign;
            } else if (diff < 0) {
                return sign;
            } else {
                return ref1.compareTo(ref2) * -sign;
            }
        } else if (int1 != null) {
            return -1;
        } else if (int2 != null) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Compare int and code.
     *
     * @param int1 Integer.
     * @param int2 Integer.
     * @param code1 Code.
     * @param code2 Code.
     * @return Positive or negative or zero.
     */
    public int compareIntAndCode(Integer int1, Integer int2, String code1, String code2) {
        // The signs are the reverse of the other numeric comparisons, so for the same sign setting
        // this method sorts the opposite way.
        if (int1 != null && int2 != null) {
            int diff = int1 - int2;
            if (diff > 0) {
                return sign;
            } else if (diff < 0) {
                return -sign;
            } else {
                return compareCode(code1, code2);
            }
        } else if (int1 != null) {
            return -1;
        } else if (int2 != null) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Compare long and reference with another long and reference.
     *
     * @param long1 Long.
     * @param ref1 Reference.
     * @param long2 Long.
     * @param ref2 Reference.
     * @return Positive or negative or zero.
     */
    public int compareLongAndRef(Long long1, Long long2, String ref1, String ref2) {
        if (long1 != null && long2 != null) {
            // As with the int version, a subtraction of values far apart can wrap around and
            // reverse the order.
            long diff = long1 - long2;
            if (diff > 0) {
                return -sign;
            } else if (diff < 0) {
                return sign;
            } else {
                // Ties multiply by sign rather than -sign, so the references order opposite to the
                // other *AndRef methods.
                return ref1.compareTo(ref2) * sign;
            }
        } else if (long1 != null) {
            return -1;
        } else if (long2 != null) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Compare MKT and code.
     *
     * @param mkt1 MKT
     * @param mkt2 MKT
     * @param code1 Code
     * @param code2 Code
     * @return Positive or negative or zero.
     */
    public int compareMKT(String mkt1, String mkt2, String code1, String code2) {
        if (!StringUtil.isEmpty(mkt1) && !StringUtil.isEmpty(mkt2)) {
            // An unparsable but non-empty value counts as 0 and still takes the numeric path.
            double diff = StringUtil.parseDouble(mkt1, 0) - StringUtil.parseDouble(mkt2, 0);
            if (diff > 0) {
                return -sign;
            } else if (diff < 0) {
                return sign;
            } else {
                return compareCode(code1, code2);
            }
        } else if (!StringUtil.isEmpty(mkt1)) {
            return -1;
        } else if (!StringUtil.isEmpty(mkt2)) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Compare name and name.
     *
     * @param name1 Name.
     * @param name2 Name.
     * @return Positive or negative or zero.
     */
    public int compareName(String name1, String name2) {
        if (!StringUtil.isEmpty(name1) && !StringUtil.isEmpty(name2)) {
            // Plain String.compareTo orders by UTF-16 units, so upper case sorts before lower
            // case.
            return name1.compareTo(name2) * -sign;
        } else if (!StringUtil.isEmpty(name1)) {
            return -1;
        } else if (!StringUtil.isEmpty(name2)) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Compare name and reference with another name and reference.
     *
     * @param name1 Name.
     * @param ref1 Reference.
     * @param name2 Name.
     * @param ref2 Reference.
     * @return Positive or negative or zero.
     */
    public int compareNameAndRef(String name1, String name2, String ref1, String ref2) {
        if (!StringUtil.isEmpty(name1) && !StringUtil.isEmpty(name2)) {
            int result;
            // The reference is consulted only when the names are exactly equal.
            if (!name1.equals(name2)) {
                result = name1.compareTo(name2) * -sign;
            } else {
                result = ref1.compareTo(ref2) * -sign;
            }
            return result;
        } else if (!StringUtil.isEmpty(name1)) {
            return -1;
        } else if (!StringUtil.isEmpty(name2)) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Compare string and reference with another string and reference.
     *
     * @param str1 String.
     * @param ref1 Reference.
     * @param str2 String.
     * @param ref2 Reference.
     * @return Positive or negative or zero.
     */
    public int compareStringAndRef(String str1, String str2, String ref1, String ref2) {
        int result = 0;
        // Unlike the other comparisons, an empty string sorts first here, and this result is also
        // flipped by -sign below.
        if (TextUtils.isEmpty(str1) && TextUtils.isEmpty(str2)) {
            result = 0;
        } else if (TextUtils.isEmpty(str1)) {
            result = -1;
        } else if (TextUtils.isEmpty(str2)) {
            result = 1;
        } else {
            // For the language selected by checkLan(ENG), case is ignored; otherwise code points are
            // compared one by one.
            if (SettingLibHelper.checkLan(SettingLibHelper.ENG)) {
		        result = str1.compareToIgnoreCase(str2);
	        } else {
		        int len1 = str1.length();
		        int len2 = str2.length();
		        int lim = Math.min(len1, len2);
		        int i = 0;
		        int c1 = 0;
		        int c2 = 0;
		        // The loop steps by char index while reading code points, so a surrogate pair is
		        // read once at its high unit and again at its low unit.
		        while (i < lim) {
			        c1 = str1.codePointAt(i);
			        c2 = str2.codePointAt(i);

			        if (c1 != c2) {
				        break;
			        }
			        i++;
		        }
		        // If all shared positions match, the shorter string sorts first. For "ab" against
		        // "abc" the result is -1.
		        if (c1 != c2) {
			        result = c1 - c2;
		        } else {
			        if (len1 > len2) {
				        result = 1;
			        } else if (len1 < len2) {
				        result = -1;
			        } else {
				        result = 0;
			        }
		        }
	        }
        }
        // A zero result from any branch, including two empty strings, falls through to the
        // reference tie-break.
        if (result == 0) {
            return ref1.compareTo(ref2) * -sign;
        } else {
            return result * -sign;
        }
    }

    /**
     * Set Ascending or Descending.
     *
     * @param asc Ascending is <code>true</code>,
     *                Descending is <code>false</code>.
     */
    public void setAsc(boolean asc) {
        // A sign of -1 for ascending turns each "-sign" into +1 when the left value is larger,
        // which puts smaller values first.
        this.ascending = asc;
        if (ascending) {
            sign = -1;
        } else {
            sign = 1;
        }
    }

}
