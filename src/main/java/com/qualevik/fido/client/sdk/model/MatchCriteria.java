package com.qualevik.fido.client.sdk.model;

/**
 * Criteria an authenticator must meet to take part in a policy: the AAIDs allowed, and the key ids
 * already registered with them.
 */
public class MatchCriteria
{
	public String[] aaid;
	public String[] keyIDs;
}
