/*
 * Holds a single mutable static int value, read without creating an instance.
 */
package app.resources.lifecycle;

public abstract class LifecycleResources {

    public static int view_tree_lifecycle_owner = 2131299145;
}
