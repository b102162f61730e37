package com.qualevik.fido.client.sdk.model;

/**
 * A UAF registration response: the final challenge the client built and the authenticators'
 * registration assertions.
 */
public class RegistrationResponse extends UafProtocolMessageBase
{
	public String fcParams;
	public AuthenticatorAssertion[] assertions;
}
