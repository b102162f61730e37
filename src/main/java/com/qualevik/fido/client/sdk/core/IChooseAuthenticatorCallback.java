package com.qualevik.fido.client.sdk.core;

import com.qualevik.fido.client.sdk.model.Authenticator;

/**
 * The app's answer to a choice of authenticators: the set it chose, or why it could not choose.
 */
public interface IChooseAuthenticatorCallback
{
	void onChooseAuthenticatorComplete(Authenticator[] authenticatorSet);

	void onChooseAuthenticatorFailed(String message);
}
