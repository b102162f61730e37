/*
 * Label string constants, each marked @Keep so code shrinking leaves the field in place; the
 * values are case-sensitive.
 */
package com.talrotia.library.android.util;

import androidx.annotation.Keep;

public class GACategory {
    @Keep
    public static final String exit = "Exit";
    @Keep
    public static final String back = "Back";
    @Keep
    public static final String login = "Login";
    @Keep
    public static final String shortCut = "Shortcut";
}
