package com.qualevik.fido.client.sdk.model;

/**
 * What discovery reports: the authenticators available on this device.
 */
public class DiscoveryData
{
	private Authenticator[] availableAuthenticators;

	public DiscoveryData(Authenticator[] availableAuthenticators)
	{
		this.availableAuthenticators = availableAuthenticators;
	}

	public Authenticator[] getAvailableAuthenticators()
	{
		return availableAuthenticators;
	}
}
