package com.qualevik.sdk.crypto;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.qualevik.sdk.crypto.a.DefaultCryptography;
import com.qualevik.sdk.crypto.a.NamedCryptography;
import com.qualevik.sdk.crypto.d.EncryptedKeyStore;
import com.qualevik.sdk.crypto.exception.SecurityFactoryException;
import com.qualevik.sdk.crypto.f.EncryptedSecureStorage;
import com.qualevik.sdk.crypto.h.AttestedHardwareKeystoreMethod;
import com.qualevik.sdk.crypto.h.HardwareKeystoreMethod;
import com.qualevik.sdk.crypto.h.HardwareOsMethod;
import com.qualevik.sdk.crypto.h.KeyProvider;
import com.qualevik.sdk.crypto.h.SecurityMethod;
import com.qualevik.sdk.crypto.h.SoftwareKeystoreAttestedMethod;
import com.qualevik.sdk.crypto.h.SoftwareKeystoreMethod;
import com.qualevik.sdk.crypto.h.SoftwareMethod;
import com.qualevik.sdk.crypto.h.SoftwareNoKeystoreMethod;
import com.qualevik.sdk.crypto.h.TeeMethod;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SecureStorageFactory {

    /**
     * Default preference order; the first method that creates an instance wins.
     */
    private static List<String> securityMethodOrder = new ArrayList<String>();
    /**
     * The keys must match the IDs in the order list; an ID with no entry is skipped with a
     * warning.
     */
    private static Map<String, SecurityMethod> securityMethods;

    static {
        securityMethodOrder.add("HardwareKeystoreAttested");
        securityMethodOrder.add("SoftwareKeystoreAttested");
        securityMethodOrder.add("HardwareOS");
        securityMethodOrder.add("HardwareKeystore");
        securityMethodOrder.add("SoftwareKeystore");
        securityMethodOrder.add("SoftwareNoKeystore");
        securityMethodOrder.add("Software");
        securityMethodOrder.add("TEE");

        securityMethods = new HashMap<String, SecurityMethod>();
        securityMethods.put("HardwareKeystoreAttested", new AttestedHardwareKeystoreMethod());
        securityMethods.put("SoftwareKeystoreAttested", new SoftwareKeystoreAttestedMethod());
        securityMethods.put("HardwareOS", new HardwareOsMethod());
        securityMethods.put("HardwareKeystore", new HardwareKeystoreMethod());
        securityMethods.put("SoftwareKeystore", new SoftwareKeystoreMethod());
        securityMethods.put("SoftwareNoKeystore", new SoftwareNoKeystoreMethod());
        securityMethods.put("Software", new SoftwareMethod());
        securityMethods.put("TEE", new TeeMethod());
    }

    private static void checkInitialized() throws SecurityFactoryException {

        // Validate that the crypto SDK has been initialized
        if (!CryptoSdk.getInstance().isInitialized()) {
            throw new SecurityFactoryException("The crypto SDK has not been initialized.");
        }
    }

    /**
     * A non-empty comma list under "keyStoreOrder" replaces the default order; an empty string
     * keeps it.
     */
    private static List<String> getSecurityMethodOrder(Bundle bundle) {

        List<String> order = securityMethodOrder;

        // Allow override via the passed bundle
        if (null != bundle) {
            String keyStoreOrderStr = bundle.getString("keyStoreOrder");
            if (null != keyStoreOrderStr) {
                List<String> newOrder = parseKeyStoreOrder(keyStoreOrderStr);
                if (null != newOrder) {

                    if (newOrder.size() > 0) {
                        order = newOrder;
                    }
                }
            }
        }

        return order;
    }

    /**
     * Each entry is trimmed, but empty entries are kept. For example "TEE, ,Software" gives
     * ["TEE", "", "Software"], and the empty ID is later skipped as unrecognized.
     */
    private static List<String> parseKeyStoreOrder(String keyStoreOrderStr) {

        List<String> order = null;

        if (null != keyStoreOrderStr) {
            order = new ArrayList<String>();

            // Parse into selected modes
            if (keyStoreOrderStr.length() > 0) {
                String[] modeArrayStr = keyStoreOrderStr.split(",");

                for (String modeStr : modeArrayStr) {
                    modeStr = modeStr.trim();

                    order.add(modeStr);
                }

            }
        }
        return order;
    }

    /**
     * When true, methods are attempted even if isAvailable reports false.
     */
    private static boolean isSpecifiedKeyStoreUsed(Bundle bundle) {

        boolean result = false;

        if (bundle != null) {
            result = bundle.getBoolean("useSpecifiedKeyStore", false);
        }

        return result;
    }

    /**
     * Tries all security methods in the default order until one succeeds and returns the resulting instance.
     * 
     * @param context The context.
     * @return An instance of SecureStorage based on the most secure security method that is supported by the device.
     * @throws SecurityFactoryException If the SDK is not initialized or no implementation could be created.
     */
    public static SecureStorage getStorageInstance(Context context) throws SecurityFactoryException {
        return getStorageInstance(context, new Bundle());
    }

    /**
     * This overload does not check initialization first; a null ID uses the default order with an
     * empty bundle.
     */
    public static SecureStorage getStorageInstance(Context context, String cryptographyId) throws SecurityFactoryException {

        if (null == cryptographyId) {
            return getStorageInstance(context);
        }
        else {
            // A named cryptography bypasses method selection and always uses the default cipher
            // algorithm.
            return new EncryptedSecureStorage(context, getCryptographyInstance(cryptographyId), KeyProvider.create(context, CryptoSdk.DEFAULT_CIPHER_ALGORITHM));
        }
    }

    public static SecureStorage getStorageInstance(Context context, String cryptographyId, Bundle bundle) throws SecurityFactoryException {
        checkInitialized();

        if (null == cryptographyId) {
            return getStorageInstance(context, bundle);
        }
        else {
            return new EncryptedSecureStorage(context, getCryptographyInstance(cryptographyId), KeyProvider.create(context, CryptoSdk.DEFAULT_CIPHER_ALGORITHM));
        }
    }

    public static SecureKeyStore getKeyStoreInstance(Context context, String cryptographyId, Bundle bundle) throws SecurityFactoryException,
                    NoSuchAlgorithmException {
        checkInitialized();

        if (null == cryptographyId) {
            return getKeyStoreInstance(context, bundle);
        }
        else {
            // Key stores built from a named cryptography still receive the caller's bundle.
            return new EncryptedKeyStore(context, getCryptographyInstance(cryptographyId), KeyProvider.create(context, CryptoSdk.DEFAULT_CIPHER_ALGORITHM), bundle);
        }
    }

    public static Cryptography getCryptographyInstance() {
        return new DefaultCryptography();
    }

    public static Cryptography getCryptographyInstance(String cryptographyId) {
        return new NamedCryptography(cryptographyId);
    }

    /**
     * Tries all security methods in order until one succeeds and returns the resulting instance.
     * 
     * @param context The context.
     * @param bundle The bundle to pass security method parameters. Can be null.
     * @return An instance of SecureStorage based on the most secure security method that is supported by the device.
     * @throws SecurityFactoryException If the SDK is not initialized or no implementation could be created.
     */
    public static SecureStorage getStorageInstance(Context context, Bundle bundle) throws SecurityFactoryException {

        checkInitialized();

        SecureStorage secureStorage = null;

        // This local list shadows the static default order for this call.
        List<String> securityMethodOrder = getSecurityMethodOrder(bundle);

        Iterator<String> iterator = securityMethodOrder.iterator();

        // Stops at the first method that creates storage; later methods are never attempted.
        while (null == secureStorage && iterator.hasNext()) {
            String securityMethodId = iterator.next();
            SecurityMethod securityMethod = securityMethods.get(securityMethodId);

            // Check to see if this method is recognized
            if (null == securityMethod) {

                // We shouldn't really get here
                // Just ignore it
                Log.w("DAON", "Ignoring unrecognized security method: " + securityMethodId);
            }
            // Now check if the method is available or if the user wants to use the specified keystore
            else if (isSpecifiedKeyStoreUsed(bundle) || securityMethod.isAvailable()) {
                // Now try to get an instance
                try {

                    // Construct an instance of secure storage
                    secureStorage = securityMethod.createSecureStorage(context, bundle);

                }
                catch (Exception e) {
                    Log.e("DAON", "Failed to get secure storage implementation for security method: " + securityMethodId + ". Try next method if possible.", e);
                }
            }
            else
            {
                Log.w("DAON", "Ignoring unavailable security method: " + securityMethodId);
            }
        }

        // If there's no implementation then we can't do anything.
        if (null == secureStorage) {
            throw new SecurityFactoryException("No secure storage implementation could be created.");
        }

        return secureStorage;
    }

    /**
     * Same selection rules as getStorageInstance, but it builds a key store.
     */
    public static SecureKeyStore getKeyStoreInstance(Context context, Bundle bundle) throws SecurityFactoryException {

        checkInitialized();

        SecureKeyStore secureKeyStore = null;

        List<String> securityMethodOrder = getSecurityMethodOrder(bundle);

        Iterator<String> iterator = securityMethodOrder.iterator();

        while (null == secureKeyStore && iterator.hasNext()) {
            String securityMethodId = iterator.next();
            SecurityMethod securityMethod = securityMethods.get(securityMethodId);

            // Check to see if this method is recognized
            if (null == securityMethod) {

                // We shouldn't really get here
                // Just ignore it
                Log.w("DAON", "Ignoring unrecognized security method: " + securityMethodId);
            }
            else if (isSpecifiedKeyStoreUsed(bundle) || securityMethod.isAvailable()) {
                // Now try to get an instance

                try {

                    // Construct an instance of the key store
                    secureKeyStore = securityMethod.createKeyStore(context, bundle);
                }
                catch (Exception e) {
                    Log.e("DAON", "Failed to get secure storage implementation for security method: " + securityMethodId + ". Try next method if possible.", e);
                }
            }
            else {
                Log.w("DAON", "Ignoring unavailable security method: " + securityMethodId);
            }

        }

        // If there's no implementation then we can't do anything.
        if (null == secureKeyStore) {
            throw new SecurityFactoryException("No secure key store implementation could be created.");
        }

        return secureKeyStore;
    }

}
