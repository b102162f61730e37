package com.qualevik.fido.client.sdk.model;

/**
 * A UAF authentication response: the final challenge the client built and the authenticators'
 * signed assertions.
 */
public class AuthenticationResponse extends UafProtocolMessageBase
{
	public String fcParams;
	public AuthenticatorAssertion[] assertions;
}
