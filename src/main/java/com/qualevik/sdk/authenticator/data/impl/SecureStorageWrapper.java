package com.qualevik.sdk.authenticator.data.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.qualevik.sdk.authenticator.Authenticator;
import com.qualevik.sdk.authenticator.data.Storage;
import com.qualevik.sdk.crypto.SecureStorage;

import java.nio.charset.StandardCharsets;

/**
 * The authenticators' storage: values are sealed by a SecureStorage and kept in private
 * preferences of that storage type. It also keeps each authenticator's lock state.
 * <p>
 * Locking: when the attempts run out the authenticator is locked for a while (the initial suspend
 * time, growing by the increment at each further lock); after the allowed number of temporary
 * locks the next lock is permanent. A successful capture resets the count; an unlock from the
 * server clears any lock.
 */
public class SecureStorageWrapper implements Storage {

    private static final String PREFS = "com.qualevik.sdk.storage.";

    private static final int DEFAULT_SUSPEND_INIT_SECONDS = 30;
    private static final int DEFAULT_SUSPEND_INC_SECONDS = 30;
    private static final int DEFAULT_MAX_UNLOCKS = 3;
    private static final int DEFAULT_SIGN_TIMEOUT_MS = 30000;

    private final SecureStorage secureStorage;
    private final SharedPreferences prefs;

    public SecureStorageWrapper(Context context, SecureStorage secureStorage) {
        this.secureStorage = secureStorage;
        this.prefs = context.getSharedPreferences(PREFS + secureStorage.getType(), Context.MODE_PRIVATE);
    }

    private SharedPreferences prefs() {
        return prefs;
    }

    @Override
    public void write(String key, String data) throws Exception {
        byte[] sealed = secureStorage.encrypt(data.getBytes(StandardCharsets.UTF_8));
        prefs().edit().putString(key, Base64.encodeToString(sealed, Base64.NO_WRAP)).commit();
    }

    @Override
    public String read(String key) throws Exception {
        String sealed = prefs().getString(key, null);
        if (sealed == null) {
            return null;
        }
        return new String(secureStorage.decrypt(Base64.decode(sealed, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }

    @Override
    public String read(String key, String defaultValue) throws Exception {
        String value = read(key);
        return value != null ? value : defaultValue;
    }

    @Override
    public boolean exists(String key) {
        return prefs().contains(key);
    }

    @Override
    public boolean remove(String key) {
        return prefs().edit().remove(key).commit();
    }

    private int readInt(String key, int defaultValue) throws Exception {
        String value = read(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    private long readLong(String key, long defaultValue) throws Exception {
        String value = read(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    @Override
    public void lock(String userId) throws Exception {
        write(userId + ".lock.state", Authenticator.Lock.PERMANENT.name());
        write(userId + ".lock.until", "0");
    }

    @Override
    public boolean unlock(String userId, String tempLockTime) throws Exception {
        boolean wasLocked = isLocked(userId) != Authenticator.Lock.UNLOCKED;
        if (tempLockTime != null) {
            try {
                write(userId + ".lock.suspend.init", String.valueOf(Integer.parseInt(tempLockTime.trim())));
            } catch (NumberFormatException e) {
                // Not a suspend time: only the unlock itself applies.
            }
        }
        if (wasLocked) {
            write(userId + ".unlock.count", String.valueOf(readInt(userId + ".unlock.count", 0) + 1));
        }
        resetLock(userId);
        return wasLocked;
    }

    @Override
    public Authenticator.Lock isLocked(String userId) throws Exception {
        String state = read(userId + ".lock.state");
        if (state == null) {
            return Authenticator.Lock.UNLOCKED;
        }
        Authenticator.Lock lock = Authenticator.Lock.valueOf(state);
        if (lock == Authenticator.Lock.TEMPORARY && System.currentTimeMillis() >= readLong(userId + ".lock.until", 0)) {
            // The suspension is over; the lock count stays, so the next lock lasts longer.
            write(userId + ".lock.state", Authenticator.Lock.UNLOCKED.name());
            return Authenticator.Lock.UNLOCKED;
        }
        return lock;
    }

    @Override
    public Authenticator.Lock updateLock(String userId) throws Exception {
        int lockCount = readInt(userId + ".lock.count", 0) + 1;
        write(userId + ".lock.count", String.valueOf(lockCount));
        int maxUnlocks = readInt(userId + ".lock.max.unlocks", DEFAULT_MAX_UNLOCKS);
        if (lockCount > maxUnlocks) {
            lock(userId);
            return Authenticator.Lock.PERMANENT;
        }
        int init = readInt(userId + ".lock.suspend.init", DEFAULT_SUSPEND_INIT_SECONDS);
        int inc = readInt(userId + ".lock.suspend.inc", DEFAULT_SUSPEND_INC_SECONDS);
        long until = System.currentTimeMillis() + (init + (long) inc * (lockCount - 1)) * 1000L;
        write(userId + ".lock.state", Authenticator.Lock.TEMPORARY.name());
        write(userId + ".lock.until", String.valueOf(until));
        return Authenticator.Lock.TEMPORARY;
    }

    @Override
    public void resetLock(String userId) throws Exception {
        write(userId + ".lock.state", Authenticator.Lock.UNLOCKED.name());
        write(userId + ".lock.count", "0");
        remove(userId + ".lock.until");
    }

    /**
     * When a temporary lock ends (ms since 1970); 0 for a permanent lock, -1 when unlocked.
     */
    @Override
    public long isLockUntil(String userId) throws Exception {
        Authenticator.Lock lock = isLocked(userId);
        if (lock == Authenticator.Lock.PERMANENT) {
            return 0;
        }
        return lock == Authenticator.Lock.TEMPORARY ? readLong(userId + ".lock.until", 0) : -1;
    }

    /**
     * Seconds left of a temporary lock.
     */
    @Override
    public int getTempLockTime(String userId) throws Exception {
        long remaining = readLong(userId + ".lock.until", 0) - System.currentTimeMillis();
        return remaining > 0 ? (int) ((remaining + 999) / 1000) : 0;
    }

    @Override
    public void updateSignTimeout(String userId, String timeout) throws Exception {
        if (timeout != null) {
            write(userId + ".sign.timeout", timeout);
        }
    }

    @Override
    public int getSignTimeout(String userId) throws Exception {
        return readInt(userId + ".sign.timeout", DEFAULT_SIGN_TIMEOUT_MS);
    }

    /**
     * Lets the key be enrolled again: its enrolment mark is cleared.
     */
    @Override
    public boolean allowEnroll(String serviceId, String keyId) throws Exception {
        remove(serviceId + "." + keyId + ".enrolled");
        return true;
    }

    @Override
    public void updateEnrollCount(String serviceId) {
        try {
            write(serviceId + ".enroll.count", String.valueOf(readInt(serviceId + ".enroll.count", 0) + 1));
        } catch (Exception e) {
            throw new IllegalStateException("Could not update the enrol count", e);
        }
    }

    @Override
    public String getEnrollCount(String serviceId) {
        try {
            return read(serviceId + ".enroll.count", "0");
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * The lock policy from the authenticator's extensions: the number of temporary locks allowed,
     * the initial suspend time and its increment (seconds). A null value keeps the current one.
     */
    @Override
    public void updateLockParams(String userId, String maxUnlocks, String suspendInit, String suspendInc) throws Exception {
        if (maxUnlocks != null) {
            write(userId + ".lock.max.unlocks", maxUnlocks.trim());
        }
        if (suspendInit != null) {
            write(userId + ".lock.suspend.init", suspendInit.trim());
        }
        if (suspendInc != null) {
            write(userId + ".lock.suspend.inc", suspendInc.trim());
        }
    }

    @Override
    public String getUnlockCount(String userId) {
        try {
            return read(userId + ".unlock.count", "0");
        } catch (Exception e) {
            return "0";
        }
    }

    @Override
    public String getType() {
        return secureStorage.getType();
    }

    @Override
    public SecureStorage getSecureStorage() {
        return secureStorage;
    }
}
