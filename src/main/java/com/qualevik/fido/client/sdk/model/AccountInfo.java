package com.qualevik.fido.client.sdk.model;

/**
 * A user account registered with an authenticator, offered for choice when several match.
 */
public class AccountInfo
{
	private String userName;

	public AccountInfo(String userName)
	{
		this.userName = userName;
	}

	public String getUserName()
	{
		return userName;
	}
}
