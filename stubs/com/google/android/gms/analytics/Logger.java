// Stand-in for com.google.android.gms.analytics.Logger (Google Analytics for Android), which no
// registry serves. Only the member the app calls; it keeps the level and logs nothing.
package com.google.android.gms.analytics;

public class Logger {

    private int logLevel;

    public void setLogLevel(int level) {
        logLevel = level;
    }
}
