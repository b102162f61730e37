package com.qualevik.fido.client.sdk.model;

/**
 * A transaction text or image for the user to confirm, base64url-encoded.
 */
public class Transaction
{
	public String contentType;
	public String content;
}
