/*
 * Base class for authenticators. Subclasses report their type, availability and enrollment, and
 * run or cancel authentication over a Signature with a Bundle of options. The base keeps the
 * Context given at construction, plus a listener and a timeout that callers set.
 */
package com.qualevik.sdk.device.authenticator;

import android.content.Context;
import android.os.Bundle;

import java.security.Signature;

/**
 * Abstract class all supported authenticators must define
 */
public abstract class Authenticator {
	/**
	 * Private Members
	 */
	private Context context = null;
	private AuthenticationListener listener = null;
	/**
	 * Stays 0 until setTimeout gets a positive value. Zero or negative inputs are ignored, so once
	 * a timeout is set it cannot be put back to 0.
	 */
	private int timeout = 0;

	/**
	 * Abstract Methods
	 */
	public abstract String getType();

	public abstract boolean isAvailable();

	public abstract boolean isEnrolled();

	public abstract void authenticate(Signature signature, Bundle options);

	public abstract void cancel();

	/**
	 * Returns false unless a subclass overrides it.
	 */
	public boolean isSupported() {
		return false;
	}

	public Context getContext() {
		return context;
	}

	protected int getTimeout() {
		return timeout;
	}

	public AuthenticationListener getListener() {
		return listener;
	}

	public Authenticator(Context context) {
		this.context = context;
	}

	public void setTimeout(int timeout) {
		if (timeout > 0) {
			this.timeout = timeout;
		}
	}

	public void setListener(AuthenticationListener listener) {
		this.listener = listener;
	}

	/**
	 * Does nothing and throws nothing in the base class; subclasses may override it to work on the
	 * Signature.
	 */
	public void prepare(Signature signature) throws Exception {

	}
}
