package com.qualevik.fido.client.sdk.state;

/**
 * A registered key as the client tracks it: the authenticator's AAID, the key id and its user.
 */
public class Key
{
	private final String aaid;
	private final String keyId;
	private final String userName;

	public Key(String aaid, String keyId, String userName)
	{
		this.aaid = aaid;
		this.keyId = keyId;
		this.userName = userName;
	}

	@Override
	public String toString()
	{
		return "aaid=" + aaid + ", keyID=" + keyId + ", user=" + userName;
	}
}
