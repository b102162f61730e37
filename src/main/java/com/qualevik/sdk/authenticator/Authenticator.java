/*
 * Defines what every authenticator offers: descriptive getters, lock and registration state per
 * user name, key and signing operations, and registration or authentication. The last two run
 * either directly or through a capture fragment, and both report back through
 * AuthenticatorCallback. The nested enums classify an authenticator by type, factor, protection
 * and lock state, and KeyInfo names a key to authenticate with.
 */
package com.qualevik.sdk.authenticator;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.qualevik.sdk.authenticator.capture.CaptureFragment;

public interface Authenticator {

    /**
     * STANDARD or ADOS; CaptureFragmentFactory receives this value to tell the two kinds apart.
     */
    enum Type {
        STANDARD, ADOS
    }

    enum Factor {
        FACE, VOICE, PASSCODE, FINGERPRINT, PATTERN, SILENT, LOCATION, EYE, HAND,
        OTP {
            @Override
            public Factor next() {
                return null;
            }
        },
        UNSUPPORTED {
            @Override
            public Factor next() {
                return null;
            }
        };

        /**
         * Returns the constant declared after this one, so FACE.next() is VOICE and HAND.next() is
         * OTP. OTP and UNSUPPORTED override it to return null, which also keeps UNSUPPORTED, the
         * last constant, from indexing past the end of values().
         */
        public Factor next() {
            return values()[ordinal()+1];
        }
    }

    enum Protection {
        HARDWARE, SOFTWARE, TEE
    }

    enum Lock {
        TEMPORARY, PERMANENT, UNLOCKED
    }

    /**
     * A key name plus an optional key store type; the one-argument constructor leaves keyStoreType
     * null.
     */
    class KeyInfo {
        private String key;
        private String keyStoreType;

        public KeyInfo(String key) {
            this.key = key;
        }

        public KeyInfo(String key, String keyStoreType) {
            this.key = key;
            this.keyStoreType = keyStoreType;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getKeyStoreType() {
            return keyStoreType;
        }

        public void setKeyStoreType(String keyStoreType) {
            this.keyStoreType = keyStoreType;
        }
    }

    interface AuthenticatorCallback {
        void onVerificationAttemptFailed(Authenticator authenticator, Bundle result);

        void onAuthenticateComplete(Authenticator authenticator, String[] keys);

        void onRegisterComplete(Authenticator authenticator, String key);

        void onFailed(Authenticator authenticator, int errorCode, String msg);
    }

    Factor getFactor();

    Type getType();

    String getID();

    String getName();

    String getDescription();

    String getVersionName();

    int getVersionCode();

    Protection getKeyProtection();

    Lock getLockState();

    boolean isLocked();

    long isLockedUntil();

    Protection getProtection();

    boolean isSupported();

    boolean isRegistered(String userName);

    boolean isRegistered(String userName, String key);

    boolean deregister(String userName, boolean unlock) throws Exception;

    boolean deregister(String userName, String key, boolean unlock) throws Exception;

    boolean reenroll(String userName) throws Exception;

    boolean unlock(String userName) throws Exception;

    byte[] getPublicKey(String userName) throws Exception;

    byte[] getPublicKey(String userName, String key) throws Exception;

    String getPublicKeyFormat();

    String getPublicKeyType();

    String getAlgorithm();

    byte[] sign(String userName, byte[] data) throws Exception;

    byte[] sign(String userName, String key, byte[] data) throws Exception;

    void register(String userName, @Nullable Bundle parameters, AuthenticatorCallback callback) throws Exception;

    CaptureFragment getRegistrationFragment(String userName, @Nullable Bundle parameters, AuthenticatorCallback callback) throws Exception;

    /**
     * Takes an array of KeyInfo, so one authentication request can name several keys, and
     * onAuthenticateComplete reports an array of key strings in return.
     */
    void authenticate(KeyInfo[] keyInfo, @Nullable Bundle parameters, AuthenticatorCallback callback) throws Exception;

    CaptureFragment getAuthenticationFragment(KeyInfo[] keyInfo, @Nullable Bundle parameters, AuthenticatorCallback callback) throws Exception;

    void cancel();

    String getAttestationData();

    String getAttestationType();

    Bitmap getIcon();

    Bundle getExtensions();
}
