package com.qualevik.fido.client.sdk.model;

/**
 * The authenticators a request accepts: sets of criteria, any one set of which is enough.
 */
public class Policy
{
	public MatchCriteria[][] accepted;
	public MatchCriteria[] disallowed;
}
