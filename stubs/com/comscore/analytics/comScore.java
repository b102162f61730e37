/*
 * Stand-in for comScore's Android analytics library (com.comscore.analytics.comScore), which no
 * registry here serves. It holds only the members the app calls: the app tells it when it enters
 * and leaves the foreground, and it keeps that state without sending anything.
 */
package com.comscore.analytics;

public class comScore {
    private static volatile boolean foreground;

    public static void onEnterForeground() {
        foreground = true;
    }

    public static void onExitForeground() {
        foreground = false;
    }
}
