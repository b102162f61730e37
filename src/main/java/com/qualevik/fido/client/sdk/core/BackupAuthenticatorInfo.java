package com.qualevik.fido.client.sdk.core;

import com.qualevik.fido.client.sdk.model.Authenticator;

/**
 * Offered to the app when the chosen authenticator is locked: the authenticator that can be used
 * instead.
 */
public class BackupAuthenticatorInfo
{
	private final Authenticator authenticator;

	public BackupAuthenticatorInfo(Authenticator authenticator)
	{
		this.authenticator = authenticator;
	}

	public Authenticator getAuthenticator()
	{
		return authenticator;
	}
}
