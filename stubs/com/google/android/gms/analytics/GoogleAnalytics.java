// Stand-in for com.google.android.gms.analytics.GoogleAnalytics (Google Analytics for Android),
// which no registry serves. Only the members the app calls; it keeps the opt-out flag and sends
// nothing anywhere.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private volatile boolean appOptOut;
    private volatile boolean dryRun;
    private volatile int localDispatchPeriod;
    private final Logger logger = new Logger();

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** A tracker for the given property id; its hits go nowhere. */
    public Tracker newTracker(String trackingId) {
        return new Tracker(this, trackingId);
    }

    public void setAppOptOut(boolean optOut) {
        appOptOut = optOut;
    }

    public void setDryRun(boolean dryRun) {
        this.dryRun = dryRun;
    }

    /** Seconds between dispatches of the queued hits; nothing is queued here. */
    public void setLocalDispatchPeriod(int seconds) {
        localDispatchPeriod = seconds;
    }

    public Logger getLogger() {
        return logger;
    }
}
