package com.qualevik.fido.client.sdk.model;

/**
 * A request that the server sends with a challenge and a policy of acceptable authenticators.
 */
public class UafRequestWithPolicy extends UafProtocolMessageBase
{
	public String challenge;
	public Policy policy;
}
