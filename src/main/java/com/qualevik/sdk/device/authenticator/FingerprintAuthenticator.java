package com.qualevik.sdk.device.authenticator;

import android.content.Context;
import android.os.Bundle;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import java.security.Signature;

/**
 * The platform fingerprint sensor, through FingerprintManagerCompat. A Signature, when given, is
 * unlocked by the match.
 */
public class FingerprintAuthenticator extends Authenticator {

	private final FingerprintManagerCompat fingerprintManager;
	private CancellationSignal cancellationSignal;
	private int failCount;

	public FingerprintAuthenticator(Context context) {
		super(context);
		fingerprintManager = FingerprintManagerCompat.from(context);
	}

	@Override
	public String getType() {
		return "Android";
	}

	@Override
	public boolean isAvailable() {
		return fingerprintManager.isHardwareDetected();
	}

	@Override
	public boolean isEnrolled() {
		return fingerprintManager.hasEnrolledFingerprints();
	}

	@Override
	public boolean isSupported() {
		return isAvailable();
	}

	@Override
	public synchronized void authenticate(Signature signature, Bundle options) {
		cancel();
		failCount = 0;
		cancellationSignal = new CancellationSignal();
		FingerprintManagerCompat.CryptoObject cryptoObject =
				signature != null ? new FingerprintManagerCompat.CryptoObject(signature) : null;
		fingerprintManager.authenticate(cryptoObject, 0, cancellationSignal,
				new FingerprintManagerCompat.AuthenticationCallback() {
					@Override
					public void onAuthenticationError(int errMsgId, CharSequence errString) {
						if (getListener() != null) {
							getListener().onAuthenticationError(errMsgId, errString);
						}
					}

					@Override
					public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
						if (getListener() != null) {
							getListener().onAuthenticationInfo(helpMsgId, helpString);
						}
					}

					@Override
					public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
						if (getListener() != null) {
							getListener().onAuthenticationSucceeded();
						}
					}

					@Override
					public void onAuthenticationFailed() {
						failCount++;
						if (getListener() != null) {
							getListener().onAuthenticationFailed(failCount);
						}
					}
				}, null);
	}

	@Override
	public synchronized void cancel() {
		if (cancellationSignal != null) {
			cancellationSignal.cancel();
			cancellationSignal = null;
		}
	}
}
