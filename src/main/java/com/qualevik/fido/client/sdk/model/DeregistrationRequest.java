package com.qualevik.fido.client.sdk.model;

/**
 * A UAF deregistration request naming the keys to delete.
 */
public class DeregistrationRequest extends UafProtocolMessageBase
{
	public DeregisterAuthenticator[] authenticators;
}
