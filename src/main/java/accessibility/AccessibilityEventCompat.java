/*
 * Static wrappers that pass content change types straight through to an AccessibilityEvent, in
 * both directions.
 */
package accessibility;

import android.annotation.SuppressLint;
import android.view.accessibility.AccessibilityEvent;

public abstract class AccessibilityEventCompat {
    public static void setContentChangeTypes(AccessibilityEvent event, int changeTypes) {
        event.setContentChangeTypes(changeTypes);
    }

    /**
     * The lint warning is suppressed because the platform's int return is declared here as a plain
     * int.
     */
    @SuppressLint("WrongConstant")
    public static int getContentChangeTypes(AccessibilityEvent event) {
        return event.getContentChangeTypes();
    }
}
