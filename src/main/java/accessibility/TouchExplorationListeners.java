/*
 * Lets callers register and unregister a small touch-exploration listener interface with
 * AccessibilityManager. Each call wraps the listener in a fresh adapter, and the adapter's
 * equality is taken from the wrapped listener.
 */
package accessibility;

import android.view.accessibility.AccessibilityManager;

public abstract class TouchExplorationListeners {

    public static boolean addTouchExplorationStateChangeListener(AccessibilityManager accessibilityManager, TouchExplorationListener listener) {
        return accessibilityManager.addTouchExplorationStateChangeListener(new TouchExplorationListenerAdapter(listener));
    }

    /**
     * The new adapter passed here is a different object from the one added earlier. It still
     * compares equal and hashes the same when it wraps the same listener, which is what lets
     * removal match the registration.
     */
    public static boolean removeTouchExplorationStateChangeListener(AccessibilityManager accessibilityManager, TouchExplorationListener listener) {
        return accessibilityManager.removeTouchExplorationStateChangeListener(new TouchExplorationListenerAdapter(listener));
    }

    public interface TouchExplorationListener {
        void onTouchExplorationStateChanged(boolean enabled);
    }

    private static final class TouchExplorationListenerAdapter implements AccessibilityManager.TouchExplorationStateChangeListener {
        final TouchExplorationListener delegate;

        TouchExplorationListenerAdapter(TouchExplorationListener delegate) {
            this.delegate = delegate;
        }

        /**
         * The result is true for the same instance, or for another adapter whose delegate equals
         * this one's delegate; anything else gives false.
         */
        public boolean equals(Object o) {
            return this != o ? o instanceof TouchExplorationListenerAdapter ? this.delegate.equals(((TouchExplorationListenerAdapter) o).delegate) : false : true;
        }

        /**
         * This is kept consistent with equals so that adapters wrapping the same delegate hash
         * alike.
         */
        public int hashCode() {
            return this.delegate.hashCode();
        }

        public void onTouchExplorationStateChanged(boolean enabled) {
            this.delegate.onTouchExplorationStateChanged(enabled);
        }
    }
}
