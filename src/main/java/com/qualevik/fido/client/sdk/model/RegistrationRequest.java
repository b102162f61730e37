package com.qualevik.fido.client.sdk.model;

/**
 * A UAF registration request for the named user.
 */
public class RegistrationRequest extends UafRequestWithPolicy
{
	public String username;
}
