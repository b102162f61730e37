package com.qualevik.fido.client.sdk.model;

/**
 * A UAF authentication request, optionally with transactions to confirm.
 */
public class AuthenticationRequest extends UafRequestWithPolicy
{
	public Transaction[] transaction;
}
