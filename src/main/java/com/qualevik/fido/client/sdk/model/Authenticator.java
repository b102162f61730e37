package com.qualevik.fido.client.sdk.model;

/**
 * An authenticator as the FIDO client shows it to the app, identified by its AAID.
 */
public class Authenticator
{
	private String aaid;
	private String title;
	private String description;

	public Authenticator(String aaid, String title, String description)
	{
		this.aaid = aaid;
		this.title = title;
		this.description = description;
	}

	public String getAaid()
	{
		return aaid;
	}

	public String getTitle()
	{
		return title;
	}

	public String getDescription()
	{
		return description;
	}
}
