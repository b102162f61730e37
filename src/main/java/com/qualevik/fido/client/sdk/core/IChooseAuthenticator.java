package com.qualevik.fido.client.sdk.core;

import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.ui.PagedUIAuthenticators;

/**
 * The part of an operation's callbacks that lets the app pick the authenticators to use.
 */
public interface IChooseAuthenticator
{
	void chooseAuthenticator(Authenticator[][] authenticatorSets, IChooseAuthenticatorCallback callback);

	void onPagedUIAuthenticatorsReady(PagedUIAuthenticators authenticators);
}
