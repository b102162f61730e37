package com.qualevik.sdk.authenticator.data;

import com.qualevik.sdk.authenticator.Authenticator;
import com.qualevik.sdk.crypto.SecureStorage;

/**
 * Keyed string storage that also tracks per-user lock state, sign timeout and enrolment counts.
 */
public interface Storage {
    void write(String key, String data) throws Exception;

    String read(String key) throws Exception;

    /**
     * Overload that takes an additional srp argument alongside the key.
     */
    String read(String key, String srp) throws Exception;

    boolean exists(String key) throws Exception;

    boolean remove(String key) throws Exception;

    /**
     * Locks a user's account.
     *
     * @param userId the user's Id
     * @throws Exception
     */
    void lock(String userId) throws Exception;

    /**
     * Unlocks a user's account.
     *
     * @param userId the user's Id
     * @param tempLockTime the temporary lock time
     * @return true if the account has been unlocked, false otherwise
     * @throws Exception
     */
    boolean unlock(String userId, String tempLockTime) throws Exception;

    /**
     * Returns the lock status of the specified user's account.
     *
     * @param userId the user's Id
     * @return  {@link Authenticator.Lock}
     * @throws Exception
     */
    Authenticator.Lock isLocked(String userId) throws Exception;

    /**
     * Update the authenticator's lock status and returns the new lock status.
     *
     * @param userId the user's Id
     * @return  {@link Authenticator.Lock}
     * @throws Exception
     */
    Authenticator.Lock updateLock(String userId) throws Exception;

    /**
     * Reset the lock.
     *
     * @param userId the user's Id
     * @throws Exception
     */
    void resetLock(String userId) throws Exception;

    /**
     * Returns the authenticator's lock until timestamp.
     *
     * @param userId the user's Id
     * @return  lock until timestamp
     * @throws Exception
     */
    long isLockUntil(String userId) throws Exception;

    /**
     * Returns the authenticator's temporary lock delay time.
     *
     * @param userId the user's Id
     * @return  the temporary lock time
     * @throws Exception
     */
    int getTempLockTime(String userId) throws Exception;

    /**
     * The timeout is passed as a string but read back as an int.
     */
    void updateSignTimeout(String userId, String timeout) throws Exception;

    int getSignTimeout(String userId) throws Exception;

    boolean allowEnroll(String serviceId, String keyId) throws Exception;

    void updateEnrollCount(String serviceId);

    String getEnrollCount(String serviceId);

    /**
     * All lock parameters are passed as strings.
     */
    void updateLockParams(String userId, String tempLockTime, String tempLockCount, String permLockCount) throws Exception;

    String getUnlockCount(String userId);

    String getType();

    SecureStorage getSecureStorage();
}
