package com.qualevik.sdk.authenticator.authenticator;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.qualevik.sdk.authenticator.Authenticator;
import com.qualevik.sdk.authenticator.CaptureFragmentFactory;
import com.qualevik.sdk.authenticator.capture.CaptureActivity;
import com.qualevik.sdk.authenticator.capture.CaptureFragment;
import com.qualevik.sdk.authenticator.common.R;
import com.qualevik.sdk.authenticator.data.StorageUtils;
import com.qualevik.sdk.authenticator.exception.FragmentInitializationException;
import com.qualevik.sdk.authenticator.util.EventHandler;
import com.qualevik.sdk.crypto.CryptoSdk;
import com.qualevik.sdk.crypto.Reencryptor;
import com.qualevik.sdk.crypto.ReencryptorFactory;
import com.qualevik.sdk.crypto.SecureKeyStore;
import com.qualevik.sdk.crypto.SecureStorageFactory;
import com.qualevik.sdk.crypto.exception.SecurityFactoryException;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.PublicKey;
import java.security.SignatureException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Base for authenticators: keeps the capture classes and context, routes results from the capture
 * UI back to the caller through a Handler, and delegates key work to a SecureKeyStore.
 */
public abstract class AbstractAuthenticator implements Authenticator {

	public static final String EXTENSIONS = "extensions";
	/**
	 * Source of handler ids; each setCallback takes the next value, so ids are unique for the life
	 * of the process.
	 */
	private static final AtomicLong handlerIdCounter = new AtomicLong(0);
	/**
	 * Shared by every authenticator instance and read from the static notify methods, so a handler
	 * id is the only link between a capture screen and its caller's callback.
	 */
	private static Map<String, Handler> handlers;

	private Context context;
	private Class enrollClass;
	private Class authenticateClass;
	private Class activityClass;
	private String handlerId;

	/**
	 * Access-ordered LinkedHashMap that evicts the least recently used entry once size exceeds
	 * maxCapacity. The initial capacity maxCapacity * 10 / 7 with load factor 0.7 keeps it from
	 * resizing before the cap; for 20 that is 28, and 28 * 0.7 = 19.6.
	 */
	private static <K, V> Map<K, V> createLimitedMap(final int maxCapacity) {
		return new LinkedHashMap<K, V>(maxCapacity * 10 / 7, 0.7f, true) {
			@Override
			protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
				return size() > maxCapacity;
			}
		};
	}

	static {
		// Keeps at most 20 pending callbacks. An older flow whose handler was evicted gets no
		// result, because the notify methods drop messages for unknown ids.
		handlers = createLimitedMap(20);
	}

	public AbstractAuthenticator() {

	}

	private boolean isEncryptedFilename(String filename) {
		boolean encrypted = false;
		String[] files = getEncryptedFilenames();
		for (String file : files) {
			if (filename.equals(file)) {
				encrypted = true;
				break;
			}
		}
		return encrypted;
	}

	/**
	 * Reads the whole file in one call, sized by available(). That assumes a local app file
	 * reports its full length and that a single read fills the buffer.
	 */
	private byte[] readFile(String filename) throws Exception {
		FileInputStream in = context.openFileInput(filename);
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		byte[] data;
		data = new byte[in.available()];

		try {
			in.read(data);
		} finally {
			out.close();
		}
		return data;
	}

	/**
	 * What codes: 0 register complete, 1 authenticate complete, 2 failed, 3 verification attempt
	 * failed. These must match AuthenticatorHandlerCallback. A delay below 1 sends at once. A null
	 * or unknown id is ignored silently.
	 */
	public static void notifyAuthenticateComplete(String handlerId, String[] keys, Bundle extensions, long delay) {
		if (handlerId != null) {
			Handler handler = handlers.get(handlerId);
			if (handler != null) {
				// The extensions bundle is carried in the response object, but the handler passes
				// only the keys on to the callback.
				Message msg = handler.obtainMessage(1, new AuthenticationResponse(keys, extensions));
				if (delay < 1)
					msg.sendToTarget();
				else
					handler.sendMessageDelayed(msg, delay);
			}
		}
	}

	/**
	 * Drops the handler so no later message reaches the callback. An unknown id is a no-op.
	 */
	public static void notifyDestroy(String handlerId) {
		if (handlerId != null)
			handlers.remove(handlerId);
	}

	public static void notifyFailed(String handlerId, int errorCode, String errorText, long delay) {
		if (handlerId != null) {
			Handler handler = handlers.get(handlerId);
			if (handler != null) {
				// The error code goes in both arg1 and arg2. Only arg1 is read.
				Message msg = handler.obtainMessage(2, errorCode, errorCode, errorText);
				if (delay < 1)
					msg.sendToTarget();
				else
					handler.sendMessageDelayed(msg, delay);
			}
		}
	}

	public static void notifyRegisterComplete(String handlerId, String key, Bundle extensions, long delay) {
		if (handlerId != null) {
			Handler handler = handlers.get(handlerId);
			if (handler != null) {
				// The extensions argument is not put in the message, so the callback receives only
				// the key.
				Message msg = handler.obtainMessage(0, key);
				if (delay < 1)
					msg.sendToTarget();
				else
					handler.sendMessageDelayed(msg, delay);
			}
		}
	}

	public static void notifyVerificationAttemptFailed(String handlerId, Bundle extensions, long delay) {
		if (handlerId != null) {

			Handler handler = handlers.get(handlerId);
			if (handler != null) {
				Message msg = handler.obtainMessage(3, extensions);
				if (delay < 1) {
					msg.sendToTarget();
				} else {
					handler.sendMessageDelayed(msg, delay);
				}
			}
		}
	}

	private void writeFile(String filename, byte[] dataToSave) throws Exception{

		FileOutputStream outputStream = context.openFileOutput(filename, Context.MODE_PRIVATE);
		try {
			outputStream.write(dataToSave);
		} finally {
			if (outputStream != null) {
				outputStream.close();
			}
		}
	}

	/**
	 * Add common extra bundle items.
	 *
	 * @param extras The extra bundle object
	 * @param captureFragmentClazz The capture fragment class to be used
	 * @param extensions Extensions passed by the caller
	 * @param create Whether the fragment is managed by the caller
	 */
	protected void addCommonCaptureFragmentExtras(Bundle extras, Class<?> captureFragmentClazz, Bundle extensions, boolean create) {
		// These extras are the contract with the capture activity and fragment. The key names must
		// match what those read back.
		extras.putSerializable("extra.fragment", captureFragmentClazz);
		extras.putBundle("extra.extensions", extensions);
		extras.putString("extra.id", getID());
		extras.putString("extra.handler.id", getHandlerId());
		extras.putString("extra.type", getType().toString());
		extras.putString("extra.factor", getFactor().toString());
		if (create) {
			// The flag is only added when set, so an absent key means not managed.
			extras.putBoolean("extra.managed", true);
		}
	}

	/**
	 * Provides an authentication interface to be implemented
	 *
	 * @param extensions - This is an extensions bundle passed to the method
	 * @param callback Implements the AuthenticatorCallback interface so that the caller can be aysnchronously notified of
	 *          the authentication result since the Android platform is event based.
	 */
	@Override
	public void authenticate(KeyInfo[] keys, Bundle extensions, AuthenticatorCallback callback) throws Exception {

		if (!isSupported()) {
			throw new Exception("Not supported");
		}
		setCallback(callback);
        // Clears extensions stored by a previous flow before this one starts, so getExtensions and
        // sign never see stale values such as an old token.
        StorageUtils.removeBundle(getContext(), EXTENSIONS);

		// Reenroll and unlock are applied before the lock check below, so an unlock value passed
		// here can release the lock in the same call.
		String reenroll = getReenrollExtension(extensions);
		if (reenroll != null) {
			reenroll(reenroll);
		}

		String unlock = getUnlockExtension(extensions);
		if (unlock != null) {
			unlock(unlock);
		}

		processCommonExtensions(extensions);

		// Locked flows fail with code 7. A temporary lock also reports its lock time in the
		// message.
		if (isLocked()) {
			if (StorageUtils.getDefaultStorage(context).isLocked(getID()) == Lock.TEMPORARY) {
				int lockUntil = StorageUtils.getDefaultStorage(context).getTempLockTime(getID());
				callback.onFailed(this, 7, context.getString(R.string.authenticator_locked_temp, lockUntil));
			} else {
				callback.onFailed(this, 7, context.getString(R.string.authenticator_locked));
			}
			return;
		}

		// The enrol fragment is used until isEnrolled is true; after that the authenticate
		// fragment is used.
		if (isEnrolled()) {
			startAuthentication(authenticateClass, keys, extensions, callback);
		} else {
			startAuthentication(enrollClass, keys, extensions, callback);
		}
	}

	/**
	 * Cancel the authentication UI
	 */
	@Override
	public void cancel() {
		EventHandler.getInstance(context).send("CancelAuthUI", null);
	}

	/**
	 * Create the capture activity intent
	 *
	 * @return The capture activity intent
	 */
	protected Intent createCaptureActivityIntent() {
		Intent intent = new Intent(context, activityClass);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	/**
	 * Create a UUID.
	 *
	 * @return The UUID as a string
	 */
	protected String createUUID() {
		return UUID.randomUUID().toString();
	}

	/**
	 * De-registers a key and it's associated authenticator.
	 *
	 * @param key - The key you wish to remove
	 * @return 'True' if the deregistration was successful
	 */
	@Override
	public boolean deregister(String key, boolean force) throws Exception {
		return deregister(key, null, force);
	}

	/**
	 * Returns the attestation data, or null if none is available.
	 *
	 * @return The attestation data
	 */
	@Override
	public String getAttestationData() {
		String data = getExtensions().getString("key.attestation");
		// The value "p" is treated the same as no attestation data.
		if ((data == null) || (data.equals("p"))) {
			data = null;
		}
		return data;
	}

	protected Class getAuthenticate() {
		return authenticateClass;
	}

	/**
	 * Returns the authentication fragment to be used for the authentication mode
	 *
	 * @param keys The keys to use for authentication
	 * @param extensions Extensions bundle passed by the caller
	 * @param callback Implements the AuthenticatorCallback
	 * @return Capture fragment for authentication
     * @throws FragmentInitializationException Initialization error
	 */
	@Override
	public CaptureFragment getAuthenticationFragment(KeyInfo[] keys, Bundle extensions, AuthenticatorCallback callback) throws Exception {

		try {
			if (!isSupported()) {
				throw new Exception("Not supported");
			}
			setCallback(callback);
            StorageUtils.removeBundle(getContext(), EXTENSIONS);

			String reenroll = getReenrollExtension(extensions);
			if (reenroll != null) {
				reenroll(reenroll);
			}

			String unlock = getUnlockExtension(extensions);
			if (unlock != null) {
				unlock(unlock);
			}

			processCommonExtensions(extensions);

			if (isLocked()) {
				if (StorageUtils.getDefaultStorage(context).isLocked(getID()) == Lock.TEMPORARY) {
					int lockUntil = StorageUtils.getDefaultStorage(context).getTempLockTime(getID());
					throw new FragmentInitializationException(7, context.getString(R.string.authenticator_locked_temp, lockUntil), lockUntil);
				} else {
					throw new FragmentInitializationException(7, context.getString(R.string.authenticator_locked));
				}
			}

			if (isEnrolled()) {
				return getAuthenticationFragment(authenticateClass, keys, extensions, callback);
			} else {
				return getAuthenticationFragment(enrollClass, keys, extensions, callback);
			}
		} catch(FragmentInitializationException e) {
			throw e;
		} catch (Exception e) {
			throw new FragmentInitializationException(2007, e.getMessage());
		}
	}

	protected Context getContext() {
		return this.context;
	}

	protected Class<?> getDefaultActivity() {
		return CaptureActivity.class;
	}

	protected Class getEnroll() {
		return enrollClass;
	}

	/**
	 * Returns the stored extensions bundle.
	 *
	 * @return Extensions bundle
	 */
	@Override
	public Bundle getExtensions() {
        return StorageUtils.getBundle(getContext(), EXTENSIONS);
	}

	/**
	 * Returns the type of the factor used by this authenticator.
	 */
	@Override
	public Factor getFactor() {
		return Factor.UNSUPPORTED;
	}

	protected String getHandlerId() {
		return handlerId;
	}

	/**
	 * Retrieve an icon to use for the authenticator
	 *
	 * @return a bitmap of the icon
	 */
	@Override
	public Bitmap getIcon() {
		return BitmapFactory.decodeResource(getContext().getResources(), R.drawable.identityx);
	}

	/**
	 * Returns the protection level of the keys
	 */
	@Override
	public Protection getKeyProtection() {
		// Prefers TEE, then hardware OS keys, and falls back to software.
		Protection keyProtection = Protection.SOFTWARE;
		CryptoSdk sdk = CryptoSdk.getInstance();
		if (sdk.isExtCryptoSupported()) {
			keyProtection = Protection.TEE;
		} else if (sdk.isHardwareOsKeysSupported()) {
			keyProtection = Protection.HARDWARE;
		}

		return keyProtection;
	}

	protected SecureKeyStore getKeyStore(String className) throws SecurityFactoryException {

		String keyStoreClassName = className;
		// With no type given, the Software key store is used. useSpecifiedKeyStore asks the
		// factory for exactly this store rather than another one in its order.
		if (keyStoreClassName == null) {
			keyStoreClassName = "Software";
		}

		Bundle keyStoreProperties = new Bundle();
		keyStoreProperties.putString("key.property.algorithm", "EC");
		keyStoreProperties.putString("keyStoreOrder", keyStoreClassName);
		keyStoreProperties.putBoolean("useSpecifiedKeyStore", true);

		return SecureStorageFactory.getKeyStoreInstance(context, keyStoreProperties);
	}

	protected String getKeyStoreOrderExtension(Bundle extensions) {
		if (extensions != null) {
			String value = extensions.getString("keyStoreOrder");
			if (value != null) {
				return value;
			}
		}
        return null;
	}

	/**
	 * Returns the lock state of this authenticator
	 *
	 * @return The state
	 */
	@Override
	public Lock getLockState() {
		try {
			return StorageUtils.getDefaultStorage(context).isLocked(getID());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If the state cannot be read, the authenticator is reported as permanently locked.
		return Lock.PERMANENT;
	}

	/**
	 * Returns the public key in binary format
	 *
	 * @param key - The alias of the key
	 * @return The public key
	 */
	@Override
	public byte[] getPublicKey(String key) throws Exception {
		return getPublicKey(key, null);
	}

	/**
	 * Returns the registration fragment to be used for the enrolment mode
	 *
	 * @param key The key to add
	 * @param extension Extension bundle
	 * @param callback Implements the AuthenticatorCallback
	 * @return Registration fragment
     * @throws FragmentInitializationException Initialization error
	 */
	@Override
	public CaptureFragment getRegistrationFragment(String key, Bundle extension, AuthenticatorCallback callback) throws Exception {

		try {
			if (!isSupported()) {
				throw new Exception("Not supported");
			}
			setCallback(callback);
            StorageUtils.removeBundle(getContext(), EXTENSIONS);

			processCommonExtensions(extension);

			if (isLocked()) {
				if (StorageUtils.getDefaultStorage(context).isLocked(getID()) == Lock.TEMPORARY) {
					int lockUntil = StorageUtils.getDefaultStorage(context).getTempLockTime(getID());
					throw new FragmentInitializationException(7, context.getString(R.string.authenticator_locked_temp, lockUntil), lockUntil);
				} else {
					throw new FragmentInitializationException(7, context.getString(R.string.authenticator_locked));
				}
			}

			if (isEnrolled()) {
				return getRegistrationFragment(authenticateClass, key, extension, callback);
			} else {
				// Records the requested key store order only on first enrolment; it is left
				// unchanged on later registrations.
				StorageUtils.updateEnrolmentStorage(context, getID(), getKeyStoreOrderExtension(extension));
				return getRegistrationFragment(enrollClass, key, extension, callback);
			}
		} catch(FragmentInitializationException e) {
			throw e;
		} catch (Exception e) {
			throw new FragmentInitializationException(2007, e.getMessage());
		}
	}

	/**
	 * Returns the type of this authenticator.
	 */
	@Override
	public Type getType() {
		return Type.STANDARD;
	}

	protected boolean hasPermission(String perm) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (context.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Initializes the module
	 */
	protected void initialize(Context context, CaptureFragmentFactory factory, Bundle extensions) {
		// Any class the factory returns as null falls back to the subclass or built-in default.
		Class enroll = factory.getRegistrationFragment(getFactor(), getType());
		Class authenticate = factory.getAuthenticationFragment(getFactor(), getType());
		Class activity = factory.getActivity(getType());

		if (enroll == null) {
			enroll = getDefaultRegistrationFragment();
		}

		if (authenticate == null) {
			authenticate = getDefaultAuthenticationFragment();
		}

		if (activity == null) {
			activity = getDefaultActivity();
		}

		initialize(context, enroll, authenticate, activity, extensions);
	}

	protected AbstractAuthenticator(Context context) {
		// With no factory, the fragment classes stay null; initialize still supplies a default
		// activity.
		initialize(context, (Class)null, (Class) null, (Class) null, null);
	}

	protected AbstractAuthenticator(Context context, CaptureFragmentFactory factory) {
		initialize(context, factory, null);
	}

	/**
	 * Returns 'true' if in a locked state
	 */
	@Override
	public boolean isLocked() {
		try {
			return StorageUtils.getDefaultStorage(context).isLocked(getID()) == Lock.UNLOCKED ? false : true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A storage failure counts as locked.
		return true;
	}

	/**
	 * Returns the time in milliseconds since 1970 the authenticator is locked until. If this is set to '0' the
	 * authenticator is locked permanently
	 */
	@Override
	public long isLockedUntil() {
		try {
			return StorageUtils.getDefaultStorage(context).isLockUntil(getID());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 0 also means locked permanently, so a read failure looks like a permanent lock.
		return 0;
	}

	/**
	 * Checks if a key for the specified authenticator is currently registered.
	 *
	 * @param key - The key you wish to check
	 * @return 'True' if a key has been registered against this authenticator
	 */
	@Override
	public boolean isRegistered(String key) {
		return isRegistered(key, null);
	}

	/**
	 * Re-encrypts the locally stored files of this authenticator when the reencryptor requires it.
	 */
	protected void performReencrypt() {
		Reencryptor reencryptor = ReencryptorFactory.getReencryptor(context);
		if (reencryptor.isReencryptRequired()) {
			for (String storedFilename : context.fileList()) {
				// Files are selected by this authenticator's id as a prefix or by the subclass's
				// list. A file that fails is logged and skipped, so the others are still
				// processed.
				if (storedFilename.startsWith(getID()) || isEncryptedFilename(storedFilename)) {
					try {
						byte[] encryptedData = readFile(storedFilename);
						byte[] reencryptedData = reencryptor.reencrypt(encryptedData);
						writeFile(storedFilename, reencryptedData);
					} catch (Exception e) {
						Log.e("DAON", "Failed to re-encrypt file: " + storedFilename, e);
					}
				}
			}
		}
	}

	protected void processCommonExtensions(Bundle extensions) throws Exception {

        if (extensions != null) {
            // The values are passed on as raw strings, and may be null. Parsing them is left to
            // the storage layer.
            String maxUnlocks = extensions.getString("lock.max.unlocks");
            String suspendInit = extensions.getString("lock.suspend.init");
            String suspendInc = extensions.getString("lock.suspend.inc");
            StorageUtils.getDefaultStorage(getContext()).updateLockParams(getID(), maxUnlocks, suspendInit, suspendInc);

            processSignTimeoutExtension(extensions);
        }
	}

    protected void processSignTimeoutExtension(Bundle extensions) throws Exception {
        if (extensions != null) {
            String signTimeout = extensions.getString("sign.timeout");
            StorageUtils.getDefaultStorage(getContext()).updateSignTimeout(getID(), signTimeout);
        }
    }

	/**
	 * Allow a re-enroll for this user.
	 *
	 * @param key - The key that should be re-enrolled
	 * @return 'True' if successful
	 */
	@Override
	public boolean reenroll(String key) throws Exception {
		return StorageUtils.getDefaultStorage(context).allowEnroll(getID(), key);
	}

	/**
	 * Registers a key and it's associated authenticator.
	 *
	 * @param key - The automatically generated key reference. Your application will need to save this to reference this
	 *          authenticator in future.
	 * @param callback Implements the AuthenticatorCallback interface so that the caller can be aysnchronously notified of
	 *          the authentication result since the Android platform is event based.
	 */
	@Override
	public void register(String key, Bundle extensions, AuthenticatorCallback callback) throws Exception {

		if (!isSupported()) {
			throw new Exception("Not supported");
		}
		setCallback(callback);
        StorageUtils.removeBundle(getContext(), EXTENSIONS);

		processCommonExtensions(extensions);

		if (isLocked()) {
			if (StorageUtils.getDefaultStorage(context).isLocked(getID()) == Lock.TEMPORARY) {
				int lockUntil = StorageUtils.getDefaultStorage(context).getTempLockTime(getID());
				callback.onFailed(this, 7, context.getString(R.string.authenticator_locked_temp, lockUntil));
			} else {
				callback.onFailed(this, 7, context.getString(R.string.authenticator_locked));
			}
			return;
		}

		if (isEnrolled()) {
			startRegistration(authenticateClass, key, extensions, callback);
		} else {
			StorageUtils.updateEnrolmentStorage(context, getID(), getKeyStoreOrderExtension(extensions));
			startRegistration(enrollClass, key, extensions, callback);
		}
	}

	protected void setCallback(AuthenticatorCallback callback) {
		// Each call replaces handlerId. Earlier handlers stay in the map until they are evicted or
		// destroyed.
		Handler handler = new Handler(new AuthenticatorHandlerCallback(this, callback));
		handlerId = (new Long(handlerIdCounter.incrementAndGet())).toString();
		handlers.put(getHandlerId(), handler);
	}

	/**
	 * Signs data with a key associated with an authenticator.
	 *
	 * @param key - The key reference to use for the signing operation
	 * @param data - The data that requires signing
	 * @return The signed data
	 */
	@Override
	public byte[] sign(String key, byte[] data) throws Exception {
		return sign(key, null, data);
	}

	protected void startAuthentication(Class<?> captureFragmentClazz, KeyInfo[] keys, Bundle extensions, AuthenticatorCallback callback) throws Exception {

		List<String> listKeys = new ArrayList<>();
		// Keeps only the keys actually present in their key store. If none are present, the flow
		// fails with 2005 and no UI is started.
		for(KeyInfo key: keys) {
			if (getKeyStore(key.getKeyStoreType()).hasKey(key.getKey())) {
				listKeys.add(key.getKey());
			}
		}

		if (listKeys.isEmpty()) {
			callback.onFailed(
					this,
					2005,
					"No keys");
		} else {
			Bundle extras = new Bundle();
			addCommonCaptureFragmentExtras(extras, captureFragmentClazz, extensions, false);
			extras.putStringArray("extra.keys", listKeys.toArray(new String[0]));

			Intent intent = createCaptureActivityIntent();
			intent.putExtras(extras);
			context.startActivity(intent);
		}
	}

	protected void startRegistration(Class<?> captureFragmentClazz, String key, Bundle extensions, AuthenticatorCallback callback) throws Exception {
		Bundle extras = new Bundle();
		addCommonCaptureFragmentExtras(extras, captureFragmentClazz, extensions, false);
		extras.putString("extra.key", key);
		extras.putBoolean("extra.registration", true);

		Intent intent = createCaptureActivityIntent();
		intent.putExtras(extras);
		context.startActivity(intent);
	}

	/**
	 * Unlock this authenticator
	 */
	@Override
	public boolean unlock(String value) throws Exception {
		return StorageUtils.getDefaultStorage(context).unlock(getID(), value);
	}


	protected abstract Class<?> getDefaultAuthenticationFragment();
	protected abstract Class<?> getDefaultRegistrationFragment();
	protected abstract String[] getEncryptedFilenames();
	/**
	 * Decides whether a flow uses the enrol or the authenticate fragment.
	 */
	protected abstract boolean isEnrolled() throws Exception;


	protected void initialize(Context context, Class enrollFragment, Class authenticateFragment, Class captureActivity, Bundle extensions) {
		this.context = context;
		this.enrollClass = enrollFragment;
		this.activityClass = captureActivity != null ? captureActivity : CaptureActivity.class;
		this.authenticateClass = authenticateFragment;
		// Runs after context is set, because performReencrypt reads files through it. It runs on
		// every construction.
		performReencrypt();
	}

	/**
	 * Returns the signing algorithm used by this authenticator.
	 */
	@Override
	public String getAlgorithm() {
		return "SHA256withECDSA";
	}

	/**
	 * Returns the attestation type used by this authenticator
	 */
	@Override
	public String getAttestationType() {
		return "SurrogateBasic";
	}

	// ************************
	//		HELPER METHODS
	// ************************

	private String getReenrollExtension(Bundle extensions) {
		if (extensions != null) {
			String value = extensions.getString("reenroll");
			if (value != null) {
				return value;
			}
		}
        return null;
	}

	private String getUnlockExtension(Bundle extensions) {
		if (extensions != null) {
			String value = extensions.getString("unlock");
			if (value != null) {
				return value;
			}
		}
		return null;
	}

	protected CaptureFragment getRegistrationFragment(Class<?> captureFragmentClazz, String key, Bundle extensions, AuthenticatorCallback callback) throws Exception {

		// Managed is true here, unlike the activity path, because the caller hosts the returned
		// fragment itself.
		Bundle extras = new Bundle();
		addCommonCaptureFragmentExtras(extras, captureFragmentClazz, extensions, true);
		extras.putString("extra.key", key);
		extras.putBoolean("extra.registration", true);
		CaptureFragment fragment = (CaptureFragment) captureFragmentClazz.newInstance();
		fragment.setArguments(extras);
		return fragment;
	}

	protected CaptureFragment getAuthenticationFragment(Class<?> captureFragmentClazz, KeyInfo[] keys, Bundle extensions, AuthenticatorCallback callback) throws Exception {
		List<String> listKeys = new ArrayList<>();
		for(KeyInfo key: keys) {
			if (getKeyStore(key.getKeyStoreType()).hasKey(key.getKey())) {
				listKeys.add(key.getKey());
			}
		}

		if (listKeys.isEmpty()) {
			throw new FragmentInitializationException(2005, "No keys");
		}

		Bundle extras = new Bundle();
		addCommonCaptureFragmentExtras(extras, captureFragmentClazz, extensions, true);
		extras.putStringArray("extra.keys", listKeys.toArray(new String[0]));
		CaptureFragment fragment = (CaptureFragment) captureFragmentClazz.newInstance();
		fragment.setArguments(extras);
		return fragment;
	}


	/**
	 * Returns the public key by obtaining it from the specified keystore.
	 *
	 * @param key
	 *            - The alias of the key to be used with the PublicKey
	 * @param keyStoreType The type of the keystore class
	 * @return Public key in bytes
	 * @throws Exception Exception
	 */
	@Override
	public byte[] getPublicKey(String key, String keyStoreType) throws Exception{
		PublicKey publicKey = getKeyStore(keyStoreType).getPublicKey(key);
		return publicKey.getEncoded();
	}

	/**
	 * De-registers a key and it's associated authenticator using the specified keystore.
	 *
	 * @param key
	 *            - The alias of the key to be deleted
	 * @param keyStoreType The type of the keystore class
	 * @return 'True' if the deregistration was successful
	 * @throws Exception Exception
	 */
	@Override
	public boolean deregister(String key, String keyStoreType, boolean force) throws Exception {
		return getKeyStore(keyStoreType).removeKey(key);
	}

	/**
	 * Returns true if the specified keystore has a key with the specified name.
	 *
	 * @param key
	 *            - The alias of the key
	 * @param keyStoreType The type of the keystore class
	 * @return true if the keystore has the key, else false.
     */
	@Override
	public boolean isRegistered(String key, String keyStoreType) {
		// Any key store error is reported as not registered.
		boolean hasKey = true;

		try {
			hasKey = getKeyStore(keyStoreType).hasKey(key);
		} catch (Exception e) {
			e.printStackTrace();
			hasKey = false;
		}
		return hasKey;
	}

	/**
	 * Signs data with a key from the specified keystore if the stored token has not timed out.
	 *
	 * @param key
	 *            - The alias of the key to be used for signing
	 * @param keystoreType The type of the keystore class
	 * @param data
	 *            - The data to sign
	 * @return The signed data, or null if there is no token
	 * @throws Exception Exception
	 */
	@Override
	public byte[] sign(String key, String keystoreType, byte[] data) throws Exception {
        byte[] signature = null;

		Bundle extensions = getExtensions();
        // The token holds a millisecond timestamp. Signing is refused once more than the sign
        // timeout has passed; for example, with a token at 1000 and a timeout of 30000, the call
        // fails after 31000. With no token, null is returned and no signing happens. A token that
        // is not a number throws NumberFormatException.
        String timestamp = extensions.getString("token");
        if (timestamp != null) {
			long ts = Long.valueOf(timestamp);
			if ((System.currentTimeMillis() - ts) > StorageUtils.getDefaultStorage(context).getSignTimeout(getID())) {
				throw new SignatureException(getContext().getString(R.string.signature_time_out));
			}
			signature = getKeyStore(keystoreType).sign(key, data);
		}
		return signature;
	}

	/**
	 * Returns the format of the public key.
	 *
	 * @return "X.509"
	 */
	@Override
	public String getPublicKeyFormat() {
		return "X.509";
	}

	/**
	 * Returns the public key type.
	 *
	 * @return "EC"
	 */
	@Override
	public String getPublicKeyType() {
		return "EC";
	}


	/**
	 * Runs on the thread of the Looper that was current when setCallback made the Handler. It
	 * turns message codes back into callback calls.
	 */
	class AuthenticatorHandlerCallback implements Handler.Callback {

		Authenticator authenticator;
		AuthenticatorCallback callback;

		public AuthenticatorHandlerCallback(Authenticator authenticator, AuthenticatorCallback callback) {
			this.authenticator = authenticator;
			this.callback = callback;
		}

		@Override
		public boolean handleMessage(Message msg) {

			boolean handled = true;


			switch (msg.what) {
				case 0:
					callback.onRegisterComplete(authenticator, (String) msg.obj);
					break;
				case 1:
					AuthenticationResponse response = (AuthenticationResponse) msg.obj;
					callback.onAuthenticateComplete(authenticator, response.getKeys());
					break;
				case 2:
					callback.onFailed(authenticator, msg.arg1, (String) msg.obj);
					break;
				case 3:
					callback.onVerificationAttemptFailed(authenticator, (Bundle) msg.obj);
					break;
				default:
					// Unknown codes are reported as unhandled.
					handled = false;
			}

			return handled;
		}
	}
}
