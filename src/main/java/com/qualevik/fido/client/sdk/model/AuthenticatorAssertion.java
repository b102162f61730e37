package com.qualevik.fido.client.sdk.model;

/**
 * One authenticator's assertion in a response: the scheme it is encoded in and the base64url data.
 */
public class AuthenticatorAssertion
{
	public String assertionScheme;
	public String assertion;
}
