/*
 * Static helpers that forward scroll limits and a virtual-descendant source to an
 * AccessibilityRecord, unchanged.
 */
package accessibility;

import android.view.View;
import android.view.accessibility.AccessibilityRecord;

public abstract class AccessibilityRecordCompat {
    public static void setMaxScrollY(AccessibilityRecord accessibilityRecord, int maxScrollY) {
        accessibilityRecord.setMaxScrollY(maxScrollY);
    }

    /**
     * The source is given as the root view plus a virtual id, not as a real child view.
     */
    public static void setSource(AccessibilityRecord accessibilityRecord, View root, int virtualDescendantId) {
        accessibilityRecord.setSource(root, virtualDescendantId);
    }

    public static void setMaxScrollX(AccessibilityRecord accessibilityRecord, int maxScrollX) {
        accessibilityRecord.setMaxScrollX(maxScrollX);
    }
}
