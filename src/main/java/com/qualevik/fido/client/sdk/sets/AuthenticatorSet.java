package com.qualevik.fido.client.sdk.sets;

import com.qualevik.fido.client.sdk.registry.AuthenticatorRegistry;

/**
 * Authenticators used together in one operation, by AAID, with the registry that knows them.
 */
public class AuthenticatorSet
{
	private final String[] aaids;
	private final AuthenticatorRegistry registry;

	public AuthenticatorSet(String[] aaids, AuthenticatorRegistry registry)
	{
		this.aaids = aaids;
		this.registry = registry;
	}

	public String[] getAaids()
	{
		return aaids;
	}

	public AuthenticatorRegistry getRegistry()
	{
		return registry;
	}
}
