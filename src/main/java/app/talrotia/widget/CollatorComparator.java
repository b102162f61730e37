/*
 * Sorts strings by locale collation: traditional Chinese for type 0, simplified Chinese for type
 * 1, English otherwise. doSort turns each string into a CollationKey, sorts the keys by their
 * natural order and reads back the source strings. compare instead orders two CollationKeys by
 * re-collating their source strings with the current collator.
 */
package app.talrotia.widget;

import java.text.CollationKey;
import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

public class CollatorComparator implements Comparator {
    RuleBasedCollator collator;

    public CollatorComparator(int type) {
        setLang(type);
    }

    @Override
    public int compare(Object o1, Object o2) throws IllegalArgumentException {
        if ((o1 instanceof CollationKey) && (o2 instanceof CollationKey)) {
            return this.collator.compare(((CollationKey) o1).getSourceString(), ((CollationKey) o2).getSourceString());
        }
        // Any argument that is not a CollationKey, null included, is rejected.
        throw new IllegalArgumentException();
    }

    public String[] doSort(String[] target) {
        String[] result = new String[target.length];
        int len = target.length;
        CollationKey[] sortArray = new CollationKey[len];
        for (int i = 0; i < len; i++) {
            sortArray[i] = this.collator.getCollationKey(target[i]);
        }
        Arrays.sort(sortArray);
        for (int i = 0; i < len; i++) {
            result[i] = sortArray[i].getSourceString();
        }
        return result;
    }

    /**
     * Can be called again to switch locale; later doSort and compare calls use the new collator.
     */
    public void setLang(int type) {
        if (type == 0) {
            this.collator = (RuleBasedCollator) Collator.getInstance(Locale.TRADITIONAL_CHINESE);
        } else if (type == 1) {
            this.collator = (RuleBasedCollator) Collator.getInstance(Locale.SIMPLIFIED_CHINESE);
        } else {
            this.collator = (RuleBasedCollator) Collator.getInstance(Locale.ENGLISH);
        }
    }
}
