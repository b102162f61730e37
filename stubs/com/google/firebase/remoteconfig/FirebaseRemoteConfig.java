/*
 * Stand-in for Firebase Remote Config's FirebaseRemoteConfig (com.google.firebase:firebase-config),
 * which no registry here serves. It holds only the members the app calls. There is no config
 * server on this machine: a fetch succeeds with no new values, activate makes the fetched values
 * (none) current, and getLong reads the current value of a key, 0 when it has none, as the
 * library does for a key without a value.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private final Map<String, String> fetched = new HashMap<String, String>();
    private final Map<String, String> active = new HashMap<String, String>();
    private volatile int lastFetchStatus = FirebaseRemoteConfigInfo.LAST_FETCH_STATUS_NO_FETCH_YET;
    private volatile long fetchTimeMillis = -1L;

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /**
     * With no config server to ask, a fetch brings no values; it is recorded as a successful
     * fetch at this time. cacheExpirationSeconds matters only when a server answers.
     */
    public synchronized Task<Void> fetch(long cacheExpirationSeconds) {
        fetched.clear();
        fetchTimeMillis = System.currentTimeMillis();
        lastFetchStatus = FirebaseRemoteConfigInfo.LAST_FETCH_STATUS_SUCCESS;
        return Tasks.forResult(null);
    }

    /** Makes the fetched values current; the result tells whether anything changed. */
    public synchronized Task<Boolean> activate() {
        boolean changed = !active.equals(fetched);
        active.clear();
        active.putAll(fetched);
        return Tasks.forResult(changed);
    }

    public synchronized long getLong(String key) {
        String value = active.get(key);
        if (value == null) {
            return 0L;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public FirebaseRemoteConfigInfo getInfo() {
        final int status = lastFetchStatus;
        final long time = fetchTimeMillis;
        return new FirebaseRemoteConfigInfo() {
            @Override
            public int getLastFetchStatus() {
                return status;
            }

            @Override
            public long getFetchTimeMillis() {
                return time;
            }
        };
    }
}
