package com.qualevik.sdk.authenticator;

/**
 * Bundle keys shared by all authenticators, covering both inputs and outputs.
 */
public class CommonExtensions {
    /**
     * Input. The challenge that should be included in the attestation data. It should be a byte array
     * encoded in base 64 NO_WRAP format.
     */
    public static final String KEY_ATTESTATION_CHALLENGE = "key.attestation.challenge";

    /**
     * Output. The pem encoded certificate chain containing the attestation certificate.
     */
    public static final String KEY_ATTESTATION = "key.attestation";

    /**
     * The common encrypted capture data.
     */
    public static final String CAPTURE_DATA = "capture.data";

    /**
     * The initialization vector used to decrypt the capture data with the CDEK.
     */
    public static final String CAPTURE_IV = "capture.iv";

    /**
     * The Capture Data Encryption Key (CDEK) reference.
     */
    public static final String CAPTURE_CDEK = "capture.cdek";

    /**
     * The capture scheme identifier.
     */
    public static final String CAPTURE_SCHEME_ID = "capture.schemeId";

    /**
     * A flag to request whether the Authenticator should Reenroll with an Enrolled Template, or Create a new template.
     */
    public static final String ENROLL = "reenroll";

    /**
     * Lock parameters
     */

    public static final String LOCK_MAX_ATTEMPTS = "lock.max.attempts";
    /**
     * Lock policy keys: the maximum number of unlocks, the initial suspend time, and how much the
     * suspend time increases.
     */
    public static final String LOCK_MAX_UNLOCKS = "lock.max.unlocks";
    public static final String LOCK_INITIAL_SUSPEND_TIME = "lock.suspend.init";
    public static final String LOCK_SUSPEND_TIME_INC = "lock.suspend.inc";

    /**
     * sign
     */

    public static final String SIGN_TIMEOUT = "sign.timeout";

    /**
     * The following extensions are added to authentication/registration results
     */

    /**
     * The capture duration
     */
    public static final String INFO_DURATION = "info.time";

    /**
     * The number of failed attempts
     */
    public static final String INFO_ATTEMPTS = "info.attempts";

    /**
     * Result key reporting the lock state.
     */
    public static final String INFO_LOCKED = "info.locked";

    /**
     * The number of times the item has been unlocked
     */
    public static final String INFO_UNLOCK_COUNT = "info.unlock.count";

    /**
     * The number of times the item has been reenrolled
     */
    public static final String INFO_ENROLL_COUNT = "info.enroll.count";

    /**
     * The ADoS specific extensions
     */

    public static final String ADOS_DEK = "dek";

    /**
     * Keys reported by the ADoS server side: the retries remaining and the authentication status
     * code.
     */
    public static final String ADOS_AUTH_RETRIES_REMAINING = "retriesRemaining";

    public static final String ADOS_AUTH_STATUS_CODE = "authStatusCode";

    public static final String ADOS_IV = "ados.iv";

    /**
     * Values for ADOS_MODE.
     */
    public static final String ADOS_MODE_ENROL = "enrol";
    public static final String ADOS_MODE_VERIFY = "verify";

    public static final String ADOS_MODE = "ados.mode";

    /**
     * Values for ADOS_LOCK; the strings match the Lock enum names.
     */
    public static final String ADOS_LOCK_TEMPORARY = "TEMPORARY";
    public static final String ADOS_LOCK_PERMANENT = "PERMANENT";

    public static final String ADOS_LOCK = "ados.lock";
    public static final String ADOS_LOCK_WAIT = "ados.lock.wait";

    /**
     * Storage selection parameters.
     */
    public static final String DATA_STORE_TYPE = "dataStoreType";
    public static final String KEY_STORE_TYPE = "keyStoreType";
    public static final String KEY_STORE_ORDER = "keyStoreOrder";

    public static final String UNLOCK = "unlock";

    /**
     * Keys for error details carried in result bundles.
     */
    public static final String INFO_ERROR_CODE = "info.error.code";
    public static final String INFO_ERROR_MESSAGE = "info.error.message";
}
