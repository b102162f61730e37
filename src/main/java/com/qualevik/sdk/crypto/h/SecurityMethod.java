package com.qualevik.sdk.crypto.h;

import android.content.Context;
import android.os.Bundle;

import com.qualevik.sdk.crypto.SecureKeyStore;
import com.qualevik.sdk.crypto.SecureStorage;

/**
 * One way of protecting the SDK's keys and data, tried in the configured order until one is
 * available on the device.
 */
public interface SecurityMethod {
    boolean isAvailable();

    SecureStorage createSecureStorage(Context context, Bundle bundle) throws Exception;

    SecureKeyStore createKeyStore(Context context, Bundle bundle) throws Exception;
}
