/*
 * Specialises PagedUIAuthenticator for authentication by carrying the key infos supplied for the
 * operation. When the pager asks for this authenticator's page, it hands those infos, with the SDK
 * authenticator and bundle, to the inherited fragment factory.
 */
package com.qualevik.fido.client.sdk.ui;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.qualevik.fido.client.sdk.sets.AuthenticatorSet;
import com.qualevik.sdk.authenticator.Authenticator;

public class AuthenticationPagedUIAuthenticator extends PagedUIAuthenticator
{
	Authenticator.KeyInfo[] keyInfos;
	
	
	public AuthenticationPagedUIAuthenticator(com.qualevik.fido.client.sdk.model.Authenticator metadata, Authenticator sdkAuthenticator, Bundle bundle, Authenticator.AuthenticatorCallback callback, AuthenticatorSet authenticatorSet, Authenticator.KeyInfo[] keyInfos)
	{
		super(metadata, sdkAuthenticator, bundle, callback, authenticatorSet);
		this.keyInfos = keyInfos;
	}


	@Override
	public Fragment getFragment() throws Exception
	{
		return fragmentFactory.getAuthenticationFragment(keyInfos, sdkAuthenticator, bundle);
	}
}
