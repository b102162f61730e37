package com.qualevik.fido.client.sdk.registry;

import com.qualevik.fido.client.sdk.model.Authenticator;

/**
 * What the FIDO client knows of an authenticator: its AAID, title and description.
 */
public class AuthenticatorInfo
{
	private final String aaid;
	private final String title;
	private final String description;

	public AuthenticatorInfo(String aaid, String title, String description)
	{
		this.aaid = aaid;
		this.title = title;
		this.description = description;
	}

	public String getAaid()
	{
		return aaid;
	}

	/**
	 * The authenticator as the app sees it.
	 */
	public Authenticator toModel()
	{
		return new Authenticator(aaid, title, description);
	}
}
