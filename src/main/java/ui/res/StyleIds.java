/*
 * Holds integer style resource ids as non-final static fields for code to reference.
 */
package ui.res;

/**
 * Style resource ids.
 */
public abstract class StyleIds {
    public static int CardView = 2131755280;
    public static int CardView_Light = 2131755282;
    public static int CardView_Dark = 2131755281;
    public static int Base_CardView = 2131755024;
}
