/*
 * Builds Storage objects by passing a Bundle of properties to SecureStorageFactory and wrapping
 * the result in SecureStorageWrapper, caching one default instance in a static field. The default
 * storage also records, per enrolment key ID, which storage type that enrolment uses:
 * updateEnrolmentStorage writes the type, and getEnrolmentStorage later rebuilds storage of that
 * type. Separate helpers keep flat string bundles in the default SharedPreferences as entries
 * named prefix.subkey, and convert between bytes and Base64 or PNG.
 */
package com.qualevik.sdk.authenticator.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.qualevik.sdk.authenticator.data.impl.SecureStorageWrapper;
import com.qualevik.sdk.crypto.SecureStorageFactory;
import com.qualevik.sdk.crypto.exception.SecurityFactoryException;

import java.io.ByteArrayOutputStream;
import java.util.Map;

public class StorageUtils
{
    private static Storage defaultStorage;

    private static Storage createStorage(Context context, String storageType, boolean useSpecifiedKeyStore)
            throws SecurityFactoryException {
        // A null type falls back to Software; useSpecifiedKeyStore is put only when true, so false
        // leaves the property absent rather than set to false.
        if (storageType == null) {
            storageType = "Software";
        }
        Bundle props = new Bundle();
        props.putString("keyStoreOrder", storageType);
        if (useSpecifiedKeyStore) props.putBoolean("useSpecifiedKeyStore", true);
        return StorageUtils.getInstance(context, props);
    }

    public static void clearKeysFromBundle(Context context, String key, String[] keys)
    {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = shared.edit();

        if(keys != null)
        {
            for (String k : keys)
            {
                // Removes only the listed subkeys under the prefix; a null array still commits an
                // empty edit.
                k = key + "." + k;
                editor.remove(k);
            }
        }

        editor.commit();
    }

    //
    // Convert functions
    //

    public static byte[] decode(String encoded)
    {
        // Decoding with DEFAULT accepts input that contains line breaks, while encode emits a
        // single line with NO_WRAP, so its output decodes here.
        return Base64.decode(encoded, Base64.DEFAULT);
    }

    public static String encode(byte[] data)
    {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static Bundle getBundle(Context context, String key)
    {
        Bundle bundle = new Bundle();

        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        Map<String, String> all = (Map<String, String>)shared.getAll();

        for (Map.Entry<String, String>e : all.entrySet())
        {
            // Prefix match includes the dot, so only entries stored under this bundle key match;
            // the substring then drops the prefix and the dot.
            if(e.getKey().startsWith(key + "."))
            {
                // For key acct, the entry acct.name becomes name in the bundle, while account.x is
                // skipped; values come back as strings whatever type setBundle was given.
                String str = e.getKey().substring(key.length() + 1);
                bundle.putString(str, shared.getString(e.getKey(), ""));
            }
        }

        return bundle;
    }

    public static Storage getDefaultStorage(Context context)
            throws SecurityFactoryException {
        // Created on the first call and reused afterwards; if creation throws, the field stays
        // null and the next call tries again.
        if (defaultStorage == null) {
            defaultStorage = createStorage(context, null, true);
        }
        return defaultStorage;
    }

    public static Storage getEnrolmentStorage(Context context, String keyId)
            throws Exception {
        // Get the storage type for this enrolment ID
        String storageType = getEnrolmentStorageType(context, keyId);

        // The recorded type is passed back with useSpecifiedKeyStore set.
        return createStorage(context, storageType, true);
    }

    public static String getEnrolmentStorageType(Context context, String keyId)
            throws Exception {
        // Get the storage for the enrolment ID
        String storageKey = keyId + "-a006";

        return getDefaultStorage(context).read(storageKey);
    }

    public static Storage getInstance(Context context, Bundle properties)
            throws SecurityFactoryException {
        Storage sc = null;
        com.qualevik.sdk.crypto.SecureStorage ss = SecureStorageFactory.getStorageInstance(context, properties);
        sc = new SecureStorageWrapper(context, ss);
        return sc;
    }

    /**
     * Removes every preference whose key starts with the prefix and a dot, applying asynchronously unlike
     * setBundle's commit.
     */
    public static void removeBundle(Context context, String key)
    {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = shared.edit();
        Map<String, String> all = (Map<String, String>)shared.getAll();

        for (Map.Entry<String,String> e : all.entrySet())
        {
            if(e.getKey().startsWith(key + "."))
            {
                editor.remove(e.getKey());
            }
        }

        editor.apply();
    }

    public static void setBundle(Context context, String key, Bundle bundle)
    {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = shared.edit();

        if(bundle != null)
        {
            for (String k : bundle.keySet())
            {
                k = key + "." + k;
                // Strips the prefix and dot again to look up the original bundle key;
                // String.valueOf stores numbers as decimal text and a null value as the text null.
                String v =  String.valueOf(bundle.get(k.substring(key.length() + 1)));

                editor.putString(k, v);
            }
        }

        // commit writes synchronously, unlike the apply in removeBundle.
        editor.commit();
    }

    public static byte[] toPNG(Bitmap image, int quality)
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        // Android ignores the quality argument for the lossless PNG format.
        image.compress(Bitmap.CompressFormat.PNG, quality, bos);

        return bos.toByteArray();
    }

    public static void updateEnrolmentStorage(Context context, String keyId, String storageType)
            throws Exception {
        // Created without useSpecifiedKeyStore; the value stored is the type the created storage
        // reports, rather than the requested string.
        Storage storage = createStorage(context, storageType, false);
        String storageTypeStored = storage.getType();

        // Store the storage for this enrolment ID
        String storeKey = keyId + "-a006";

        getDefaultStorage(context).write(storeKey, storageTypeStored);
    }
}
