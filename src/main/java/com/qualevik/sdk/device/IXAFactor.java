package com.qualevik.sdk.device;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.security.keystore.KeyInfo;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.UserNotAuthenticatedException;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.qualevik.sdk.crypto.SecureKeyStore;
import com.qualevik.sdk.crypto.SecureStorageFactory;
import com.qualevik.sdk.device.authenticator.Authenticator;
import com.qualevik.sdk.device.authenticator.AuthenticatorFactory;
import com.qualevik.sdk.device.security.DeviceSecurityChecks;
import com.qualevik.sdk.device.util.DeviceInfo;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.spec.InvalidKeySpecException;
import java.util.Date;
import java.util.Enumeration;
import java.util.UUID;

/**
 * Manages the key pair used for device authentication and signs challenges with it.
 *
 */

public class IXAFactor implements IXAErrorCodes {
	
	/**
	 * Use the default options (vendor-specific UI)
	 */
	public final static int OPTION_DEFAULT = 0;
	
	/**
	 * Use the vendor-specific UI
	 */
	public final static int OPTION_VENDOR_UI = 0x01;

	/**
	 * Provide keys that already exist on the device - try not to create them if they don't exist
	 */
	public final static int OPTION_ONLY_USE_EXISTING_KEYS = 0x02;
	
	/**
	 * Require user authentication (PIN, pattern, password, etc) under the lock screen
	 */
	public final static int OPTION_USER_AUTHENTICATION_REQUIRED = 0x04;

	/**
	 * Use a crypto object (Signature) for authentication
	 */
	public final static int OPTION_USE_CRYPTO_OBJECT = 0x08;

	/**
	 * Enable the biometrics API
	 */
	public final static int OPTION_ENABLE_BIOMETRICS_API = 0x100;

	/**
	 * Permanently invalidate the key pairs if biometrics are enrolled in future
	 */
	public final static int OPTION_INVALIDATE_BY_ENROLLMENT = 0x40;

	/**
	 * Use only the Android platform API
	 */
	public final static int OPTION_PLATFORM_API_ONLY = 0x20;

	/**
	 * Enable the alternative authentication button. The application needs to listen for the
	 * ERROR_ALT_BUTTON value to see if the alt button was pressed.
	 */
	public final static int OPTION_ENABLE_ALT_AUTH = 0x80;

	/**
	 * Use ECDSA algorithm instead of default RSA algorithm
	 */
	public final static int OPTION_ALGORITHM_ECDSA = 0x10;

	protected SecureKeyStore keystore;
	Context context;
    private int options;
    private byte[] challenge;

    protected Signature signature;

	private String keyName;
	private boolean newKeys = false;

	/**
	 * Creates a factor without a key name that only uses existing keys.
	 * @param context
	 *            The application context.
	 * @param keyStoreType
	 *            The key store type.
	 */

    IXAFactor(Context context, String keyStoreType) throws Exception {
    	// With no key name and OPTION_ONLY_USE_EXISTING_KEYS, this constructor creates nothing and
    	// logs nothing. It only opens the key store.
    	this(context, null, keyStoreType, OPTION_ONLY_USE_EXISTING_KEYS);
    }

	/**
	 * Checks if the device has any keys with the given key name.
	 */

	public boolean hasKeys() {
		// Any key store failure is reported as "no key" instead of being thrown.
		try {
			return keystore.hasKey(keyName);
		} catch (Exception e) {
			DeviceInfo.log("HasKeys Exception: " + e.getMessage());
			return false;
		}
	}
	
	/**
	 * Checks if the device is rooted.
	 */
	
	public boolean isRooted() {
		return DeviceSecurityChecks.isDeviceRooted();
	}
	
	/**
	 * Checks if the application is being debugged.
	 */

	public boolean isDebugging() {
		
		// Any one of the three checks is enough to report debugging.
		if (DeviceSecurityChecks.isDebuggableApp(context)) {
			return true;
		} else if (DeviceSecurityChecks.isDebuggerDetected(context)) {
			return true;
		} else if (Debug.isDebuggerConnected()) {
			return true;
		} else {
			return false;
		}
		
	}
	
	/**
	 * Checks if the device lock (PIN/pattern/password) is enabled.
	 * @return true if the device is protected otherwise false.
	 */
	public static boolean isLockScreenEnabled(Context c) {
		KeyguardManager keyguardManager = (KeyguardManager)c.getSystemService(Context.KEYGUARD_SERVICE);
		// A null KeyguardManager is treated as no lock screen.
		return (keyguardManager != null && keyguardManager.isKeyguardSecure());
	}
	
	/**
	 * Gets the challenge used to sign with.
	 * 
     * @return The challenge that was previously set with {@link #setChallenge(byte[])}.
	 */
	public byte[] getChallenge() {
		return challenge;
	}

	/**
	 * Sets the challenge that will be signed via {@link #authenticate(IXAAuthenticationHandler)}.
	 * 
     * @param challenge
     *            The challenge to sign.
	 */
	public void setChallenge(byte[] challenge) {
		this.challenge = challenge;
	}
	
	/**
	 * Gets the app context.
	 * @return The app context.
	 */
	public Context getContext() {
		return context;
	}
	
	/**
	 * Gets the encoded public key.
	 * @return The X.509 encoded public key. The public key is from the public->private key created on the device.
	 */
	public byte[] getEncodedPublicKey() throws Exception {
		PublicKey pKey = keystore.getPublicKey(keyName);
		// A missing public key yields null instead of an exception.
		if (pKey != null) {
			return pKey.getEncoded();
		} else {
			return null;
		}
	}
	
	/**
	 * Initiates the API with the default options.
	 * @param context
	 *            The application context.
	 */

	public IXAFactor(Context context, String keyName, String keyStoreType) throws Exception {
    	this(context, keyName, keyStoreType, OPTION_DEFAULT);
    }

    public IXAFactor(Context context, String keyName, String keyStoreType, int options) throws Exception {
		this(context, keyName, keyStoreType, options, null);
	}

    public IXAFactor(Context context, String keyName, String keyStoreType, int options, Bundle properties) throws Exception {
    	this.context = context;
		this.keyName = keyName;
		this.options = options;
		String algorithm = "RSA";
		if ((options & OPTION_ALGORITHM_ECDSA) != 0) {
			algorithm = "EC";
		}
		boolean userAuthenticationRequired = false;
		if ((options & OPTION_USER_AUTHENTICATION_REQUIRED) != 0) {
			userAuthenticationRequired = true;
		}
		boolean invalidateByEnrollment = false;
		if ((options & OPTION_INVALIDATE_BY_ENROLLMENT) != 0) {
			invalidateByEnrollment = true;
		}
		boolean useCryptoObject = false;
		if ((options & OPTION_USE_CRYPTO_OBJECT) != 0) {
			useCryptoObject = true;
		}
		Bundle keyProperties = new Bundle();
		keyProperties.putBoolean("key.property.authentication.required", userAuthenticationRequired);
		keyProperties.putBoolean("key.property.biometric.enroll.invalidate", invalidateByEnrollment);
		keyProperties.putBoolean("key.property.use.crypto.object", useCryptoObject);
		keyProperties.putString("key.property.algorithm", algorithm);
		if (properties != null) {
			// Caller-supplied properties go in after the option-derived ones, so any of the four
			// keys above set in properties overrides what the option bits chose.
			keyProperties.putAll(properties);
		}
	    this.keystore = SecureStorageFactory.getKeyStoreInstance(context, keyStoreType, keyProperties);
	    // With OPTION_ONLY_USE_EXISTING_KEYS set, no key store entries are logged, checked or
	    // deleted and no key is created, so newKeys stays false even when no key exists.
	    if ((options & OPTION_ONLY_USE_EXISTING_KEYS) == 0) {
	    	this.checkAndPrintKeys();
	    	// newKeys is true only when this constructor created the key pair. It is read back
	    	// through isNewKeys().
	    	newKeys = !(keystore.hasKey(this.keyName));
			if (newKeys) {
				// Only on a Huawei device with both user authentication and enrollment
				// invalidation requested is a throwaway key pair created and prepared first. Every
				// other combination creates the named key pair directly.
				if (DeviceInfo.getManufacturer().toLowerCase().contains("huawei") && userAuthenticationRequired && invalidateByEnrollment) {
					patchHuaweiKeyPair(keyName, keyProperties);
				} else {
					keystore.createKeyPair(this.keyName, keyProperties);
				}
			}
	    }
	}
    
    // Creates and prepares a temporary key pair before creating the real one
    private void patchHuaweiKeyPair(String keyName, Bundle keyProperties) throws Exception {
    	Log.i("DAON", "HUAWEI Patch.");
    	// A random UUID alias keeps the temporary key from colliding with the real key name.
    	String tempKeyName = UUID.randomUUID().toString();
    	keystore.createKeyPair(tempKeyName, keyProperties);
    	try {
    		Signature signature = null;
    		// A Signature is only fetched on API M and above with OPTION_USE_CRYPTO_OBJECT.
    		// Otherwise prepare receives null.
    		if (DeviceInfo.isAPIVersionM()) {
				if ((getOptions() & OPTION_USE_CRYPTO_OBJECT) != 0) {
					signature = keystore.getSignature(tempKeyName);
				}
    		}
    		Authenticator authenticator = AuthenticatorFactory.getAuthenticator(context, getOptions());
    		if (authenticator != null) {
    			authenticator.prepare(signature);
    		}
    	} catch (Exception e) {
    		DeviceInfo.log("Patch Exception: " + e.getMessage());
    	}
    	keystore.removeKey(tempKeyName);
    	keystore.createKeyPair(keyName, keyProperties);
    }

    private boolean hasPrivateKey() {
		try {
			return keystore.hasKey(keyName);
		} catch (Exception e) {
			DeviceInfo.log("PrivateKey Exception: " + e.getMessage());
			return false;
		}
	}

	private boolean hasPublicKey() {
		try {
			return keystore.getPublicKey(keyName) != null;
		} catch (Exception e) {
			DeviceInfo.log("PublicKey Exception: " + e.getMessage());
			return false;
		}
	}

	private void logKeyStoreEntries() {
    	// KeyInfo details are only logged on API N and above. Failures per alias and overall are
    	// logged and never thrown.
    	if (DeviceInfo.isAPIVersionN()) {
			try {
				KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
				keyStore.load(null);
				Enumeration<String> aliases = keyStore.aliases();
				while (aliases.hasMoreElements()) {
					String alias = aliases.nextElement();
					try {
						KeyInfo keyInfo = findKeyInfo(keyStore, alias);
						if (keyInfo != null) {
							if (keyInfo.isUserAuthenticationRequired()) {
								DeviceInfo.log("Key pair: " + alias + ": User authentication required");
							}
							if (keyInfo.isInvalidatedByBiometricEnrollment()) {
								DeviceInfo.log("Key pair: " + alias + ": Biometrics");
							}
							if (keyInfo.isInsideSecureHardware()) {
								DeviceInfo.log("Key pair: " + alias + ": Hardware");
							} else {
								DeviceInfo.log("Key pair: " + alias + ": Software");
							}
						}
					} catch (Exception e) {
						DeviceInfo.log("Key pair: " + alias + ": Exception: " + e.getMessage());
					}
				}
			} catch (Exception e) {
				DeviceInfo.log("Key pair validation failed: " + e.getMessage());
			}
		}
	}

    @RequiresApi(api = Build.VERSION_CODES.M)
	private KeyInfo findKeyInfo(KeyStore keyStore, String alias) throws UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, NoSuchProviderException, InvalidKeySpecException {
        Key key = keyStore.getKey(alias, null);
        // Only private-key entries have KeyInfo read. Other entry types return null and are
        // skipped by the caller.
        if (key instanceof PrivateKey) {
            return getKeyInfoFromKey((PrivateKey) key);
        } else {
            return null;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private KeyInfo getKeyInfoFromKey(PrivateKey key) throws NoSuchProviderException, NoSuchAlgorithmException, InvalidKeySpecException {
        KeyFactory keyFactory = KeyFactory.getInstance(key.getAlgorithm(), "AndroidKeyStore");
        return keyFactory.getKeySpec(key, KeyInfo.class);
    }

	public void checkAndPrintKeys() {
		DeviceInfo.logDeviceInfo();
		logKeyStoreEntries();
		try {
			KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
			ks.load(null);
			Enumeration<String> en = ks.aliases();
			int count = 0;
			while (en.hasMoreElements()) {
				count++;
				String alias = en.nextElement();
				int failures = 0;
				try {
					Certificate cert = ks.getCertificate(alias);
					if (cert != null) {
						PublicKey publicKey = cert.getPublicKey();
						if (publicKey != null) {
							DeviceInfo.log("Key pair: " + alias + ": Has public key (" + publicKey.getAlgorithm() + ")");
						}
						failures = 0;
					} else {
						DeviceInfo.log("Key pair: " + alias + ": No public key certificate");
						failures = 1;
					}
					try {
						DeviceInfo.log("Key pair: " + alias + ": HasKey: " + (keystore.hasKey(alias) ? "Yes" : "No"));
					} catch (Exception ex) {
						DeviceInfo.log("Key pair: " + alias + ": HasKey: Failed");
						failures = 2;
					}
					PrivateKey privateKey = null;
					try {
						Key key = ks.getKey(alias, null);
						if (key instanceof PrivateKey) {
							privateKey = (PrivateKey) key;
						}
					} catch (Exception e) {
						DeviceInfo.log("Key pair: " + alias + ": Exception: " + e.getMessage());
						failures++;
					}
					if (privateKey != null) {
						DeviceInfo.log("Key pair: " + alias + ": Has private key (" + privateKey.getAlgorithm() + ")");
						Signature sig = Signature.getInstance(privateKey.getAlgorithm().equals("EC") ?
								"SHA256withECDSA" : "SHA256withRSA");
						// Signing "TEST" only proves the private key is usable. A key that
						// requires user authentication fails here and is reported through the
						// catch below.
						sig.initSign(privateKey, new SecureRandom());
						sig.update("TEST".getBytes());
						byte[] signed = sig.sign();
						if (signed != null) {
							DeviceInfo.log("Key pair: " + alias + ": Sign OK");
						} else {
							DeviceInfo.log("Key pair: " + alias + ": Sign failed");
						}
					}
				} catch (InvalidKeyException e) {
					// Key-level failures are logged and do not change the failure count.
					DeviceInfo.log("Key pair: " + alias + ": Exception: " + e.getMessage());
				} catch (Exception ex1) {
					// getMessage() may return null, in which case this line throws out of the
					// per-alias catch and ends the whole scan in the outer catch.
					if (ex1.getMessage().contains("Key user not authenticated")) {
						DeviceInfo.log("Key pair: " + alias + ": Sign: This key requires authentication.");
					} else {
						DeviceInfo.log("Key pair: " + alias + ": Exception: " + ex1.getMessage());
					}
				}
				// Aliases scoring above 1 are deleted from the Android key store. A null
				// certificate scores 1 and a failed getKey adds 1, so the two together reach 2. A
				// hasKey exception sets 2 on its own, and a later getKey failure makes it 3. This
				// runs from the constructor when OPTION_ONLY_USE_EXISTING_KEYS is not set, so it
				// can remove keys under any alias, not just this factor's.
				if (failures > 1) {
					Log.i("DAON", "Key pair: " + alias + ": Attempt to remove key...");
					ks.deleteEntry(alias);
				}
			}
			DeviceInfo.log("Key count: " + count);
		} catch (Exception e) {
			DeviceInfo.log("Key pair validation failed: " + e.getMessage());
		}
	}

	/**
	 * This uses the existing-keys-only constructor with an empty key store type, so no keys are
	 * created or checked before deletion.
	 */
	public static void deleteKeys(Context context, String prefix) throws Exception {
		IXAFactor ixaFactor = new IXAFactor(context, "");
		ixaFactor.deleteKeys(prefix);
	}

	public void deleteKeys(String prefix) {
		// A null or empty prefix deletes nothing. Without this check an empty prefix would match
		// every alias.
		if (prefix != null && prefix.length() > 0) {
			try {
				KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
				ks.load(null);
				Enumeration<String> en = ks.aliases();
				while (en.hasMoreElements()) {
					String alias = en.nextElement();
					try {
						if (alias.startsWith(prefix)) {
							DeviceInfo.log("Key: " + alias + ": Removing...");
							ks.deleteEntry(alias);
							// Each deletion is confirmed through the wrapped keystore rather than
							// the Android key store it was deleted from.
							if (keystore.hasKey(alias)) {
								DeviceInfo.log("Key: " + alias + ": Remove failed");
							} else {
								DeviceInfo.log("Key: " + alias + ": Removed");
							}
						}
					} catch (Exception e) {
						DeviceInfo.log("Key: " + alias + ": Exception: " + e.getMessage());
					}
				}
			} catch (Exception e) {
				DeviceInfo.log("Key remove failed: " + e.getMessage());
			}
		}
	}

    /**
     * Signs the challenge with the key pair and reports the result to the handler.
     * @param authenticationHandler
     *       Class that derives from {@link IXAAuthenticationHandler} with overrides of the various authentication results callbacks.
     */
    public void authenticate(IXAAuthenticationHandler authenticationHandler) {
		
		byte[] signed = null;

		// Each failure path calls onAuthenticationFailed exactly once and returns no signature.
		// Checks run in order: challenge, then public key, then private key.
		if (challenge == null || challenge.length == 0) {
			authenticationHandler.onAuthenticationFailed(IXAErrorCodes.ERROR_NO_CHALLENGE);
		} else {

			// A missing public key reports ERROR_NO_KEYS. The private key check after it uses
			// hasKey on the same name.
			if (!hasPublicKey()) {
				authenticationHandler.onAuthenticationFailed(IXAErrorCodes.ERROR_NO_KEYS);
			} else {
				if (!hasPrivateKey()) {
					authenticationHandler.onAuthenticationFailed(IXAErrorCodes.ERROR_NO_PRIVATE_KEY);
				} else {
					if (DeviceInfo.isAPIVersionM()) {
						try {
							// The signature field is never assigned in this class, so unless a
							// subclass sets it this signs through the keystore with keyName.
							signed = sign(signature, challenge);
						} catch (Exception e) {
							if (e instanceof KeyPermanentlyInvalidatedException) {
								authenticationHandler.onAuthenticationFailed(IXAErrorCodes.ERROR_KEYS_INVALIDATED);
							} else if (e instanceof UserNotAuthenticatedException) {
								authenticationHandler.onAuthenticationFailed(IXAErrorCodes.ERROR_USER_NOT_AUTHENTICATED);
							} else if (e.getMessage() != null && e.getMessage().contains("user not authenticated")) {
								authenticationHandler.onAuthenticationFailed(IXAErrorCodes.ERROR_KEYS_INVALIDATED);
							} else {
								authenticationHandler.onAuthenticationFailed(IXAErrorCodes.ERROR_SIGN);
							}
						}
					} else {
						try {
							signed = keystore.sign(keyName, challenge);
						} catch (Exception e) {
							authenticationHandler.onAuthenticationFailed(ERROR_SIGN);
						}
					}
					// Completion is sent only when signing returned non-null. If the keystore
					// returns null without throwing, neither callback is made.
					if (signed != null) {
						authenticationHandler.onAuthenticationComplete(signed);
					}
				}
			}
		}
    }
    
    /**
     * Deletes the key pair from the key store.
     * @return true if successful, false if failed
     */
    public boolean removeKeys() throws Exception {
    	boolean success = false;
		success = keystore.removeKey(keyName);
    	return success; 
    }

    /**
     * Returns the key attestation data for this factor's key pair.
     * @return
     * 		Data for key.
     */
    public String getKeyAttestationData() throws Exception {
		return getKeyAttestationData(keyName);
    }

	/**
	 * Returns the key attestation data for a given key pair alias.
	 * @param keyPairAlias
	 * 			The alias/keyPairName to use.
	 * @return
	 * 		Data for key.
	 */
    public String getKeyAttestationData(String keyPairAlias) throws Exception {
		return keystore.getKeyAttestationData(keyPairAlias);
    }

	/**
	 * Returns the options used to create and use the keys.
	 * @return The configuration options that were set at creation.
	 */
	public int getOptions() {
		return options;
	}
	
	/**
	 * Returns the keyPair name used for this factor's keystore.
		 */
	public String getKeyName() {
		return keyName;
	}

	/**
	 * Returns whether or not keys are new.
	 * @return true if keys are new otherwise false.
	 */
	public boolean isNewKeys() {
		return newKeys;
	}

	/**
	 * This uses the shared storage instance, not this factor's key pair or key store type.
	 */
	public byte[] encrypt(byte[] clearBytes) throws Exception {
		return SecureStorageFactory.getStorageInstance(context).encrypt(clearBytes);
	}

	public byte[] decrypt(byte[] encryptedBytes) throws Exception {
		return SecureStorageFactory.getStorageInstance(context).decrypt(encryptedBytes);
	}

	public boolean hasKey(String keyName) throws Exception {
		return keystore.hasKey(keyName);
	}

	public Date getKeyDate() throws Exception {
		return keystore.getDate(keyName);
	}

	/**
	 * A temporary factor that only uses existing keys is built to query the key store, so no key
	 * is created by this check.
	 */
	public static boolean hasKey(Context context, String keyName, String keyStoreType) throws Exception {
		IXAFactor ixaFactor = new IXAFactor(context, keyStoreType);
		return ixaFactor.hasKey(keyName);
	}

	public String getKeyStoreType() {
		return keystore.getType();
	}

  	public byte[] sign(Signature signature, byte[] challenge) throws Exception {
  		byte[] signedResult = null;
  		// With no Signature the keystore signs by name. Otherwise the given Signature must already
  		// be initialised for signing, and it consumes the challenge.
  		if (signature == null) {
 			signedResult = keystore.sign(keyName, challenge);
  		} else {
  			signature.update(challenge);
  			signedResult = signature.sign();
  		}
 		return signedResult;
  	}

	/**
	 * This is the same as sign(Signature, byte[]) but signs with the given key name instead of
	 * this factor's.
	 */
	public byte[] sign(Signature signature, String keyName, byte[] challenge) throws Exception {
  		byte[] signedResult = null;
  		if (signature == null) {
 			signedResult = keystore.sign(keyName, challenge);
  		} else {
  			signature.update(challenge);
  			signedResult = signature.sign();
  		}
 		return signedResult;
  	}

	public String getDataStorageType() {
		return "OS";
	}

	public boolean isSupported() {
		return true;
	}
}
