package com.qualevik.sdk.device.authenticator;

import android.content.Context;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

/**
 * Makes the fingerprint authenticator for this device; null when the device has no fingerprint
 * sensor.
 */
public class AuthenticatorFactory {

	public static Authenticator create(Context context, int options) {
		if (context == null || !FingerprintManagerCompat.from(context).isHardwareDetected()) {
			return null;
		}
		return new FingerprintAuthenticator(context);
	}

	public static Authenticator getAuthenticator(Context context, int options) {
		return create(context, options);
	}
}
