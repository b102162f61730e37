package com.qualevik.fido.client.sdk.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.qualevik.fido.client.sdk.sets.AuthenticatorSet;
import com.qualevik.sdk.authenticator.Authenticator;

/**
 * One page of a paged capture UI: the FIDO authenticator it stands for, the SDK authenticator
 * that captures, and the fragment that does it.
 */
public abstract class PagedUIAuthenticator
{
	/**
	 * Builds capture fragments from the SDK authenticator, reporting to the page's callback.
	 */
	protected class FragmentFactory
	{
		public Fragment getAuthenticationFragment(Authenticator.KeyInfo[] keyInfos, Authenticator authenticator, Bundle bundle) throws Exception
		{
			return authenticator.getAuthenticationFragment(keyInfos, bundle, callback);
		}

		public Fragment getRegistrationFragment(String userName, Authenticator authenticator, Bundle bundle) throws Exception
		{
			return authenticator.getRegistrationFragment(userName, bundle, callback);
		}
	}

	final com.qualevik.fido.client.sdk.model.Authenticator metadata;
	final Authenticator sdkAuthenticator;
	final Bundle bundle;
	final Authenticator.AuthenticatorCallback callback;
	final AuthenticatorSet authenticatorSet;
	final FragmentFactory fragmentFactory = new FragmentFactory();

	public PagedUIAuthenticator(com.qualevik.fido.client.sdk.model.Authenticator metadata, Authenticator sdkAuthenticator, Bundle bundle,
								Authenticator.AuthenticatorCallback callback, AuthenticatorSet authenticatorSet)
	{
		this.metadata = metadata;
		this.sdkAuthenticator = sdkAuthenticator;
		this.bundle = bundle;
		this.callback = callback;
		this.authenticatorSet = authenticatorSet;
	}

	public abstract Fragment getFragment() throws Exception;
}
