/*
 * Holds one integer resource identifier in a mutable static field.
 */
package app.startup;

public abstract class StartupIds {
    public static int androidx_startup = 2131689727;
}
