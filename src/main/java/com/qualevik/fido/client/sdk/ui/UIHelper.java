package com.qualevik.fido.client.sdk.ui;

import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.registry.AuthenticatorRegistry;

/**
 * Finds the capture factor of a FIDO authenticator through the SDK authenticator registered for
 * its AAID.
 */
public class UIHelper
{
	public static com.qualevik.sdk.authenticator.Authenticator.Factor getFactor(Authenticator authenticator)
	{
		if (authenticator == null)
		{
			return com.qualevik.sdk.authenticator.Authenticator.Factor.UNSUPPORTED;
		}
		AuthenticatorRegistry.Entry entry = AuthenticatorRegistry.getInstance().getEntry(authenticator.getAaid());
		return entry == null ? com.qualevik.sdk.authenticator.Authenticator.Factor.UNSUPPORTED
				: entry.getAuthenticator().getFactor();
	}
}
