package com.qualevik.sdk.device.authenticator;

/**
 * Events of one fingerprint authentication.
 */
public interface AuthenticationListener {
	void onAuthenticationError(int errorCode, CharSequence errString);

	void onAuthenticationFailed(int failCount);

	void onAuthenticationInfo(int helpCode, CharSequence helpString);

	void onAuthenticationSucceeded();
}
