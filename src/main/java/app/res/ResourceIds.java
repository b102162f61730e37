/*
 * Holds a single public, non-final static int resource identifier for code that references it.
 */
package app.res;

public abstract class ResourceIds {
    public static int view_tree_saved_state_registry_owner = 2131299147;
}
