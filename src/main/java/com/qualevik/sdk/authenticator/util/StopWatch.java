package com.qualevik.sdk.authenticator.util;

import android.os.Bundle;
import android.os.SystemClock;

/**
 * Times a capture: stop writes the milliseconds since start into a bundle under the watch's key.
 */
public class StopWatch {

    private final String key;
    private long startTime = -1;

    public StopWatch(String key) {
        this.key = key;
    }

    public void start() {
        startTime = SystemClock.elapsedRealtime();
    }

    public void stop(Bundle bundle) {
        if (startTime >= 0 && bundle != null) {
            bundle.putLong(key, SystemClock.elapsedRealtime() - startTime);
        }
        startTime = -1;
    }
}
